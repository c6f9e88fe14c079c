package com.belravel.nba.mobile.gamestats.drive.play;

/**
 * A row of the drive's plays list: a play, the drive's stat box, or the title header.
 */
public class PlayRow {

	public enum Type { Play, StatBox, Header }

	public Type type;
	public Play play;
	public PlaysData stats;

	public PlayRow(Play play) {
		this.type = Type.Play;
		this.play = play;
	}
}
