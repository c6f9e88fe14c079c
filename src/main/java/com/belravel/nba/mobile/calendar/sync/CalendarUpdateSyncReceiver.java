/*
 * Schedules a daily wake-up alarm and turns each alarm broadcast into a sync request. After boot
 * it registers the alarm again, because AlarmManager alarms do not survive a reboot. Any other
 * broadcast asks the sync framework for an immediate sync of the authority named after the package
 * plus ".provider". The request uses the first account of the configured sync account type.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUpdateSyncReceiver extends BroadcastReceiver
{
	/**
	 * Hours and minutes are not zero-padded and the pattern is used only for the log line below;
	 * for example, 1:30 prints as "T1:30" and 1:05 as "T1:5".
	 */
	private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'H:m");

	public CalendarUpdateSyncReceiver()
	{
		super();
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			scheduleCalendarUpdates(context);
		}
		else
		{
			AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
			Account[] accounts = accountManager.getAccountsByType(context.getResources().getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
			// When several sync accounts exist, only the first is used.
			if(accounts.length > 0)
			{
				DLog.v("Receiver requesting calendar sync");
				final Bundle settingsBundle = new Bundle();
				// The manual and expedited flags mark the request as user-initiated and ask for it
				// to run ahead of queued syncs.
				settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
				settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
				ContentResolver.requestSync(accounts[0],
						                    context.getPackageName() + ".provider",
						                    settingsBundle);
			}
			else
			{
				DLog.v("Couldn't request calendar sync because sync account not found");
			}
		}
	}

	public static void scheduleCalendarUpdates(Context context)
	{
		DLog.v("Scheduling calendar update sync");
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
		// scheduling again replaces the earlier alarm instead of adding another.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context.getPackageName() + ".sync.schedule"), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Update every morning around 1:30 AM
        Calendar cal = Calendar.getInstance();
        // Targets tomorrow at 1:30 local time; seconds and milliseconds are not reset. For
        // example, a call at 14:10:42 aims for 01:30:42 the next day. The inexact repeating alarm
        // lets the system shift the actual time.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 30);
        DLog.v("Calendar sync wakeup: " + TIMESTAMP_FORMAT.format(cal.getTime()));
        // The first update is on the following day, then repeats daily
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
	}
}
