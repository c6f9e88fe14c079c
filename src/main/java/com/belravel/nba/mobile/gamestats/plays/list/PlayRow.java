package com.belravel.nba.mobile.gamestats.plays.list;

import com.belravel.nba.mobile.gamestats.plays.data.Play;

/**
 * A row of the play-by-play list: a team's play (home or away side), a neutral play, or the
 * "no plays" placeholder.
 */
public class PlayRow {

	public enum PlayRowType { Home, Away, Neutral, NoPlay }

	public PlayRowType type;
	public Play play;

	/** A neutral play. */
	public PlayRow(Play play) {
		this.play = play;
		this.type = PlayRowType.Neutral;
	}

	public PlayRow(Play play, boolean isHome) {
		this.play = play;
		this.type = isHome ? PlayRowType.Home : PlayRowType.Away;
	}

	public PlayRow(PlayRowType type) {
		this.type = type;
	}
}
