/*
 * Settings screen with a language picker and a push-notification switch. Choosing a different
 * language stores it through DataManager, re-sends both push registrations, refreshes the host's
 * drawer and sends the host to the registration page. The switch reflects whether the system lets
 * the app post notifications; turning it on may ask for POST_NOTIFICATIONS or open the system
 * settings, and turning it off stores the choice. Whenever the code sets the switch itself it
 * raises updatingNotifySwitch around the call so the change listener ignores it.
 * syncPushPreference stores the accept-push flag and re-sends the push registrations.
 */
package com.rallelio.jshow.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.MyFirebaseMessagingService;
import com.rallelio.jshow.PermissionHelper;
import com.rallelio.jshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFragment extends Fragment {

    private DataManager.FragmentCallbacks mCallbacks;
    /**
     * Set in onCreateView; the permission callback, the enable path and onResume change its
     * checked state.
     */
    private Switch notifySwitch;
    /**
     * True only while code, not the user, changes the switch; the change listener returns at once
     * while it is set.
     */
    private boolean updatingNotifySwitch;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The switch follows the permission answer: checked when granted, unchecked when
                // denied.
                updatingNotifySwitch = true;
                notifySwitch.setChecked(isGranted);
                updatingNotifySwitch = false;

                if (!isGranted) {
                    // On denial PermissionHelper receives the permission name and the denial
                    // message; the stored push preference is left unchanged.
                    PermissionHelper.handlePermissionDenial(
                            requireActivity(),
                            Manifest.permission.POST_NOTIFICATIONS,
                            getString(R.string.permission_denied_notifications));
                    return;
                }

                // Only a grant stores the preference as on and re-sends the registrations.
                syncPushPreference(true);
            });

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);

        Integer[] idList = new Integer[] {
                R.id.mainTitle
        };

        // Apply title font
        CommonUtil.getInstance().setTextFont(rootView, idList, blackFont);

        // Same asset font again, this time for the two section titles.
        blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);

        idList = new Integer[] {
                R.id.langTitle,
                R.id.notifyTitle
        };

        CommonUtil.getInstance().setTextFont(rootView, idList, blackFont);

        ImageButton btn = (ImageButton)rootView.findViewById(R.id.menuBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallbacks != null) {
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });

        // A language's position in this list is its language code: 0 English, 1 Traditional
        // Chinese, 2 Simplified Chinese. The spinner position is stored and compared as that code.
        List<String> list = new ArrayList<>();
        list.add("English");
        list.add("繁體中文");
        list.add("简体中文");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_info, list);

        Spinner listSpinner = (Spinner)rootView.findViewById(R.id.langSpinner);
        listSpinner.setAdapter(dataAdapter);
        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SettingFragment", "setOnItemSelectedListener onItemSelected :" + position);

                DataManager dm = DataManager.getInstance();
                // With no stored code the language is English (0), as getLangCode and the
                // preselection below read it, so the spinner's first report is no change.
                int langCode = dm.getPrefs().getInt(Constant.LANG_CODE_KEY, 0);
                // Example: stored code 0 and the user picks position 2, so the language becomes 2,
                // the push registrations are sent again, the drawer is refreshed and the
                // registration page opens.
                if (langCode != position) {
                    dm.updateAppLanguage(getResources(), position);
                    // Both push registrations are re-sent after the new language is stored.
                    MyFirebaseMessagingService.runUpdateGuestPushProcess(getActivity());
                    MyFirebaseMessagingService.runUpdateCustomerPushProcess(getActivity());

                    if (mCallbacks != null) {
                        mCallbacks.onUpdateDrawer();

                        HashMap<String, String> outInfo = new HashMap<>();
                        // The target page is named by the registration menu string resource id,
                        // sent as decimal text.
                        outInfo.put(Constant.GO_TO_PAGE_KEY, "" + R.string.menu_name_reg);
                        mCallbacks.onFragmentCallback(outInfo);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("SettingFragment", "setOnItemSelectedListener onNothingSelected");
            }
        });

        // Default
        DataManager dm = DataManager.getInstance();
        int langCode = dm.getPrefs().getInt(Constant.LANG_CODE_KEY, 0);
        // Position 0 is already the spinner's default, so only codes above 0 are set here; the
        // resulting onItemSelected finds the same code and does nothing.
        if(langCode > 0) {
            listSpinner.setSelection(langCode);
        }

        notifySwitch = (Switch) rootView.findViewById(R.id.notifySwitch);
        updatingNotifySwitch = true;
        // The starting state comes from the system's notification settings and permission, not
        // from the stored accept-push flag.
        notifySwitch.setChecked(areNotificationsEffectivelyEnabled());
        updatingNotifySwitch = false;
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updatingNotifySwitch) {
                    return;
                }

                Log.d("SettingFragment", "notifySwitch :" + isChecked);
                if (isChecked) {
                    enableNotificationsFromSettings();
                } else {
                    // Turning the switch off stores the preference as off first; if the system
                    // still allows notifications, the app's notification settings open so they can
                    // be turned off there too.
                    syncPushPreference(false);
                    if (areNotificationsEffectivelyEnabled()) {
                        openSystemNotificationSettings();
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (notifySwitch != null) {
            updatingNotifySwitch = true;
            // Re-read each time the screen returns, e.g. after the user leaves the system
            // notification settings, without firing the listener.
            notifySwitch.setChecked(areNotificationsEffectivelyEnabled());
            updatingNotifySwitch = false;
        }
    }

    /**
     * True only when notifications are enabled for the app and, from Android 13 (TIRAMISU) on,
     * POST_NOTIFICATIONS is also granted; older versions have no runtime permission to check.
     */
    private boolean areNotificationsEffectivelyEnabled() {
        if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }

    /**
     * From Android 13 with the permission missing: show a rationale first if the system suggests
     * one, open system settings if the app's notifications are blocked, or else request the
     * permission, and the launcher callback completes the step. In every other case, blocked
     * notifications open settings and uncheck the switch, and allowed ones store the preference as
     * on.
     */
    private void enableNotificationsFromSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                PermissionHelper.showRationaleDialog(
                        requireContext(),
                        getString(R.string.permission_rationale_notifications),
                        () -> notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS));
                return;
            }

            if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                openSystemNotificationSettings();
                // The switch is unchecked while settings are open; onResume checks it again on
                // return.
                updatingNotifySwitch = true;
                notifySwitch.setChecked(false);
                updatingNotifySwitch = false;
                return;
            }

            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return;
        }

        if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            openSystemNotificationSettings();
            updatingNotifySwitch = true;
            notifySwitch.setChecked(false);
            updatingNotifySwitch = false;
            return;
        }

        syncPushPreference(true);
    }

    private void openSystemNotificationSettings() {
        Intent intent = new Intent();
        // Android 8 (O) and later open the app's notification page; older versions open the app
        // details page, built from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
        }

        startActivity(intent);
    }

    /**
     * Stores the flag with apply, which writes in the background, and then re-sends both push
     * registrations.
     */
    private void syncPushPreference(boolean enabled) {
        DataManager dm = DataManager.getInstance(getActivity());
        dm.getPrefs().edit().putBoolean(Constant.ACCEPT_PUSH_TOKEN_KEY, enabled).apply();

        MyFirebaseMessagingService.runUpdateGuestPushProcess(getActivity());
        MyFirebaseMessagingService.runUpdateCustomerPushProcess(getActivity());
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callbacks interface fails at attach with a
            // ClassCastException that includes its toString text.
            mCallbacks = (DataManager.FragmentCallbacks) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the language listener skips the drawer refresh and navigation after detach.
        mCallbacks = null;
    }

    /**
     * Builds a guest push update: the device's ANDROID_ID, type 1, the stored push token or an
     * empty string, the accept-push flag as 1 or 0 (1 if none is stored), and the language code (0
     * if none is stored). The server's reply and any error are both ignored.
     */
    private void runUpdateGuestPushProcess() {

        // Collect Data
        String deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
        int langCode = prefs.getInt(Constant.LANG_CODE_KEY, 0);
        String pushToken = prefs.getString(Constant.PUSH_TOKEN_KEY, "");
        String needNotification = prefs.getBoolean(Constant.ACCEPT_PUSH_TOKEN_KEY, true) ? "1" : "0";

        // Request parameters
        Map<String, String> urlParams = new HashMap<>();

        urlParams.put("device_id", deviceID);
        urlParams.put("type", "1");
        urlParams.put("token", pushToken);
        urlParams.put("need_notification", needNotification);
        urlParams.put("lang", String.valueOf(langCode));

        ConnectionManager.getInstance().post(
                "/api/guest.push.update.php?",
                urlParams,
                new Response.Listener<String>() {
                    public void onResponse(String response){
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
    }

}
