/*
 * Covers the launch screen and the tutorial: the version check, the refresh chain that fills
 * DataManager, the update prompt, a second launch, a repeated refresh and the tutorial's dots and
 * close buttons. launch() runs LandingActivity until it starts the next screen, and the stub
 * records each request path and can fail or change its answers. A newer version stops the chain at
 * a dialog; a failed version check still lets the refresh run. INTRO_PAGE_COMPLETE_KEY decides
 * whether the tutorial or MainActivity follows.
 */
package com.rallelio.jshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 and 2: the launch (version check, refresh chain, timer) and the tutorial. */
public class LaunchTest extends AppTest {

    @Test
    public void launchRefreshesTheCacheAndGoesOn() {
        Intent next = launch();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        DataManager dm = DataManager.getInstance();
        assertTrue(dm.isDataRefreshed());
        // These counts are the stub's data; they show that every step of the chain filled the
        // cache.
        assertEquals(6, dm.getExhibitors().size());
        assertEquals(2, dm.getProductHighlights().size());
        assertEquals(3, dm.getMessages().size());
        assertEquals(2, dm.getActivities().size());
        assertEquals(6, dm.getEvents().size());
        assertEquals(3, dm.getNews().size());
        // The exhibitor version from the response is stored, and the next refresh sends it back.
        assertEquals("2026.3", prefs().getString("EXHIBITOR_VERSION_KEY", null));
        assertTrue(prefs().getBoolean("SHOW_CAMPAIGN_KEY", false));
    }

    @Test
    public void aNewerVersionShowsTheUpdatePromptAndStops() {
        // With the stub reporting androidVersion 167, the landing screen shows the update prompt
        // instead of starting the refresh.
        stub.androidVersion = 167;
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(landing.getString(R.string.updateApp), shadowOf(dialog).getMessage().toString());
        // The prompt cannot be dismissed by back or an outside touch.
        assertFalse(shadowOf(dialog).isCancelable());
        settle();
        // no refresh was started and nothing else opened
        assertTrue(stub.requests.stream().noneMatch(r -> r.startsWith("/api/app.php")));
        assertNull(shadowOf(landing).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent store = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.rallelio.jshow", store.getDataString());
    }

    @Test
    public void aFailedVersionCheckStillRefreshesAndGoesOn() {
        // A 500 from the version check still lets the launch refresh and move on.
        stub.failing.put("/api/app.version.php", 500);
        assertEquals(TutorialActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue(DataManager.getInstance().isDataRefreshed());
    }

    @Test
    public void aLaunchAfterTheRefreshGoesOnWithoutAnotherRefresh() {
        // With the tutorial marked complete, the launch leads to MainActivity.
        prefs().edit().putBoolean("INTRO_PAGE_COMPLETE_KEY", true).apply();
        Intent next = launch();
        stub.requests.clear();
        LandingActivity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The second landing screen is finishing right after setup, since the data was already
        // refreshed.
        assertTrue(again.isFinishing());
        // its version check still runs, and starts no refresh from the finished screen
        idleUntil(() -> stub.requests.contains("/api/app.version.php"));
        settle();
        assertTrue(stub.requests.stream().noneMatch(r -> r.startsWith("/api/app.php")));

        // the next screen's refresh sends through the same request queue
        com.android.volley.RequestQueue queue = ConnectionManager.getInstance().getRequestQueue();
        startMain(next);
        DataManager.getInstance().refreshDataFromServer();
        idleUntil(() -> DataManager.getInstance().isDataRefreshed());
        assertSame(queue, ConnectionManager.getInstance().getRequestQueue());
    }

    @Test
    public void theRefreshRepeatsWithTheStoredVersionsAndKeepsTheCache() {
        launch();
        stub.requests.clear();
        // the timer's tick calls the same method, which restarts the chain from the first request
        DataManager.getInstance().refreshDataFromServer();
        // The call clears the refreshed flag at once and sets it again only after the last request
        // of the chain.
        assertFalse(DataManager.getInstance().isDataRefreshed());
        idleUntil(() -> DataManager.getInstance().isDataRefreshed());
        // Seven requests: the first asks for exhibitors with the version stored at launch, and the
        // last asks for news.
        assertEquals(7, stub.requests.size());
        assertTrue(stub.requests.get(0).contains("request=exhibitors") && stub.requests.get(0).contains("version=2026.3"));
        assertTrue(stub.requests.get(6).contains("request=news"));
        // the server sent empty sets for current versions, and the cache kept its data
        assertEquals(6, DataManager.getInstance().getExhibitors().size());
    }

    @Test
    public void tutorialDotsFollowThePageAndDoneStoresTheFlag() {
        Intent next = launch();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        settle();
        assertDot(tutorial, 0);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Without smooth scrolling the page moves at once, so the dots can be checked after
        // settle.
        pager.setCurrentItem(2, false);
        settle();
        assertDot(tutorial, 2);
        pager.setCurrentItem(3, false);
        settle();
        click(currentPage(tutorial, pager), R.id.doneBtn);
        assertTrue(prefs().getBoolean("INTRO_PAGE_COMPLETE_KEY", false));
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());

        // a second launch skips the tutorial
        resetAppQuietly();
        // The reset must keep the flag stored above, or this launch would open the tutorial again.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void closingAnyTutorialPageCountsAsDone() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, launch()).setup().get();
        settle();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // The first page has no done button; its close image is the way out.
        assertNull(currentPage(tutorial, pager).findViewById(R.id.doneBtn));
        click(currentPage(tutorial, pager), R.id.cancelImage);
        assertTrue(prefs().getBoolean("INTRO_PAGE_COMPLETE_KEY", false));
        assertNotNull(shadowOf(tutorial).getNextStartedActivity());
    }

    /**
     * Turns any exception from resetApp into an AssertionError that carries it, so the test fails
     * with the cause.
     */
    private void resetAppQuietly() {
        try {
            resetApp();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The page on screen is the one whose left edge equals the pager's scrollX: with page width w,
     * page 2 sits at 2w, and after setCurrentItem(2) scrollX is 2w. get() throws if no page
     * matches.
     */
    private static android.view.View currentPage(TutorialActivity tutorial, ViewPager pager) {
        return tutorial.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().getLeft() == pager.getScrollX())
                .findFirst().get().requireView();
    }

    /**
     * The selected dot must come from icon_01 and each other dot from icon_00, checked by the
     * resource each drawable was made from; for selected 2, indicate2 shows icon_01 and the other
     * three icon_00.
     */
    private static void assertDot(TutorialActivity tutorial, int selected) {
        int[] ids = {R.id.indicate0, R.id.indicate1, R.id.indicate2, R.id.indicate3};
        for (int i = 0; i < 4; i++) {
            ImageView dot = tutorial.findViewById(ids[i]);
            assertEquals(i == selected ? R.mipmap.icon_01 : R.mipmap.icon_00,
                    shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }
}
