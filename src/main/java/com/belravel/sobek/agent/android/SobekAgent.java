package com.belravel.sobek.agent.android;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.belravel.sobek.agent.android.trackers.SystemTracker;
import com.belravel.sobek.agent.android.trackers.TelephonyTracker;
import com.belravel.sobek.agent.android.trackers.VideoTracker;
import com.belravel.sobek.agent.android.trackers.WifiTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The diagnostics agent: its trackers (system, telephony, wifi, video) post log entries into a
 * queue, and every REPORT_CHECK_INTERVAL seconds the agent checks whether a report is due (a full
 * segment waits, a retry waits, or REPORT_MAX_INTERVAL seconds have passed since the last report)
 * and then sends the queued entries, in segments of ENTRIES_PER_SEGMENT, as JSON to
 * SOBEK_BASE_URL + REPORT_ENDPOINT. A segment that fails to send goes to the retry queue, sent
 * first next time (at most MAX_ENTRIES_IN_QUEUE entries queued; the oldest go first). Both queues
 * are kept in ENTRY_QUEUE_FILE_NAME and RETRY_QUEUE_FILE_NAME under the storage directory, so
 * they outlive the process. Every CSAE_CHECK_INTERVAL seconds it fetches the script at
 * CSAE_SCRIPT_SOURCE_URL and runs it (Rhino) with a SobekCSAEHostObject as "host", through which
 * the script reaches the wifi controls and the server.
 */
public class SobekAgent
{
	private static final String LOG_TAG = "SobekAgent";

	private final SobekAgent1Builder config;
	private final SobekAgentUserCallbacks userCbs;
	private final Context context;
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2, new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "SobekAgent");
			t.setDaemon(true);
			return t;
		}
	});
	private final LinkedList<JSONObject> queue = new LinkedList<JSONObject>();
	// entries of a segment that failed to send; guarded by queue too
	private final LinkedList<JSONObject> retries = new LinkedList<JSONObject>();
	private long lastReport;
	private final String uuid;

	private final SystemTracker systemTracker;
	private final TelephonyTracker telephonyTracker;
	private final WifiTracker wifiTracker;
	private final VideoTracker videoTracker;
	private final ScheduledTask reportTask;
	private final ScheduledTask scriptTask;

	SobekAgent(SobekAgent1Builder builder)
	{
		this.config = builder;
		this.userCbs = builder.cbs;
		this.context = userCbs.getApplicationContext().getApplicationContext() != null
				? userCbs.getApplicationContext().getApplicationContext() : userCbs.getApplicationContext();

		String key = (config.UUID_KEY == null || config.UUID_KEY.length() == 0) ? "sobek uuid" : config.UUID_KEY;
		String stored = userCbs.loadPersistentData(key);
		if (stored == null)
		{
			stored = UUID.randomUUID().toString();
			userCbs.storePersistentData(key, stored);
		}
		this.uuid = stored;
		load(queue, config.ENTRY_QUEUE_FILE_NAME);
		trim();
		load(retries, config.RETRY_QUEUE_FILE_NAME);

		SobekAgentTrackerCallbacks trackerCbs = new SobekAgentTrackerCallbacks()
		{
			@Override
			public Context getApplicationContext()
			{
				return context;
			}

			@Override
			public ScheduledExecutorService getScheduler()
			{
				return scheduler;
			}

			@Override
			public void postLogEntry(String section, String name, SobekTags tags)
			{
				SobekAgent.this.postLogEntry(section, name, tags);
			}
		};

		long interval = Math.max(1, config.REPORT_CHECK_INTERVAL);
		systemTracker = new SystemTracker(trackerCbs);
		telephonyTracker = new TelephonyTracker(trackerCbs);
		wifiTracker = new WifiTracker(trackerCbs);
		videoTracker = new VideoTracker(trackerCbs);

		startTracker(new Runnable() { @Override public void run() { systemTracker.startTracking(Math.max(1, config.REPORT_CHECK_INTERVAL), TimeUnit.SECONDS); } });
		startTracker(new Runnable() { @Override public void run() { telephonyTracker.startTracking(); } });
		startTracker(new Runnable() { @Override public void run() { wifiTracker.startTracking(Math.max(1, config.REPORT_CHECK_INTERVAL), TimeUnit.SECONDS); } });

		reportTask = new ScheduledTask(scheduler)
		{
			@Override
			public void run()
			{
				sendReports();
			}
		};
		reportTask.start(interval, TimeUnit.SECONDS);

		final SobekCSAEHostObject host = new SobekCSAEHostObject(this);
		scriptTask = new ScheduledTask(scheduler)
		{
			@Override
			public void run()
			{
				runScript(host);
			}
		};
		if (config.CSAE_SCRIPT_SOURCE_URL != null && config.CSAE_SCRIPT_SOURCE_URL.length() > 0)
			scriptTask.start(Math.max(1, config.CSAE_CHECK_INTERVAL), TimeUnit.SECONDS);
	}

	private void startTracker(Runnable start)
	{
		try
		{
			start.run();
		}
		catch (RuntimeException e)
		{
			// a tracker whose service the device lacks (or may not use) stays off
			Log.e(LOG_TAG, "could not start a tracker", e);
		}
	}

	public VideoTracker getVideoTracker()
	{
		return videoTracker;
	}

	public String getUuid()
	{
		return uuid;
	}

	public String getServerBaseUrl()
	{
		return config.SOBEK_BASE_URL;
	}

	/** Stops the trackers and the reporting. */
	public void shutdown()
	{
		reportTask.stop();
		scriptTask.stop();
		systemTracker.stopTracking();
		telephonyTracker.stopTracking();
		wifiTracker.stopTracking();
		videoTracker.stopTracking();
		scheduler.shutdown();
	}

	// ---- log queue and reports ----

	void postLogEntry(String section, String name, SobekTags tags)
	{
		try
		{
			JSONObject entry = new JSONObject();
			entry.put("Timestamp", System.currentTimeMillis());
			entry.put("Section", section);
			entry.put("Name", name);
			JSONObject values = new JSONObject();
			for (Map.Entry<String, String> tag : tags.asMap().entrySet())
				values.put(tag.getKey(), tag.getValue());
			entry.put("Tags", values);
			synchronized (queue)
			{
				queue.addLast(entry);
				trim();
				// appended at once, so a kill keeps it; the file is rewritten after each report
				write(config.ENTRY_QUEUE_FILE_NAME, Collections.singletonList(entry), true);
			}
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "could not queue entry", e);
		}
	}

	public int getQueuedEntryCount()
	{
		synchronized (queue)
		{
			return queue.size();
		}
	}

	private void trim()
	{
		long max = (config.MAX_ENTRIES_IN_QUEUE > 0) ? config.MAX_ENTRIES_IN_QUEUE : 10000;
		while (queue.size() > max)
			queue.removeFirst();
	}

	/**
	 * When a report is due, sends up to MAX_REPORTS_PER_CYCLE segments, the retry queue's first; a
	 * segment that fails goes to the retry queue. The queue files are rewritten after.
	 */
	void sendReports()
	{
		if (config.SOBEK_BASE_URL == null || config.SOBEK_BASE_URL.length() == 0)
			return;
		String url = config.SOBEK_BASE_URL + (config.REPORT_ENDPOINT == null ? "" : config.REPORT_ENDPOINT);
		int perSegment = (config.ENTRIES_PER_SEGMENT > 0) ? config.ENTRIES_PER_SEGMENT : 50;
		long maxReports = (config.MAX_REPORTS_PER_CYCLE > 0) ? config.MAX_REPORTS_PER_CYCLE : 25;
		synchronized (queue)
		{
			if (retries.isEmpty() && queue.size() < perSegment
					&& System.currentTimeMillis() - lastReport < TimeUnit.SECONDS.toMillis(config.REPORT_MAX_INTERVAL))
				return;
		}
		for (int report = 0; report < maxReports; report++)
		{
			List<JSONObject> segment = new ArrayList<JSONObject>();
			synchronized (queue)
			{
				LinkedList<JSONObject> from = retries.isEmpty() ? queue : retries;
				while (!from.isEmpty() && segment.size() < perSegment)
					segment.add(from.removeFirst());
			}
			if (segment.isEmpty())
				break;
			if (!sendSegment(url, segment))
			{
				synchronized (queue)
				{
					retries.addAll(0, segment);
				}
				break;
			}
			lastReport = System.currentTimeMillis();
		}
		synchronized (queue)
		{
			write(config.ENTRY_QUEUE_FILE_NAME, queue, false);
			write(config.RETRY_QUEUE_FILE_NAME, retries, false);
		}
	}

	// ---- queue files (one JSON entry a line) ----

	private void load(List<JSONObject> entries, String name)
	{
		File file = (name == null || name.length() == 0) ? null : new File(userCbs.getStorageDirectoryPath(), name);
		if (file == null || !file.isFile())
			return;
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try
			{
				for (String line = in.readLine(); line != null; line = in.readLine())
					if (line.length() > 0)
						entries.add(new JSONObject(line));
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "could not read " + file, e);
		}
	}

	private void write(String name, List<JSONObject> entries, boolean append)
	{
		if (name == null || name.length() == 0)
			return;
		try
		{
			Writer out = new OutputStreamWriter(new FileOutputStream(new File(userCbs.getStorageDirectoryPath(), name), append), "UTF-8");
			try
			{
				for (JSONObject entry : entries)
					out.write(entry + "\n");
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			Log.e(LOG_TAG, "could not write " + name, e);
		}
	}

	// ---- scripts ----

	/** Fetches the script at CSAE_SCRIPT_SOURCE_URL and runs it, interpreted, with the host object as "host". */
	private void runScript(SobekCSAEHostObject host)
	{
		org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
		try
		{
			// an HTTP GET of the script's text
			String source = host.getJson(config.CSAE_SCRIPT_SOURCE_URL);
			// interpreted: Android cannot load the classes Rhino would compile
			cx.setOptimizationLevel(-1);
			Scriptable scope = cx.initStandardObjects();
			ScriptableObject.putProperty(scope, "host", org.mozilla.javascript.Context.javaToJS(host, scope));
			cx.evaluateString(scope, source, config.CSAE_SCRIPT_SOURCE_URL, 1, null);
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "script " + config.CSAE_SCRIPT_SOURCE_URL + " failed: " + e);
		}
		finally
		{
			org.mozilla.javascript.Context.exit();
		}
	}

	private boolean sendSegment(String url, List<JSONObject> segment)
	{
		long tries = Math.max(1, config.NETWORK_RETRIES);
		for (int attempt = 0; attempt < tries; attempt++)
		{
			try
			{
				JSONObject body = new JSONObject();
				body.put("AgentUuid", uuid);
				body.put("Application", userCbs.getApplicationIdentifier());
				body.put("ApplicationVersion", userCbs.getApplicationVersion());
				body.put("Entries", new JSONArray(segment));
				byte[] bytes = body.toString().getBytes("UTF-8");

				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try
				{
					conn.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(Math.max(1, config.REPORT_CONNECT_TIMEOUT)));
					conn.setReadTimeout((int) TimeUnit.SECONDS.toMillis(Math.max(1, config.REPORT_READ_TIMEOUT)));
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setFixedLengthStreamingMode(bytes.length);
					OutputStream out = conn.getOutputStream();
					out.write(bytes);
					out.close();
					int code = conn.getResponseCode();
					if (code < 300)
						return true;
					Log.e(LOG_TAG, "report to " + url + " failed with " + code);
				}
				finally
				{
					conn.disconnect();
				}
			}
			catch (Exception e)
			{
				Log.e(LOG_TAG, "report to " + url + " failed: " + e);
			}
		}
		return false;
	}

	// ---- wifi controls ----

	private WifiManager wifi()
	{
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public boolean wifiDisconnect()
	{
		WifiManager wm = wifi();
		return wm != null && wm.disconnect();
	}

	/** Whether the wifi service answers (the supplicant cannot be pinged directly any more). */
	public boolean wifiPingSupplicant()
	{
		WifiManager wm = wifi();
		return wm != null && wm.isWifiEnabled();
	}

	@SuppressWarnings("deprecation")
	public boolean wifiReassociate()
	{
		WifiManager wm = wifi();
		return wm != null && wm.reassociate();
	}

	@SuppressWarnings("deprecation")
	public boolean wifiReconnect()
	{
		WifiManager wm = wifi();
		return wm != null && wm.reconnect();
	}

	@SuppressWarnings("deprecation")
	public boolean wifiStartScan()
	{
		WifiManager wm = wifi();
		return wm != null && wm.startScan();
	}

	public boolean wifiIsEnabled()
	{
		WifiManager wm = wifi();
		return wm != null && wm.isWifiEnabled();
	}

	@SuppressWarnings("deprecation")
	public boolean wifiEnable()
	{
		WifiManager wm = wifi();
		return wm != null && wm.setWifiEnabled(true);
	}

	@SuppressWarnings("deprecation")
	public boolean wifiDisable()
	{
		WifiManager wm = wifi();
		return wm != null && wm.setWifiEnabled(false);
	}

	@SuppressWarnings("deprecation")
	public boolean wifiDisableCurrentNetwork()
	{
		WifiManager wm = wifi();
		if (wm == null || wm.getConnectionInfo() == null)
			return false;
		return wm.disableNetwork(wm.getConnectionInfo().getNetworkId());
	}

	@SuppressWarnings("deprecation")
	private WifiConfiguration configurationForSsid(String ssid)
	{
		WifiManager wm = wifi();
		List<WifiConfiguration> configs = null;
		try
		{
			configs = (wm == null) ? null : wm.getConfiguredNetworks();
		}
		catch (SecurityException e)
		{
			return null;
		}
		if (configs == null || ssid == null)
			return null;
		String quoted = "\"" + ssid + "\"";
		for (WifiConfiguration c : configs)
			if (quoted.equals(c.SSID) || ssid.equals(c.SSID))
				return c;
		return null;
	}

	@SuppressWarnings("deprecation")
	public boolean wifiDisableNetworkSsid(String ssid)
	{
		WifiConfiguration c = configurationForSsid(ssid);
		return c != null && wifi().disableNetwork(c.networkId);
	}

	public boolean wifiHasConfigurationForSsid(String ssid)
	{
		return configurationForSsid(ssid) != null;
	}

	/** Adds (or updates) the network for the SSID, pinned to the BSSID; psk null means an open network. */
	@SuppressWarnings("deprecation")
	public boolean wifiSetNetworkBssid(String ssid, String bssid, String psk)
	{
		WifiManager wm = wifi();
		if (wm == null || ssid == null)
			return false;
		WifiConfiguration c = configurationForSsid(ssid);
		boolean isNew = (c == null);
		if (isNew)
		{
			c = new WifiConfiguration();
			c.SSID = "\"" + ssid + "\"";
		}
		c.BSSID = bssid;
		if (psk == null)
		{
			c.allowedKeyManagement.clear();
			c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		else
		{
			c.preSharedKey = "\"" + psk + "\"";
		}
		int id = isNew ? wm.addNetwork(c) : wm.updateNetwork(c);
		return id != -1;
	}

	/** True when the walled-garden check URL does not answer 204 (a captive portal is in the way). */
	public boolean wifiIsInWalledGarden()
	{
		if (config.WALLED_GARDEN_URL == null || config.WALLED_GARDEN_URL.length() == 0)
			return false;
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(config.WALLED_GARDEN_URL).openConnection();
			int timeout = (config.WALLED_GARDEN_SOCKET_TIMEOUT_MS > 0) ? config.WALLED_GARDEN_SOCKET_TIMEOUT_MS : 5000;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setInstanceFollowRedirects(false);
			conn.setUseCaches(false);
			return conn.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	public void showToast(final String msg, final int duration)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(context, msg, duration).show();
			}
		});
	}
}
