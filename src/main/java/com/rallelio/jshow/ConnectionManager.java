/*
 * Talks to the app's backend over HTTP and turns each reply into a MessageEvent posted on the
 * default EventBus. A single shared instance holds the last activity handed to getInstance and one
 * Volley request queue. Each update method reads a stored version from preferences and sends a GET
 * through sendRequestToServer, whose listener parses the JSON reply, hands each known data array
 * to DataManager, saves the new version and posts the result. post sends caller-built POST
 * requests with the caller's own listeners, while updateCampaignToServer uploads a bitmap as
 * multipart form data over a blocking HttpURLConnection. getInstance(FragmentActivity) must run
 * first, since the no-argument getInstance and every method that uses the stored activity depend
 * on it.
 */
package com.rallelio.jshow;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose instance and activity are static, so every caller of getInstance shares one
 * queue and one current activity.
 */
public class ConnectionManager {

    private static ConnectionManager mInstance;
    /**
     * Most recent activity passed to getInstance; used for DataManager lookups, broadcasts, the
     * content resolver and the failure dialog, so all of these target whichever activity
     * registered last.
     */
    private static FragmentActivity mCtx;
    /**
     * Created lazily by setContext or getRequestQueue, on the application context in both cases.
     */
    private RequestQueue mRequestQueue;
    private MultipartEntityBuilder mBuilder;

    /**
     * Base for every endpoint: sendRequestToServer and updateCampaignToServer append
     * "/api/app.php", while post appends the caller's request string directly.
     */
    private static final String SERVER_URL = "https://app.tradefair.example";

    /**
     * Private, so instances come only from getInstance.
     */
    private ConnectionManager(FragmentActivity context) {
        setContext(context);
    }

    private void setContext(FragmentActivity context) {
        // Compares identity. Any other activity replaces the stored context. The queue is built
        // once, on the application context, and serves every activity after that.
        if(mCtx != null && mCtx == context)
            return;
        mCtx = context;
        if (mRequestQueue == null) {
            // Runs only while no queue exists, so switching activities keeps the queue and its
            // pending requests.
            resetQueue();
        }
    }

    /**
     * Called only when mRequestQueue is null, so it creates a queue rather than replacing one.
     */
    private void resetQueue() {
        mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        mRequestQueue.start();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. The constructor
     * already stores the context, so the setContext call below returns at once for that same
     * activity and only swaps mCtx on later calls made with a different activity.
     */
    public static synchronized ConnectionManager getInstance(FragmentActivity context) {
        if (mInstance == null) {
            mInstance = new ConnectionManager(context);
        }
        mInstance.setContext(context);
        return mInstance;
    }

    /**
     * Returns null until the overload taking an activity has run once.
     */
    public static synchronized ConnectionManager getInstance() {
        return mInstance;
    }

    /**
     * Same lazy creation as resetQueue; relies on mCtx having been set through
     * getInstance(FragmentActivity).
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    /**
     * Builds a GET query from the request name and params, e.g. request R with {version=5} gives
     * SERVER_URL + "/api/app.php?type=1&request=R&version=5". With several params the order
     * follows HashMap iteration, which is unspecified. The reply reaches callers only as an
     * EventBus event, never as a return value.
     */
    private void sendRequestToServer(String request, Map<String, String> params) {
        String url = String.format("%s/api/app.php?type=1&request=%s", SERVER_URL, request);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url += "&"+entry.getKey()+"="+entry.getValue();
        }
        Log.d("ConnectionManager", "sendRequestToServer :"+url);

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String message) {
                        // Each run of this listener posts exactly one event under this key; its
                        // value is set to success or fail below.
                        MessageEvent event = new MessageEvent(Constant.CONNECTION_RESULT_NOTIFY);
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            Log.d("ConnectionManager", "response :" + jsonObject);

                            // getString throws if a field is missing, which jumps to the outer
                            // catch and marks the event failed. Type and message are added before
                            // the status is read, so a reply lacking only responsestatus still
                            // carries both on its failed event.
                            String responseType = jsonObject.getString("responsetype");
                            event.addUserData(Constant.CONNECTION_RESULT_TYPE_KEY, responseType);

                            String responseMsg = jsonObject.getString("responsemsg");
                            event.addUserData(Constant.CONNECTION_RESULT_MSG_KEY, responseMsg);

                            String result = jsonObject.getString("responsestatus");
                            // Only the exact string "1" means success; any other status, such as
                            // "0", ends as a failure with no data processed.
                            if(!result.equals("1")) {
                                event.setValue(Constant.CONNECTION_RESULT_FAIL);
                            } else {
                                // One preferences object serves every case below.
                                SharedPreferences prefs = DataManager.getInstance(mCtx).getPrefs();

                                // a malformed data part still counts as a successful response
                                try {
                                    JSONObject jsonDataObject = jsonObject.getJSONObject("data");
                                    Iterator<String> jsonKeys;
                                    jsonKeys = jsonDataObject.keys();

                                    // Keys are handled in the order keys() yields them, and keys
                                    // with no case, including "version" itself, are skipped. Each
                                    // array case reads the same shared "version" field, so one
                                    // version is stored for whichever collections arrive. If
                                    // "version" is absent, getString throws after the DataManager
                                    // update has already run, the remaining keys are skipped, and
                                    // the event still reports success.
                                    while( jsonKeys.hasNext() ) {
                                        String jsonKey = jsonKeys.next();
                                        switch (jsonKey) {
                                            case "exhibitors":
                                                JSONArray exAry = jsonDataObject.getJSONArray(jsonKey);
                                                DataManager.getInstance(mCtx).updateExhibitors(exAry);
                                                String exhibitorsVersion = jsonDataObject.getString("version");
                                                prefs.edit().putString(Constant.EXHIBITOR_VERSION_KEY,exhibitorsVersion).apply();
                                                break;
                                            case "activities":
                                                JSONArray actAry = jsonDataObject.getJSONArray(jsonKey);
                                                DataManager.getInstance(mCtx).updateActivities(actAry);
                                                String activitiesVersion = jsonDataObject.getString("version");
                                                prefs.edit().putString(Constant.ACTIVITIES_VERSION_KEY,activitiesVersion).apply();
                                                break;
                                            case "product_highlights":
                                                JSONArray productHighlightsAry = jsonDataObject.getJSONArray(jsonKey);
                                                DataManager.getInstance(mCtx).updateProductHighlights(productHighlightsAry);
                                                String productHighlightsVersion = jsonDataObject.getString("version");
                                                prefs.edit().putString(Constant.HIGHLIGHTS_VERSION_KEY,productHighlightsVersion).apply();
                                                break;
                                            case "event":
                                                JSONArray eventAry = jsonDataObject.getJSONArray(jsonKey);
                                                DataManager.getInstance(mCtx).updateEvent(eventAry);
                                                String eventVersion = jsonDataObject.getString("version");
                                                prefs.edit().putString(Constant.EVENT_VERSION_KEY,eventVersion).apply();
                                                break;
                                            case "news":
                                                JSONArray newsAry = jsonDataObject.getJSONArray(jsonKey);
                                                DataManager.getInstance(mCtx).updateNews(newsAry);
                                                String newsVersion = jsonDataObject.getString("version");
                                                prefs.edit().putString(Constant.NEWS_VERSION_KEY,newsVersion).apply();
                                                break;
                                            case "messages":
                                                JSONArray messagesAry = jsonDataObject.getJSONArray(jsonKey);
                                                DataManager.getInstance(mCtx).updateMessages(messagesAry);
                                                String messagesVersion = jsonDataObject.getString("version");
                                                prefs.edit().putString(Constant.MESSAGES_VERSION_KEY,messagesVersion).apply();

                                                Log.d("Debug","SEND MESSAGE NOTIFICATION");
                                                // The broadcast action is the messages version key
                                                // string, so receivers must register for that same
                                                // string; it fires only after the new messages and
                                                // version are stored.
                                                mCtx.sendBroadcast(new Intent(Constant.MESSAGES_VERSION_KEY));

                                                break;
                                            case "countries":
                                                JSONArray countriesAry = jsonDataObject.getJSONArray(jsonKey);
                                                DataManager.getInstance(mCtx).updateCountries(countriesAry);
                                                String countriesVersion = jsonDataObject.getString("version");
                                                prefs.edit().putString(Constant.COUNTRIES_VERSION_KEY,countriesVersion).apply();
                                                break;
                                            case "showCampaign":
                                                // Stored as a boolean: only the value "1" yields
                                                // true, anything else such as "0" yields false. As
                                                // the last case it needs no break.
                                                boolean campaign = jsonDataObject.getString("showCampaign").equalsIgnoreCase("1");
                                                prefs.edit().putBoolean(Constant.SHOW_CAMPAIGN_KEY,campaign).apply();
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.d("ConnectionManager", "CONNECTION_RESULT_SUCCESS JSONException :" + e);
                                }

                                // Set after the inner try, so a partly processed data object still
                                // ends as success.
                                event.setValue(Constant.CONNECTION_RESULT_SUCCESS);
                            }

                        } catch (JSONException e) {
                            Log.d("ConnectionManager","CONNECTION_RESULT_FAIL JSONException :"+e);
                            event.setValue(Constant.CONNECTION_RESULT_FAIL);

                        }
                        // Subscribers tell requests apart by CONNECTION_RESULT_TYPE_KEY, which
                        // comes from the reply's responsetype rather than from the request sent.
                        EventBus.getDefault().post(event);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("ConnectionManager","onErrorResponse :"+volleyError);
                        // Network and HTTP errors yield a failed event with no type or message
                        // data, so the event alone does not say which request failed.
                        MessageEvent event = new MessageEvent(Constant.CONNECTION_RESULT_NOTIFY);
                        event.setValue(Constant.CONNECTION_RESULT_FAIL);
                        EventBus.getDefault().post(event);
                    }
                });
        // Tagging with the request name lets the queue's cancelAll(tag) drop pending requests of
        // one kind.
        stringRequest.setTag(request);
        getRequestQueue().add(stringRequest);

    }

    /**
     * Parameters are appended to the URL as "&key=value", so the request string must already
     * contain "?" for them to form a query. In UAT builds "debug"="true" is put into the caller's
     * own map, which therefore must be mutable and keeps that entry afterwards.
     */
    public void post(String request, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = String.format("%s%s", SERVER_URL, request);
        if(BuildConfig.DEPLOYMENT.equalsIgnoreCase("UAT"))
            params.put("debug", "true");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url += "&"+entry.getKey()+"="+entry.getValue();
        }
        Log.d("ConnectionManager", "POST "+url);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                listener,
                errorListener
        );
        stringRequest.setTag(request);
        // 10-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(stringRequest);

    }

    /**
     * The version parameter is sent only once an earlier reply has stored one under this key; the
     * result arrives later as a CONNECTION_RESULT_NOTIFY event.
     */
    public void updateExhibitorFromServer() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = DataManager.getInstance(mCtx).getPrefs();
        String version = prefs.getString(Constant.EXHIBITOR_VERSION_KEY,null);
        if(version != null)
            params.put("version", version);

        sendRequestToServer(Constant.REQUEST_TYPE_EXHIBITOR, params);
    }

    /**
     * Same pattern as updateExhibitorFromServer, using the activities version key and request
     * type.
     */
    public void updateShowActivitiesFromServer() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = DataManager.getInstance(mCtx).getPrefs();
        String version = prefs.getString(Constant.ACTIVITIES_VERSION_KEY,null);
        if(version != null)
            params.put("version", version);

        sendRequestToServer(Constant.REQUEST_TYPE_ACTIVITIES, params);
    }

    /**
     * Same pattern, using the product highlights version key and request type.
     */
    public void updateProductHighlightFromServer() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = DataManager.getInstance(mCtx).getPrefs();
        String version = prefs.getString(Constant.HIGHLIGHTS_VERSION_KEY,null);
        if(version != null)
            params.put("version", version);

        sendRequestToServer(Constant.REQUEST_TYPE_HIGHLIGHTS, params);
    }

    /**
     * Same pattern for messages; a reply carrying "messages" also triggers the broadcast in the
     * listener.
     */
    public void updateMessageFromServer() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = DataManager.getInstance(mCtx).getPrefs();
        String version = prefs.getString(Constant.MESSAGES_VERSION_KEY,null);
        if(version != null)
            params.put("version", version);

        sendRequestToServer(Constant.REQUEST_TYPE_MESSAGES, params);
    }

    /**
     * Same pattern, using the event version key and request type.
     */
    public void updateEventFromServer() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = DataManager.getInstance(mCtx).getPrefs();
        String version = prefs.getString(Constant.EVENT_VERSION_KEY,null);
        if(version != null)
            params.put("version", version);

        sendRequestToServer(Constant.REQUEST_TYPE_EVENT, params);
    }

    /**
     * Same pattern, using the news version key and request type.
     */
    public void updateNewsFromServer() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = DataManager.getInstance(mCtx).getPrefs();
        String version = prefs.getString(Constant.NEWS_VERSION_KEY,null);
        if(version != null)
            params.put("version", version);

        sendRequestToServer(Constant.REQUEST_TYPE_NEWS, params);
    }

    /**
     * Same pattern, using the countries version key and request type.
     */
    public void updateCountryFromServer() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = DataManager.getInstance(mCtx).getPrefs();
        String version = prefs.getString(Constant.COUNTRIES_VERSION_KEY,null);
        if(version != null)
            params.put("version", version);

        sendRequestToServer(Constant.REQUEST_TYPE_COUNTRIES,params);
    }

    /**
     * Reports push settings through the same GET path, so its reply is parsed like a data update
     * and any known data keys in it are applied too.
     */
    public void updatePushNoteToServer() {
        String android_id = Settings.Secure.getString(mCtx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<>();
        // No stored choice counts as accepting, giving "1"; the token falls back to an empty
        // string when none has been saved.
        params.put("need_notification",DataManager.getInstance(mCtx).getPrefs().getBoolean(Constant.ACCEPT_PUSH_TOKEN_KEY,true)?"1":"0");
        params.put("token",DataManager.getInstance(mCtx).getPrefs().getString(Constant.PUSH_TOKEN_KEY,""));
        params.put("lang",""+DataManager.getInstance(mCtx).getLangCode());
        params.put("device_id",android_id);
        sendRequestToServer(Constant.REQUEST_TYPE_PUSH_NOTIFY,params);
    }

    /**
     * Multipart delimiter; it must not appear inside any part, the JPEG bytes included, or the
     * server would split the body there.
     */
    private static final String boundary = "asdasdadGA_TRawAsw323CKhtN3rGD";

    /**
     * Does network I/O on the calling thread. Android rejects network calls on the main thread, so
     * such a call ends in the catch below as a failure event. A null bitmap returns early without
     * posting any event.
     */
    public void updateCampaignToServer(HashMap<String,String> params, Bitmap bitmap) {

        if (bitmap == null) {
            Log.e("uploadFile", "Source File not exist ");
            return ;
        }

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100; the whole JPEG is held in memory before sending.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] data = baos.toByteArray();

            String fullurl = String.format("%s/api/app.php",SERVER_URL);

            URL url = new URL(fullurl);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
            // The boundary declared here must match the delimiters written between the parts
            // below.
            httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            httpUrlConnection.setRequestProperty("uploaded_file", "namecard.jpg");

            // multipart body
            DataOutputStream dos = new DataOutputStream(httpUrlConnection.getOutputStream());

            // Body order: a "request" field naming the save-campaign type, then one part per
            // caller param, then the file part named "namecard".
            dos.writeBytes("--" + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"request\"" + lineEnd + lineEnd + Constant.REQUEST_TYPE_SAVE_CAMPAIGN + lineEnd);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                dos.writeBytes("--" + boundary + lineEnd);
                // UTF-8 bytes, since writeBytes would keep only the low byte of each char.
                dos.write(("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd + lineEnd + value + lineEnd).getBytes(StandardCharsets.UTF_8));
            }

            dos.writeBytes("--" + boundary + lineEnd);
            // File part layout: headers, a blank line, the raw JPEG bytes, CRLF, then the closing
            // delimiter ending in "--".
            dos.writeBytes("Content-Disposition: form-data; name=\"namecard\";filename=\"" + "namecard.jpg" + "\"" + lineEnd);
            dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
            dos.writeBytes(lineEnd);

            dos.write(data);

            dos.writeBytes(lineEnd);
            dos.writeBytes("--" + boundary + "--" + lineEnd);

            // getResponseCode completes sending the body and blocks until the server replies.
            int serverResponseCode = httpUrlConnection.getResponseCode();
            String serverResponseMessage = httpUrlConnection.getResponseMessage();

            Log.i("uploadFile", "HTTP Response is : "
                    + serverResponseMessage + ": " + serverResponseCode);

            // Only a 200 reply reads the body; other codes post a failed event and show no dialog.
            if (serverResponseCode == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();

                String result = sb.toString();

                Log.i("uploadFile", "HTTP Response Data is : "
                        + result);

                MessageEvent event = new MessageEvent(Constant.CONNECTION_RESULT_NOTIFY);
                // Fallback text for the dialog: it stays in place if the body is not JSON or lacks
                // responsemsg, whereas a reply with responsemsg but no responsestatus shows the
                // server's message.
                String msg = "Connection Error";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    msg = jsonObject.getString("responsemsg");
                    event.addUserData(Constant.CONNECTION_RESULT_MSG_KEY, msg);
                    if(jsonObject.getString("responsestatus").equals("1")) {
                        event.setValue(Constant.CONNECTION_RESULT_SUCCESS);
                    } else {
                        event.setValue(Constant.CONNECTION_RESULT_FAIL);
                    }
                } catch (JSONException e) {
                    Log.d("ConnectionManager","JSONException :"+e);
                    event.setValue(Constant.CONNECTION_RESULT_FAIL);
                }
                // The type is fixed to the save-campaign request here, unlike sendRequestToServer,
                // which copies it from the reply.
                event.addUserData(Constant.CONNECTION_RESULT_TYPE_KEY, Constant.REQUEST_TYPE_SAVE_CAMPAIGN);
                EventBus.getDefault().post(event);
                // The event is posted before the dialog, and the dialog is built through
                // runOnUiThread because this method runs off the main thread; it appears on mCtx,
                // the last registered activity.
                if(event.getValue().equals(Constant.CONNECTION_RESULT_FAIL)) {
                    final String eMsg = msg;
                    mCtx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("ConnectionManager","AlertDialog run");
                            AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                            builder.setMessage(eMsg);
                            builder.setTitle("");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                }

            } else {
                // Non-200 reply: a failed event of the save-campaign type with no message data.
                MessageEvent event = new MessageEvent(Constant.CONNECTION_RESULT_NOTIFY);
                event.setValue(Constant.CONNECTION_RESULT_FAIL);
                event.addUserData(Constant.CONNECTION_RESULT_TYPE_KEY, Constant.REQUEST_TYPE_SAVE_CAMPAIGN);
                EventBus.getDefault().post(event);
            }

            //close the streams //
            dos.flush();
            dos.close();
            httpUrlConnection.disconnect();

        } catch (Exception e) {

            // Any exception becomes one failed save-campaign event; no dialog is shown on this
            // path.
            e.printStackTrace();
            MessageEvent event = new MessageEvent(Constant.CONNECTION_RESULT_NOTIFY);
            event.setValue(Constant.CONNECTION_RESULT_FAIL);
            event.addUserData(Constant.CONNECTION_RESULT_TYPE_KEY, Constant.REQUEST_TYPE_SAVE_CAMPAIGN);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * CRLF line ending as multipart form data requires; a static constant, so declaring it after
     * the method that uses it is fine.
     */
    private static final String lineEnd = "\r\n";

}
