/*
 * An in-memory calendar ContentProvider registered under the calendar authority, so the app's
 * CalendarContract queries and inserts reach two SQLite tables with the same column names. Tests
 * call install, seed calendars with addCalendar before the app looks for one, then read what the
 * app wrote with events. query picks the table by the URI's last segment; insert always writes to
 * Events; delete and update change nothing.
 */
package com.rallelio.jshow;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The device's calendar provider, as a test hands it to the app: calendars and events in an
 * in-memory SQLite database, queried with the app's own selection and sort order.
 */
public class FakeCalendar extends ContentProvider {
    private SQLiteDatabase db;

    static FakeCalendar install() {
        // Robolectric creates the provider and registers it for com.android.calendar, the
        // authority CalendarContract uses, which calls onCreate.
        return Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lasts as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, visible INTEGER, calendar_access_level INTEGER, isPrimary INTEGER)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, dtstart INTEGER,"
                + " dtend INTEGER, duration TEXT, eventTimezone TEXT, hasAlarm INTEGER)");
        return true;
    }

    void addCalendar(long id, boolean visible, int accessLevel, boolean primary) {
        // Booleans are stored as 1 or 0, the form the app's selection on visible and isPrimary
        // compares against.
        db.execSQL("INSERT INTO Calendars VALUES (?, ?, ?, ?)", new Object[] {id, visible ? 1 : 0, accessLevel, primary ? 1 : 0});
    }

    Cursor events() {
        return db.rawQuery("SELECT * FROM Events", null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A URI ending in calendars reads Calendars; any other URI reads Events, with the app's
        // own projection, selection and sort order.
        return db.query(uri.getLastPathSegment().equals("calendars") ? "Calendars" : "Events", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI; if the insert fails, SQLite returns -1 and that
        // is appended instead.
        return ContentUris.withAppendedId(uri, db.insert("Events", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
