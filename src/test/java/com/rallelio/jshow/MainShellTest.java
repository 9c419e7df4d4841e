/*
 * Drives MainActivity through its shell using the helpers inherited from AppTest. Drawer rows and
 * the back button move between the main menu, the show-info submenu and its nested activity list,
 * and each leaf row swaps the page on screen. Other tests check that a stored redirect picks the
 * start page on launch, that the coupon page needs a stored customer id, and that back opens a
 * confirm dialog whose buttons decide whether the activity finishes. The last test pins the
 * resource ids that appear as page tags in decimal text.
 */
package com.rallelio.jshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.rallelio.jshow.Fragment.CouponListFragment;
import com.rallelio.jshow.Fragment.CustomerLoginFragment;
import com.rallelio.jshow.Fragment.ExhibitorListFragment;
import com.rallelio.jshow.Fragment.HomeFragment;
import com.rallelio.jshow.Fragment.MessageBoxFragment;
import com.rallelio.jshow.Fragment.SettingFragment;
import com.rallelio.jshow.Fragment.ShowActivitiesFragment;
import com.rallelio.jshow.Fragment.ShowInfoFragment;
import com.rallelio.jshow.Fragment.WechatFragment;

import org.junit.Test;

/** Job 3: the drawer, the start page, the exit dialog; and the page keys the code writes as numbers. */
public class MainShellTest extends AppTest {

    @Test
    public void drawerRowsOpenTheirPages() {
        MainActivity activity = startMain();
        ListView menu = activity.findViewById(R.id.MenuListView);
        // In the main menu, row 3 opens the exhibitor list and row 14 opens settings; each check
        // reads the fragment that page() reports.
        drawerRow(activity, 3);
        assertTrue(page(activity) instanceof ExhibitorListFragment);
        drawerRow(activity, 14);
        assertTrue(page(activity) instanceof SettingFragment);
        // the spacer row opens nothing
        drawerRow(activity, 12);
        // The page is still the settings page from the step before, which is how the test shows
        // that row 12 changed nothing.
        assertTrue(page(activity) instanceof SettingFragment);

        // row 1: the show-info submenu; its row 3: the activity list; a row there: that activity
        drawerRow(activity, 1);
        assertEquals(activity.getString(R.string.menu_name_about), menu.getAdapter().getItem(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backBtn).getVisibility());
        // Inside the submenu, row 3 replaces the drawer rows with the activity list, whose row 2
        // is the named activity.
        drawerRow(activity, 3);
        assertEquals("Pearl Seminar", menu.getAdapter().getItem(2));
        // back steps one level: to the submenu, then to the main menu
        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(activity.getString(R.string.menu_name_about), menu.getAdapter().getItem(1));
        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(activity.getString(R.string.menu_name_info), menu.getAdapter().getItem(1));
        // Back at the top level, the back button is hidden again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.backBtn).getVisibility());

        // A navigation resets the drawer to the main menu, so row 1 has to be picked again before
        // each submenu row.
        drawerRow(activity, 1);
        drawerRow(activity, 2);
        assertTrue(page(activity) instanceof ShowInfoFragment);
        drawerRow(activity, 1);
        drawerRow(activity, 3);
        drawerRow(activity, 2);
        assertTrue(page(activity) instanceof ShowActivitiesFragment);
        // The activity page is tagged with the activity's name, the same text its list row showed.
        assertEquals("Pearl Seminar", page(activity).getTag());
        // every navigation returns the drawer to its main menu
        assertEquals(15, menu.getAdapter().getCount());

        // The WeChat button sits in the drawer view, outside the list; its page tag is the decimal
        // text of R.string.menu_name_wechat, the id pinned in the last test.
        click(activity.findViewById(R.id.navigation_drawer), R.id.wechatBtn);
        assertTrue(page(activity) instanceof WechatFragment);
        assertEquals("2131689827", page(activity).getTag());
    }

    @Test
    public void redirectPicksTheStartPage() {
        // With the intro marked complete, the stored REDIRECT_KEY decides the page the launch
        // lands on.
        prefs().edit().putBoolean("INTRO_PAGE_COMPLETE_KEY", true).putString("REDIRECT_KEY", "message").apply();
        MainActivity activity = startMain(launch());
        assertTrue(page(activity) instanceof MessageBoxFragment);
        // A redirect that has been followed is cleared, so it applies to one launch only.
        assertTrue(prefs().getString("REDIRECT_KEY", "").isEmpty());

        prefs().edit().putString("REDIRECT_KEY", "Coupon").putString("CustomerID", "101").apply();
        // The "Coupon" redirect reaches the coupon list only because a CustomerID is stored in the
        // step above.
        assertTrue(page(startMain(launch())) instanceof CouponListFragment);

        prefs().edit().putString("REDIRECT_KEY", "elsewhere").apply();
        assertTrue(page(startMain(launch())) instanceof HomeFragment);
        // An unknown redirect falls back to the home page, and unlike a followed one it stays
        // stored.
        assertEquals("elsewhere", prefs().getString("REDIRECT_KEY", ""));
    }

    @Test
    public void couponsNeedALoggedInCustomer() {
        MainActivity activity = startMain();
        // With no CustomerID stored, asking for the coupon page yields the login page instead.
        assertTrue(go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_coupon) instanceof CustomerLoginFragment);
        prefs().edit().putString("CustomerID", "101").apply();
        // Once an id is stored, the coupon-list key opens the list itself.
        assertTrue(go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_coupon_list) instanceof CouponListFragment);
    }

    @Test
    public void backAsksBeforeItExits() {
        MainActivity activity = startMain();
        activity.onBackPressed();
        // settle() runs the pending work so the dialog exists before its message is read.
        settle();
        assertEquals(activity.getString(R.string.exit_msg_content), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button closes the dialog and leaves the activity running.
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        settle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void numericPageKeysKeepTheirResources() {
        // The ids are compared with literals because pages are keyed by these numbers; if new
        // resources shift the ids, these checks fail first.
        assertEquals(2131689827, R.string.menu_name_wechat);
        assertEquals(2131689599, R.string.adv_search);
        assertEquals(2131689810, R.string.menu_name_exhibitor_detail);
        assertEquals(2131689690, R.string.campaign_tnc_title);
        assertEquals(2131623940, R.raw.campaign_privacy);
        // The cardview colour and style must resolve to the library's own ids.
        assertEquals(androidx.cardview.R.color.cardview_dark_background, R.color.cardview_dark_background);
        assertEquals(androidx.cardview.R.style.CardView, R.style.CardView);
    }
}
