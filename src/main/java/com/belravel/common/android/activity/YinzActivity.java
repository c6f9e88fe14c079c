package com.belravel.common.android.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.DLog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of every screen of the app. Holds the analytics names of the screen (major = the feature,
 * minor = the item shown), starts and ends the page view with the resume/pause cycle, and hands
 * the lifecycle on to the registered extensions.
 */
public abstract class YinzActivity extends AppCompatActivity
{
    /** Callbacks for every YinzActivity of the process, in the order they were registered. */
    public interface ActivityLifecycleExtension
    {
        void onActivityCreated(Activity a);
        void onActivityStarted(Activity a);
        void onActivityResumed(Activity a);
        void onActivityPaused(Activity a);
        void onActivityStopped(Activity a);
        void onActivityDestroyed(Activity a);
    }

    private static final ArrayList<ActivityLifecycleExtension> lifecycleExtensions = new ArrayList<ActivityLifecycleExtension>();

    public static void registerLifecycleExtension(ActivityLifecycleExtension extension)
    {
        synchronized (lifecycleExtensions)
        {
            if (extension != null && !lifecycleExtensions.contains(extension))
                lifecycleExtensions.add(extension);
        }
    }

    private static ArrayList<ActivityLifecycleExtension> extensions()
    {
        synchronized (lifecycleExtensions)
        {
            return new ArrayList<ActivityLifecycleExtension>(lifecycleExtensions);
        }
    }

    /** The Application when it reports to third-party analytics, else null. */
    protected ThirdPartyAnalyticsInterface analyticsInterface;

    /** Facebook share dialog of the screen (null where Facebook can't be used). */
    public ShareDialog shareDialog;

    /** Handler of the main thread. */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    protected String analyticsKeyPageView;
    protected String analyticsKeyPageLoad;
    protected String analyticsKeyRequest;
    private String analyticsKeyTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (getApplication() instanceof ThirdPartyAnalyticsInterface)
            analyticsInterface = (ThirdPartyAnalyticsInterface) getApplication();

        if (getLockToPortrait())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        try
        {
            shareDialog = new ShareDialog(this);
        }
        catch (Throwable t)
        {
            DLog.e("YinzActivity", "No share dialog: " + t);
        }

        for (ActivityLifecycleExtension e : extensions())
            e.onActivityCreated(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        for (ActivityLifecycleExtension e : extensions())
            e.onActivityStarted(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        startPageView();
        for (ActivityLifecycleExtension e : extensions())
            e.onActivityResumed(this);
    }

    @Override
    protected void onPause()
    {
        forceEndTabView();
        endPageView();
        for (ActivityLifecycleExtension e : extensions())
            e.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        for (ActivityLifecycleExtension e : extensions())
            e.onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        for (ActivityLifecycleExtension e : extensions())
            e.onActivityDestroyed(this);
        super.onDestroy();
    }

    /** Starts the page view of this screen; a screen without a major name reports none. */
    protected void startPageView()
    {
        String major = getAnalyticsMajorString();
        if (major != null && major.length() > 0 && analyticsKeyPageView == null)
            analyticsKeyPageView = AnalyticsManager.startPageView(major, getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
    }

    protected void endPageView()
    {
        if (analyticsKeyPageView != null)
        {
            AnalyticsManager.endPageView(analyticsKeyPageView);
            analyticsKeyPageView = null;
        }
    }

    /** The application's answers to the per-app customisation questions. */
    public BaseApplication getAppCustomizations()
    {
        return (BaseApplication) getApplication();
    }

    /** Portrait only unless a screen says otherwise (tablets may turn). */
    public boolean getLockToPortrait()
    {
        return false;
    }

    public boolean isLandscapeOrientation()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPortraitOrientation()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** String resource of the analytics major name; 0 = none. */
    protected int getAnalyticsMajorResource()
    {
        return 0;
    }

    protected String getAnalyticsMajorString()
    {
        int res = getAnalyticsMajorResource();
        return (res != 0) ? getString(res) : "";
    }

    protected String getAnalyticsMinorString()
    {
        return "";
    }

    protected String getAnalyticsGanString()
    {
        return getAnalyticsMajorString();
    }

    protected String getAnalyticsTeamId()
    {
        return "";
    }

    /** Names the YCUrlResolver reports when it launches a link from this screen. */
    public String getAnalyticsMajorForResolver()
    {
        return getAnalyticsMajorString();
    }

    public String getAnalyticsMinorForResolver()
    {
        return getAnalyticsMinorString();
    }

    /** Data object handed to extended analytics with a page view. */
    public Object getAnalyticsExtraDataObject()
    {
        return null;
    }

    /** Records a change of tab as its own view, with the tab as its minor name. */
    public void registerTabChange(String tab)
    {
        forceEndTabView();
        String major = getAnalyticsMajorString();
        if (major != null && major.length() > 0)
            analyticsKeyTabView = AnalyticsManager.startPageView(major, tab, getAnalyticsGanString(), getAnalyticsTeamId());
    }

    /** Ends the view of the current tab, if one was started. */
    public void forceEndTabView()
    {
        if (analyticsKeyTabView != null)
        {
            AnalyticsManager.endPageView(analyticsKeyTabView);
            analyticsKeyTabView = null;
        }
    }

    /** League whose servers this screen reads, from the intent; null = the app's own. */
    public String getOverrideLeagueString()
    {
        return (getIntent() != null) ? getIntent().getStringExtra("YinzMenuActiivty override league param") : null;
    }

    protected HashMap<String, Object> getAdobeExtraVars()
    {
        HashMap<String, Object> vars = new HashMap<String, Object>();
        vars.put("page_major", getAnalyticsMajorString());
        vars.put("page_minor", getAnalyticsMinorString());
        return vars;
    }

    protected String getAdobePageDetail()
    {
        return getAnalyticsMinorString();
    }

    /** A screen whose Adobe variables depend on loaded data calls this once they are there. */
    protected void loadedAdobeExtraVarsReady()
    {
        loadedAdobeExtraVarsReady(false);
    }

    protected void loadedAdobeExtraVarsReady(boolean tabChange)
    {
        DLog.v("Adobe", "Extra vars ready for " + getAnalyticsMajorString() + " / " + getAdobePageDetail() + (tabChange ? " (tab change)" : ""));
    }
}
