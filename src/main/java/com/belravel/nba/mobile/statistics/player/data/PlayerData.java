/*
 * Builds the player screen model from one player node: card, social share data, rank grid, season
 * and career graphs, recent-game and stat sections, media items, leader stats, and a numbered
 * series of player-card stat groups. Each list is filled in document order by wrapping child nodes
 * in their own model classes.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.util.ArrayList;

public class PlayerData {
	public String id;

	public SocialShareData social;

	public PlayerCard player_card;
	public ArrayList<PlayerStatSection> stat_sections;
	public ArrayList<NamedValueStat> grid_stats;
	public ArrayList<RecentGameStats> recent_game_stats;
	public ArrayList<MediaItem> mediaItems;
	public ArrayList<PlayerCardStat> playerCardStats;
	public ArrayList<LeaderStat> leaderStats;

	public BarGraphData seasonBarGraphData, careerBarGraphData;

	public boolean has_photos;
	public boolean hasGraphs;
	public boolean hasPlayerMedia;

	private static final String NODE_CARD = "PlayerCard", NODE_SECS = "StatsSections", NODE_SEC = "StatsSection",
			NODE_SOCIAL = "Social", NODE_LEADER = "Leader", NODE_LEADER_ITEM = "Stats",
			NODE_MEDIA = "RecentMedia", NODE_MEDIA_ITEM = "Item", NODE_RECENTS = "RecentGameStats", NODE_PLAYER_CARD_STAT = "PlayerCardStats";

	public PlayerData(Node n) {
		id = n.getTextForChild("Id");
		social = new SocialShareData(n.getChildWithName(NODE_SOCIAL));
		player_card = new PlayerCard(n.getChildWithName(NODE_CARD));
		has_photos = n.getBooleanChildWithName("HasPhotos");

		// Parse stat ranks into the grid stats
		grid_stats = new ArrayList<>();
		// Every StatRank under every StatRanks element becomes a grid stat whose value is the
		// Value attribute of its First child; the title fills both name slots and the detail is
		// empty.
		for(Node i : n.getChildrenWithName("StatRanks")) {
			for(Node k : i.getChildrenWithName("StatRank")) {
				String statTitle = k.getTextForChild("Title");
				String statValue = k.getChildWithName("First").getAttributeWithName("Value");
				String statDetail = "";
				grid_stats.add(new NamedValueStat(statTitle, statValue, statTitle, statDetail));
			}
		}

		seasonBarGraphData = new BarGraphData(n.getChildWithName("Graph"));
		careerBarGraphData = new BarGraphData(n.getChildWithName("CareerGraph"));
		// Must run after both graph objects exist, since it asks each of them for points.
		hasGraphs = hasGraphs();
		hasPlayerMedia = n.getBooleanChildWithName("HasPlayerMedia");

		recent_game_stats = new ArrayList<>();
		for(Node i : n.getChildWithName(NODE_RECENTS).getChildrenWithName(NODE_SEC)) {
			recent_game_stats.add(new RecentGameStats(i));
		}

		stat_sections = new ArrayList<>();
		for(Node i : n.getChildWithName(NODE_SECS).getChildrenWithName(NODE_SEC)) {
			stat_sections.add(new PlayerStatSection(i));
		}

		mediaItems = new ArrayList<>();
		for (Node i : n.getChildWithName(NODE_MEDIA).getChildrenWithName(NODE_MEDIA_ITEM)) {
			mediaItems.add(new MediaItem(i));
		}

		leaderStats = new ArrayList<>();
		for (Node i : n.getChildWithName(NODE_LEADER).getChildrenWithName(NODE_LEADER_ITEM)) {
			leaderStats.add(new LeaderStat(i));
		}

		playerCardStats = new ArrayList<>();
		// Children are named PlayerCardStats0, PlayerCardStats1 and so on; the loop stops at the
		// first missing index, so with 0, 1 and 3 present only 0 and 1 are read.
		for (int i = 0; n.hasChildWithName(NODE_PLAYER_CARD_STAT + i); i++) {
			playerCardStats.add(new PlayerCardStat(n.getChildWithName(NODE_PLAYER_CARD_STAT + i)));
		}
	}

	private boolean hasGraphs() {
		return seasonBarGraphData.hasPoints() || careerBarGraphData.hasPoints();
	}

	/**
	 * An inner, non-static class, so each instance holds a reference to its PlayerData and needs
	 * one to be created; its four strings come from the Stats element's attributes.
	 */
	public class LeaderStat {

		public String statName;
		public String statAbbreviation;
		public String statValueShort;
		public String statValueFull;

		public LeaderStat(Node statItem) {
			this.statName = statItem.getAttributeWithName("StatName");
			this.statAbbreviation = statItem.getAttributeWithName("StatAbbreviation");
			this.statValueShort = statItem.getAttributeWithName("StatValueShort");
			this.statValueFull = statItem.getAttributeWithName("StatValueFull");
		}

	}

}
