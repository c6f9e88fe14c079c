package com.belravel.nba.mobile.widget;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Refreshes the NBAAppWidget while a game is live: sends it ACTION_UPDATE every
 * UPDATE_PERIOD_MILLIS from its start until it is stopped.
 */
public class WidgetUpdateService extends Service {

    static final long UPDATE_PERIOD_MILLIS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Intent update = new Intent(WidgetUpdateService.this, NBAAppWidget.class);
            update.setAction(NBAAppWidget.ACTION_UPDATE);
            sendBroadcast(update);
            handler.postDelayed(this, UPDATE_PERIOD_MILLIS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, UPDATE_PERIOD_MILLIS);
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
