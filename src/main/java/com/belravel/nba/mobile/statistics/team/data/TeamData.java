/*
 * Turns one team's statistics XML into a serializable record, all in the constructor. It reads
 * identity fields and division and groups Stat nodes under each Section heading. It then collects
 * recent games along with the LastGames Heading and Detail attributes. Finally it gathers
 * per-player leader entries plus every consecutively numbered leader graph category. No other
 * method changes the fields once construction ends.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Game Statistics team data object.
 */
public class TeamData implements Serializable {
    private static final String NODE_NAME = "Name";
    private static final String NODE_DESC = "Description";
    private static final String NODE_TRI = "TriCode";

    private static final String NODE_STATS = "StatBoxes";
    private static final String NODE_RANK = "Rank";
    private static final String NODE_NV = "NamedValue";

    private static final long serialVersionUID = -8763344510882226673L;
    public String name;
    public String description;
    public String tricode;
    public Division division;
    public String lastGamesHeading;
    public String lastGamesDetail;
    public ArrayList<NamedValueStatArray> stats;
    public ArrayList<LeaderGraphStatValue> leaders;
    public ArrayList<TeamLeaderData> teamLeaders;
    public ArrayList<ScheduleGame> lastGames;
    public String id;

    /**
     * Needs LastGames and Leaders children, because both are used directly. Sections, games,
     * leader entries and categories all keep document order.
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

        // One ScheduleGame per Game child, so the list may be empty when LastGames has no Game
        // nodes.
        lastGames = new ArrayList<ScheduleGame>();
        Node lastGamesNode = n.getChildWithName("LastGames");
        for (Node curNode : lastGamesNode.getChildrenWithName("Game"))
            lastGames.add(new ScheduleGame( curNode ) );

        lastGamesHeading = lastGamesNode.getAttributeWithName("Heading");
        lastGamesDetail = lastGamesNode.getAttributeWithName("Detail");

        Node leaders = n.getChildWithName("Leaders");
        // One TeamLeaderData per Leader child of the Leaders node.
        teamLeaders = new ArrayList<TeamLeaderData>();
        for( Node curNode : leaders.getChildrenWithName( "Leader" ) )
            teamLeaders.add(new TeamLeaderData(curNode));

        // Categories are numbered Category0, Category1, ... until one is missing
        this.leaders = new ArrayList<LeaderGraphStatValue>();
        // With Category0, Category1 and Category3 present, the loop adds two graphs and stops at
        // the missing Category2, so Category3 is never read.
        int categoryNum = 0;
        String categoryName = "Category" + categoryNum;
        while (leaders.hasChildWithName( categoryName) ) {
            Node category = leaders.getChildWithName( categoryName );
            LeaderGraphStatValue statValue = new LeaderGraphStatValue(category);
            // this.leaders must be qualified because the local leaders node hides the field.
            this.leaders.add(statValue);
            categoryNum++;
            categoryName = "Category" + categoryNum;
        }
    }

    /**
     * The stats of one section, with the section's Heading attribute kept in header.
     */
    public static class NamedValueStatArray extends ArrayList<NamedValueStat> {
        private static final long serialVersionUID = -1390250113033803482L;
        public String header;
    }
}
