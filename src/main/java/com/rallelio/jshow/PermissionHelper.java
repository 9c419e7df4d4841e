package com.rallelio.jshow;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

/**
 * Dialogs around runtime permissions, and the calendar that events are written to.
 */
public class PermissionHelper {

    /**
     * Explains why a permission is needed. OK runs onProceed, which launches the system request;
     * cancel only dismisses.
     */
    public static void showRationaleDialog(Context context, String message, Runnable onProceed) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.OK, (dialog, which) -> onProceed.run())
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void handlePermissionDenial(Fragment fragment, String permission, String message) {
        showDenial(fragment.requireContext(), fragment.shouldShowRequestPermissionRationale(permission), message);
    }

    public static void handlePermissionDenial(Activity activity, String permission, String message) {
        showDenial(activity, ActivityCompat.shouldShowRequestPermissionRationale(activity, permission), message);
    }

    /**
     * With no rationale due the system will not ask again, so only the app's settings page can
     * grant the permission; otherwise the user is just told.
     */
    private static void showDenial(Context context, boolean rationaleDue, String message) {
        if (!rationaleDue) {
            showPermissionSettingsDialog(context, message);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    public static void showPermissionSettingsDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.menu_name_setting, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The _ID of a visible calendar the app may write to, the primary one first; 1, the usual id
     * of the device's first calendar, when none is found.
     */
    public static long resolveWritableCalendarId(ContentResolver cr) {
        String[] projection = {CalendarContract.Calendars._ID};
        String selection = CalendarContract.Calendars.VISIBLE + " = ? AND "
                + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?";
        String[] args = {"1", String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};
        try (Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, args,
                CalendarContract.Calendars.IS_PRIMARY + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return 1;
    }
}
