package com.rallelio.jshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import stubs.StubServer;

/**
 * Runs the app in Robolectric against the stub server, starting each test from a clean app: no
 * stored preferences, no DataManager or ConnectionManager left from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public abstract class AppTest {
    protected static final StubServer stub = StubServer.start();

    @Before
    public void resetApp() throws Exception {
        stub.reset();
        DataManager old = DataManager.getInstance();
        if (old != null) {
            Timer timer = (Timer) field(DataManager.class, "timer").get(old);
            if (timer != null) timer.cancel();
        }
        ConnectionManager oldConnections = ConnectionManager.getInstance();
        if (oldConnections != null) {
            // answers to an earlier test's requests are dropped, not delivered into this one
            oldConnections.getRequestQueue().cancelAll(request -> true);
            oldConnections.getRequestQueue().stop();
        }
        // a fresh event bus: activities and pages of earlier tests stay registered on the old one
        field(EventBus.class, "defaultInstance").set(null, null);
        field(DataManager.class, "mInstance").set(null, null);
        field(DataManager.class, "mCtx").set(null, null);
        field(ConnectionManager.class, "mInstance").set(null, null);
        field(ConnectionManager.class, "mCtx").set(null, null);
        // the advertisement loads at most every 30 minutes, counted across home pages
        field(com.rallelio.jshow.Fragment.HomeFragment.class, "lastAdsLoadedTime").set(null, 0L);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("JShow", 0);
    }

    /** Lets the main looper and the network run until the condition holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper and the network run for a moment. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher's activity and waits for the activity it opens when the refresh ends. */
    protected static Intent launch(Intent launcherIntent) {
        Activity landing = Robolectric.buildActivity(LandingActivity.class, launcherIntent).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(landing).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static Intent launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The start as a returning user: launcher, refresh chain, then MainActivity on its home page. */
    protected static MainActivity startMain() {
        prefs().edit().putBoolean("INTRO_PAGE_COMPLETE_KEY", true).apply();
        return startMain(launch());
    }

    /** The controller of the MainActivity started last: it pauses, resumes or recreates it. */
    protected static ActivityController<MainActivity> mainController;

    protected static MainActivity startMain(Intent mainIntent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        mainController = controller;
        settle();
        // the notification permission request of a first start is not a page of the app
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
        }
        return controller.get();
    }

    /** The page on top of the container: the last fragment added to it. */
    protected static Fragment page(MainActivity activity) {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container) top = f;
        }
        return top;
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        v.performClick();
        settle();
    }

    /** The dialog shown last, if it is still showing. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    protected static String dialogMessage() {
        Dialog d = dialog();
        if (d == null) return null;
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, _NEGATIVE) of the dialog shown last. */
    protected static void dialogButton(int which) {
        Dialog d = dialog();
        if (d == null) throw new AssertionError("no dialog showing");
        Button b = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        settle();
    }

    /** Taps a row of the drawer's menu. */
    protected static void drawerRow(MainActivity activity, int position) {
        ListView menu = activity.findViewById(R.id.MenuListView);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        settle();
    }

    /** Opens a page the way the app's pages do, through MainActivity.onFragmentCallback. */
    protected static Fragment go(MainActivity activity, String key, int page, String... extras) {
        HashMap<String, String> data = new HashMap<>();
        data.put(key, String.valueOf(page));
        for (int i = 0; i < extras.length; i += 2) data.put(extras[i], extras[i + 1]);
        activity.onFragmentCallback(data);
        settle();
        return page(activity);
    }

    /** The text view showing exactly this text, searched depth-first. */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list row that shows this text: the nearest clickable view around it. */
    protected static void tapRow(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no row shows " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** The visible text of a view tree, one line a text view. */
    protected static String visibleText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
