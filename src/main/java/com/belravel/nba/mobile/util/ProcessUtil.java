/*
 * Finds the current process's name by matching its pid in ActivityManager's running-process list;
 * returns null when the list is null or contains no match.
 */
package com.belravel.nba.mobile.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
		if (infos != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		}

		return null;
	}

}
