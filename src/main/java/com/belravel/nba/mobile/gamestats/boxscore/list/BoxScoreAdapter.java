/*
 * Turns BoxScoreRow items into list views. getView switches on each row's type and calls one
 * builder per type; each builder inflates its layout only when no usable view is recycled, then
 * fills text views from the row's fields. The score row has two layouts chosen by the data's
 * box_state. One is the live grid with period columns, an optional OT column and two buttons that
 * report back through the row. The other is a pre-game preview whose team logos are requested from
 * LogoFactory with the handler given to the constructor. View types are the row-type ordinals, and
 * every row is disabled as a list item.
 */
package com.belravel.nba.mobile.gamestats.boxscore.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

public class BoxScoreAdapter extends ArrayListAdapter<BoxScoreRow>
{
	/**
	 * Used only by the preview score row, which passes it to LogoFactory with each logo request.
	 */
	private Handler handler;

	public BoxScoreAdapter(Context context, ArrayList<BoxScoreRow> rows, Handler handler)
	{
		super(context, rows);
		this.handler = handler;
	}

	/**
	 * Returns the filled view for the row's type; a type with no case here returns convertView as
	 * passed in.
	 */
	@Override
	protected View getView(View convertView, BoxScoreRow item, int pos)
	{
		switch (item.type)
		{
		case PlayHeader:
			convertView = getHeaderRow(convertView, item);
			break;
		case Padding:
			convertView = getPaddingRow(convertView);
			break;
		case Play:
			convertView = getPlayRow(convertView, item);
			break;
		case Score:
			convertView = getScoreRow(convertView, item);
			break;
		case Stats:
			convertView = getStatRow(convertView, item);
			break;
		case StatsHeader:
			convertView = getStatsHeaderRow(convertView, item);
			break;
		}

		return convertView;
	}

	/**
	 * One view type per Type constant, six in all. Android requires each item view type to be
	 * below this count, which the ordinals satisfy.
	 */
	@Override
	public int getViewTypeCount()
	{
		return BoxScoreRow.Type.values().length;
	}

	/**
	 * Maps a row to its Type ordinal, e.g. Score to 0 and Play to 5. Reordering or adding Type
	 * constants changes these numbers but keeps them in range of getViewTypeCount.
	 */
	@Override
	public int getItemViewType(BoxScoreRow row)
	{
		return row.type.ordinal();
	}

	/**
	 * Copies the play's time, team, text and score into the play layout. row.play must be set, and
	 * only the play constructor sets it.
	 */
	private View getPlayRow(View convertView, BoxScoreRow row)
	{
		if (convertView == null)
			convertView = inflate.inflate(R.layout.box_score_row_play, null);

		format.formatTextView(convertView, R.id.box_score_row_play_time, row.play.time);
		format.formatTextView(convertView, R.id.box_score_row_play_team, row.play.team);
		format.formatTextView(convertView, R.id.box_score_row_play_text, row.play.text);
		format.formatTextView(convertView, R.id.box_score_row_play_score, row.play.score);

		return convertView;
	}

	private View getHeaderRow(View convertView, BoxScoreRow row)
	{
		if (convertView == null)
			convertView = inflate.inflate(R.layout.list_item_header_simple, null);
		format.formatTextView(convertView, R.id.list_item_header_simple_header, row.heading);
		return convertView;
	}

	/**
	 * Shows the stat name between the away and home values of the row's TeamValue.
	 */
	private View getStatRow(View convertView, BoxScoreRow row)
	{
		if (convertView == null)
			convertView = inflate.inflate(R.layout.box_score_row_stat, null);

		format.formatTextView(convertView, R.id.box_score_row_stat_away, row.stat.away);
		format.formatTextView(convertView, R.id.box_score_row_stat_home, row.stat.home);
		format.formatTextView(convertView, R.id.box_score_row_stat_name, row.stat.name);

		return convertView;
	}

	private View getPaddingRow(View convertView)
	{
		if (convertView == null)
			convertView = inflate.inflate(R.layout.box_score_row_padding, null);
		return convertView;
	}

	/**
	 * Uses the same simple header layout as the play heading, but fills its left text with the
	 * away name and its right text with the home name.
	 */
	private View getStatsHeaderRow(View convertView, BoxScoreRow row)
	{
		if (convertView == null)
			convertView = inflate.inflate(R.layout.list_item_header_simple, null);
		format.formatTextView(convertView, R.id.list_item_header_simple_header, row.awayTeam);
		format.formatTextView(convertView, R.id.list_item_header_simple_header_right, row.homeTeam);
		return convertView;
	}

	/**
	 * Both box states share the Score view type, so a recycled view handed in here may carry
	 * either score layout.
	 */
	private View getScoreRow(View convertView, BoxScoreRow row)
	{
		View scoreRowView = null;

		switch (row.data.box_state)
		{
		// Checking for the left button as well as null re-inflates when the recycled view is the
		// preview layout, which has no such button.
		case CURRENT:
			//If the layout has not been inflated, inflate it
			if (convertView == null || convertView.findViewById(R.id.box_score_row_score_button_left) == null)
				convertView = inflate.inflate(R.layout.box_score_row_score, null);

			//Acquire the following: state, away team subheader, home team subheader, period heading names, period scores
			String state = row.data.boxData.state;
			// Each of these columns must be present in periods, because every result is
			// dereferenced below without a null check.
			BoxScoreBoxPeriod p1 = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.ONE);
			BoxScoreBoxPeriod p2 = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.TWO);
			BoxScoreBoxPeriod p3 = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.THREE);
			BoxScoreBoxPeriod p4 = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.FOUR);
			BoxScoreBoxPeriod pt = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);

			//Update text views with data
			format.formatTextView(convertView, R.id.box_score_row_score_state, state);

			format.formatTextView(convertView, R.id.box_score_row_score_label_one, p1.name);
			format.formatTextView(convertView, R.id.box_score_row_score_label_two, p2.name);
			format.formatTextView(convertView, R.id.box_score_row_score_label_three, p3.name);
			format.formatTextView(convertView, R.id.box_score_row_score_label_four, p4.name);
			format.formatTextView(convertView, R.id.box_score_row_score_label_total, pt.name);

			format.formatTextView(convertView, R.id.box_score_row_score_away_team, row.data.boxData.awayTeam);
			format.formatTextView(convertView, R.id.box_score_row_score_period_one_away, p1.away);
			format.formatTextView(convertView, R.id.box_score_row_score_period_two_away, p2.away);
			format.formatTextView(convertView, R.id.box_score_row_score_period_three_away, p3.away);
			format.formatTextView(convertView, R.id.box_score_row_score_period_four_away, p4.away);
			format.formatTextView(convertView, R.id.box_score_row_score_period_total_away, pt.away);

			format.formatTextView(convertView, R.id.box_score_row_score_home_team, row.data.boxData.homeTeam);
			format.formatTextView(convertView, R.id.box_score_row_score_period_one_home, p1.home);
			format.formatTextView(convertView, R.id.box_score_row_score_period_two_home, p2.home);
			format.formatTextView(convertView, R.id.box_score_row_score_period_three_home, p3.home);
			format.formatTextView(convertView, R.id.box_score_row_score_period_four_home, p4.home);
			format.formatTextView(convertView, R.id.box_score_row_score_period_total_home, pt.home);

			//update the visibility of the OT column
			if (row.data.boxData.hasOT)
			{
				// The OT entry is looked up only when hasOT is set, so periods need not hold it
				// otherwise.
				BoxScoreBoxPeriod po = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.OT);

				format.formatTextView(convertView, R.id.box_score_row_score_label_ot, po.name);
				format.formatTextView(convertView, R.id.box_score_row_score_period_ot_away, po.away);
				format.formatTextView(convertView, R.id.box_score_row_score_period_ot_home, po.home);

				format.setViewVisibility(convertView, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
				format.setViewVisibility(convertView, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
				format.setViewVisibility(convertView, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
			}
			else
			{
				// Hiding the frames explicitly matters because a recycled view may still show the
				// OT column from an earlier row.
				format.setViewVisibility(convertView, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(convertView, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(convertView, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			}

			//link up buttons so actions get reported
			Button button = (Button)convertView.findViewById(R.id.box_score_row_score_button_left);
			// The row becomes the click listener and records each button in its own set, so its
			// onClick can tell left from right. The sets are hash sets, so rebinding the same
			// button adds it only once.
			button.setOnClickListener(row);
			row.addLeftButton(button);

			button = (Button)convertView.findViewById(R.id.box_score_row_score_button_right);
			button.setOnClickListener(row);
			row.addRightButton(button);

			// Buttons and their icons are set visible on every bind, whatever state the recycled
			// view was left in.
			format.setViewVisibility(convertView, R.id.box_score_row_score_button_left, View.VISIBLE);
			format.setViewVisibility(convertView, R.id.box_score_row_score_button_left_icon, View.VISIBLE);
			format.setViewVisibility(convertView, R.id.box_score_row_score_button_right, View.VISIBLE);
			format.setViewVisibility(convertView, R.id.box_score_row_score_button_right_icon, View.VISIBLE);

			break;
		case PREVIEW:
			if (convertView == null)
				convertView = inflate.inflate(R.layout.box_score_row_score_preview, null);
			// scoreRowView is the same view as convertView, which is what the method returns. Each
			// logo request gives LogoFactory a tri-code, the light background type, the adapter's
			// handler and an ImageCacheSetter wrapping the target ImageView.
			scoreRowView = convertView;
			//set the images if they exist
			LogoFactory.logoForTriCode(row.data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT, handler, new ImageCacheSetter(
					(ImageView)scoreRowView.findViewById(R.id.box_activity_preview_away_logo)), null);
			LogoFactory.logoForTriCode(row.data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT, handler, new ImageCacheSetter(
					(ImageView)scoreRowView.findViewById(R.id.box_activity_preview_home_logo)), null);

			format.formatTextView(scoreRowView, R.id.box_activity_preview_away_team, row.data.awayTeam.full_name);
			format.formatTextView(scoreRowView, R.id.box_activity_preview_home_team, row.data.homeTeam.full_name);

			format.formatTextView(scoreRowView, R.id.box_activity_preview_away_record, row.data.awayTeam.record);
			format.formatTextView(scoreRowView, R.id.box_activity_preview_home_record, row.data.homeTeam.record);

			format.formatTextView(scoreRowView, R.id.box_activity_preview_date, row.data.preview.date);
			format.formatTextView(scoreRowView, R.id.box_activity_preview_time, row.data.preview.time);

			format.formatTextView(scoreRowView, R.id.box_activity_preview_network, row.data.preview.network);
			format.formatTextView(scoreRowView, R.id.box_activity_preview_week, row.data.preview.week);
			format.formatTextView(scoreRowView, R.id.box_activity_preview_location, row.data.preview.location);
			break;
		// Any other box_state leaves convertView exactly as passed in.
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Returning false for every position makes no row clickable or selectable as a list item. The
	 * score row's buttons still report clicks through their own listeners.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		//disable these rows from being clicked
		return false;
	}

}
