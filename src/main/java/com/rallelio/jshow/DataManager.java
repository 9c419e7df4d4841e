/*
 * Keeps the app's downloaded show data in one SharedPreferences file as JSON text and hands it
 * back as Gson-parsed model lists. One instance is shared through getInstance; it registers with
 * EventBus so each CONNECTION_RESULT_NOTIFY event moves a refresh chain on to the next of seven
 * server requests, and refreshDataFromServer restarts that chain every five minutes from a Timer.
 * Most update methods replace a stored array, while updateMessages merges by message id and keeps
 * an unread count; getters parse the stored text again on each call. The language code kept in the
 * same file drives the Resources locale, and bookmarks are a stored list of id strings.
 */
package com.rallelio.jshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallelio.jshow.Models.Activity;
import com.rallelio.jshow.Models.Country;
import com.rallelio.jshow.Models.Event;
import com.rallelio.jshow.Models.Exhibitor;
import com.rallelio.jshow.Models.Message;
import com.rallelio.jshow.Models.News;
import com.rallelio.jshow.Models.Product;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;

public class DataManager {

    /**
     * The shared instance, created by the first getInstance(FragmentActivity) call; getInstance()
     * returns null until then.
     */
    private static DataManager mInstance;
    /**
     * Static, so the activity last passed to getInstance(FragmentActivity) is the one every
     * ConnectionManager call and language update here uses.
     */
    private static FragmentActivity mCtx;

    private SharedPreferences prefs;
    /**
     * Index of the request now running in the refresh chain, 0 to 6; onEvent pre-increments it to
     * pick the next one.
     */
    private int refreshCount;
    /**
     * False while a chain runs, true once onEvent finds no request left.
     */
    private boolean isRefreshed = false;

    private Timer timer;

    /**
     * Maps a section label to an adapter position; FastScrollRecyclerView reads its keys for the
     * index strip and its values as scroll targets, so it must be set before that view's
     * setupThings runs.
     */
    private HashMap<String, Integer> exhibitorSectionMap;

    public HashMap<String, Integer> getExhibitorMap() {
        return exhibitorSectionMap;
    }

    public void setExhibitorMap(HashMap<String, Integer> map){
        exhibitorSectionMap = map;
    }

    private DataManager(FragmentActivity context) {
        setContext(context);
    }

    private void setContext(FragmentActivity a) {
        // Prefs are reopened only when a different activity arrives; the file name and private
        // mode stay the same, so the stored data does not change.
        if (mCtx == null || mCtx != a) {
            mCtx = a; // re-set the context because it has changed

            this.prefs = mCtx.getSharedPreferences("JShow", Context.MODE_PRIVATE);

        }
    }

    public static Context getContext() {
        return mCtx;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public boolean isDataRefreshed() {
        return isRefreshed;
    }

    public synchronized static DataManager getInstance(FragmentActivity c) {
        if (mInstance == null) {
            mInstance = new DataManager(c);
            // Registered only once, on creation; later calls reuse the registered instance and
            // only swap the context.
            EventBus.getDefault().register(mInstance);
        }
        mInstance.setContext(c);
        return mInstance;
    }

    public synchronized static DataManager getInstance() {

        return mInstance;
    }

    // Each finished request starts the next one until all data types are refreshed
    public void onEvent(MessageEvent event) {
        // Trace: request 6 (news) finishes, its event raises refreshCount to 7,
        // startConnectToServer hits its default branch and returns false, and the chain ends by
        // marking the data refreshed and posting REFRESH_DATA_FINISHED_NOTIFY. Events with any
        // other message are ignored.
        if (event.getMessage().equals(Constant.CONNECTION_RESULT_NOTIFY)) {
            if (!startConnectToServer(++refreshCount)) {
                isRefreshed = true;
                EventBus.getDefault().post(new MessageEvent(Constant.REFRESH_DATA_FINISHED_NOTIFY));
            }
        }
    }

    /**
     * Defaults to 0 (English) when no code is stored, unlike resetAppLanguage, which uses -1 to
     * detect that case.
     */
    public int getLangCode() {
        return getPrefs().getInt(Constant.LANG_CODE_KEY, 0);
    }

    public void resetAppLanguage(Resources resources) {
        Log.d("Debug", "RESET LANGUAGE");
        // -1 means nothing was saved yet; only then is the code derived from the device locale and
        // stored.
        int theLangCode = getPrefs().getInt(Constant.LANG_CODE_KEY, -1);
        if (theLangCode < 0) { // needs to detect set
            Locale configLocale = resources.getConfiguration().locale;
            // A Chinese locale with country CN gives 2 (Simplified); any other Chinese country,
            // for example TW, gives 1 (Traditional); every other language gives 0.
            if (configLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                switch (configLocale.getCountry()) {
                    case "CN":
                        theLangCode = 2;
                        break;
                    default:
                        theLangCode = 1;
                        break;

                }

            } else {
                theLangCode = 0;
            }

            getPrefs().edit().putInt(Constant.LANG_CODE_KEY, theLangCode).apply();
        }

        updateAppLanguage(resources, theLangCode);
    }

    public void updateAppLanguage(Resources resources, int langCode) {
        Log.d("Debug", "UPDATE LANGUAGE " + langCode);
        // The code is saved before it is applied, so getLangCode and the country and zone getters
        // see the new language right away.
        getPrefs().edit().putInt(Constant.LANG_CODE_KEY, langCode).apply();

        final Configuration configuration = resources.getConfiguration();

        // Codes other than 1 and 2, negative ones included, fall back to English.
        switch (langCode) {
            case 2:
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                configuration.locale = Locale.ENGLISH;
                break;
        }

        // Changes the passed Resources' configuration in place; the drawer is then rebuilt only
        // when the current context is a MainActivity.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (mCtx != null && mCtx instanceof MainActivity) {
            ((MainActivity) mCtx).onUpdateDrawer();
        }
        
        Log.d(this.getClass().getSimpleName(), "updateAppLanguage :" + configuration.locale );
    }

    public void refreshDataFromServer() {
        // The first call only schedules the timer, with no delay and a period of 5 * 60000 =
        // 300000 ms, five minutes; each timer run calls this method again, which now takes the
        // else branch and starts a chain from request 0 on the timer's thread.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    refreshDataFromServer();
                }
            }, 0, 5 * 60000);
        } else {
            isRefreshed = false;
            startConnectToServer(0);

        }
    }

    private boolean startConnectToServer(int type) {
        // Sets refreshCount so onEvent continues from this request; types 0 to 6 start exhibitors,
        // product highlights, messages, countries, show activities, events and news in that order,
        // and any other value starts nothing and returns false.
        refreshCount =  type;
        switch (type) {
            case 0:
                ConnectionManager.getInstance(mCtx).updateExhibitorFromServer();
                break;
            case 1:
                ConnectionManager.getInstance(mCtx).updateProductHighlightFromServer();
                break;
            case 2:
                ConnectionManager.getInstance(mCtx).updateMessageFromServer();
                break;
            case 3:
                ConnectionManager.getInstance(mCtx).updateCountryFromServer();
                break;
            case 4:
                ConnectionManager.getInstance(mCtx).updateShowActivitiesFromServer();
                break;
            case 5:
                ConnectionManager.getInstance(mCtx).updateEventFromServer();
                break;
            case 6:
                ConnectionManager.getInstance(mCtx).updateNewsFromServer();
                break;
            default:
                return false;
        }

        return true;
    }

    /*==========EXHIBITOR===========*/

    public void updateExhibitors(JSONArray exhibitors) {
        // An empty array is skipped so the last stored list survives; a non-empty array replaces
        // the stored text as a whole. The other update methods except updateMessages follow the
        // same rule.
        if (exhibitors.length() <= 0) return;
        SharedPreferences.Editor editor = prefs.edit();
        String exhibitorText = exhibitors.toString();
        editor.putString("exhibitors", exhibitorText);
        editor.apply();
    }

    public List<Exhibitor> getExhibitors() {
        final Gson gson = new Gson();
        // Defaults to "[]" so an empty list, not null, comes back before the first download; the
        // other getters use the same default.
        final String exhibitors = prefs.getString("exhibitors", "[]");

        return gson.fromJson(exhibitors, new TypeToken<List<Exhibitor>>() {}.getType());
    }

    //get Exhibitor's Country List
    public ArrayList<String> getExhibitorCountries(){

        ArrayList<String> countries = new ArrayList<>();
        List<Exhibitor> myExhibitors = getExhibitors();
        // Sorted by English country name, then each name is taken in the current language and kept
        // only on its first appearance, so the order follows the English names even when Chinese
        // is shown.
        myExhibitors.sort(Comparator.comparing(Exhibitor::getCountryEn));
        for (Exhibitor e : myExhibitors) {
            String country = "";
            int langCode = getLangCode();
            switch (langCode){
                // Any code other than 1 or 2 falls through to English.
                default:
                case 0:
                    country = e.getCountryEn();
                    break;
                case 1:
                    country = e.getCountryCHT();
                    break;
                case 2:
                    country = e.getCountryCHS();
                    break;
            }

            if (!countries.contains(country)) {
                countries.add(country);
            }
        }
        return countries;
    }

    //get Exhibitor's Zone List
    public ArrayList<String> getZones(){

        ArrayList<String> zones = new ArrayList<>();
        List<Exhibitor> myExhibitors = getExhibitors();
        // Same scheme as getExhibitorCountries, except that an empty zone name is left out of the
        // result.
        myExhibitors.sort(Comparator.comparing(Exhibitor::getZoneEn));
        int langCode = getLangCode();
        for (Exhibitor e : myExhibitors) {
            String zone = "";
            switch (langCode){
                default:
                case 0:
                    zone = e.getZoneEn();
                    break;
                case 1:
                    zone = e.getZoneCHT();
                    break;
                case 2:
                    zone = e.getZoneCHS();
                    break;
            }

            if (!zone.isEmpty() && !zones.contains(zone)) {
                zones.add(zone);
            }
        }
        Log.d("DataManager", "getZones Exhibitor size:" + myExhibitors.size());
        return zones;
    }
    /*==========ACTIVITY===========*/

    public void updateActivities(JSONArray activities) {
        if (activities.length() <= 0) return;
        SharedPreferences.Editor editor = prefs.edit();
        String activityText = activities.toString();
        editor.putString("activities", activityText);
        editor.apply();
    }

    public List<Activity> getActivities() {
        final Gson gson = new Gson();
        final String activities = prefs.getString("activities", "[]");

        return gson.fromJson(activities, new TypeToken<List<Activity>>() {
        }.getType());
    }

    /*==========PRODUCT Highlight===========*/

    public void updateProductHighlights(JSONArray products) {
        if (products.length() <= 0) return;

        SharedPreferences.Editor editor = prefs.edit();
        String productText = products.toString();
        editor.putString("products", productText);
        editor.apply();
    }

    public List<Product> getProductHighlights() {
        final Gson gson = new Gson();
        final String products = prefs.getString("products", "[]");

        return gson.fromJson(products, new TypeToken<List<Product>>() {
        }.getType());
    }

    /*==========Message===========*/

    public void updateMessages(JSONArray messages) {
        // An empty array returns before anything is stored or posted, so the unread count and its
        // event stay as they are.
        int messageCount = messages.length();
        if (messageCount <= 0) return;

        int unReadNum = 0;
        final Gson gson = new Gson();
        // The whole stored list is read, removed (status "0") entries included, so a server copy of
        // a removed message matches it and does not come back as unread.
        final List<Message> currentList = gson.fromJson(prefs.getString("messages", "[]"),
                new TypeToken<List<Message>>() {
                }.getType());
        for (int i = 0; i < messageCount; i++) {
            try {
                Message newMessage = gson.fromJson(messages.getJSONObject(i).toString(), Message.class);

                // Ids match ignoring case; only ids not yet stored are added, and a stored copy is
                // never replaced by the server's version.
                Message matchMessage = currentList.stream()
                        .filter(message -> message.getMessageId().equalsIgnoreCase(newMessage.getMessageId()))
                        .findFirst()
                        .orElse(null);

                if (matchMessage == null) {
                    unReadNum++;
                    // Status "1" marks a message that getMessages returns; whatever status the
                    // server sent is overwritten.
                    newMessage.setStatus("1");
                    currentList.add(newMessage);
                }
            } catch (JSONException e) {
                // A bad entry is logged and skipped; the rest of the array is still merged.
                Log.d("DataManager", "JSONException :" + e);
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("messages", gson.toJson(currentList));
        editor.apply();

        // New messages add to the count that is still unread.
        unReadNum += getPrefs().getInt(Constant.UNREAD_MESSAGE_NUMBER_KEY, 0);
        // Worked example: 3 unread stored and 2 new ids in this batch give 5, which is stored and
        // sent as the string "5" in the event.
        getPrefs().edit().putInt(Constant.UNREAD_MESSAGE_NUMBER_KEY, unReadNum).apply();

        MessageEvent messageEvent = new MessageEvent(Constant.UPDATE_UNREAD_MESSAGE_NUMBER_NOTIFY);
        messageEvent.setValue(unReadNum + "");
        EventBus.getDefault().post(messageEvent);
    }

    public List<Message> getMessages() {
        final Gson gson = new Gson();
        final String messages = prefs.getString("messages", "[]");

        List<Message> messageList = gson.fromJson(
                messages,
                new TypeToken<List<Message>>() {
                }.getType());
        // Only status "1" entries are returned; entries removed through removeMessageWithId stay
        // stored with "0".
        List<Message> filteredMessageList = messageList.stream().filter(m -> m.getStatus().equalsIgnoreCase("1")).collect(Collectors.toList());
        return filteredMessageList;
    }

    public void removeMessageWithId(String id) {
        final List<Message> messageList = new Gson().fromJson(prefs.getString("messages", "[]"),
                new TypeToken<List<Message>>() {
                }.getType());
        // Every stored entry whose id matches, ignoring case, is marked "0" instead of deleted, so
        // a later updateMessages still finds the id and does not re-add it; the unread count is
        // left unchanged.
        for (Message m : messageList) {
            if (m.getMessageId().equalsIgnoreCase(id)) {
                m.setStatus("0");
            }
        }

        final Gson gson = new Gson();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("messages", gson.toJson(messageList));
        editor.apply();
    }

    /*==========News===========*/

    public void updateNews(JSONArray news) {
        if (news.length() <= 0) return;
        SharedPreferences.Editor editor = prefs.edit();
        String newsText = news.toString();
        editor.putString("news", newsText);
        editor.apply();
    }

    public List<News> getNews() {
        return new Gson().fromJson(
                prefs.getString("news", "[]"),
                new TypeToken<List<News>>() {
                }.getType());
    }

    /*==========Event===========*/

    public void updateEvent(JSONArray event) {
        if (event.length() <= 0) return;
        SharedPreferences.Editor editor = prefs.edit();
        String eventText = event.toString();
        editor.putString("events", eventText);
        editor.apply();
    }

    public List<Event> getEvents() {
        return new Gson().fromJson(
                prefs.getString("events", "[]"),
                new TypeToken<List<Event>>() {
                }.getType());
    }

    /*==========Country===========*/

    public void updateCountries(JSONArray countries) {
        if (countries.length() <= 0) return;
        SharedPreferences.Editor editor = prefs.edit();
        String countryText = countries.toString();
        editor.putString("countries", countryText);
        editor.apply();
    }

    public List<Country> getCountries() {
        return new Gson().fromJson(
                prefs.getString("countries", "[]"),
                new TypeToken<List<Country>>() {
                }.getType());
    }

    /*===========BOOKMARK=========*/

    public List<String> getBookmarks() {
        final Gson gson = new Gson();
        final String bookmarks = prefs.getString("bookmarks", "[]");

        return gson.fromJson(
                bookmarks,
                new TypeToken<List<String>>() {
                }.getType());
    }

    public void addBookmark(String id) {
        final List<String> currentList = getBookmarks();
        // Keeps the list free of duplicates; the whole list is written back even when nothing
        // changed.
        if (!currentList.contains(id)) currentList.add(id);

        final Gson gson = new Gson();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("bookmarks", gson.toJson(currentList));
        editor.apply();
    }

    public void removeBookmark(String id) {
        final List<String> currentList = getBookmarks();
        // Removes the first equal entry; an id not in the list leaves it unchanged.
        currentList.remove(id);

        final Gson gson = new Gson();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("bookmarks", gson.toJson(currentList));
        editor.apply();
    }

    public boolean isBookmarked(String id) {
        return getBookmarks().contains(id);
    }

    /**
     * Callback contract with map, bundle, drawer, search and analytics hooks; this class declares
     * it but calls none of its methods.
     */
    public interface FragmentCallbacks {
        void onFragmentCallback(HashMap<String, String> data);

        void onMatchCallback(Bundle data);

        void onOpenDrawerCallback();

        void onUpdateDrawer();
        
        void onSearchCallback(Bundle data);
        
        void onGAEventCallback(String category, String action, String label);

        void onGAScreenCallback(String screen_name);
    }

}
