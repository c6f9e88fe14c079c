package com.belravel.nba.mobile.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Refreshes the AppWidgetV2 widgets: sends the widget class an APPWIDGET_UPDATE broadcast every
 * period, the extra "WidgetV2UpdateService update period" (milliseconds) or DEFAULT_PERIOD_MILLIS,
 * until it is stopped.
 */
public class WidgetV2UpdateService extends Service {

    public static final String EXTRA_UPDATE_PERIOD = "WidgetV2UpdateService update period";
    static final long DEFAULT_PERIOD_MILLIS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long period = DEFAULT_PERIOD_MILLIS;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Intent update = new Intent(WidgetV2UpdateService.this, AppWidgetV2.getWidgetClass());
            update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            sendBroadcast(update);
            handler.postDelayed(this, period);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long requested = intent == null ? 0 : intent.getLongExtra(EXTRA_UPDATE_PERIOD, 0);
        period = requested > 0 ? requested : DEFAULT_PERIOD_MILLIS;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, period);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
