/*
 * Opens the team calendar or the league calendar for SCHED_CAL and SCHED URLs. The league calendar
 * is picked only when the isLeagueCalendar parameter says true.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.calendar.LeagueCalendarActivity;

import java.util.Locale;

public class ScheduleResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		return new String[]{"SCHED_CAL", "SCHED"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		DLog.v("Found calendar activity");
		String isLeagueCalendarString = ycurl.getQueryParameter("isLeagueCalendar");
		// The compare uses a US-locale lowercase, so "TRUE" and "True" both count. A missing or
		// empty value, or any other value such as "yes", gives the team calendar.
		boolean isLeagueCalendar = !TextUtils.isEmpty(isLeagueCalendarString) && isLeagueCalendarString.toLowerCase(Locale.US).equals("true");
		Intent intent;
		if(!isLeagueCalendar){
			intent = new Intent(ctx, CalendarActivity.class);
		}else{
			intent = new Intent(ctx, LeagueCalendarActivity.class);
		}
		return intent;
	}

}
