/*
 * Robolectric tests for the events, news, show information, activities, FAQ, pre-registration and
 * QR-image pages. Most tests start as a returning user through startMain and reach a page either
 * by a drawer row or by go(), which calls MainActivity.onFragmentCallback. They then check the
 * visible text, the URL last loaded into the page's WebView, the next started activity or the last
 * dialog. The data come from the stub server, which AppTest resets before each test, and tests
 * that need another language store LANG_CODE_KEY before starting. The calendar and gallery tests
 * install FakeCalendar and FakeMediaStore as content providers.
 */
package com.rallelio.jshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallelio.jshow.Fragment.EventContentFragment;
import com.rallelio.jshow.Fragment.EventFragment;
import com.rallelio.jshow.Fragment.NewsContentFragment;
import com.rallelio.jshow.Fragment.NewsFragment;
import com.rallelio.jshow.Fragment.PreRegFragment;
import com.rallelio.jshow.Fragment.ShowInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Jobs 12 to 18: events, news, show info, activities, FAQ, pre-registration, WeChat. */
public class ContentTest extends AppTest {

    /**
     * Reads the URL that the shadow WebView of the top page last received in loadUrl; a page that
     * loaded nothing, for example while offline, gives null.
     */
    private static String loadedUrl(MainActivity activity) {
        WebView web = page(activity).requireView().findViewById(R.id.webView);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void eventsAreGroupedByDayAndOpenTheirDetail() {
        MainActivity activity = startMain();
        // In this menu, drawer row 6 opens the events page.
        drawerRow(activity, 6);
        assertTrue(page(activity) instanceof EventFragment);
        View view = page(activity).requireView();
        String text = visibleText(view);
        // The day headers show the date with the weekday in capitals.
        assertTrue(text, text.contains("16-09-2026 (WEDNESDAY)") && text.contains("Opening Ceremony"));
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        // four days of events; the one before 2026 is left out
        assertEquals(9, rv.getAdapter().getItemCount());
        // rows: day 1 header, 2 events, day 2 header, ...; the third tab scrolls to the third day
        LinearLayoutManager rows = (LinearLayoutManager) rv.getLayoutManager();
        // The nine rows are the four day headers and five events.
        click(view, R.id.section3);
        // The third day's header lies at position 3 or later, so scrolling to it moves the first
        // visible row at least that far.
        assertTrue(rows.findFirstVisibleItemPosition() >= 3);
        // Only the chosen tab's marker image is visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.image3).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.image1).getVisibility());
        click(view, R.id.section4);
        assertTrue(visibleText(view).contains("19-09-2026 (SATURDAY)"));
        click(view, R.id.section1);
        // The first tab returns the list to its top.
        assertEquals(0, rows.findFirstVisibleItemPosition());

        click(view, R.id.section2);
        // The second tab brings the event row into view before tapRow searches the visible tree.
        tapRow(view, "Pearl Seminar");
        assertTrue(page(activity) instanceof EventContentFragment);
        assertEquals("2131689808", page(activity).getTag());
        View detail = page(activity).requireView();
        assertEquals("Hall 2", ((TextView) detail.findViewById(R.id.venueText)).getText().toString());
        // The detail page shows the weekday in title case, unlike the list's headers.
        assertEquals("17-09-2026 (Thursday)", ((TextView) detail.findViewById(R.id.dateText)).getText().toString());
        click(detail, R.id.closeBtn);
        // Closing pops the detail page and leaves the events page on top again.
        assertTrue(page(activity) instanceof EventFragment);
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void aFifthDayOfEventsScrollsIntoViewWithNoTabMarked() throws Exception {
        MainActivity activity = startMain();
        // Adds to the events that the refresh cached in preferences; the page is opened after this
        // write, so it reads the added event.
        org.json.JSONArray events = new org.json.JSONArray(prefs().getString("events", "[]"));
        events.put(new org.json.JSONObject().put("id", "ev9").put("eventDate", "2026-09-20").put("eventTime", "18:00 - 20:00")
                .put("venueEn", "Hall 1").put("titleEn", "Closing Party"));
        prefs().edit().putString("events", events.toString()).apply();
        drawerRow(activity, 6);
        View view = page(activity).requireView();
        ((RecyclerView) view.findViewById(R.id.recyclerView)).scrollBy(0, 10000);
        // Scrolling by 10000 pixels reaches the end of the list, where the fifth day's event
        // shows.
        settle();
        assertTrue(visibleText(view).contains("Closing Party"));
        // There are only four day tabs, so the fifth day leaves the fourth tab's marker hidden.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.image4).getVisibility());
    }

    @Test
    public void eventGoesIntoTheCalendarWithItsStartAndEnd() {
        FakeCalendar calendar = FakeCalendar.install();
        // A single calendar with id 4 and owner access passes resolveWritableCalendarId's filter
        // for visibility and contributor-or-higher access, so the event must land there and not in
        // the fallback calendar 1.
        calendar.addCalendar(4, true, android.provider.CalendarContract.Calendars.CAL_ACCESS_OWNER, true);
        // Granting both permissions first lets the add button write at once, with no permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity activity = startMain();
        Fragment detail = go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_event_content, "EVENT_ID_KEY", "ev2");
        click(detail.requireView(), R.id.addBtn);
        assertEquals(activity.getString(R.string.addedToCalendar), dialogMessage());
        try (Cursor events = calendar.events()) {
            assertTrue(events.moveToFirst());
            assertEquals("Diamond Trends", events.getString(events.getColumnIndex("title")));
            assertEquals("Room 201", events.getString(events.getColumnIndex("description")));
            long start = events.getLong(events.getColumnIndex("dtstart"));
            long end = events.getLong(events.getColumnIndex("dtend"));
            // The stored event lasts 90 minutes, from dtstart to dtend in milliseconds.
            assertEquals(90 * 60 * 1000L, end - start);
            assertEquals(4, events.getLong(events.getColumnIndex("calendar_id")));
        }
    }

    @Test
    public void aDeniedCalendarPermissionOffersTheAppSettings() {
        MainActivity activity = startMain();
        EventContentFragment detail = (EventContentFragment) go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_event_content, "EVENT_ID_KEY", "ev1");
        click(detail.requireView(), R.id.addBtn);
        // Without a grant, the add button requests permissions, and WRITE_CALENDAR is the second
        // one asked for.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_CALENDAR, asked[1]);
        // -1 is PackageManager.PERMISSION_DENIED for both permissions, and it is passed straight
        // to the fragment's result callback.
        detail.onRequestPermissionsResult(2201, asked, new int[] {-1, -1});
        settle();
        assertEquals(activity.getString(R.string.permission_denied_calendar), dialogMessage());
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.rallelio.jshow"));
        android.content.pm.ResolveInfo systemSettings = new android.content.pm.ResolveInfo();
        systemSettings.activityInfo = new android.content.pm.ActivityInfo();
        systemSettings.activityInfo.packageName = "com.android.settings";
        systemSettings.activityInfo.name = "AppDetails";
        // The package manager gets an activity for the app-details intent, so starting the
        // settings page can resolve.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(settings, systemSettings);
        // The positive button of the denial dialog is the one that opens the app's settings page.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.rallelio.jshow", settings.getDataString());
    }

    @Test
    public void newsListWithImagesOpensItsContent() {
        // Language 2 selects the simplified Chinese titles and URLs.
        prefs().edit().putInt("LANG_CODE_KEY", 2).apply();
        MainActivity activity = startMain();
        drawerRow(activity, 7);
        assertTrue(page(activity) instanceof NewsFragment);
        View view = page(activity).requireView();
        String text = visibleText(view);
        assertTrue(text.contains("参展商数目创新高") && text.contains("全新珍珠馆"));
        assertFalse(text.contains("感谢2025年的支持"));
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        ImageView image = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        // Row images load asynchronously, so the test waits up to 10 seconds for the first row's
        // drawable.
        idleUntil(() -> image.getDrawable() != null);

        tapRow(view, "全新珍珠馆");
        assertTrue(page(activity) instanceof NewsContentFragment);
        assertEquals("2131689820", page(activity).getTag());
        assertEquals("全新珍珠馆", ((TextView) page(activity).requireView().findViewById(R.id.title)).getText().toString());
        // The loaded page is the item's CHS URL, which matches language 2.
        assertEquals("https://exhibition.example/sc/news/n2", loadedUrl(activity));
        click(page(activity).requireView(), R.id.closeBtn);
        assertTrue(page(activity) instanceof NewsFragment);
    }

    @Test
    public void showInfoSectionsAndTheirLinks() {
        MainActivity activity = startMain();
        Fragment info = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_info);
        Spinner sections = info.requireView().findViewById(R.id.infoItem);
        // There are six sections, with the contact section last.
        assertEquals(6, sections.getAdapter().getCount());
        assertEquals(activity.getString(R.string.menu_name_contact), sections.getAdapter().getItem(5));
        TextView about = info.requireView().findViewById(R.id.subText);
        assertEquals("Sample Jewel Expo brings together jewellery buyers and suppliers from around the world.", about.getText().toString());

        View admission = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_admission).requireView();
        click(admission, R.id.admissionBtn3);
        // This admission button opens its link in another app instead of in a WebView.
        assertEquals("https://exhibition.example/en/privacy-policy", shadowOf(activity).getNextStartedActivity().getDataString());

        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_show_review);
        assertEquals("https://exhibition.example/en/show-review", loadedUrl(activity));
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_organizer);
        assertEquals("https://exhibition.example/en/organizer", loadedUrl(activity));

        View support = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_support).requireView();
        click(support, R.id.imageButton9);
        assertEquals("http://www.hkpearlassn.org/hkpa.html", shadowOf(activity).getNextStartedActivity().getDataString());
        // the first supporter has no link
        click(support, R.id.imageButton1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        View contact = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_contact).requireView();
        assertTrue(visibleText(contact).contains(activity.getString(R.string.contact_email)));
        // The contact section is shown inside the show info page, not as a page of its own.
        assertTrue(page(activity) instanceof ShowInfoFragment);
    }

    @Test
    public void showActivitiesLoadTheChosenActivityInTheLanguage() {
        prefs().edit().putInt("LANG_CODE_KEY", 1).apply();
        MainActivity activity = startMain();
        // go() passes the page number, here "0", as the value, and that value matches no activity
        // name.
        go(activity, "GO_TO_ACTIVITIES_KEY", 0);
        // an unknown key falls back to the first activity
        assertEquals("https://exhibition.example/tc/activities/design", loadedUrl(activity));
        java.util.HashMap<String, String> pick = new java.util.HashMap<>();
        pick.put("GO_TO_ACTIVITIES_KEY", "珍珠研討會");
        // Naming an activity in the current language loads that activity's page.
        activity.onFragmentCallback(pick);
        settle();
        assertEquals("https://exhibition.example/tc/activities/seminar", loadedUrl(activity));
        Spinner spinner = page(activity).requireView().findViewById(R.id.activitiesItem);
        // Choosing the first spinner entry reloads the first activity's page.
        spinner.setSelection(0);
        settle();
        assertEquals("https://exhibition.example/tc/activities/design", loadedUrl(activity));
    }

    @Test
    public void faqAndPreRegistrationLoadTheLanguagesPages() {
        prefs().edit().putInt("LANG_CODE_KEY", 2).apply();
        MainActivity activity = startMain();
        // Row 11 is the FAQ and row 2 is pre-registration; the two pages load from different hosts
        // under language 2's paths.
        drawerRow(activity, 11);
        assertEquals("https://fair-portal.example/sc/faq", loadedUrl(activity));
        drawerRow(activity, 2);
        assertTrue(page(activity) instanceof PreRegFragment);
        assertEquals("https://expo-portal.example/sc/pre-registration", loadedUrl(activity));
    }

    @Test
    public void preRegistrationConfirmsAndSendsListedLinksOut() {
        MainActivity activity = startMain();
        drawerRow(activity, 2);
        WebView web = page(activity).requireView().findViewById(R.id.webView);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A link that the page lists is started in another app unchanged, and the override returns
        // true.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://expo-portal.example/privacy_policy.php?lang=en"));
        assertEquals("https://expo-portal.example/privacy_policy.php?lang=en", shadowOf(activity).getNextStartedActivity().getDataString());
        // A link with the external marker is started with the marker removed.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/page::target=external"));
        assertEquals("https://shop.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
        // other pages stay in the web view
        assertFalse(client.shouldOverrideUrlLoading(web, "https://expo-portal.example/en/step2"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        boolean[] confirmed = new boolean[1];
        // The receiver of the JsResult records the answer given to the page's confirm().
        android.webkit.JsResult result = new android.webkit.JsResult(r -> confirmed[0] = r.getResult());
        // onJsConfirm returns true, so the app shows its own dialog with the page's message.
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, "https://expo-portal.example", "Submit the form?", result));
        settle();
        assertEquals("Submit the form?", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0]);

        // Back on the dialog answers the page's confirm() as cancelled
        android.webkit.JsResult leave = new android.webkit.JsResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsConfirm(web, "https://expo-portal.example", "Leave the form?", leave);
        settle();
        dialog().cancel();
        settle();
        assertTrue(shadowOf(leave).wasCancelled());
    }

    /** The gallery, as a test hands it to the app: the images' rows, and their bytes per uri. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Holds one ContentValues copy per insert; a row's id in its uri is its index plus one.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // The first insert returns id 1, the second id 2, and so on, following the list size
            // after the add.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Maps the id back to an index, so id 1 updates rows[0]; an id that was never returned
            // throws IndexOutOfBoundsException.
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A query never returns rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void wechatSavesTheQrImageIntoTheGallery() {
        // Registering under MediaStore's authority sends the app's gallery inserts and updates to
        // this provider.
        FakeMediaStore gallery = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Uri first = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // The bytes the app writes to the first inserted image's uri are collected in saved.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(first, saved);
        MainActivity activity = startMain();
        // The QR page is opened from the drawer's button, not from a menu row.
        click(activity.findViewById(R.id.navigation_drawer), R.id.wechatBtn);
        click(page(activity).requireView(), R.id.saveBtn);
        assertEquals(activity.getString(R.string.wechat_save_success), dialogMessage());
        assertEquals("image/png", gallery.rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        // IS_PENDING reads 0 after the app's updates, so the image is left visible in the gallery.
        assertEquals(Integer.valueOf(0), gallery.rows.get(0).getAsInteger(MediaStore.Images.Media.IS_PENDING));
        byte[] png = saved.toByteArray();
        // In every PNG file, bytes 1 to 3 spell PNG, after a first non-ASCII signature byte.
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
    }
}
