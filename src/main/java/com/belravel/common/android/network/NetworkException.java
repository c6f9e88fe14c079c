package com.belravel.common.android.network;

/** A failed request: the HTTP status code (or -1 when no answer came) and the cause, if any. */
public class NetworkException extends Exception
{
	public final int code;

	public NetworkException(int code, Exception cause)
	{
		super("Network request failed with code " + code, cause);
		this.code = code;
	}
}
