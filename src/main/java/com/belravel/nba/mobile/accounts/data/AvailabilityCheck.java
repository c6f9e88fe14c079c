package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The answer to /register/available: whether the identity is still free.
 */
public class AvailabilityCheck implements SSOResource
{
	private final boolean available;

	public AvailabilityCheck(Node node)
	{
		available = node != null && "true".equalsIgnoreCase(node.getTextForChild("Available"));
	}

	public boolean isAvailable() { return available; }
}
