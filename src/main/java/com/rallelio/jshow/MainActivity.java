/*
 * Hosts the app's single fragment container and navigation drawer, and carries out screen changes
 * that fragments request through DataManager.FragmentCallbacks. Fragments pass a string map to
 * onFragmentCallback. A pop tag removes an earlier fragment, a push key adds a fragment over the
 * current one, a go-to key replaces the container content, and an activities key shows the
 * activities screen. Page values are string resource ids written as decimal text: they are parsed
 * back to ints for the switches and reused as fragment tags. Screen changes are logged to Firebase
 * Analytics. Between onStart and onStop the activity listens on EventBus, where a successful
 * campaign save sends the user back to the campaign page.
 */
package com.rallelio.jshow;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallelio.jshow.Fragment.AdvSearchFragment;
import com.rallelio.jshow.Fragment.BookmarkFragment;
import com.rallelio.jshow.Fragment.BusinessMatchingFragment;
import com.rallelio.jshow.Fragment.BussinessResultFragment;
import com.rallelio.jshow.Fragment.CampaignFormFragment;
import com.rallelio.jshow.Fragment.CampaignFragment;
import com.rallelio.jshow.Fragment.CampaignTextFragment;
import com.rallelio.jshow.Fragment.CouponDetailFragment;
import com.rallelio.jshow.Fragment.CouponListFragment;
import com.rallelio.jshow.Fragment.CustomerChangePasswordFragment;
import com.rallelio.jshow.Fragment.CustomerForgetPasswordFragment;
import com.rallelio.jshow.Fragment.CustomerLoginFragment;
import com.rallelio.jshow.Fragment.CustomerSignUpFragment;
import com.rallelio.jshow.Fragment.EventContentFragment;
import com.rallelio.jshow.Fragment.EventFragment;
import com.rallelio.jshow.Fragment.ExhibitorDetailFragment;
import com.rallelio.jshow.Fragment.ExhibitorListFragment;
import com.rallelio.jshow.Fragment.FaqFragment;
import com.rallelio.jshow.Fragment.FloorPlanFragment;
import com.rallelio.jshow.Fragment.HighlightsFragment;
import com.rallelio.jshow.Fragment.HomeFragment;
import com.rallelio.jshow.Fragment.MessageBoxDetailFragment;
import com.rallelio.jshow.Fragment.MessageBoxFragment;
import com.rallelio.jshow.Fragment.NavigationDrawerFragment;
import com.rallelio.jshow.Fragment.NewsContentFragment;
import com.rallelio.jshow.Fragment.NewsFragment;
import com.rallelio.jshow.Fragment.PreRegFragment;
import com.rallelio.jshow.Fragment.QRCodeScannerFragment;
import com.rallelio.jshow.Fragment.SettingFragment;
import com.rallelio.jshow.Fragment.ShowActivitiesFragment;
import com.rallelio.jshow.Fragment.ShowInfoFragment;
import com.rallelio.jshow.Fragment.WechatFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements DataManager.FragmentCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Assigned in onCreate before the first onGAScreenCallback call there; both analytics
     * callbacks dereference it, so they must not run earlier.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    // Permission launcher for notifications (Android 13+)
    private final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(),
        isGranted -> {
            // The launcher is created as a field initializer so that it is registered before the
            // activity is started, which the Activity Result API requires. A granted result needs
            // no further work, so only a denial is handled.
            if (!isGranted) {
                PermissionHelper.handlePermissionDenial(
                    this, 
                    Manifest.permission.POST_NOTIFICATIONS, 
                    getString(R.string.permission_denied_notifications)
                );
            }
        }
    );

    @Override
    public void onStart() {
        super.onStart();
        Log.d("MainActivity","onStart");
        // Pairs with the unregister in onStop, so onEvent is delivered only while the activity is
        // started, and each start registers exactly once.
        EventBus.getDefault().register(this);
        
        // Request notification permissions if needed
        requestPostNotificationPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh push tokens on app resume
        MyFirebaseMessagingService.runUpdateGuestPushProcess(this);
        // Both the guest and the customer push processes are started on every resume, not only the
        // first one.
        MyFirebaseMessagingService.runUpdateCustomerPushProcess(this);
    }

    @Override
    public void onStop() {
        // Unregisters before the superclass stop, the reverse of onStart, so no event reaches
        // onEvent once the activity is stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
        Log.d("MainActivity","onStop");
    }

    /**
     * Requests the POST_NOTIFICATIONS permission.
     * Only requests once per installation.
     */
    private void requestPostNotificationPermissions() {
        // POST_NOTIFICATIONS requires Android 13+ (API 33)
        if (Build.VERSION.SDK_INT >= 33) {
            // Nothing happens below API 33, or when the permission is already granted.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) 
                != PackageManager.PERMISSION_GRANTED) {
                
                // Check if we've already asked for this permission
                SharedPreferences prefs = DataManager.getInstance(this).getPrefs();
                
                // The asked flag is saved before any dialog or request appears. onStart calls this
                // method on every start, so without the flag a user who denied or dismissed the
                // prompt would be asked again each time. With it, the user is asked at most once
                // per installation, even if the rationale dialog is dismissed without launching
                // the request.
                if (!prefs.getBoolean(Constant.NOTIFICATION_PERMISSION_ASKED_KEY, false)) {
                    // Mark that we've asked for permission to prevent future requests
                    prefs.edit().putBoolean(Constant.NOTIFICATION_PERMISSION_ASKED_KEY, true).apply();
                    
                    // Show rationale dialog explaining why notifications are useful
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                        // The request is launched only from the rationale dialog's callback, so
                        // the system prompt follows the explanation rather than appearing
                        // alongside it.
                        PermissionHelper.showRationaleDialog(this, 
                            getString(R.string.permission_rationale_notifications),
                            () -> notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                        );
                    } else {
                        // Request directly
                        notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                    }
                }
                // If already asked, don't request again
            }
        }
    }

    /**
     * EventBus 2 finds subscriber methods by the name onEvent through reflection, so no code calls
     * this directly and the unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    public void onEvent(MessageEvent event) {
        if (event.getMessage().equals(Constant.CONNECTION_RESULT_NOTIFY)) {
            if (event.getValue().equals(Constant.CONNECTION_RESULT_SUCCESS)) {
                String resultType = event.getUserData(Constant.CONNECTION_RESULT_TYPE_KEY);
                // The result type comes from the event's user data map and is null when the sender
                // did not add that key, hence the null check before comparing.
                if (resultType != null && resultType.equals(Constant.REQUEST_TYPE_SAVE_CAMPAIGN))
                {
                    HashMap<String, String> data = new HashMap<String, String>();
                    // Trace: the campaign form was pushed with the tag
                    // String.valueOf(R.string.menu_name_campaign). POP_PAGE_KEY with the same
                    // string removes that form fragment. GO_TO_PAGE_KEY then replaces the
                    // container with CampaignFragment.newInstance(1), because CAMPAIGN_MODE_KEY is
                    // "1".
                    String pageRes = String.valueOf(R.string.menu_name_campaign);
                    data.put(Constant.GO_TO_PAGE_KEY, pageRes);
                    data.put(Constant.POP_PAGE_KEY, pageRes);
                    data.put(Constant.CAMPAIGN_MODE_KEY, "1");
                    onFragmentCallback(data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before onGAScreenCallback below, which uses this field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // 換語言
        DataManager.getInstance(this).resetAppLanguage(getResources());

        // The language reset runs before setContentView, so the layout is inflated only after the
        // reset.
        setContentView(R.layout.activity_main);

        // The drawer fragment is looked up by id in the layout just set, so this must follow
        // setContentView. setUp receives that id and the DrawerLayout.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        Fragment fragment = null;
        String gaString = "";
        // A missing key gives "", which falls to Home. Only "message" and "coupon", ignoring case,
        // redirect. The key is removed right away, so the next launch opens Home again.
        String redirect = DataManager.getInstance(this).getPrefs().getString(Constant.REDIRECT_KEY, "");
        if ( redirect.equalsIgnoreCase("message")) {
            DataManager.getInstance(this).getPrefs().edit().remove(Constant.REDIRECT_KEY).apply();
            fragment = MessageBoxFragment.newInstance();
            gaString = getString(R.string.menu_name_message);
        }
        else if ( redirect.equalsIgnoreCase("coupon")) {
            DataManager.getInstance(this).getPrefs().edit().remove(Constant.REDIRECT_KEY).apply();
            fragment = CouponListFragment.newInstance();
            gaString = getString(R.string.menu_name_coupon);
        }
        else {
            fragment = HomeFragment.newInstance();
            gaString = getString(R.string.menu_name_home);
        }
        // The first screen is set with replace, with no tag and no back stack entry.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.container, fragment).commit();
        onGAScreenCallback(gaString);

        checkPlayServices();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status, such as a required update,
     * gives false, and no resolution dialog is shown here.
     */
    private boolean checkPlayServices() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return status == ConnectionResult.SUCCESS;
    }


    @Override
    public void onUpdateDrawer() {
        // The null check covers calls that arrive before onCreate has looked up the drawer
        // fragment.
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.updateList();
        }
    }

    @Override
    public void onGAEventCallback(String category, String label, String action) {
        // Maps the three strings onto the SELECT_CONTENT event: category becomes ITEM_CATEGORY,
        // label becomes ITEM_NAME, and action becomes ITEM_VARIANT.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        params.putString(FirebaseAnalytics.Param.ITEM_VARIANT, action);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    @Override
    public void onGAScreenCallback(String name){
        // Passing null as the class override lets Firebase record this activity's class name
        // alongside the given screen name.
        mFirebaseAnalytics.setCurrentScreen(this, name, null /* class override */);
    }

    @Override
    public void onOpenDrawerCallback() {
        // getCurrentFocus is null when no view has focus; in that case there is no keyboard to
        // hide. Otherwise the keyboard is closed before the drawer opens over it.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (mNavigationDrawerFragment != null)
        {
            // Opens the drawer only when it is closed, so repeated calls do not reopen it.
            if (!mNavigationDrawerFragment.isDrawerOpen())
                mNavigationDrawerFragment.openDrawer();
        }

    }

    @Override
    public void onMatchCallback(Bundle savedFilter) {
        // Uses add rather than replace, so the matching screen stays underneath the results. The
        // tag is the decimal resource id, so a later POP_PAGE_KEY with that value can remove the
        // results fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = BussinessResultFragment.newInstance(savedFilter);
        fragmentManager.beginTransaction()
                .add(R.id.container, fragment, String.valueOf(R.string.menu_name_business_result))
                .show(fragment)
                .commit();

        onGAScreenCallback(getString(R.string.menu_name_business_result));
    }

    @Override
    public void onSearchCallback(Bundle savedFilter) {
        // Uses replace, which discards every fragment in the container, including the search
        // screen. No tag is set, so this list cannot be found by tag later.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = ExhibitorListFragment.newInstance(savedFilter);
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

        onGAScreenCallback(getString(R.string.menu_name_exhibitor));
    }

    @Override
    public void onFragmentCallback(HashMap<String, String> data) {
        Fragment fragment = null;
        FragmentManager manager = getSupportFragmentManager();
        // The pop runs as its own transaction, committed before the push or replace below.
        // Transactions execute in commit order, so removal happens first. A tag that matches no
        // fragment is skipped silently.
        if (data.containsKey(Constant.POP_PAGE_KEY)) {
            Fragment backFragment = manager.findFragmentByTag(data.get(Constant.POP_PAGE_KEY));
            if (backFragment != null) {
                Log.d("MainActivity","onFragmentCallback remove  :" + backFragment);
                manager.beginTransaction()
                        .remove(backFragment)
                        .commit();
            }
        }

        if (data.containsKey(Constant.PUSH_TO_PAGE_KEY)) {
            // The value must be a decimal resource id such as
            // String.valueOf(R.string.menu_name_campaign); parseInt throws NumberFormatException
            // for anything else. The same string later becomes the pushed fragment's tag.
            int resId = Integer.parseInt(data.get(Constant.PUSH_TO_PAGE_KEY));
            switch (resId) {
                case R.string.menu_name_customer_forgetpassword:
                    fragment = CustomerForgetPasswordFragment.newInstance();
                    break;
                case R.string.menu_name_customer_signup:
                    fragment = CustomerSignUpFragment.newInstance();
                    break;
                case R.string.menu_name_customer_changepassword:
                    fragment = CustomerChangePasswordFragment.newInstance();
                    break;
                case R.string.menu_name_exhibitor_detail:
                    String exhibitorID = data.get(Constant.EXHIBITOR_ID_KEY);
                    fragment  = ExhibitorDetailFragment.newInstance(exhibitorID);
                    break;
                case R.string.menu_name_campaign:
                    fragment = CampaignFormFragment.newInstance();
                    break;
                case R.string.menu_name_campaign_text:
                    String titleString = data.get(Constant.CAMPAIGN_TEXT_TITLE_ID_KEY);
                    String textString = data.get(Constant.CAMPAIGN_TEXT_TEXT_ID_KEY);
                    // Both extra values must also be decimal integers, passed on as resource ids
                    // for the title and the text.
                    fragment = CampaignTextFragment.newInstance(Integer.parseInt(titleString), Integer.parseInt(textString));
                    break;
                case R.string.menu_name_coupon_detail:
                    // A missing or malformed coupon JSON is only logged. The fragment stays null,
                    // so nothing is pushed, although any pop above has already happened.
                    try {
                        JSONObject couponObj = new JSONObject(data.get(Constant.COUPON_OBJECT_KEY));
                        fragment  = CouponDetailFragment.newInstance(couponObj);
                    }
                    catch (Exception ex) {
                        Log.d("Debug",ex.toString());
                    }
                    break;
                case R.string.menu_name_news_content:
                    String newsID = data.get(Constant.NEWS_ID_KEY);
                    fragment  = NewsContentFragment.newInstance(newsID);
                    break;
                case R.string.menu_name_event_content:
                    String eventID = data.get(Constant.EVENT_ID_KEY);
                    fragment  = EventContentFragment.newInstance(eventID);
                    break;
                case R.string.menu_name_qrcodescanner:
                    fragment = QRCodeScannerFragment.newInstance();
                    break;
                // An unknown id leaves the fragment null, so the push is skipped.
                default:
                    break;
            }
            if (fragment != null)
            {
                Log.d("MainActivity","onFragmentCallback PUSH  :" + fragment);
                // The screen name comes from the same resource id that chose the fragment.
                onGAScreenCallback(getString(resId));
                // Added on top of the current fragment and tagged with the push value, not placed
                // on the back stack. It stays until a pop with that tag removes it, or until a
                // go-to replace clears every fragment in the container.
                manager.beginTransaction()
                        .add(R.id.container, fragment, data.get(Constant.PUSH_TO_PAGE_KEY))
                        .show(fragment)
                        .commit();

            }
        }
        else if (data.containsKey(Constant.GO_TO_PAGE_KEY)) {
            // The raw page string is kept as the new fragment's tag, so a later pop with the same
            // value can find it.
            String tag = data.get(Constant.GO_TO_PAGE_KEY);
            switch (Integer.parseInt(data.get(Constant.GO_TO_PAGE_KEY))) {
                case R.string.menu_name_home:
                    fragment = HomeFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_home));
                    break;
                case R.string.menu_name_info:
                    fragment = ShowInfoFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_info));
                    break;
                // About opens the same default ShowInfoFragment as Info; only the screen name
                // logged differs.
                case R.string.menu_name_about:
                    fragment = ShowInfoFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_about));
                    break;
                case R.string.menu_name_organizer:
                    fragment = ShowInfoFragment.newInstance(ShowInfoFragment.PAGE_ORGANIZER);
                    onGAScreenCallback(getString(R.string.menu_name_organizer));
                    break;
                case R.string.menu_name_show_review:
                    fragment = ShowInfoFragment.newInstance(ShowInfoFragment.PAGE_SHOW_REVIEW);
                    onGAScreenCallback(getString(R.string.menu_name_show_review));
                    break;
                case R.string.menu_name_admission:
                    fragment = ShowInfoFragment.newInstance(ShowInfoFragment.PAGE_ADMISSION);
                    onGAScreenCallback(getString(R.string.menu_name_admission));
                    break;
                case R.string.menu_name_contact:
                    fragment = ShowInfoFragment.newInstance(ShowInfoFragment.PAGE_CONTACT);
                    onGAScreenCallback(getString(R.string.menu_name_contact));
                    break;
                case R.string.menu_name_support:
                    fragment = ShowInfoFragment.newInstance(ShowInfoFragment.PAGE_SUPPORT);
                    onGAScreenCallback(getString(R.string.menu_name_support));
                    break;
                case R.string.menu_name_exhibitor:
                    fragment = ExhibitorListFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_exhibitor));
                    break;
                case R.string.menu_name_event:
                    fragment = EventFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_event));
                    break;
                case R.string.menu_name_floor:
                    // Missing search or booth keys are passed as empty strings rather than null.
                    String extString = data.containsKey(Constant.FLOOR_PLAN_SEARCH_KEY) ? data.get(Constant.FLOOR_PLAN_SEARCH_KEY) : "";
                    String booth = data.containsKey(Constant.FLOOR_PLAN_SEARCH_BOOTH) ? data.get(Constant.FLOOR_PLAN_SEARCH_BOOTH) : "";
                    fragment = FloorPlanFragment.newInstance(extString, booth);
                    onGAScreenCallback(getString(R.string.menu_name_floor));
                    break;
                case R.string.menu_name_highlights:
                    fragment  = HighlightsFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_highlights));
                    break;
                case R.string.menu_name_news:
                    fragment  = NewsFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_news));
                    break;
                case R.string.menu_name_wechat:
                    fragment  = WechatFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_wechat));
                    break;
                case R.string.menu_name_campaign:
                    // Mode defaults to 0 when the key is absent. The save-campaign event in
                    // onEvent sends "1".
                    int mode = 0;
                    String modeStr = data.get(Constant.CAMPAIGN_MODE_KEY);
                    if (modeStr != null)
                        mode = Integer.parseInt(modeStr);
                    fragment  = CampaignFragment.newInstance(mode);
                    onGAScreenCallback(getString(R.string.menu_name_campaign));
                    break;
                case R.string.menu_name_customer_login:
                    fragment = CustomerLoginFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_customer_login));
                    break;
                case R.string.menu_name_coupon:
                // Both coupon ids share this branch, and the logged screen is always the coupon
                // name, even when the login screen is shown instead.
                case R.string.menu_name_coupon_list:
                    // Coupons require a logged-in customer
                    if (!DataManager.getInstance(this).getPrefs().getString("CustomerID", "").isEmpty())
                        fragment = CouponListFragment.newInstance();
                    else
                        fragment = CustomerLoginFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_coupon));
                    break;
                case R.string.menu_name_faq:
                    fragment = FaqFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_faq));
                    break;
                case R.string.menu_name_bookmark:
                    fragment = BookmarkFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_bookmark));
                    break;
                case R.string.menu_name_reg:
                    fragment = PreRegFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_reg));
                    break;
                case R.string.menu_name_matching:
                    fragment = BusinessMatchingFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_matching));
                    break;
                case R.string.menu_name_message:
                    fragment = MessageBoxFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_message));
                    break;
                case R.string.menu_name_message_detail:
                    try {
                        JSONObject msgObj = new JSONObject(data.get(Constant.MESSAGE_OBJECT_KEY));
                        fragment  = MessageBoxDetailFragment.newInstance(msgObj);
                        // The screen name joins the detail name and the message title, for example
                        // "<detail> - Sale". optString gives "" when there is no title. A parse
                        // failure is logged and nothing is shown.
                        onGAScreenCallback(String.format("%s - %s", getString(R.string.menu_name_message_detail), msgObj.optString("title")));
                    }
                    catch (Exception ex) {
                        Log.d("Debug",ex.toString());
                    }
                    break;
                case R.string.menu_name_setting:
                    fragment = SettingFragment.newInstance();
                    onGAScreenCallback(getString(R.string.menu_name_setting));
                    break;
                case R.string.adv_search:
                    fragment = AdvSearchFragment.newInstance();
                    onGAScreenCallback(getString(R.string.adv_search));
                    break;
                default:
                    break;

            }
            if (fragment != null)
            {
                Log.d("MainActivity","onFragmentCallback replace  :" + fragment);
                // Replace removes every fragment in the container, including pushed ones, and is
                // not added to the back stack.
                manager.beginTransaction()
                    .replace(R.id.container, fragment, tag)
                    .commit();
            }

        }
        else if (data.containsKey(Constant.GO_TO_ACTIVITIES_KEY)) {
            // The activities value is used both as the fragment's argument and as its tag.
            String tag = data.get(Constant.GO_TO_ACTIVITIES_KEY);
            fragment  = ShowActivitiesFragment.newInstance(tag);
            onGAScreenCallback(getString(R.string.menu_name_activities));

            if (fragment != null)
            {
                Log.d("MainActivity","onFragmentCallback replace  :" + fragment);
                manager.beginTransaction()
                        .replace(R.id.container, fragment, tag)
                        .commit();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Every back press asks for confirmation first. The negative button has no listener, so it
        // only dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.exit_msg_title)
            .setMessage(R.string.exit_msg_content)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        // The qualified MainActivity.super is needed inside the anonymous listener
                        // to reach the activity's superclass back handling, not the listener's
                        // own.
                        MainActivity.super.onBackPressed();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 避免 App Crash
     */
    @Override
    public void startActivity(Intent intent) {
        // Forwards the intent only when queryIntentActivities finds at least one matching
        // activity. Otherwise the call is dropped silently, with no error and no message to the
        // user.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

        if (activities != null && activities.size() != 0) {
            super.startActivity(intent);
        }
    }
}
