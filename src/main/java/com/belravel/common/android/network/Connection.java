package com.belravel.common.android.network;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The outcome of one request made through ConnectionFactory: the status code (-1 when no answer
 * came), the body (null when there was none) and the exception that stopped the request.
 */
public class Connection
{
	public static final int CODE_NO_RESPONSE = -1;

	public String url;
	public int code = CODE_NO_RESPONSE;
	public byte[] data;
	public Exception exception;
	/** True for a 2xx answer that carried a body. */
	public boolean dataValid;
	public Map<String, List<String>> headers;
	/** The body as a stream (over the bytes already read), or null when there was none. */
	public InputStream stream;

	public Connection()
	{
	}

	public Connection(String url)
	{
		this.url = url;
	}

	/** True for a 2xx answer. */
	public boolean successfulResponse()
	{
		return code >= 200 && code < 300;
	}

	public String dataAsString()
	{
		return (data == null) ? null : new String(data);
	}

	public static String errorPopupTitle(int code)
	{
		if (code <= 0)
			return "Connection Error";
		if (code == 401 || code == 403)
			return "Not Authorized";
		if (code == 404)
			return "Not Found";
		if (code >= 500)
			return "Server Error";
		return "Error";
	}

	public static String errorPopupMessage(int code)
	{
		if (code <= 0)
			return "Unable to connect. Please check your network connection and try again.";
		if (code == 401 || code == 403)
			return "You are not authorized to view this content.";
		if (code == 404)
			return "The requested content could not be found. Please try again later.";
		if (code >= 500)
			return "The server is unavailable right now. Please try again later. (" + code + ")";
		return "There was a problem loading this content. Please try again later. (" + code + ")";
	}
}
