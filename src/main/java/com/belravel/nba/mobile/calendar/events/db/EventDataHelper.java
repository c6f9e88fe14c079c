/*
 * Keeps a small SQLite table of known events (event id, title, start time) and uses it to retire
 * push notification tags for events that have passed. processEventList inserts events not yet
 * stored. When the push manager holds a tag set, it also removes the "EVENT_" tag of every stored
 * row timed before now and deletes those rows. A shared-preferences timestamp written by
 * eventsUpdated lets eventsNeedUpdated report whether an hour has passed since the last refresh.
 */
package com.belravel.nba.mobile.calendar.events.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.calendar.events.VenueEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;

public class EventDataHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "EventData.db";
    public static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "event_data";
    private final static String LAST_REFRESH_KEY = "last event data refesh time key";
    private final static String PREFS_FILE = "event data prefs file";
    /**
     * Milliseconds, matching System.currentTimeMillis.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;

    private static final String ID = "_id";
    private static final String EVENT_ID = "event_id";
    private static final String NAME = "event_name";
    private static final String TS = "event_time";

    /**
     * TS holds the event start as epoch milliseconds, written from event.date.getTime().
     */
    private static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID
            + " INTEGER PRIMARY KEY," + NAME + " TEXT," + EVENT_ID + " TEXT," + TS
            + " INTEGER )";
    private static final String INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + EVENT_ID + "_idx ON "
            + TABLE_NAME + " (" + EVENT_ID + ")";

    public EventDataHelper(Context context)
    {
        // calls the super constructor, requesting the default cursor factory.

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_SQL);
        db.execSQL(INDEX_SQL);
    }

    /**
     * With a single schema version this only reruns the IF NOT EXISTS statements, which leaves
     * existing rows intact.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Creates the table and index if they are missing
        onCreate(db);
    }

    /**
     * Returns false when no row has this event id; when several rows match, only the first is
     * checked.
     */
    public boolean isEventinPast(String eventID){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{TS},EVENT_ID + "=?",new String[]{eventID},null,null,null);
        boolean ret = false;
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            long dateStamp = cursor.getLong(cursor.getColumnIndex(TS));
            ret = isDateinPast(new Date(dateStamp));
        }
        db.close();
        cursor.close();
        return ret;
    }
    /**
     * Past means before the start of today, not before now: hour, minute and second are zeroed, so
     * an event from earlier today is not past.
     */
    private boolean isDateinPast(Date date){
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY,0);
        now.set(Calendar.MINUTE,0);
        now.set(Calendar.SECOND,0);

        Calendar checkDate = Calendar.getInstance();
        checkDate.setTime(date);

        return checkDate.before(now);
    }

    public void processEventList(ArrayList<VenueEvent> eventList){
        if(eventList == null || eventList.size() == 0)
            return;

        StringBuilder inStatement = new StringBuilder();
        ArrayList<String> inArgs = new ArrayList<>();
        HashMap<String,VenueEvent> eventIdMap = new HashMap<>();
        // Each id becomes a bound placeholder, so ids "a" and "b" give " IN (?,?)" with args
        // {"a","b"}. A NULL entry matches no row in SQL, so an event without an id stays in the
        // map and is inserted. Events sharing an id collapse to the last one in the map.
        inStatement.append(" IN (");
        for(VenueEvent event: eventList){
            if(eventIdMap.size() > 0){
                inStatement.append(",");
            }
            eventIdMap.put(event.id,event);
            // ids are bound as arguments; a missing id stays a NULL literal
            if(event.id == null){
                inStatement.append("NULL");
            } else {
                inStatement.append("?");
                inArgs.add(event.id);
            }
        }
        inStatement.append(")");
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + EVENT_ID +inStatement.toString(),inArgs.toArray(new String[0]));
        // Each stored row whose event id is in the batch is removed from the map, leaving only
        // events not yet in the table.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            while(cursor.isAfterLast() == false){
                EventDBData data = new EventDBData(cursor);
                if(eventIdMap.containsKey(data.eventId)){
                    eventIdMap.remove(data.eventId);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        for(VenueEvent event: eventIdMap.values()){
            // SQLite assigns _id because ID is the integer primary key.
            database.insert(TABLE_NAME,null,mapEventToDb(event));
        }
        //lets remove the push tags that are obsolete
        if(BetterC2DMManager.event_push_tags != null){
            // The cutoff here is the current instant, unlike isDateinPast's start of day, and each
            // expired event's tag is "EVENT_" plus its stored event id.
            Cursor oldEventGrab = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + TS +" < "+ System.currentTimeMillis(),null);
            if(oldEventGrab.getCount() > 0){
                oldEventGrab.moveToFirst();
                while(oldEventGrab.isAfterLast() == false){

                    String eventNotificationTag = "EVENT_"+oldEventGrab.getString(oldEventGrab.getColumnIndex(EVENT_ID));
                    if(BetterC2DMManager.event_push_tags.contains(eventNotificationTag)){
                        BetterC2DMManager.removeEventTag(eventNotificationTag);
                    }
                    oldEventGrab.moveToNext();
                }
            }
            oldEventGrab.close();
            database.delete(TABLE_NAME, TS +" < "+ System.currentTimeMillis(),null);
        }
        // The database opened above is closed here, so each call reopens it.
        database.close();
    }

    private ContentValues mapEventToDb(VenueEvent event){
        ContentValues ret = new ContentValues();
        ret.put(EVENT_ID,event.id);
        ret.put(NAME,event.title);
        ret.put(TS,event.date.getTime());
        return ret;
    }

    public static boolean eventsNeedUpdated(Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,Context.MODE_PRIVATE);
        // A missing timestamp defaults to -1, which puts the sum far below the current time, so
        // the first check returns true. After a refresh at T it returns false until the clock
        // passes T + 3,600,000 ms.
        long lastRefresh = prefs.getLong(LAST_REFRESH_KEY,-1);
        return lastRefresh + ONE_HOUR < System.currentTimeMillis();
    }

    public static void eventsUpdated(Context c){
        // commit writes the preference synchronously on the calling thread.
        c.getSharedPreferences(PREFS_FILE,Context.MODE_PRIVATE).edit().putLong(LAST_REFRESH_KEY, System.currentTimeMillis()).commit();
    }

    public static Observable<Boolean> getUpdateEventListObservable(final Context context, final ArrayList<VenueEvent> list){
        // fromCallable defers the database work until subscription, so it runs on whatever
        // scheduler the subscriber picks. The emitted value is always true, and an exception
        // reaches onError.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                new EventDataHelper(context).processEventList(list);
                return Boolean.valueOf(true);
            }
        });
    }

    /**
     * A row snapshot read by column name; processEventList uses only its eventId, to match stored
     * rows against the batch.
     */
    private static class EventDBData{

        final String id;
        final String eventId;
        final String name;
        final Date eventDate;


        EventDBData(Cursor cursor){
            id = cursor.getString(cursor.getColumnIndex(EventDataHelper.ID));
            eventId = cursor.getString(cursor.getColumnIndex(EventDataHelper.EVENT_ID));
            name = cursor.getString(cursor.getColumnIndex(EventDataHelper.NAME));
            eventDate = new Date(cursor.getLong(cursor.getColumnIndex(EventDataHelper.TS)));
        }
    }

}
