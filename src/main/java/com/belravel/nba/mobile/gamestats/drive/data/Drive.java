package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One football drive: team, start time, final play, field positions, the field-strip graphic and
 * its stats (each a Stat child).
 */
public class Drive implements Serializable {

	private static final long serialVersionUID = 8131562218811093625L;

	public String id, team, start_time, final_play, from, to;
	public Graphic graphic;
	public List<NamedValueStat> stats;

	public Drive(Node node) {
		id = node.getAttributeWithName("Id");
		team = node.getAttributeWithName("Team");
		start_time = node.getAttributeWithName("StartTime");
		from = node.getAttributeWithName("From");
		to = node.getAttributeWithName("To");
		final_play = node.getTextForChild("FinalPlay");
		graphic = new Graphic(node.getChildWithName("Graphic"), final_play);

		stats = new ArrayList<NamedValueStat>();
		for (Node stat : node.getChildWithName("Stats").getChildrenWithName("Stat")) {
			stats.add(new NamedValueStat(stat));
		}
	}
}
