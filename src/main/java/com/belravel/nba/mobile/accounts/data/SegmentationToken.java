package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The segmentation token, when it was issued and how long it stays fresh (ms).
 * An empty node gives an empty token.
 */
public class SegmentationToken implements SSOResource
{
	private final String token;
	private final long issueTime;
	private final long refreshInterval;

	public SegmentationToken(Node node)
	{
		token = node.getTextForChild("Token");
		issueTime = System.currentTimeMillis();
		long seconds = 0;
		try
		{
			seconds = Long.parseLong(node.getTextForChild("RefreshInterval"));
		}
		catch (NumberFormatException e)
		{
			// no interval: the token is fetched again next time
		}
		refreshInterval = seconds * 1000;
	}

	public String getToken() { return token; }

	public long getIssueTime() { return issueTime; }

	public long getRefreshInterval() { return refreshInterval; }
}
