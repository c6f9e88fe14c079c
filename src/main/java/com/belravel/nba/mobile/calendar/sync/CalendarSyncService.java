package com.belravel.nba.mobile.calendar.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts CalendarUpdateSyncAdapter for the sync framework (authority: package name + ".provider",
 * declared in res/xml/calendar_syncadapter.xml).
 */
public class CalendarSyncService extends Service {
    private static final Object lock = new Object();
    private static CalendarUpdateSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new CalendarUpdateSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
