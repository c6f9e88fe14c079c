/*
 * Builds home-screen card views for standings, game flow, shot tracker and box score data. Each
 * builder inflates a layout without attaching it to the given collection. It tags the analytics
 * layout with resourceMajor, a null minor and a type string, fills it when data is present, and
 * adds a click listener that records a card click and opens a detail activity. Missing data yields
 * the bare layout; for game flow with null or non-basketball data the layout also gets no
 * analytics tags. Standings are drawn column by column from getColumns, with the first column
 * fixed and the rest in a scroll frame.
 */
package com.belravel.nba.mobile.home.cards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.basketball.BasketballStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.gameflow.NewGameFlowView;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingLinearLayout;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingRelativeLayout;
import com.belravel.nba.mobile.standings.AflStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Locale;

public class CardCreator {

	/**
	 * With null teamData the card is returned tagged but empty and without click handling.
	 */
	public static ViewGroup getStandingsCard(ViewGroup collection, TeamData teamData, final Activity context, final String resourceMajor, String typeMinor) {
		DLog.v("in getStandingsCard");
		LayoutInflater inflater = LayoutInflater.from(context);

		ViewGroup standingsCardView = (AnalyticsReportingLinearLayout) inflater.inflate(R.layout.card_view_standings_page, collection, false);
		((AnalyticsReportingLinearLayout) standingsCardView).major = resourceMajor;
		((AnalyticsReportingLinearLayout) standingsCardView).minor = null;
		((AnalyticsReportingLinearLayout) standingsCardView).typeMinor = typeMinor;

		if (teamData != null) {
			// Finds the first client team in the division; if there is none, the index ends at the
			// team count and no row is bolded. The extra step skips the header row so the index
			// matches rowIdx: a client team third in the list (index 2) becomes 3.
			int clientTeamIdx = 0;
			for (Standing s : teamData.division.teams) {
				if (s.is_client_team) {
					break;
				}
				clientTeamIdx++;
			}
			clientTeamIdx++;       // To account for first header row

			// Column-major table: each inner list is the header cell followed by one value per
			// team, in team order.
			ArrayList<ArrayList<String>> columns = getColumns(teamData);

			LinearLayout standingsFrame = (LinearLayout) standingsCardView.findViewById(R.id.standings_frame);

			// Case for scrollable content
			LinearLayout standingsScrollFrame = (LinearLayout) standingsCardView.findViewById(R.id.standings_scroll_frame);

			int columnidx = 0;
			for (ArrayList<String> column : columns) {
				LinearLayout standingsColumn = (LinearLayout) inflater.inflate(R.layout.card_view_standings_column, null, false);
				int rowIdx = 0;
				for (String text : column) {
					LinearLayout textCell = (LinearLayout) inflater.inflate(R.layout.card_view_standings_cell, null, false);
					TextView tv = (TextView) textCell.findViewById(R.id.standings_cell_text);
					ImageView iv = (ImageView) textCell.findViewById(R.id.standings_cell_image);

					// converting pixels to dip

					final float scale = context.getResources().getDisplayMetrics().density;

					int paddingLeft = 0;

					if (columns.indexOf(column) == 0) {
						// Body cells of the first column show a team logo. The team is found by
						// the cell's position minus the header, using indexOf, so it is the first
						// cell in that column with equal text.
						if (column.indexOf(text) != 0) {

							String logoUrl;
							// The AFL build uses flag-style logos; the other builds use
							// light-background logos.
							if (Config.isAFLApp()) {
								logoUrl = LogoFactory.logoUrl(teamData.division.teams.get(column.indexOf(text) - 1).triCode, LogoFactory.BackgroundType.FLAG);

							} else {
								logoUrl = LogoFactory.logoUrl(teamData.division.teams.get(column.indexOf(text) - 1).triCode, LogoFactory.BackgroundType.LIGHT);
							}

							// The image is made visible only when a logo URL was produced.
							if (!TextUtils.isEmpty(logoUrl)) {
								Picasso.with(context).load(logoUrl).into(iv);
								iv.setVisibility(android.view.View.VISIBLE);
							}
						} else {
							// The first column's header cell and every cell of the second column
							// get a 10 dp left inset; all other cells get none.
							int padding_in_dp = 10;  // 10 dps

							paddingLeft = (int) (padding_in_dp * scale + 0.5f);
						}
					} else {
						if (columns.indexOf(column) == 1) {
							int padding_in_dp = 10;  // 10 dps

							paddingLeft = (int) (padding_in_dp * scale + 0.5f);
						}

						// Cells in columns after the first are centered horizontally.
						textCell.setGravity(Gravity.CENTER_HORIZONTAL);
					}

					tv.setText(text);

					// Setting the padding, pixels to dip


					int padding_in_dp = 6;
					int padding_in_px = (int) (padding_in_dp * scale + 0.5f);

					// Header cells use 6 dp vertical padding, the team color background, primary
					// text color and bold. Body cells use 8 dp padding and are bold only on the
					// client team's row.
					if (column.indexOf(text) == 0) {
						textCell.setPadding(paddingLeft, padding_in_px, 0, padding_in_px);

						textCell.setBackgroundColor(context.getResources().getColor(R.color.team_primary));
						tv.setTextColor(context.getResources().getColor(R.color.primary_text));
						tv.setTypeface(null, Typeface.BOLD);
					} else {
						padding_in_dp = 8;
						padding_in_px = (int) (padding_in_dp * scale + 0.5f);

						textCell.setPadding(paddingLeft, padding_in_px, 0, padding_in_px);

						if (rowIdx == clientTeamIdx) {
							tv.setTypeface(null, Typeface.BOLD);
						}
					}

					standingsColumn.addView(textCell);
					rowIdx++;
				}
				columnidx++;

				// The first column sits in the fixed frame followed by a divider; every later
				// column goes into the scrolling frame.
				if (columns.indexOf(column) == 0) {
					standingsFrame.addView(standingsColumn);

					// Adding divider

					android.view.View d = inflater.inflate(R.layout.card_view_divider, standingsFrame, false);
					standingsFrame.addView(d);
				} else {
					standingsScrollFrame.addView(standingsColumn);
				}
			}


			// The scrolling columns and the whole card share one behavior: record a STANDINGS
			// click, then open the AFL or the general standings screen.
			standingsScrollFrame.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, "STANDINGS", Config.APP_ID);

					if (Config.isAFLApp()) {
						context.startActivity(new Intent(context, AflStandingsActivity.class));
					} else {
						context.startActivity(new Intent(context, StandingsTabActivity.class));
					}

				}
			});

			standingsCardView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, "STANDINGS", Config.APP_ID);

					if (Config.isAFLApp()) {
						context.startActivity(new Intent(context, AflStandingsActivity.class));
					} else {
						context.startActivity(new Intent(context, StandingsTabActivity.class));
					}
				}
			});
		}

		return standingsCardView;
	}

	private static ArrayList<ArrayList<String>> getColumns(TeamData teamData)
	{
		// The header row's count sets the column count. Column i holds header value i, then value
		// i of each team's first row. For example, 3 teams with 5 header values give 5 columns of
		// 4 strings each, so each team row needs at least that many values.
		ArrayList<ArrayList<String>> columns = new ArrayList<ArrayList<String>>(teamData.division.get(0).count);

		for (int i = 0 ; i < teamData.division.get(0).count; i++)
		{
			ArrayList<String> curColumn = new ArrayList<String>(teamData.division.teams.size() + 1);

			curColumn.add(teamData.division.get(0).get(i).value);

			for (int j = 0; j < teamData.division.teams.size(); j++)
			{
				curColumn.add( teamData.division.teams.get(j).get(0).get(i).value );
			}

			columns.add(curColumn);
		}

		return columns;
	}

	public static ViewGroup getGameFlowCard(ViewGroup collection, final GameStatsCardData gameStatsCardData, final Activity context, final String resourceMajor) {
		DLog.v("in getGameFlowCard");
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup flowCardView;

		// Null or non-basketball data returns the plain layout with no listener, no analytics tags
		// and no flow data.
		if (gameStatsCardData == null || !(gameStatsCardData instanceof BasketballStatsCardData)) {
			flowCardView = (ViewGroup) inflater.inflate(R.layout.card_view_game_flow_page, collection, false);
		} else {
			GameFlowData gameFlowData = ((BasketballStatsCardData) gameStatsCardData).gameFlowData;

			flowCardView = (AnalyticsReportingRelativeLayout) inflater.inflate(R.layout.card_view_game_flow_page, collection, false);
			NewGameFlowView flowView = (NewGameFlowView) flowCardView.findViewById(R.id.game_flow_view);

			flowView.showBottomSectionMarkers(false);

			((AnalyticsReportingRelativeLayout) flowCardView).major = resourceMajor;
			((AnalyticsReportingRelativeLayout) flowCardView).minor = null;
			// The game id builds the analytics type string "GAME_FLOW|" + id, used both on the
			// layout and in the click event.
			final String gameId = gameStatsCardData.id;
			((AnalyticsReportingRelativeLayout) flowCardView).typeMinor = "GAME_FLOW|" + gameId;

			if (gameFlowData != null) {
				// Decides which side of the latest point supplies the client's color and which the
				// opponent's.
				final boolean home_client = gameFlowData.client_is_home;
				// The preview text shows only while the box score is in the PREVIEW state.
				if (gameFlowData.box_state == BoxScoreData.BoxState.PREVIEW) {
					flowCardView.findViewById(R.id.flow_preview_text).setVisibility(android.view.View.VISIBLE);
				} else {
					flowCardView.findViewById(R.id.flow_preview_text).setVisibility(android.view.View.GONE);
				}

				// Any failure while reading the latest point or looking up colors skips the color
				// change, but setData below still runs.
				try {
					Point p = gameFlowData.getLatestPoint();
					int colorClient = LogoFactory.primaryColorIntForTriCode( home_client ? p.home_team : p.away_team  );
					int colorOther = LogoFactory.primaryColorIntForTriCode(  home_client? p.away_team : p.home_team  );
					flowView.setTeamColors(colorClient, colorOther);
				} catch (Exception e) {
					DLog.v("No data... just catching it for now");
				}

				flowView.setData(gameFlowData);

				flowCardView.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(android.view.View v) {
						// Create new intent ( activity )
						Intent intent = new Intent(context, GameStatsTabActivity.class);

						/**
						 * Add the ID & select index to the intent extras
						 */
						intent.putExtra("Game stats tab activity extra game id", gameStatsCardData.id);
						// Extras are looked up by these string keys. Selected type 0 is used here
						// and by the box card; the shot tracker card uses 6.
						intent.putExtra("Game stats tab activity extra selected type", 0);

						AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, "GAME_FLOW|" + gameId, Config.APP_ID);
						// Start it
						context.startActivity(intent);
					}
				});
			}
		}

		return flowCardView;
	}

	public static ViewGroup getShotTrackerCard(ViewGroup collection, final GameStatsCardData gameStatsCardData, final Activity context, final String resourceMajor) {
		DLog.v("in getShotTrackerCard");
		LayoutInflater inflater = LayoutInflater.from(context);

		// The layout root is cast to the analytics relative layout below, so it must be that type.
		ViewGroup shotTrackerView = (ViewGroup) inflater.inflate(R.layout.card_view_shot_tracker_page, collection, false);

		((AnalyticsReportingRelativeLayout) shotTrackerView).major = resourceMajor;
		((AnalyticsReportingRelativeLayout) shotTrackerView).minor = null;
		// Without data the game id is empty, giving the type string "SHOT_TRACKER|".
		final String gameId = gameStatsCardData != null ? gameStatsCardData.id : "";
		((AnalyticsReportingRelativeLayout) shotTrackerView).typeMinor = "SHOT_TRACKER|" + gameId;

		if (gameStatsCardData != null && gameStatsCardData instanceof BasketballStatsCardData) {
			ShotTrackerData shotTrackerData = ((BasketballStatsCardData) gameStatsCardData).shotTrackerData;
			AbsoluteIconView shotCourt = (AbsoluteIconView) shotTrackerView.findViewById(R.id.st_shot_court);
			shotCourt.clearIcons();

			ArrayList<ShotTrackerShot> shots;
			String mascot;
			// The client side is the home team when APP_ID contains its tri-code; otherwise the
			// away team's shots and name are used.
			if (Config.APP_ID.contains(shotTrackerData.homeTeam.triCode)) {
				shots = shotTrackerData.homeTeam.shots;
				mascot = gameStatsCardData.boxScoreData.homeTeam.name;
			} else {
				shots = shotTrackerData.awayTeam.shots;
				mascot = gameStatsCardData.boxScoreData.awayTeam.name;
			}

			// With no shots the preview text shows and both counters below stay zero.
			if (shots.size() < 1) {
				shotTrackerView.findViewById(R.id.st_preview_text).setVisibility(android.view.View.VISIBLE);
			} else {
				shotTrackerView.findViewById(R.id.st_preview_text).setVisibility(android.view.View.GONE);
			}

			int made = 0;
			int miss = 0;
			// Each shot becomes a make or miss icon at its own x, y on the court and adds one to
			// the matching counter.
			for (ShotTrackerShot shot : shots) {
				int id;
				if (shot.type == ShotTrackerShot.Type.MAKE) {
					id = R.drawable.tracker_make_mob;
					made++;
				} else {
					id = R.drawable.tracker_miss_mob;
					miss++;
				}
				shotCourt.addIcon(id, shot.x, shot.y);
			}

			TextView mascotLabel = (TextView) shotTrackerView.findViewById(R.id.shot_tracker_mascot_label);
			// Upper-casing with Locale.US keeps the label independent of the device language.
			mascotLabel.setText(mascot.toUpperCase(Locale.US) + " Shot Tracker");

			TextView missedLabel = (TextView) shotTrackerView.findViewById(R.id.shot_tracker_missed);
			missedLabel.setText("Shots Missed " + miss);

			TextView madeLabel = (TextView) shotTrackerView.findViewById(R.id.shot_tracker_made);
			madeLabel.setText("Shots Made " + made);

			shotTrackerView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					// Create new intent ( activity )
					Intent intent = new Intent(context, GameStatsTabActivity.class);

					/**
					 * Add the ID & select index to the intent extras
					 */
					intent.putExtra("Game stats tab activity extra game id", gameStatsCardData.id);
					intent.putExtra("Game stats tab activity extra selected type", 6);

					AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, "SHOT_TRACKER|" + gameId, Config.APP_ID);
					context.startActivity(intent);
				}
			});
		}

		return shotTrackerView;
	}

	public static ViewGroup getBoxCard(ViewGroup collection, final GameStatsCardData gameStatsCardData, final Activity context, final String resourceMajor) {
		DLog.v("in getBoxCard");
		LayoutInflater inflater = LayoutInflater.from(context);

		ViewGroup boxCardView = (AnalyticsReportingLinearLayout) inflater.inflate(R.layout.card_view_stats_graph_page, collection, false);

		((AnalyticsReportingLinearLayout) boxCardView).major = resourceMajor;
		((AnalyticsReportingLinearLayout) boxCardView).minor = null;
		// Without data the game id is empty and the card gets no click handling or graph.
		final String gameId = gameStatsCardData != null ? gameStatsCardData.id : "";
		((AnalyticsReportingLinearLayout) boxCardView).typeMinor = "GAME_MATCHUP|" + gameId;

		if (gameStatsCardData != null) {
			boxCardView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					// Create new intent ( activity )
					Intent intent = new Intent(context, GameStatsTabActivity.class);

					/**
					 * Add the ID & select index to the intent extras
					 */
					intent.putExtra("Game stats tab activity extra game id", gameStatsCardData.id);
					intent.putExtra("Game stats tab activity extra selected type", 0);

					AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, "GAME_MATCHUP|" + gameId, Config.APP_ID);
					context.startActivity(intent);
				}
			});
			// Fills the card only after the listener is set; setBoxCardData returns the same view
			// it was given.
			boxCardView = setBoxCardData(boxCardView, gameStatsCardData, context);
		}

		return boxCardView;
	}

	private static ViewGroup setBoxCardData(ViewGroup boxCardView, GameStatsCardData gameStatsCardData, Activity context) {
		// The away team's color is passed first and the home team's second, matching the left and
		// right logos.
		int awayColor = LogoFactory.primaryColorIntForTriCode(gameStatsCardData.boxScoreData.awayTeam.triCode);
		int homeColor = LogoFactory.primaryColorIntForTriCode(gameStatsCardData.boxScoreData.homeTeam.triCode);

		// Only the first stats section is drawn.
		BoxScoreStatList section = gameStatsCardData.boxScoreData.statsSections.get(0);

		Picasso.with(context).load(LogoFactory.logoUrl(gameStatsCardData.boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into((ImageView) boxCardView.findViewById(R.id.stats_graph_left_logo));
		Picasso.with(context).load(LogoFactory.logoUrl(gameStatsCardData.boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into((ImageView) boxCardView.findViewById(R.id.stats_graph_right_logo));

		LinearLayout graphFrame = (LinearLayout) boxCardView.findViewById(R.id.stats_graph_frame);

		// Adds one graph row per stat, in list order.
		for (BoxScoreStat value : section.stats) {
			LinearGraphStatView v = new LinearGraphStatView(context);
			v.setColors(awayColor, homeColor);
			v.setValue(value, LinearGraphStatView.Type.BOX_SCORE);
			graphFrame.addView(v);
		}

		return boxCardView;
	}

}
