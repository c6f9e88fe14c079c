// Stand-in for the device's calendar provider (CalendarContract, authority com.android.calendar), which is the host's and absent under Robolectric.
package com.belravel.nba.mobile.calendar.sync;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the calendars and events tables of CalendarContract in an in-memory SQLite database:
 * content://com.android.calendar/calendars and /events, with query, insert, update and delete.
 * Columns are created as rows bring them.
 */
public class DeviceCalendarStandInProvider extends ContentProvider {
    private SQLiteDatabase db;
    private final Map<String, Set<String>> columns = new HashMap<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, visible INTEGER DEFAULT 1, account_name TEXT, account_type TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, deleted INTEGER DEFAULT 0, title TEXT, dtstart INTEGER, dtend INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if ("calendars".equals(first)) return "calendars";
        if ("events".equals(first)) return "events";
        throw new IllegalArgumentException("Unknown calendar uri " + uri);
    }

    private void addColumns(String table, ContentValues values) {
        Set<String> known = columns.get(table);
        if (known == null) {
            known = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (c.moveToNext()) {
                known.add(c.getString(1).toLowerCase(Locale.US));
            }
            c.close();
            columns.put(table, known);
        }
        for (String key : values.keySet()) {
            if (known.add(key.toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
            }
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        addColumns(table, values);
        long id = db.insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        addColumns(table, values);
        return db.update(table, values, selection, selectionArgs);
    }

    /** The authority this stands in for. */
    public static final String AUTHORITY = CalendarContract.AUTHORITY;
}
