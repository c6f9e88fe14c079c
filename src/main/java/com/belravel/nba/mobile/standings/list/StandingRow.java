package com.belravel.nba.mobile.standings.list;

import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.Standing;

/**
 * One standings list row: a conference or division header, a team standing, or a divider.
 */
public class StandingRow {

	public enum Type {
		HEADER_CONF, HEADER_DIV, STANDING, DIVIDER
	}

	public Type type;
	public Conference conf;
	public Division div;
	public Standing standing;

	public StandingRow(Conference conf) {
		this.type = Type.HEADER_CONF;
		this.conf = conf;
	}

	public StandingRow(Division div) {
		this.type = Type.HEADER_DIV;
		this.div = div;
	}

	/**
	 * A team row of a conference (conf set) or of a division (div set).
	 */
	public StandingRow(Standing standing, Conference conf, Division div) {
		this.type = Type.STANDING;
		this.standing = standing;
		this.conf = conf;
		this.div = div;
	}

	public StandingRow(Type type) {
		this.type = type;
	}
}
