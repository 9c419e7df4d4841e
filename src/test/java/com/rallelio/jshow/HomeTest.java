/*
 * Exercises the home page that MainActivity opens first: the advertisement and its counted tap,
 * the unread badge, the coupon intro, the search box, the tiles and the campaign box. Each test
 * starts MainActivity, reads the home fragment's views and acts on them, with the stub server
 * supplying the ad, message and campaign data. Some steps wait with idleUntil because data arrives
 * asynchronously; EventBus posts and clicks take effect at once.
 */
package com.rallelio.jshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallelio.jshow.Fragment.CustomerLoginFragment;
import com.rallelio.jshow.Fragment.ExhibitorListFragment;
import com.rallelio.jshow.Fragment.HighlightsFragment;
import com.rallelio.jshow.Fragment.MessageBoxFragment;
import com.rallelio.jshow.Fragment.ShowInfoFragment;

import org.junit.Test;

import de.greenrobot.event.EventBus;

/** Job 4: the home page. */
public class HomeTest extends AppTest {

    @Test
    public void advertisementShowsAndItsTapIsCountedAndOpensTheLink() {
        MainActivity activity = startMain();
        View home = page(activity).requireView();
        View ad = home.findViewById(R.id.AdvertisementView);
        // The ad appears only after its data arrives, so the looper is idled until it is visible.
        idleUntil(() -> ad.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.AdvertisementImageView).performClick();
        // Waits until the stub has counted exactly one click under key "7", so a double count also
        // fails.
        idleUntil(() -> stub.clicks.getOrDefault("7", 0) == 1);
        // The ad tap both reports the click and starts an activity with the link as its data.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://exhibition.example/en/sponsor", link.getDataString());
        click(home, R.id.AdvertisementCloseButton);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void unreadBadgeFollowsTheCount() {
        MainActivity activity = startMain();
        View home = page(activity).requireView();
        // the refresh found three new messages
        assertEquals("3", ((TextView) home.findViewById(R.id.msgText)).getText().toString());
        // The text is checked right after post, so the subscriber must update the badge on the
        // posting thread.
        MessageEvent event = new MessageEvent(Constant.UPDATE_UNREAD_MESSAGE_NUMBER_NOTIFY, "5");
        EventBus.getDefault().post(event);
        assertEquals("5", ((TextView) home.findViewById(R.id.msgText)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.msgFrame).getVisibility());
        // A count of 0 hides the badge frame as INVISIBLE, not GONE.
        EventBus.getDefault().post(new MessageEvent(Constant.UPDATE_UNREAD_MESSAGE_NUMBER_NOTIFY, "0"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.msgFrame).getVisibility());
    }

    @Test
    public void closingTheCouponIntroIsRemembered() {
        MainActivity activity = startMain();
        View home = page(activity).requireView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.CouponNewFunctionView).getVisibility());
        click(home, R.id.CouponNewFunctionCloseButton);
        assertEquals(View.GONE, home.findViewById(R.id.CouponNewFunctionView).getVisibility());
        assertTrue(prefs().getBoolean("COUPON_NEWFUNCTION_SHOWN_KEY", false));
        // A fresh home page reads the stored flag, so the intro stays hidden once closed.
        Fragment again = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_home);
        assertEquals(View.GONE, again.requireView().findViewById(R.id.CouponNewFunctionView).getVisibility());
    }

    @Test
    public void searchBoxSendsTheKeywordToTheExhibitorList() {
        MainActivity activity = startMain();
        EditText box = page(activity).requireView().findViewById(R.id.advSearchText);
        box.setText("pearl");
        // The search action on the home box opens the exhibitor list already filtered by the
        // keyword.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(page(activity) instanceof ExhibitorListFragment);
        String list = visibleText(page(activity).requireView());
        assertTrue(list, list.contains("Coral Pearl House"));
        assertFalse(list, list.contains("Aurora Gems Ltd"));
    }

    @Test
    public void tilesOpenTheirPages() {
        MainActivity activity = startMain();
        click(page(activity).requireView(), R.id.infoView);
        assertTrue(page(activity) instanceof ShowInfoFragment);
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_home);
        click(page(activity).requireView(), R.id.highlightsView);
        assertTrue(page(activity) instanceof HighlightsFragment);
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_home);
        click(page(activity).requireView(), R.id.msgBtn);
        assertTrue(page(activity) instanceof MessageBoxFragment);
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_home);
        // the coupon button opens the coupons page, which sends a logged-out user to the login
        click(page(activity).requireView(), R.id.CouponButton);
        assertTrue(page(activity) instanceof CustomerLoginFragment);
        // The login page carries the coupon page's tag, so it was shown in place of the coupons.
        assertEquals(String.valueOf(R.string.menu_name_coupon), page(activity).getTag());
    }

    @Test
    public void campaignBoxStaysBehindItsDate() {
        // the server says to show the campaign, but its date (2018/10/09) has passed
        MainActivity activity = startMain();
        // SHOW_CAMPAIGN_KEY is true, yet the campaign view stays GONE, so the date check wins over
        // the flag.
        assertTrue(prefs().getBoolean("SHOW_CAMPAIGN_KEY", false));
        assertEquals(View.GONE, page(activity).requireView().findViewById(R.id.campaignView).getVisibility());
    }
}
