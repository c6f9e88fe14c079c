/*
 * Turns the flat ScoreRow list into list views. HEADER rows use a header layout showing the day
 * name; both score row types share one game layout. Each game row loads its team logos with
 * Picasso and tags itself with its game id so other code can find it later. It shows either scores
 * or records and start time depending on whether the game is a preview. One view type per
 * ScoreRow.Type keeps recycled views matched to their layout.
 */
package com.belravel.nba.mobile.scores.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

public class ScoreAdapter extends ArrayListAdapter<ScoreRow> {
	
	public ScoreAdapter(Context context) {
		super(context, new ArrayList<ScoreRow>());
	}

	@Override
	protected View getView(View convertView, ScoreRow row, int position) {
	
		View v = null;
		
		// Both score types share one layout; a recycled convertView is reused as given.
		switch (row.type){
		case HEADER:
			v = getHeaderView(convertView, row);
			break;
			
		case SCORE_1_LINE:
		case SCORE_2_LINE:
			v = getScoreView(convertView, row);
			break;
		}
		return v;
	}
	
	
	private View getHeaderView(View convertView, final ScoreRow row) {
		View v = convertView;
		if (v == null) {
			v = inflate.inflate(R.layout.header_in_page, null);
		}
		
		format.formatTextView(v, R.id.header_in_page_text, row.day.name);
		
		return v;
	}
	
	
	/**
	 * Every field is rewritten on each bind, because a recycled view still holds the previous
	 * game's values.
	 */
	private View getScoreView(View convertView, final ScoreRow row) {
		View v = convertView;
		if (v == null) {
			v = inflate.inflate(R.layout.schedule_item_view_nfl, null);
		}
		
		format.formatTextView(v, R.id.schedule_item_week, row.game.line1);		
		String home_team = row.game.home_team.name;
		String away_team = row.game.away_team.name;
		String home_record = row.game.home_team.record;
		String away_record = row.game.away_team.record;

		String home_url = LogoFactory.logoUrl(row.game.home_team.triCode, LogoFactory.BackgroundType.LIGHT);
		String away_url = LogoFactory.logoUrl(row.game.away_team.triCode, LogoFactory.BackgroundType.LIGHT);

        ImageView away_view = (ImageView) v.findViewById(R.id.schedule_item_away_logo);
        ImageView home_view = (ImageView) v.findViewById(R.id.schedule_item_home_logo);

        // A logo load is skipped when the URL is empty; any pending load is cancelled and the logo cleared.
        if (!TextUtils.isEmpty(home_url))
            Picasso.with(v.getContext()).load(home_url).into(home_view);
        else {
            Picasso.with(v.getContext()).cancelRequest(home_view);
            home_view.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(away_url))
            Picasso.with(v.getContext()).load(away_url).into(away_view);
        else {
            Picasso.with(v.getContext()).cancelRequest(away_view);
            away_view.setImageDrawable(null);
        }

		format.formatTextView(v, R.id.schedule_item_home_team, home_team);
		format.formatTextView(v, R.id.schedule_item_away_team, away_team);
		format.formatTextView(v, R.id.schedule_item_date, row.game.date_formatted);
		// The time is written only for games not yet started; a recycled row's time is cleared.
		format.formatTextView(v, R.id.schedule_item_time, row.game.state == Game.GameState.PREVIEW ? row.game.time_formatted : "");
		
		format.formatTextView(v, R.id.schedule_item_home_score, row.game.home_team.score);
		format.formatTextView(v, R.id.schedule_item_away_score, row.game.away_team.score);
		
		format.formatTextView(v, R.id.schedule_item_home_record, home_record);
		format.formatTextView(v, R.id.schedule_item_away_record, away_record);
		
		// Previews hide the scores and show the records; CURRENT and FINAL games do the reverse,
		// so only one pair is ever visible.
		format.setViewVisibility(v, R.id.schedule_item_home_score, 
								 row.game.state == Game.GameState.PREVIEW 
								 ? View.GONE : View.VISIBLE);
		format.setViewVisibility(v, R.id.schedule_item_away_score, 
								 row.game.state == Game.GameState.PREVIEW 
								 ? View.GONE : View.VISIBLE);
		
		format.setViewVisibility(v, R.id.schedule_item_home_record, 
								 row.game.state == Game.GameState.PREVIEW 
								 ? View.VISIBLE : View.GONE);
		format.setViewVisibility(v, R.id.schedule_item_away_record, 
								 row.game.state == Game.GameState.PREVIEW 
								 ? View.VISIBLE : View.GONE);
		
		// Tags the view with the game id so ScoresActivity.onImageRetreived can find it with
		// findViewWithTag.
		v.setTag(row.game.game_id);
		
		return v;
	}


	@Override
	public boolean isEnabled(ScoreRow row) {
		boolean enabled = false;
		
		switch (row.type){
		case SCORE_1_LINE:
		case SCORE_2_LINE:
			enabled = true;
			break;
		}
		return enabled;
	}


	@Override
	public int getItemViewType(ScoreRow row) {
		return row.type.ordinal();
	}


	@Override
	public int getViewTypeCount() {
		return ScoreRow.Type.values().length;
	}
}
