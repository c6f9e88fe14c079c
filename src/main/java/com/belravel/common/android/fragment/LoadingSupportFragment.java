package com.belravel.common.android.fragment;

import android.content.Context;
import android.os.Bundle;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.xml.Node;

import java.util.HashSet;

/**
 * A support fragment that loads its data with DataSupportLoaders made in initLoaders() (once the
 * activity is created). The first
 * resume dispatches them (dispatchLoaders), later resumes refresh them when
 * shouldRefreshOnResume(), and autoupdate refreshes them every AutoupdateManager period while
 * shouldAutoupdate(). The loaders hand their data to loadWithNode/populate with their number.
 * While any loader runs, the activity (and the fragment itself) hear onLoadBegin/onLoadComplete
 * when they are LoadListeners.
 */
public abstract class LoadingSupportFragment extends YinzSupportFragment implements AutoupdateManager.Autoupdatable
{
    /** Told when the fragment's loads begin and when the last one has ended. */
    public interface LoadListener extends SupportLoadingFragment.LoadListener
    {
    }

    protected String analyticsKeyFragLoad;
    protected String analyticsKeyFragView;

    private final HashSet<DataLoader> running = new HashSet<DataLoader>();
    private boolean loadedOnce = false;
    private boolean loadersInitialized = false;
    /** How many refreshes have begun; a DataLoader compares it with the count at its last dispatch. */
    int refreshes = 0;
    private AutoupdateManager autoupdateManager;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // after the subclass's own onCreate, whose fields its loaders may use
        if (!loadersInitialized)
        {
            loadersInitialized = true;
            initLoaders();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        String major = getAnalyticsMajorString();
        if (major != null && major.length() > 0)
            analyticsKeyFragView = AnalyticsManager.startPageView(major, getAnalyticsMinorString(), major, "");
        if (!loadedOnce)
        {
            loadedOnce = true;
            dispatchLoaders();
            // a fragment that loads only through its refresh gets its first load here, with the first load's popups
            if (!isLoading() && shouldRefreshOnResume())
                dispatchLoadersRefresh(true);
        }
        else if (shouldRefreshOnResume())
            dispatchLoadersRefresh(false);
        if (shouldAutoupdate())
        {
            if (autoupdateManager == null)
                autoupdateManager = new AutoupdateManager(this);
            autoupdateManager.start();
        }
    }

    @Override
    public void onPause()
    {
        if (autoupdateManager != null)
            autoupdateManager.stop();
        if (analyticsKeyFragView != null)
        {
            AnalyticsManager.endPageView(analyticsKeyFragView);
            analyticsKeyFragView = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        if (autoupdateManager != null)
            autoupdateManager.stop();
        super.onDestroy();
    }

    /* ---------- loaders ---------- */

    /** Makes the fragment's loaders; runs once the activity is created. */
    protected void initLoaders()
    {
    }

    /** Starts the loaders; runs on the first resume. */
    protected void dispatchLoaders()
    {
    }

    /** Loads again; runs on later resumes and from autoupdate. Each loader's next dispatch loads even when it holds data. */
    protected void dispatchLoadersRefresh(boolean showPopups)
    {
        refreshes++;
    }

    protected void loadWithNode(int type, Node node)
    {
    }

    protected void loadWithJSON(int type, String jsonString)
    {
    }

    protected void loadRefreshWithNode(int type, Node node)
    {
        loadWithNode(type, node);
    }

    protected void loadRefreshWithJSON(int type, String jsonString)
    {
        loadWithJSON(type, jsonString);
    }

    /** Shows the data of loader type; main thread. */
    protected void populate(int type)
    {
    }

    protected void populateRefresh(int type)
    {
        populate(type);
    }

    /** Loads the fragment's data again (e.g. from the screen's refresh button). */
    public void refresh()
    {
        dispatchLoadersRefresh(true);
    }

    public boolean isLoading()
    {
        synchronized (running)
        {
            return !running.isEmpty();
        }
    }

    protected boolean shouldRefreshOnResume()
    {
        return false;
    }

    @Override
    public boolean shouldAutoupdate()
    {
        return false;
    }

    @Override
    public void autoupdate()
    {
        dispatchLoadersRefresh(false);
    }

    /* Defaults of what a loader of the fragment loads. */

    protected int getLoadingPath()
    {
        return 0;
    }

    protected String getLoadingId()
    {
        return "";
    }

    protected String getLoadingUrl()
    {
        return null;
    }

    protected int getCannedLoadingId()
    {
        return 0;
    }

    protected boolean cannedEnabled()
    {
        return false;
    }

    protected boolean loadRequired()
    {
        return true;
    }

    /** Ads of the fragment are keyed by its own analytics names rather than the screen's. */
    protected boolean useFragmentIdsForAds()
    {
        return false;
    }

    public String getAnalyticsKeyFragLoad()
    {
        return analyticsKeyFragLoad;
    }

    public String getAnalyticsKeyFragView()
    {
        return analyticsKeyFragView;
    }

    /* ---------- called by the loaders ---------- */

    void loaderStarted(DataLoader loader)
    {
        boolean first;
        synchronized (running)
        {
            first = running.isEmpty();
            running.add(loader);
        }
        if (first)
        {
            String major = getAnalyticsMajorString();
            if (major != null && major.length() > 0)
                analyticsKeyFragLoad = AnalyticsManager.startPageLoad(major, getAnalyticsMinorString());
            for (SupportLoadingFragment.LoadListener l : listeners())
                l.onLoadBegin();
        }
    }

    void loaderFinished(DataLoader loader)
    {
        boolean last;
        synchronized (running)
        {
            last = running.remove(loader) && running.isEmpty();
        }
        if (last)
        {
            if (analyticsKeyFragLoad != null)
                AnalyticsManager.endPageLoad(analyticsKeyFragLoad);
            for (SupportLoadingFragment.LoadListener l : listeners())
                l.onLoadComplete();
        }
    }

    private java.util.List<SupportLoadingFragment.LoadListener> listeners()
    {
        java.util.ArrayList<SupportLoadingFragment.LoadListener> list = new java.util.ArrayList<SupportLoadingFragment.LoadListener>();
        if (this instanceof SupportLoadingFragment.LoadListener)
            list.add((SupportLoadingFragment.LoadListener) this);
        if (getActivity() instanceof SupportLoadingFragment.LoadListener)
            list.add((SupportLoadingFragment.LoadListener) getActivity());
        return list;
    }
}
