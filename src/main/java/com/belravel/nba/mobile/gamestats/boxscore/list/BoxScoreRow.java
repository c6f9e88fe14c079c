/*
 * Models one row of the box-score list. A Type tag tells the adapter which fields to read, and
 * each constructor fills only those fields and sets the tag. The score row also serves as click
 * listener for the buttons the adapter attaches, forwarding each click to a BoxScoreRowListener as
 * left or right.
 */
package com.belravel.nba.mobile.gamestats.boxscore.list;

import android.view.View;
import android.widget.Button;

import com.belravel.common.android.util.TeamValue;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;

import java.util.HashSet;
import java.util.Set;

public class BoxScoreRow implements View.OnClickListener
{
	public enum Type
	{
		Score, StatsHeader, Stats, Padding, PlayHeader, Play
	}

	public BoxScoreRowListener listener;
	public BoxScoreData data;

	public String heading;
	public BoxScoreScoringPlay play;

	public String homeTeam, awayTeam;
	public TeamValue stat;

	public Type type;

	/**
	 * Only the data constructor creates these sets; every other constructor leaves them null. So
	 * addLeftButton and addRightButton need a row built with BoxScoreData.
	 */
	private Set<Button> buttonsLeft, buttonsRight;

	public BoxScoreRow(BoxScoreData data, BoxScoreRowListener listener)
	{
		this.listener = listener;
		this.data = data;
		type = Type.Score;

		buttonsLeft = new HashSet<>();
		buttonsRight = new HashSet<>();
	}

	public BoxScoreRow(String homeTeam, String awayTeam)
	{
		this.homeTeam = homeTeam;
		this.awayTeam = awayTeam;
		type = Type.StatsHeader;
	}

	/**
	 * Sets only the tag. The adapter's Padding row reads no field; other types built this way
	 * would have their fields left null.
	 */
	public BoxScoreRow(Type type)
	{
		this.type = type;
	}

	public BoxScoreRow(TeamValue stat)
	{
		this.stat = stat;
		type = Type.Stats;
	}

	public BoxScoreRow(String heading)
	{
		this.heading = heading;
		type = Type.PlayHeader;
	}

	public BoxScoreRow(BoxScoreScoringPlay play)
	{
		this.play = play;
		type = Type.Play;
	}

	public void addLeftButton(Button b)
	{
		buttonsLeft.add(b);
	}

	public void addRightButton(Button b)
	{
		buttonsRight.add(b);
	}

	/**
	 * Does nothing without a listener, and only the data constructor sets one. A view found in
	 * neither set is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		if (listener != null)
		{
			if (buttonsLeft.contains(v))
			{
				listener.onLeftButtonClicked();
			}
			else if (buttonsRight.contains(v))
			{
				listener.onRightButtonClicked();
			}
		}
	}

	public interface BoxScoreRowListener
	{
		void onLeftButtonClicked();

		void onRightButtonClicked();
	}
}
