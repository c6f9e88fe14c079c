/*
 * Builds a serializable team record from a parsed XML node, all in the constructor. Name,
 * description, tricode, id and division come straight from child nodes. Each Section becomes a
 * list of NamedValueStat that keeps the section's Heading attribute. The Leaders child supplies
 * both the per-player leader entries and one leader graph.
 */
package com.belravel.nba.mobile.statistics.team;

import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.statistics.team.data.TeamLeaderData;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamData implements Serializable {
    private static final String NODE_NAME = "Name";
    private static final String NODE_DESC = "Description";
    private static final String NODE_TRI = "TriCode";
    private static final String NODE_STATS = "StatBoxes";
    private static final String NODE_RANK = "Rank";
    private static final String NODE_NV = "NamedValue";

    /**
     * Kept fixed so serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = -8763344510882226673L;
    public String name;
    public String description;
    public String tricode;
    public Division division;
    public ArrayList<NamedValueStatArray> stats;
    public ArrayList<LeaderGraphStatValue> leaders;
    public ArrayList<TeamLeaderData> nhlLeaders;
    public String id;

    /**
     * Needs Division and Leaders children, because both are used directly. Each Section adds one
     * entry to stats in document order, so two Sections with three and zero Stat children give two
     * arrays of sizes 3 and 0.
     */
    public TeamData(Node n) {
        name = n.getTextForChild(NODE_NAME);
        description = n.getTextForChild(NODE_DESC);
        tricode = n.getTextForChild(NODE_TRI);
        id = n.getTextForChild("Id");
        division = new Division(n.getChildWithName("Division"));

        stats = new ArrayList<NamedValueStatArray>();
        for (Node curNode : n.getChildrenWithName("Section")) {
            NamedValueStatArray nvsArr = new NamedValueStatArray();
            nvsArr.header = curNode.getAttributeWithName("Heading");
            for (Node statNode : curNode.getChildrenWithName("Stat")) {
                nvsArr.add(new NamedValueStat(statNode));
            }
            stats.add(nvsArr);
        }

        Node leaders = n.getChildWithName("Leaders");

        nhlLeaders = new ArrayList<TeamLeaderData>() ;
        for (Node curNode : leaders.getChildrenWithName("Leader") ) {
            nhlLeaders.add(new TeamLeaderData(curNode));
        }

        // Only the first leader category is used here
        Node cat0 = leaders.getChildWithName("Category0");
        // this.leaders must be qualified because the local leaders (the Leaders node) hides the
        // field here, so leaders ends with exactly one graph.
        LeaderGraphStatValue statValue = new LeaderGraphStatValue(cat0);
        this.leaders = new ArrayList<LeaderGraphStatValue>();
        this.leaders.add(statValue);

    }

    /**
     * The stats of one section, carrying that section's Heading attribute next to its entries.
     */
    public static class NamedValueStatArray extends ArrayList<NamedValueStat> {
        private static final long serialVersionUID = -1390250113033803482L;
        public String header;
    }

}
