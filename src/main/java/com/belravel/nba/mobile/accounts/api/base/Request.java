package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.network.ConnectionFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * One SSO call as RestClient sends it: the method, URL, headers, query parameters and body.
 */
public class Request
{
	private final ConnectionFactory.RequestMethod mMethod;
	private final String mUrl;
	private final Map<String, String> mHeaders;
	private Map<String, String> mParams;
	private final String mBody;

	public Request(ConnectionFactory.RequestMethod method, String url, Map<String, String> headers, Map<String, String> params, String body)
	{
		mMethod = method;
		mUrl = url;
		mHeaders = headers;
		mParams = params;
		mBody = body;
	}

	public void addQueryParam(String key, String value)
	{
		if( mParams == null )
		{
			mParams = new HashMap<>();
		}
		mParams.put( key, value );
	}

	public ConnectionFactory.RequestMethod getMethod() { return mMethod; }

	public String getUrl() { return mUrl; }

	public String getBody() { return mBody; }

	public Map<String, String> getHeaders() { return mHeaders; }

	public Map<String, String> getParams() { return mParams; }
}
