package com.belravel.common.android.loading;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.sobek.agent.android.SobekAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * A menu screen that shows one feed. After the views are made, a load runs when loadRequired():
 * the spinner shows, the feed at getLoadingUrl() (by default the base URL of the screen's league
 * + the string getLoadingPath() + getLoadingId()) is read off the main thread into a Node and
 * handed to loadWithNode(), then populate() runs on the main thread and the spinner hides. The
 * optional refresh button on the toolbar and the autoupdate timer load it again.
 */
public abstract class LoadingActivity extends YinzMenuActivity implements AutoupdateManager.Autoupdatable
{
    /** The read and show steps of one extra load the screen starts itself. */
    public static abstract class LoadFunctionWrapper extends DataLoader.LoadFunctionWrapper
    {
    }

    /** An extra load whose answer is JSON, handed to loadJSONCallback. */
    public static abstract class JSONLoadFunctionWrapper extends LoadFunctionWrapper
    {
        @Override
        public abstract void loadJSONCallback(String jsonString);
    }

    /** Extra naming the group (e.g. a conference) whose data the screen shows. */
    public static final String EXTRA_GROUP_ID = "Extra string group id parameter value";

    public static int RESOURCE_ID_REFRESH_ICON = 0;
    public static int RESOURCE_ID_REFRESH_ICON_ACC_DESC = 0;
    public static int RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID = 0;
    public static int RESOURCE_ID_AUTOREFRESH_ANIMATION = 0;
    public static int RESOURCE_ID_AUTOREFRESH_ICON = 0;

    /** The diagnostics agent of the process, made by the app's config when tracking is on. */
    public static SobekAgent sobekAgent;

    /** In-venue debugging: a fixed centre is used instead of the venue's. */
    public static boolean DEBUG_4G = false;
    public static double IN_VENUE_CENTER_LAT = 0;
    public static double IN_VENUE_CENTER_LONG = 0;

    protected IconButton refreshButton;
    /** Query parameter the group id is sent under. */
    protected String groupQueryParamName = "group_id";

    private volatile boolean loading = false;
    private volatile int generation = 0;
    private boolean paused = false;
    private boolean firstResumeDone = false;
    private AutoupdateManager autoupdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dispatchLoad(true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (firstResumeDone && paused && shouldRefreshOnResume())
            refresh(false, false);
        firstResumeDone = true;
        paused = false;
        if (shouldAutoupdate())
        {
            if (autoupdateManager == null)
                autoupdateManager = new AutoupdateManager(this);
            autoupdateManager.start();
        }
    }

    @Override
    protected void onPause()
    {
        paused = true;
        if (autoupdateManager != null)
            autoupdateManager.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        generation++;
        if (autoupdateManager != null)
            autoupdateManager.stop();
        super.onDestroy();
    }

    /* ---------- what to load ---------- */

    /** String resource of the feed's path under the base URL; 0 = the screen loads nothing. */
    protected int getLoadingPath()
    {
        return 0;
    }

    protected String getLoadingId()
    {
        return "";
    }

    /** The feed's URL: base URL of the league + path string + id (+ the group, if any). */
    protected String getLoadingUrl()
    {
        int path = getLoadingPath();
        if (path == 0)
            return null;
        String id = getLoadingId();
        String url = BaseConfig.getBaseUrl(getOverrideLeagueString()) + getString(path) + (id != null ? id : "");
        String group = getLoadingGroup();
        if (group != null && group.length() > 0)
            url += (url.contains("?") ? "&" : "?") + groupQueryParamName + "=" + group;
        return url;
    }

    /** The group the screen was opened for, from the intent. */
    protected String getLoadingGroup()
    {
        return (getIntent() != null) ? getIntent().getStringExtra(EXTRA_GROUP_ID) : null;
    }

    /** Raw resource used instead of the feed when canned data is on; 0 = none. */
    protected int getCannedLoadingId()
    {
        return 0;
    }

    protected boolean loadRequired()
    {
        return true;
    }

    /** Reads the loaded feed; runs on the loading thread. */
    protected void loadWithNode(Node node)
    {
    }

    /** Shows the loaded data; runs on the main thread. */
    protected void populate()
    {
    }

    protected boolean usesRefreshButton()
    {
        return false;
    }

    @Override
    public boolean shouldAutoupdate()
    {
        return false;
    }

    protected boolean shouldRefreshOnResume()
    {
        return true;
    }

    /** True lets a cached answer be used. */
    protected boolean useHttpCachePolicy()
    {
        return false;
    }

    /** True sends the last known location with the request. */
    protected boolean reportLocationParameters()
    {
        return false;
    }

    /** True asks for a fresh location fix before the load. */
    protected boolean requestPositionFixWithLoad()
    {
        return false;
    }

    /** A fragment inside the screen still loading. */
    public boolean childIsLoading()
    {
        return false;
    }

    public boolean isLoading()
    {
        return loading || childIsLoading();
    }

    /* ---------- toolbar ---------- */

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        if (usesRefreshButton() && titlebar != null && RESOURCE_ID_REFRESH_ICON != 0)
        {
            refreshButton = titlebar.setRightIconButton(RESOURCE_ID_REFRESH_ICON, this, BaseConfig.RESOURCE_VERSION);
            View icon = (RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID != 0) ? refreshButton.findViewById(RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID) : null;
            if (icon != null && RESOURCE_ID_REFRESH_ICON_ACC_DESC != 0)
                icon.setContentDescription(getString(RESOURCE_ID_REFRESH_ICON_ACC_DESC));
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v != null && v == refreshButton)
            refresh(true);
    }

    /** Spins the refresh button while a load runs. */
    protected void animateRefreshButton()
    {
        if (refreshButton == null)
            return;
        if (RESOURCE_ID_AUTOREFRESH_ICON != 0)
            refreshButton.setImageResource(RESOURCE_ID_AUTOREFRESH_ICON);
        if (RESOURCE_ID_AUTOREFRESH_ANIMATION != 0)
        {
            Animation spin = AnimationUtils.loadAnimation(this, RESOURCE_ID_AUTOREFRESH_ANIMATION);
            refreshButton.animateIcon(spin);
        }
    }

    private void stopRefreshButton()
    {
        if (refreshButton == null)
            return;
        refreshButton.animateIcon(null);
        if (RESOURCE_ID_REFRESH_ICON != 0)
            refreshButton.setImageResource(RESOURCE_ID_REFRESH_ICON);
    }

    /* ---------- loading ---------- */

    /** Loads the feed when loadRequired(), else just populates. */
    protected void dispatchLoad(boolean showPopups)
    {
        if (!loadRequired())
        {
            populate();
            return;
        }
        startLoad(showPopups, false);
    }

    /** Loads again; a tap on the refresh button spins it instead of showing the spinner. */
    protected void refresh(boolean userTriggered)
    {
        refresh(userTriggered, userTriggered);
    }

    protected void refresh(boolean userTriggered, boolean showPopups)
    {
        if (loading)
            return;
        if (getLoadingUrl() == null && (!BaseConfig.CANNED || getCannedLoadingId() == 0))
        {
            populate();
            return;
        }
        startLoad(showPopups, true);
    }

    @Override
    public void autoupdate()
    {
        refresh(false, false);
    }

    private void startLoad(final boolean showPopups, final boolean isRefresh)
    {
        final int cannedId = BaseConfig.CANNED ? getCannedLoadingId() : 0;
        final boolean canned = cannedId != 0;
        final String url = canned ? null : getLoadingUrl();
        if (!canned && url == null)
        {
            populate();
            return;
        }
        final Map<String, String> params = reportLocationParameters() ? locationParameters() : null;
        final boolean noCache = !useHttpCachePolicy();
        final int myGeneration = ++generation;
        loading = true;

        if (isRefresh && refreshButton != null)
            animateRefreshButton();
        else
            showSpinner();
        analyticsKeyPageLoad = AnalyticsManager.startPageLoad(getAnalyticsMajorString(), getAnalyticsMinorString());

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Connection connection = canned
                        ? ConnectionFactory.openResource(LoadingActivity.this, cannedId)
                        : ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, true, true, noCache);
                boolean ok = connection.successfulResponse() && connection.data != null;
                if (ok)
                {
                    try
                    {
                        Node node = NodeFactory.nodeFromBytes(connection.data);
                        if (myGeneration == generation)
                            loadWithNode(node);
                    }
                    catch (Exception e)
                    {
                        DLog.e("LoadingActivity", "Could not read " + url + ": " + e);
                        ok = false;
                    }
                }
                else
                    DLog.v("LoadingActivity", "Load failed (" + connection.code + ") for " + url);

                final boolean success = ok;
                final int code = connection.code;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (myGeneration != generation)
                            return;
                        loading = false;
                        AnalyticsManager.endPageLoad(analyticsKeyPageLoad);
                        hideSpinner();
                        stopRefreshButton();
                        if (isFinishing())
                            return;
                        if (success)
                            populate();
                        else if (showPopups)
                            Popup.popup(LoadingActivity.this, Connection.errorPopupTitle(code), Connection.errorPopupMessage(code));
                    }
                });
            }
        }, "LoadingActivity load").start();
    }

    /**
     * An extra load of the screen: path (a string resource under the base URL) read into a Node for
     * the wrapper.
     */
    protected void loadWithPath(int path, LoadFunctionWrapper wrapper, boolean showSpinner, boolean showPopups, boolean noCache, boolean addDefaultParameters)
    {
        load(BaseConfig.getBaseUrl(getOverrideLeagueString()) + getString(path), wrapper, showSpinner, showPopups, noCache, addDefaultParameters);
    }

    /** An extra load of the URL for the wrapper (JSON wrappers get the text). */
    protected void load(final String url, final LoadFunctionWrapper wrapper, final boolean showSpinner, final boolean showPopups, final boolean noCache, final boolean addDefaultParameters)
    {
        if (showSpinner)
            showSpinner();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, addDefaultParameters, true, noCache);
                boolean ok = connection.successfulResponse() && connection.data != null;
                if (ok)
                {
                    try
                    {
                        if (wrapper instanceof JSONLoadFunctionWrapper)
                            wrapper.loadJSONCallback(new String(connection.data, "UTF-8"));
                        else
                            wrapper.loadCallback(NodeFactory.nodeFromBytes(connection.data));
                    }
                    catch (Exception e)
                    {
                        DLog.e("LoadingActivity", "Could not read " + url + ": " + e);
                        ok = false;
                    }
                }
                final boolean success = ok;
                final int code = connection.code;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (showSpinner)
                            hideSpinner();
                        if (isFinishing())
                            return;
                        if (success)
                            wrapper.populateCallback();
                        else if (showPopups)
                            Popup.popup(LoadingActivity.this, Connection.errorPopupTitle(code), Connection.errorPopupMessage(code));
                    }
                });
            }
        }, "LoadingActivity extra load").start();
    }

    private static Map<String, String> locationParameters()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        if (BaseConfig.BEST_TIME != null)
        {
            params.put("lat", String.valueOf(DEBUG_4G ? IN_VENUE_CENTER_LAT : BaseConfig.BEST_LAT));
            params.put("lon", String.valueOf(DEBUG_4G ? IN_VENUE_CENTER_LONG : BaseConfig.BEST_LONG));
            params.put("acc", String.valueOf(BaseConfig.BEST_ACCURACY));
        }
        return params;
    }
}
