package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The answer to /verify: whether the credentials belong to an account. A null node is not verified.
 */
public class VerifyResult implements SSOResource
{
	private final boolean verified;

	public VerifyResult(Node node)
	{
		verified = node != null && "true".equalsIgnoreCase(node.getTextForChild("Verified"));
	}

	public boolean isVerified() { return verified; }
}
