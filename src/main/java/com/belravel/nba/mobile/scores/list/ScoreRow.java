package com.belravel.nba.mobile.scores.list;

import android.text.TextUtils;

import com.belravel.nba.mobile.scores.data.Day;
import com.belravel.nba.mobile.scores.data.Game;

/**
 * One scores list row: a day header, or a game with one or two lines of text.
 */
public class ScoreRow {

	public enum Type {
		HEADER, SCORE_1_LINE, SCORE_2_LINE
	}

	public Type type;
	public Day day;
	public Game game;

	public ScoreRow(Day day) {
		this.type = Type.HEADER;
		this.day = day;
	}

	/**
	 * A game with a second line gives SCORE_2_LINE, otherwise SCORE_1_LINE.
	 */
	public ScoreRow(Game game) {
		this.type = TextUtils.isEmpty(game.line2) ? Type.SCORE_1_LINE : Type.SCORE_2_LINE;
		this.game = game;
	}
}
