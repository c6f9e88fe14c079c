package com.belravel.common.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one feed off the main thread and hands it back. The URL is getLoadingUrl(), or else the
 * base URL (of the screen's league) + the string getLoadingPath() + getLoadingId(). The answer is
 * XML read into a Node (or, for a JSON loader, a string); it goes to loadCallback (or the host's
 * loadWithNode/loadWithJSON) on the loading thread, then populateCallback (or the host's populate)
 * runs on the main thread.
 */
public class DataLoader
{
    /** What to do with one load: read the data (loading thread), then show it (main thread). */
    public static abstract class LoadFunctionWrapper
    {
        public abstract void populateCallback();

        public abstract void loadCallback(Node node);

        public void loadJSONCallback(String jsonString)
        {
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final int type;
    protected final Object host;
    protected final boolean json;
    /** The id of the load in progress when it was given to dispatchLoad, else null. */
    protected String loadingId;

    private volatile boolean loading = false;
    private volatile int generation = 0;
    private boolean reportLocation = false;
    private LoadFunctionWrapper lastWrapper;
    private int hostRefreshesSeen = 0;

    /**
     * @param type the loader's number, handed back to the host's callbacks
     * @param host the Activity, Fragment or Application it loads for; a LoadingFragment or
     *             LoadingSupportFragment host gets the loaded data through its own callbacks
     */
    public DataLoader(int type, Object host)
    {
        this(type, host, false);
    }

    public DataLoader(int type, Object host, boolean json)
    {
        this.type = type;
        this.host = host;
        this.json = json;
    }

    /* ---------- what to load (overridden by the users) ---------- */

    /** A complete URL; null builds it from the path and id. */
    protected String getLoadingUrl()
    {
        return null;
    }

    /** String resource of the feed's path under the base URL; 0 = none. */
    protected int getLoadingPath()
    {
        return 0;
    }

    protected String getLoadingId()
    {
        return "";
    }

    /** Raw resource with canned data used instead of the server when canned data is on. */
    protected int getCannedLoadingId()
    {
        return 0;
    }

    protected boolean cannedEnabled()
    {
        return false;
    }

    /** False when the data is already there, so a dispatch only populates. */
    protected boolean loadRequired()
    {
        return true;
    }

    /** True: a refresh is handed back like a first load; false: through the refresh callbacks. */
    protected boolean usesSimpleRefresh()
    {
        return true;
    }

    /* ---------- control ---------- */

    public void reportLocationParameters(boolean report)
    {
        reportLocation = report;
    }

    public boolean isLoading()
    {
        return loading;
    }

    /** Drops the answer of the load in progress. */
    public void cancel()
    {
        generation++;
        loading = false;
    }

    /** Loads for the host's callbacks, unless loadRequired() says the data is there and the host fragment has not refreshed since. */
    public void dispatchLoad(boolean showPopups)
    {
        start(null, null, showPopups, false, false);
    }

    public void dispatchLoad(LoadFunctionWrapper wrapper, boolean showPopups)
    {
        start(wrapper, null, showPopups, false, false);
    }

    /** Loads the given id instead of getLoadingId(). */
    public void dispatchLoad(String id, LoadFunctionWrapper wrapper, boolean showPopups)
    {
        start(wrapper, id, showPopups, false, false);
    }

    /** Loads again whatever loadRequired() says, with the last wrapper if there was one. */
    public void refresh(boolean showPopups)
    {
        start(lastWrapper, null, showPopups, true, true);
    }

    /* ---------- the load ---------- */

    protected Context getContext()
    {
        if (host instanceof Context)
            return (Context) host;
        if (host instanceof android.support.v4.app.Fragment)
            return ((android.support.v4.app.Fragment) host).getActivity();
        if (host instanceof android.app.Fragment)
            return ((android.app.Fragment) host).getActivity();
        return null;
    }

    private String leagueOfHost(Context context)
    {
        if (context instanceof YinzActivity)
            return ((YinzActivity) context).getOverrideLeagueString();
        return null;
    }

    /** The URL a load with this id goes to: getLoadingUrl(), else base + path string + id. */
    public String buildUrl(String id)
    {
        String url = getLoadingUrl();
        if (url != null)
            return url;
        Context context = getContext();
        int path = getLoadingPath();
        if (context == null || path == 0)
            return null;
        if (id == null)
            id = getLoadingId();
        return BaseConfig.getBaseUrl(leagueOfHost(context)) + context.getString(path) + (id != null ? id : "");
    }

    private void start(final LoadFunctionWrapper wrapper, final String id, final boolean showPopups, boolean force, final boolean isRefresh)
    {
        if (wrapper != null)
            lastWrapper = wrapper;
        final Context context = getContext();
        // a dispatch from a refresh of the host fragment loads again even when the data is there
        int hostRefreshes = (host instanceof LoadingSupportFragment) ? ((LoadingSupportFragment) host).refreshes : 0;
        if (hostRefreshes != hostRefreshesSeen)
            force = true;
        hostRefreshesSeen = hostRefreshes;
        if (!force && !loadRequired())
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    deliverPopulate(wrapper, isRefresh);
                }
            });
            return;
        }

        loadingId = id;
        loading = true;
        final int myGeneration = ++generation;
        hostLoadBegin();

        final String url = buildUrl(id);
        final int cannedId = BaseConfig.CANNED && cannedEnabled() ? getCannedLoadingId() : 0;
        final boolean canned = cannedId != 0;
        final Map<String, String> params = reportLocation ? locationParameters() : null;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Connection connection;
                if (canned && context != null)
                    connection = ConnectionFactory.openResource(context, cannedId);
                else
                    connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, true, true, isRefresh);

                boolean ok = connection.successfulResponse() && connection.data != null;
                if (ok)
                {
                    // the loads of a screen run side by side, but their data is handed over one at a time,
                    // as background work runs in turn on the platform, so callbacks that merge into one list don't race
                    try
                    {
                        synchronized (DataLoader.class)
                        {
                            if (myGeneration != generation && (id == null ? loadingId == null : id.equals(loadingId)))
                                ok = false;
                            else if (json)
                                deliverJSON(wrapper, new String(connection.data, "UTF-8"), isRefresh);
                            else
                                deliverNode(wrapper, NodeFactory.nodeFromBytes(connection.data), isRefresh);
                        }
                    }
                    catch (Exception e)
                    {
                        DLog.e("DataLoader", "Could not read " + url + ": " + e);
                        ok = false;
                    }
                }
                else
                    DLog.v("DataLoader", "Load failed (" + connection.code + ") for " + url);

                final boolean success = ok;
                final int code = connection.code;
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (myGeneration != generation)
                            return;
                        loading = false;
                        if (success)
                            deliverPopulate(wrapper, isRefresh);
                        else if (showPopups && context instanceof Activity && !((Activity) context).isFinishing())
                            Popup.popup(context, Connection.errorPopupTitle(code), Connection.errorPopupMessage(code));
                        hostLoadComplete();
                    }
                });
            }
        }, "DataLoader " + type).start();
    }

    private static Map<String, String> locationParameters()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        if (BaseConfig.BEST_TIME != null)
        {
            params.put("lat", String.valueOf(BaseConfig.BEST_LAT));
            params.put("lon", String.valueOf(BaseConfig.BEST_LONG));
            params.put("acc", String.valueOf(BaseConfig.BEST_ACCURACY));
        }
        return params;
    }

    private void deliverNode(LoadFunctionWrapper wrapper, Node node, boolean isRefresh)
    {
        if (wrapper != null)
            wrapper.loadCallback(node);
        else if (host instanceof LoadingSupportFragment)
        {
            if (isRefresh && !usesSimpleRefresh())
                ((LoadingSupportFragment) host).loadRefreshWithNode(type, node);
            else
                ((LoadingSupportFragment) host).loadWithNode(type, node);
        }
        else if (host instanceof LoadingFragment)
            ((LoadingFragment) host).loadWithNode(type, node);
    }

    private void deliverJSON(LoadFunctionWrapper wrapper, String data, boolean isRefresh)
    {
        if (wrapper != null)
            wrapper.loadJSONCallback(data);
        else if (host instanceof LoadingSupportFragment)
        {
            if (isRefresh && !usesSimpleRefresh())
                ((LoadingSupportFragment) host).loadRefreshWithJSON(type, data);
            else
                ((LoadingSupportFragment) host).loadWithJSON(type, data);
        }
        else if (host instanceof LoadingFragment)
            ((LoadingFragment) host).loadWithJSON(type, data);
    }

    private void deliverPopulate(LoadFunctionWrapper wrapper, boolean isRefresh)
    {
        if (wrapper != null)
        {
            wrapper.populateCallback();
            return;
        }
        if (host instanceof LoadingSupportFragment)
        {
            LoadingSupportFragment f = (LoadingSupportFragment) host;
            if (f.getActivity() == null)
                return;
            if (isRefresh && !usesSimpleRefresh())
                f.populateRefresh(type);
            else
                f.populate(type);
        }
        else if (host instanceof LoadingFragment)
        {
            LoadingFragment f = (LoadingFragment) host;
            if (f.getActivity() != null)
                f.populate(type);
        }
    }

    private void hostLoadBegin()
    {
        if (host instanceof LoadingSupportFragment)
            ((LoadingSupportFragment) host).loaderStarted(this);
        else if (host instanceof LoadingFragment)
            ((LoadingFragment) host).loaderStarted(this);
    }

    private void hostLoadComplete()
    {
        if (host instanceof LoadingSupportFragment)
            ((LoadingSupportFragment) host).loaderFinished(this);
        else if (host instanceof LoadingFragment)
            ((LoadingFragment) host).loaderFinished(this);
    }
}
