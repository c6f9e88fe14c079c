package com.belravel.common.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the app's screens as a shallow stack: the root (home) at the bottom and, normally, one
 * feature screen on top of it. Opening a feature from a feature replaces the top, so Back always
 * leads home.
 */
public class NavigationManager
{
    private static WeakReference<Activity> root = new WeakReference<Activity>(null);
    private static final ArrayList<WeakReference<Activity>> stack = new ArrayList<WeakReference<Activity>>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized void setRootActivity(Activity activity)
    {
        root = new WeakReference<Activity>(activity);
        removeActivity(activity);
    }

    /** Records a screen that was just created on top of the stack. The root is not recorded. */
    public static synchronized void addActivity(Activity activity)
    {
        if (activity == null || activity == root.get())
            return;
        removeActivity(activity);
        stack.add(new WeakReference<Activity>(activity));
    }

    public static synchronized void removeActivity(Activity activity)
    {
        for (int i = stack.size() - 1; i >= 0; i--)
        {
            Activity a = stack.get(i).get();
            if (a == null || a == activity)
                stack.remove(i);
        }
    }

    public static synchronized Activity getTopActivity()
    {
        for (int i = stack.size() - 1; i >= 0; i--)
        {
            Activity a = stack.get(i).get();
            if (a != null && !a.isFinishing())
                return a;
        }
        return root.get();
    }

    /** Starts the intent in place of the current top screen (never in place of the root). */
    public static void replaceTopActivity(Context context, Intent intent)
    {
        replaceTopActivity(context, intent, true);
    }

    /**
     * Starts the intent in place of the current top screen. With replaceTop false the current top
     * stays below the new screen, so Back returns to it.
     */
    public static void replaceTopActivity(Context context, Intent intent, boolean replaceTop)
    {
        if (intent == null)
            return;
        Activity top;
        synchronized (NavigationManager.class)
        {
            top = topNonRoot();
        }
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (replaceTop && top != null)
            top.finish();
    }

    /** Clears every screen above the root and starts the intent as the second screen. */
    public static void setSecondIntent(Context context, Intent intent)
    {
        if (intent == null)
            return;
        ArrayList<Activity> above = new ArrayList<Activity>();
        synchronized (NavigationManager.class)
        {
            for (WeakReference<Activity> ref : stack)
                if (ref.get() != null)
                    above.add(ref.get());
        }
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        for (Activity a : above)
            a.finish();
    }

    public static void setSecondIntentDelayed(final Context context, final Intent intent, long delayMillis)
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setSecondIntent(context, intent);
            }
        }, delayMillis);
    }

    /** Closes the top screen; the root is never closed this way. */
    public static void popActivity()
    {
        Activity top;
        synchronized (NavigationManager.class)
        {
            top = topNonRoot();
            if (top != null)
                removeActivity(top);
        }
        if (top != null)
            top.finish();
    }

    /** Closes every screen, the root included. */
    public static void exit()
    {
        ArrayList<Activity> all = new ArrayList<Activity>();
        synchronized (NavigationManager.class)
        {
            for (WeakReference<Activity> ref : stack)
                if (ref.get() != null)
                    all.add(ref.get());
            stack.clear();
            if (root.get() != null)
                all.add(root.get());
            root = new WeakReference<Activity>(null);
        }
        for (Activity a : all)
            a.finish();
    }

    private static Activity topNonRoot()
    {
        for (int i = stack.size() - 1; i >= 0; i--)
        {
            Activity a = stack.get(i).get();
            if (a != null && !a.isFinishing() && a != root.get())
                return a;
        }
        return null;
    }
}
