/*
 * Keeps a device calendar filled with one team's game schedule, which it downloads from the
 * server. Both the sync-framework entry point and the public updateCalendar overloads hand the
 * work to a shared single-thread scheduler, which runs an UpdateCalendarTask after a delay given
 * in seconds. The task parses the schedule and looks for a visible calendar named after the team.
 * It may create that calendar as a local one; otherwise it deletes the calendar's current events.
 * Either way it then inserts one event per game. An optional listener gets true on success, or
 * false on a bad response or any exception.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.util.Patterns;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.calendar.data.GameCalendarData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class CalendarUpdateSyncAdapter extends AbstractThreadedSyncAdapter
{
    /**
     * Shared by every instance: each constructor overwrites it, and onPerformSync hands the latest
     * value to the task.
     */
    private static Context context;
    /**
     * With a single worker thread, queued updates run one after another and never at the same
     * time.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	public CalendarUpdateSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
		this.context = context;
	}
	
	public CalendarUpdateSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs)
	{
		super(context, autoInitialize, allowParallelSyncs);
		this.context = context;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPerformSync(Account account, final Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult)
	{
		DLog.v("CALENDAR SYNC ADAPTER WOKE UP");
		// Randomize update timing up to one hour
		long delay = Math.round(Math.random() * 3600);
		// The delay runs from 0 to 3600 seconds; for example, a random value of 0.25 gives 900 s,
		// which is 15 minutes. Runs started by the sync framework never create a calendar, so they
		// only refresh one the user already has. The method returns as soon as the task is
		// scheduled, so syncResult is left untouched.
		updateCalendar(context, null, delay, false);
	}

    /**
     * Variant for user-driven calls: it runs with no delay and may create the calendar if none
     * exists.
     */
    public static void updateCalendar(Activity context, CalendarSyncListener listener)
    {
        updateCalendar(context, listener, 0, true);
    }

    /**
     * Only queues the task and returns; the listener, if given, is called later on the scheduler
     * thread.
     */
    public static void updateCalendar(Context context, CalendarSyncListener listener, long delay, boolean should_create_calendar)
    {
        DLog.v("Syncing calendar data with " + delay + " second delay");
        scheduler.schedule(new UpdateCalendarTask(context, listener, should_create_calendar), delay, TimeUnit.SECONDS);
    }

    /**
     * Carries one sync run's settings to the scheduler thread; the listener may be null.
     */
    private static class UpdateCalendarTask implements Runnable
    {
        private CalendarSyncListener listener;
        private Context context;
        private boolean should_create_calendar;

        public UpdateCalendarTask(Context context, CalendarSyncListener listener, boolean should_create_calendar)
        {
            this.listener = listener;
            this.context = context;
            this.should_create_calendar = should_create_calendar;
        }

        @Override
        public void run()
        {
            try
            {
                // The feed URL is the configured base URL followed by the calendar path from
                // resources.
                String url = BaseConfig.getBaseUrl() + context.getResources().getString(R.string.LOADING_PATH_CALENDAR);
                Connection connection = ConnectionFactory.getConnection(url,
                                                                        ConnectionFactory.RequestMethod.GET,
                                                                        null,
                                                                        null,
                                                                        null,
                                                                        true,
                                                                        true,
                                                                        false);
                // Only a response flagged valid is parsed; any other outcome reports false to the
                // listener.
                if(connection.dataValid)
                {
                    GameCalendarData data = new GameCalendarData(NodeFactory.nodeFromBytes(connection.data));
                    // The same name is used for both lookup and creation, so later runs find a
                    // calendar made here; for example, a full name of "Example Team" gives
                    // "Example Team Schedule".
                    String calName = data.team.fullName + " Schedule";
                    final ContentResolver cr = context.getContentResolver();
                    long calId = getCalendarId(cr, calName);
                    // A negative id means no visible calendar has this exact name.
                    if(calId < 0)
                    {
                        if(should_create_calendar)
                        {
                            calId = createNewCalendar(cr, calName);
                            // createNewCalendar looks the calendar up again after inserting it, so
                            // -1 means the new row could not be found; the exception below lands
                            // in the catch block and reports false.
                            if(calId < 0)
                            {
                                throw new RuntimeException("Unable to create new calendar");
                            }
                        }
                        else
                        {
                            DLog.v("Couldn't find a calendar to update and shouldCreateCalendar is set to false");
                            // This early return does not notify the listener at all.
                            return;
                        }
                    }
                    else
                    {
                        // Delete all events previously added to this calendar
                        Cursor ev_cursor = cr.query(Events.CONTENT_URI,
                                                    new String [] {Events._ID},
                                                    Events.CALENDAR_ID + " = ? AND " + Events.DELETED + " = 0",
                                                    new String [] {String.valueOf(calId)},
                                                    null);
                        // Removes rows one at a time by _ID, and only within this calendar, so
                        // re-running replaces the schedule instead of duplicating it; a calendar
                        // created just above skips this branch because it starts empty.
                        if(ev_cursor.moveToFirst())
                        {
                            do
                            {
                                cr.delete(Events.CONTENT_URI,
                                          Events._ID + " = ?",
                                          new String [] {ev_cursor.getString(0)});
                            }
                            while(ev_cursor.moveToNext());
                        }
                        ev_cursor.close();
                    }
                    // Insert new events in this calendar
                    for(ScheduleGame sg : data.values())
                    {
                        DLog.v("Adding item for game against: " + sg.opponent + ".  Start time is: " + sg.date_formatted);
                        // An exception from any insert skips the remaining games and is reported
                        // as false by the catch below.
                        cr.insert(Events.CONTENT_URI, getICSContentValues(data.team.name, sg, calId));
                    }
                    if(listener != null)
                    {
                        listener.onCalendarSyncComplete(true);
                    }
                }
                else
                {
                    DLog.v("Error retrieving calendar data");
                    if(listener != null)
                    {
                        listener.onCalendarSyncComplete(false);
                    }
                }
            }
            catch(Exception e)
            {
                // Parsing, network, provider and calendar-creation failures all end here.
                DLog.e("Error performing calendar sync", e);
                if(listener != null)
                {
                    listener.onCalendarSyncComplete(false);
                }
            }
        }

        /**
         * Walks the visible calendars in ascending _ID order and returns the _ID of the first
         * whose NAME equals calName exactly, or -1 if none does. The cursor is closed on both
         * paths. Calendars with VISIBLE = 0 never match.
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private long getCalendarId(ContentResolver cr, String calName)
        {
            String [] projection = new String [] {Calendars._ID, Calendars.NAME, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE};
            // Only return calendars that are visible
            Cursor cur = cr.query(Calendars.CONTENT_URI, projection, Calendars.VISIBLE + " = 1", null, Calendars._ID + " ASC");
            if(cur.moveToFirst())
            {
                do
                {
                    if(calName.equals(cur.getString(1)))
                    {
                        long id = cur.getLong(0);
                        cur.close();
                        return id;
                    }
                }
                while(cur.moveToNext());
            }
            cur.close();
            return -1;
        }

        /**
         * Inserts a local-account calendar row owned by the user's account, then returns its id by
         * repeating the name lookup, or -1 if that lookup fails.
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private long createNewCalendar(ContentResolver cr, String calName)
        {
            ContentValues cv = new ContentValues();
            cv.put(Calendars.ACCOUNT_NAME, getPrimaryUserEmail(context));
            cv.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            cv.put(Calendars.NAME, calName);
            cv.put(Calendars.CALENDAR_DISPLAY_NAME, calName);
            // The calendar's color comes from the team's primary color resource.
            cv.put(Calendars.CALENDAR_COLOR, context.getResources().getColor(R.color.team_primary));
            cv.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
            cv.put(Calendars.OWNER_ACCOUNT, getPrimaryUserEmail(context));
            // The calendar's time zone is stored as UTC.
            cv.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getTimeZone("UTC").getID());
            cv.put(Calendars.SYNC_EVENTS, 1);

            Uri.Builder builder = Calendars.CONTENT_URI.buildUpon();
            builder.appendQueryParameter(Calendars.ACCOUNT_NAME, getPrimaryUserEmail(context));
            builder.appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            // The calendar provider accepts new calendar rows only from callers marked as a sync
            // adapter, with the account name and type given in the URI.
            builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");

            context.getContentResolver().insert(builder.build(), cv);

            return getCalendarId(cr, calName);
        }

        /**
         * Returns the first Google account name that is an e-mail address, or an empty string.
         */
        private String getPrimaryUserEmail(Context context)
        {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            // Accounts are checked in the order the AccountManager returns them; the first name
            // that matches the e-mail pattern wins.
            for (int x = 0; x < accounts.length; x++)
            {
                if (emailPattern.matcher(accounts[x].name).matches())
                {
                    return accounts[x].name;
                }
            }
            return "";
        }

        /**
         * Builds a private event row for one game in calendar calId. For a team name T and an
         * opponent O, a home game is titled "T vs O" and an away game "T @ O". A final game adds "
         * (result)" to the title.
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private ContentValues getICSContentValues(String team, ScheduleGame sg, long calId)
        {
            ContentValues cv = new ContentValues();
            // calId is the target calendar's id
            cv.put(Events.CALENDAR_ID, calId);
            cv.put(Events.DESCRIPTION, "");
            cv.put(Events.EVENT_LOCATION, sg.venue);
            // DTSTART and DTEND below are epoch milliseconds, so the UTC zone name does not shift
            // the instant they mark.
            cv.put(Events.EVENT_TIMEZONE, TimeZone.getTimeZone("UTC").getID());
            cv.put(Events.ACCESS_LEVEL, Events.ACCESS_PRIVATE);
            cv.put(Events.GUESTS_CAN_MODIFY, false);
            cv.put(Events.GUESTS_CAN_INVITE_OTHERS, false);
            cv.put(Events.GUESTS_CAN_SEE_GUESTS, false);

            String title = team;
            if(sg.home)
            {
                title += " vs ";
            }
            else
            {
                title += " @ ";
            }
            title += sg.opponentFull;
            if(sg.type == ScheduleGame.Type.FINAL)
            {
                title += " (" + sg.result + ")";
            }
            cv.put(Events.TITLE, title);
            Calendar cal_helper = Calendar.getInstance();
            // Copying the instant into a fresh Calendar keeps the add below from touching
            // sg.timeStamp.
            cal_helper.setTime(sg.timeStamp.getTime());
            cv.put(Events.DTSTART, cal_helper.getTimeInMillis());
            // Give the event a three-hour duration
            cal_helper.add(Calendar.HOUR, 3);
            // The end time is three hours after the start; for example, a 19:00 start gives a
            // 22:00 end.
            cv.put(Events.DTEND, cal_helper.getTimeInMillis());

            return cv;
        }
    }


}
