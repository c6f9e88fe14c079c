package com.belravel.common.android.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.xml.Node;

import java.util.HashSet;

/**
 * The platform-fragment twin of LoadingSupportFragment: DataLoaders made in initLoaders() are
 * dispatched on the first resume, refreshed on later ones when shouldRefreshOnResume(), and hand
 * their data to loadWithNode/loadWithJSON and populate with their number.
 */
public abstract class LoadingFragment extends YinzFragment implements AutoupdateManager.Autoupdatable
{
    private final HashSet<DataLoader> running = new HashSet<DataLoader>();
    private boolean loadedOnce = false;
    private AutoupdateManager autoupdateManager;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initLoaders();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!loadedOnce)
        {
            loadedOnce = true;
            dispatchLoaders();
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
        super.onPause();
    }

    protected void initLoaders()
    {
    }

    protected void dispatchLoaders()
    {
    }

    protected void dispatchLoadersRefresh(boolean showPopups)
    {
    }

    protected void loadWithNode(int type, Node node)
    {
    }

    protected void loadWithJSON(int type, String jsonString)
    {
    }

    protected void populate(int type)
    {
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

    protected int getLoadingPath()
    {
        return 0;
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

    void loaderStarted(DataLoader loader)
    {
        boolean first;
        synchronized (running)
        {
            first = running.isEmpty();
            running.add(loader);
        }
        if (first && getActivity() instanceof SupportLoadingFragment.LoadListener)
            ((SupportLoadingFragment.LoadListener) getActivity()).onLoadBegin();
    }

    void loaderFinished(DataLoader loader)
    {
        boolean last;
        synchronized (running)
        {
            last = running.remove(loader) && running.isEmpty();
        }
        if (last && getActivity() instanceof SupportLoadingFragment.LoadListener)
            ((SupportLoadingFragment.LoadListener) getActivity()).onLoadComplete();
    }
}
