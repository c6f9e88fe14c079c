package com.belravel.common.android.util.config;

import android.content.Context;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Loads the app's named XML configs. Each Batch names configs kept under one directory URL; the
 * config NAME is fetched from directory + NAME + ".xml". With USE_MERGED_CONFIG the app batch
 * holds one merged document whose children are the configs (a child element named NAME, or one
 * with the attribute name="NAME").
 *
 * Every fetched config is kept in memory and in the app's files, so a start without network
 * uses the last copy; a config neither fetched nor saved falls back to a raw resource of the
 * same name. retrieveConfig never returns null: an unknown config is an empty Node.
 */
public class ConfigLoader
{
	private static final String TAG = "ConfigLoader";
	private static final String CACHE_DIR = "configs";
	private static final long LOAD_TIMEOUT_SECONDS = 60;

	public static boolean USE_MERGED_CONFIG = false;
	public static String MERGED_CONFIG_NAME = "merged_config";

	/** Config names that are fetched from one directory URL. */
	public static class Batch
	{
		public final String directoryUrl;
		public final ArrayList<String> configNames;

		public Batch(String directoryUrl, ArrayList<String> configNames)
		{
			this.directoryUrl = directoryUrl;
			this.configNames = (configNames == null) ? new ArrayList<String>() : configNames;
		}
	}

	private static Context appContext;
	private static final ArrayList<Batch> batches = new ArrayList<Batch>();
	private static final HashMap<String, Node> configs = new HashMap<String, Node>();
	private static final HashSet<String> missing = new HashSet<String>();
	private static Node mergedConfig;

	public static synchronized void init(Context context, List<Batch> configBatches)
	{
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		batches.clear();
		if (configBatches != null)
			batches.addAll(configBatches);
		configs.clear();
		missing.clear();
		mergedConfig = null;
	}

	/** The URL a config is fetched from. */
	public static String configUrl(String directoryUrl, String name)
	{
		String dir = (directoryUrl == null) ? "" : directoryUrl;
		if (dir.length() > 0 && !dir.endsWith("/"))
			dir += "/";
		return dir + name + ".xml";
	}

	/**
	 * Fetches every config of every batch (in parallel, off the calling thread) and waits for
	 * them. A config whose fetch fails keeps its saved copy.
	 */
	public static void loadConfigs()
	{
		final ArrayList<Batch> toLoad;
		synchronized (ConfigLoader.class)
		{
			toLoad = new ArrayList<Batch>(batches);
		}
		ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "ConfigLoader");
				t.setDaemon(true);
				return t;
			}
		});
		for (final Batch batch : toLoad)
		{
			for (final String name : batch.configNames)
			{
				executor.execute(new Runnable()
				{
					@Override
					public void run()
					{
						Node node = fetch(batch.directoryUrl, name);
						if (node != null)
							store(name, node);
					}
				});
			}
		}
		executor.shutdown();
		try
		{
			executor.awaitTermination(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** The parsed config of that name, or an empty Node when there is none. */
	public static Node retrieveConfig(String name)
	{
		synchronized (ConfigLoader.class)
		{
			Node node = configs.get(name);
			if (node != null)
				return node;
			if (USE_MERGED_CONFIG && mergedConfig != null)
			{
				node = fromMerged(mergedConfig, name);
				if (node != null)
				{
					configs.put(name, node);
					return node;
				}
			}
			if (missing.contains(name))
				return new Node();
		}

		Node node = readSaved(name);
		if (node == null)
			node = readRaw(name);
		synchronized (ConfigLoader.class)
		{
			Node current = configs.get(name);
			if (current != null)
				return current;
			if (node != null)
			{
				configs.put(name, node);
				return node;
			}
			missing.add(name);
		}
		DLog.v(TAG, "No config named " + name);
		return new Node();
	}

	private static Node fetch(String directoryUrl, String name)
	{
		String url = configUrl(directoryUrl, name);
		Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		if (connection.successfulResponse() && connection.data != null)
		{
			Node node = NodeFactory.nodeFromBytes(connection.data);
			if (node != null)
			{
				save(name, connection.data);
				return node;
			}
		}
		DLog.v(TAG, "Could not fetch config " + url + " (" + connection.code + "), using a saved copy");
		Node saved = readSaved(name);
		return (saved != null) ? saved : readRaw(name);
	}

	private static synchronized void store(String name, Node node)
	{
		missing.remove(name);
		if (USE_MERGED_CONFIG && name.equals(MERGED_CONFIG_NAME))
		{
			mergedConfig = node;
			configs.put(name, node);
			for (Node child : node.getAllChildren())
			{
				String childName = child.hasAttributeWithName("name") ? child.getAttributeWithName("name") : child.name;
				Node config = fromMerged(node, childName);
				if (config != null)
					configs.put(childName, config);
			}
		}
		else
		{
			configs.put(name, node);
		}
	}

	/** A config inside the merged document: a child named so, or a wrapper with name="...". */
	private static Node fromMerged(Node merged, String name)
	{
		for (Node child : merged.getAllChildren())
		{
			if (name.equals(child.getAttributeWithName("name")) || name.equals(child.getAttributeWithName("Name")))
				return (child.getChildCount() == 1) ? child.getChildAt(0) : child;
		}
		if (merged.hasChildWithName(name))
			return merged.getChildWithName(name);
		return null;
	}

	private static File savedFile(String name)
	{
		if (appContext == null)
			return null;
		File dir = new File(appContext.getFilesDir(), CACHE_DIR);
		if (!dir.exists() && !dir.mkdirs())
			return null;
		return new File(dir, name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".xml");
	}

	private static void save(String name, byte[] data)
	{
		File file = savedFile(name);
		if (file == null)
			return;
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			out.write(data);
		}
		catch (Exception e)
		{
			DLog.e(TAG, "Could not save config " + name + ": " + e);
		}
		finally
		{
			if (out != null)
			{
				try { out.close(); } catch (Exception ignored) { }
			}
		}
	}

	private static Node readSaved(String name)
	{
		File file = savedFile(name);
		if (file == null || !file.exists())
			return null;
		InputStream in = null;
		try
		{
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return NodeFactory.nodeFromBytes(out.toByteArray());
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (in != null)
			{
				try { in.close(); } catch (Exception ignored) { }
			}
		}
	}

	private static Node readRaw(String name)
	{
		if (appContext == null)
			return null;
		int id = appContext.getResources().getIdentifier(name, "raw", appContext.getPackageName());
		return (id == 0) ? null : NodeFactory.nodeFromRawXmlResource(appContext, id);
	}
}
