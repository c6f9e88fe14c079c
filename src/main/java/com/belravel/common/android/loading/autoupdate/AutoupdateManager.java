package com.belravel.common.android.loading.autoupdate;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls autoupdate() on its screen every AUTOUPDATE_PERIOD milliseconds while started and while
 * the screen wants it. A period of 0 turns autoupdating off (the setting "auto refresh").
 */
public class AutoupdateManager
{
    public static final long DEFAULT_PERIOD = 60000L;
    public static long AUTOUPDATE_PERIOD = DEFAULT_PERIOD;

    /** A screen that can be updated periodically. */
    public interface Autoupdatable
    {
        boolean shouldAutoupdate();

        void autoupdate();
    }

    private final Autoupdatable target;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            if (!running)
                return;
            if (AUTOUPDATE_PERIOD > 0 && target.shouldAutoupdate())
                target.autoupdate();
            schedule();
        }
    };

    public AutoupdateManager(Autoupdatable target)
    {
        this.target = target;
    }

    public void start()
    {
        if (running)
            return;
        running = true;
        schedule();
    }

    public void stop()
    {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning()
    {
        return running;
    }

    private void schedule()
    {
        handler.removeCallbacks(tick);
        if (running && AUTOUPDATE_PERIOD > 0)
            handler.postDelayed(tick, AUTOUPDATE_PERIOD);
    }
}
