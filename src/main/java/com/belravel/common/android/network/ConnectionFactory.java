package com.belravel.common.android.network;

import android.content.Context;
import android.net.Uri;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Makes the app's blocking HTTP requests (call it off the main thread) over the shared OkHttp
 * client. DEFAULT_PARAMETERS (platform, versions, carrier, screen size...) are added to the query
 * of requests that ask for them, DEFAULT_HEADERS (the X-BelraVel-* headers) to their headers.
 */
public class ConnectionFactory
{
	private static final String TAG = "ConnectionFactory";

	public enum RequestMethod
	{
		GET, POST
	}

	public static final Map<String, String> DEFAULT_PARAMETERS = new LinkedHashMap<String, String>();
	public static final Map<String, String> DEFAULT_HEADERS = new LinkedHashMap<String, String>();

	/** Whether the os_version default parameter is sent (config OSVersionReporting). */
	public static boolean USE_OS_PARAM = true;
	/** Logs every requested URL (config Print@urls). */
	public static boolean PRINT_URLS = false;

	/** A GET with the default parameters and headers. */
	public static Connection getConnection(String url)
	{
		return getConnection(url, RequestMethod.GET, null, null, null, true, true, false);
	}

	/** A GET of the URL as it is: no default parameters or headers. */
	public static Connection getConnectionNoParameters(String url)
	{
		return getConnection(url, RequestMethod.GET, null, null, null, false, false, false);
	}

	public static Connection getConnection(String url, RequestMethod method, byte[] data, Map<String, String> headers,
			Map<String, String> params, boolean addDefaultParameters)
	{
		return getConnection(url, method, data, headers, params, addDefaultParameters, true, false);
	}

	public static Connection getConnection(String url, RequestMethod method, byte[] data, Map<String, String> headers,
			Map<String, String> params, boolean addDefaultParameters, boolean addDefaultHeaders, boolean noCache)
	{
		return getConnection(url, method, data, headers, params, addDefaultParameters, addDefaultHeaders, noCache,
				OkConnectionFactory.DEFAULT_CONNECT_TIMEOUT, OkConnectionFactory.DEFAULT_READ_TIMEOUT);
	}

	/**
	 * Makes the request and waits for its answer.
	 *
	 * @param data the POST body (ignored for GET)
	 * @param headers extra request headers; they win over the default headers
	 * @param params extra query parameters; they win over the default parameters
	 * @param addDefaultParameters add DEFAULT_PARAMETERS to the query
	 * @param addDefaultHeaders add DEFAULT_HEADERS to the headers
	 * @param noCache ask that no cached answer be used
	 */
	public static Connection getConnection(String url, RequestMethod method, byte[] data, Map<String, String> headers,
			Map<String, String> params, boolean addDefaultParameters, boolean addDefaultHeaders, boolean noCache,
			int connectTimeout, int readTimeout)
	{
		Connection connection = new Connection(url);
		if (url == null || url.length() == 0)
		{
			connection.exception = new IllegalArgumentException("No URL");
			return connection;
		}

		String fullUrl = url;
		if (addDefaultParameters)
			fullUrl = addQueryParameters(fullUrl, defaultParameters());
		if (params != null && !params.isEmpty())
			fullUrl = addQueryParameters(fullUrl, params);
		connection.url = fullUrl;

		if (PRINT_URLS)
			DLog.v(TAG, method + " " + fullUrl);

		try
		{
			if (BaseConfig.SIMULATE_SLOW_NETWORK)
				Thread.sleep(2000);

			Request.Builder builder = new Request.Builder().url(fullUrl);
			if (addDefaultHeaders)
				addHeaders(builder, DEFAULT_HEADERS);
			if (headers != null)
				addHeaders(builder, headers);
			if (noCache)
				builder.header("Cache-Control", "no-cache");

			if (method == RequestMethod.POST)
			{
				String contentType = (headers != null) ? headerValue(headers, "Content-Type") : null;
				byte[] body = (data == null) ? new byte[0] : data;
				builder.post(RequestBody.create(MediaType.parse(contentType != null ? contentType : guessContentType(body)), body));
			}
			else
			{
				builder.get();
			}

			OkHttpClient client = OkConnectionFactory.getOkHttpClient();
			if (connectTimeout != OkConnectionFactory.DEFAULT_CONNECT_TIMEOUT || readTimeout != OkConnectionFactory.DEFAULT_READ_TIMEOUT)
			{
				client = client.newBuilder()
						.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
						.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
						.build();
			}

			Response response = client.newCall(builder.build()).execute();
			try
			{
				connection.code = response.code();
				connection.headers = response.headers().toMultimap();
				ResponseBody body = response.body();
				if (body != null)
					connection.data = body.bytes();
			}
			finally
			{
				response.close();
			}
			connection.dataValid = connection.successfulResponse() && connection.data != null;
			if (connection.data != null)
				connection.stream = new ByteArrayInputStream(connection.data);
		}
		catch (Exception e)
		{
			DLog.e(TAG, "Request failed for " + fullUrl + ": " + e);
			connection.exception = e;
			connection.dataValid = false;
		}
		return connection;
	}

	/** Reads a raw resource as if it had been fetched (canned data). */
	public static Connection openResource(Context context, int resourceId)
	{
		Connection connection = new Connection("android.resource://" + context.getPackageName() + "/" + resourceId);
		InputStream in = null;
		try
		{
			in = context.getResources().openRawResource(resourceId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			connection.data = out.toByteArray();
			connection.code = 200;
			connection.dataValid = true;
			connection.stream = new ByteArrayInputStream(connection.data);
		}
		catch (Exception e)
		{
			connection.exception = e;
		}
		finally
		{
			if (in != null)
			{
				try { in.close(); } catch (Exception ignored) { }
			}
		}
		return connection;
	}

	/** Appends the parameters, URL-encoded, to the URL's query. */
	public static String addQueryParameters(String url, Map<String, String> parameters)
	{
		if (url == null || parameters == null || parameters.isEmpty())
			return url;
		StringBuilder sb = new StringBuilder(url);
		String fragment = "";
		int hash = url.indexOf('#');
		if (hash >= 0)
		{
			fragment = url.substring(hash);
			sb.setLength(hash);
		}
		boolean hasQuery = sb.indexOf("?") >= 0;
		for (Map.Entry<String, String> entry : parameters.entrySet())
		{
			if (entry.getKey() == null)
				continue;
			char last = sb.charAt(sb.length() - 1);
			if (!hasQuery)
			{
				sb.append('?');
				hasQuery = true;
			}
			else if (last != '?' && last != '&')
			{
				sb.append('&');
			}
			sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
		}
		return sb.append(fragment).toString();
	}

	/** The same URL over https. */
	public static String urlToHttps(String url)
	{
		if (url != null && url.regionMatches(true, 0, "http://", 0, 7))
			return "https://" + url.substring(7);
		return url;
	}

	private static Map<String, String> defaultParameters()
	{
		Map<String, String> params = new LinkedHashMap<String, String>(DEFAULT_PARAMETERS);
		if (!USE_OS_PARAM)
			params.remove("os_version");
		return params;
	}

	private static void addHeaders(Request.Builder builder, Map<String, String> headers)
	{
		for (Map.Entry<String, String> header : headers.entrySet())
			if (header.getKey() != null && header.getValue() != null)
				builder.header(header.getKey(), header.getValue());
	}

	private static String headerValue(Map<String, String> headers, String name)
	{
		for (Map.Entry<String, String> header : headers.entrySet())
			if (name.equalsIgnoreCase(header.getKey()))
				return header.getValue();
		return null;
	}

	private static String guessContentType(byte[] body)
	{
		for (byte b : body)
		{
			if (Character.isWhitespace(b))
				continue;
			if (b == '<')
				return "text/xml; charset=utf-8";
			if (b == '{' || b == '[')
				return "application/json; charset=utf-8";
			break;
		}
		return "application/octet-stream";
	}
}
