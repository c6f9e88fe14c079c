package com.belravel.common.android.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one OkHttp client the app shares, so requests share its connection pool. */
public class OkConnectionFactory
{
	public static final int DEFAULT_CONNECT_TIMEOUT = 15000;
	public static final int DEFAULT_READ_TIMEOUT = 20000;

	private static OkHttpClient client;

	public static synchronized OkHttpClient getOkHttpClient()
	{
		if (client == null)
		{
			client = new OkHttpClient.Builder()
					.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
					.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
					.followRedirects(true)
					.build();
		}
		return client;
	}
}
