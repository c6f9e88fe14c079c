/*
 * Builds a list of linked account types from a parsed response node. Each "Link" child's "Type"
 * text is mapped through AuthenticationType.fromString, and entries that map to NONE are left out,
 * so the list can be shorter than the count of Link children used to size it.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.util.ArrayList;

/**
 * LinkedAccounts
 * ArrayList representing accounts that are linked to the current user
 */
public class LinkedAccounts extends ArrayList<AuthenticationType> implements SSOResource
{	
	public LinkedAccounts(Node response)
	{
		super(response.countChildrenWithName("Link"));
		
		ArrayList<Node> linked_accounts = response.getChildrenWithName("Link");
		
		for (Node n: linked_accounts)
		{
			String s = n.getTextForChild("Type");
			DLog.v("SSO|YCAuth", "Adding linked account type found from /links call: "+s);
			AuthenticationType t = AuthenticationType.fromString(n.getTextForChild("Type"));
			if(t != AuthenticationType.NONE) {
				super.add(t);
			}
		}
	}
}
