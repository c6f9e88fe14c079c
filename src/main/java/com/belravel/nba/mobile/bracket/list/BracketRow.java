package com.belravel.nba.mobile.bracket.list;

import android.text.TextUtils;

import com.belravel.nba.mobile.bracket.data.BracketGame;
import com.belravel.nba.mobile.bracket.data.BracketSection;

/**
 * One bracket list row: the heading of a round (its description, else its name) or a game.
 */
public class BracketRow {

	public enum Type {
		GAME, HEADER
	}

	public Type type;
	public String heading;
	public BracketGame game;

	public BracketRow(BracketSection section) {
		this.type = Type.HEADER;
		this.heading = TextUtils.isEmpty(section.description) ? section.name : section.description;
	}

	public BracketRow(BracketGame game) {
		this.type = Type.GAME;
		this.game = game;
	}
}
