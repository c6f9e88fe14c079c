package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The answer to /custom/carriercheck: whether the device's carrier may sign in anonymously.
 */
public class CarrierCheck implements SSOResource
{
	private final boolean checkPassed;

	public CarrierCheck(Node node)
	{
		checkPassed = node != null && "true".equalsIgnoreCase(node.getTextForChild("Passed"));
	}

	public boolean isCheckPassed() { return checkPassed; }
}
