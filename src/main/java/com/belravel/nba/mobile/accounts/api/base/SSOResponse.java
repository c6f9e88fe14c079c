/*
 * Immutable holder that pairs an HTTP status code with the parsed XML root of the reply; the root
 * may be null when no data came back.
 */
package com.belravel.nba.mobile.accounts.api.base;

import android.support.annotation.Nullable;

import com.belravel.common.android.xml.Node;

public class SSOResponse
{
	private int responseCode = -1;

	@Nullable
	private Node responseNode;

	public SSOResponse(@Nullable Node response, int code)
	{
		responseCode = code;
		responseNode = response;
	}


	public int getHttpResponseCode() { return responseCode; }

	@Nullable
	public Node getResponseNode() { return responseNode; }
}
