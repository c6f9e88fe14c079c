package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One team's line in a standings group: its name and tricode, ranks, client-team and divider flags, and
 * its stat groups.
 */
public class Standing extends StatsGroups implements Serializable {

	private static final long serialVersionUID = -3127720893478262010L;

	public String team, triCode;
	public int conf_rank, div_rank;
	public boolean is_client_team, hasDivider;

	public Standing(Node node) {
		super(node);
		team = node.getAttributeWithName("Team");
		triCode = node.getAttributeWithName("TriCode");
		conf_rank = node.getIntAttributeWithName("ConfRank", 0);
		div_rank = node.getIntAttributeWithName("DivRank", 0);
		is_client_team = node.getBooleanAttributeWithName("IsClientTeam");
		hasDivider = node.getBooleanAttributeWithName("HasDivider");
	}
}
