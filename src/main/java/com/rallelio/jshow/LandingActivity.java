/*
 * Launch screen that waits for the app's data before opening the next screen. onCreate saves any
 * redirect or message id extras to preferences and then, on a background thread, reads the latest
 * Android version code from the server's JSON. If that code is newer than this build, a dialog
 * that cannot be cancelled sends the user to the store. Otherwise a data refresh starts, and its
 * finish event reaches onEvent. onStart skips all waiting when the data is already refreshed. Both
 * paths meet in startNextActivity, which opens the tutorial or the main screen and finishes this
 * one.
 */
package com.rallelio.jshow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

public class LandingActivity extends AppCompatActivity {

    private final String APP_DOWNLOAD_URL = "https://play.google.com/store/apps/details?id=com.rallelio.jshow";

    /**
     * Guard so that startNextActivity acts at most once, even though it can be reached both from
     * onStart and from the refresh-finished event.
     */
    private boolean activityStarted = false;

    @Override
    public void onStart() {
        super.onStart();
        Log.d("LandingActivity", "onStart");
        if(DataManager.getInstance(LandingActivity.this).isDataRefreshed()) {
            startNextActivity();
            return;
        }
        // Registration happens only while a refresh is still pending, and onStop undoes it, so
        // events go to onEvent only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        Log.d("LandingActivity", "onStop");
    }

    /**
     * EventBus delivers posted MessageEvents to this public onEvent method. Only the
     * refresh-finished message moves on; every other message is logged and ignored.
     */
    public void onEvent(MessageEvent event) {
        Log.d("LandingActivity", "onEvent :" + event);
        if(event.getMessage().equals(Constant.REFRESH_DATA_FINISHED_NOTIFY)) {
            startNextActivity();
        }
    }

    private void startNextActivity() {
        if(!activityStarted) {
            activityStarted = true;
            SharedPreferences pref = DataManager.getInstance(LandingActivity.this).getPrefs();
            // A missing key reads as false, so on a first run, or after the preferences are
            // cleared, the user goes to the tutorial.
            boolean used_introPage = pref.getBoolean(Constant.INTRO_PAGE_COMPLETE_KEY, false);
            Class<?> nextActivity;
            if(used_introPage)
                nextActivity = MainActivity.class; //JShow 1st page
            else
                nextActivity = TutorialActivity.class; //introduction page for the 1st time
            startActivity(new Intent(LandingActivity.this, nextActivity));
            Log.d("onEvent", "startActivity");
            // finish removes this screen from the back stack, so pressing back from the next
            // screen does not return here.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager.getInstance(this).resetAppLanguage(getResources());
        Intent intent = getIntent();
        // Both extras are kept in the shared preferences so they outlive this activity, which
        // finishes as soon as the next screen starts; a missing extra leaves any stored value
        // unchanged.
        String redirect = intent.getStringExtra(Constant.REDIRECT_KEY);
        if (redirect != null) {
            SharedPreferences prefs = DataManager.getInstance(LandingActivity.this).getPrefs();
            prefs.edit().putString(Constant.REDIRECT_KEY, redirect).apply();
        }


        String message_id = intent.getStringExtra(Constant.MESSAGE_ID_KEY);
        if (message_id != null) {
            SharedPreferences prefs = DataManager.getInstance(LandingActivity.this).getPrefs();
            prefs.edit().putString(Constant.MESSAGE_ID_KEY, message_id).apply();
        }


        setContentView(R.layout.activity_landing);

        // The version request is made off the main thread, since Android throws
        // NetworkOnMainThreadException for network I/O on the UI thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    URL versionUrl = new URL(String.format("%s/api/app.version.php", "https://server.example"));

                    StringBuilder appVerString = new StringBuilder();
                    // The reader is closed on a read error as well.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(versionUrl.openStream()))) {
                        String line = null;
                        // get the json string form the api
                        while ((line = reader.readLine()) != null) {
                            appVerString.append(line);
                        }
                    }

                    // parse the json string to JSONObject
                    JSONObject jsonObj = new JSONObject(appVerString.toString());
                    final int latestVersionCode = jsonObj.optInt("Android", 0);
                    // The prompt shows only when the server's number is above this build's version
                    // code (166): 167 prompts, 166 continues. A missing "Android" field reads as 0
                    // and never prompts.
                    final boolean appUpdateNeeded = BuildConfig.VERSION_CODE < latestVersionCode;
                    Log.d("Debug", "APP VERSION " + BuildConfig.VERSION_CODE + " " + latestVersionCode);
                    // The dialog and the data refresh must run on the UI thread, so the result of
                    // the version check is passed back with runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // onStart may have finished this screen already, when the data was
                            // refreshed before; then neither the dialog nor a refresh is wanted.
                            if (isFinishing()) {
                                return;
                            }
                            if (appUpdateNeeded) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(LandingActivity.this)
                                        .setMessage(R.string.updateApp)

                                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {

                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_DOWNLOAD_URL));
                                                startActivity(i);
                                            }
                                        });
                                // No refresh starts in this branch and the Update button only
                                // opens the store page, so the landing screen stays where it is.
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                // normal case
                                // version num is the most updated version, continue to next activity

                                int exhibitorCount = DataManager.getInstance(LandingActivity.this).getExhibitors().size();

                                // When no exhibitors are held, the stored version keys for each
                                // data set, and the campaign key, are removed from the "JShow"
                                // preferences before the refresh below runs.
                                if(exhibitorCount<=0){
                                    //remove shared preference
                                    getSharedPreferences("JShow", MODE_PRIVATE).edit().remove(Constant.EXHIBITOR_VERSION_KEY).remove(Constant.ACTIVITIES_VERSION_KEY).remove(Constant.HIGHLIGHTS_VERSION_KEY).remove(Constant.MESSAGES_VERSION_KEY).remove(Constant.COUNTRIES_VERSION_KEY).remove(Constant.SHOW_CAMPAIGN_KEY).remove(Constant.EVENT_VERSION_KEY).remove(Constant.NEWS_VERSION_KEY).apply();

                                }


                                // The refresh's finish comes back through EventBus to onEvent,
                                // which leads on to the next screen.
                                DataManager.getInstance(LandingActivity.this).refreshDataFromServer();//EventBus
                            }
                        }
                    });

                } catch (Exception e) {
                    // A network or JSON failure is logged and no update is asked for; the refresh
                    // runs as usual, so its finish event still leads on to the next screen.
                    Log.d("Debug", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                DataManager.getInstance(LandingActivity.this).refreshDataFromServer();
                            }
                        }
                    });
                }
            }
        };
        // The thread is not tied to the activity's lifecycle and may finish after the screen has
        // closed, which is why both UI callbacks check isFinishing first.
        Thread t = new Thread(r);
        t.start();


    }

}
