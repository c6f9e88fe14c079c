/*
 * Turns a list of DraftResultsRow into list views of four kinds: section headers, made picks,
 * upcoming picks and team analysis rows. Each RowType ordinal serves as the view type, so the list
 * reuses a recycled view only for a row of the same kind and each builder can assume a matching
 * layout. Team logos come from ThumbnailCache when cached; otherwise a fetch is started with the
 * handler and listener given to the constructor. Only made-pick rows are enabled for item taps.
 */
package com.belravel.nba.mobile.draft.results.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.Map;

public class DraftResultsAdapter extends ArrayListAdapter<DraftResultsRow>{
	
	public static interface DraftBoardAdapterListener {
		public abstract void playerButtonPressed(DraftResultsRow row);
		public abstract void submitButtonPressed(DraftResultsRow row);
		public abstract void listStateChanged();
	}
	private Map<View, DraftResultsRow> playerButtons, rateButtons;
	
	private Map<View, DraftResultsRow> userStars1;
	private Map<View, DraftResultsRow> userStars2;
	private Map<View, DraftResultsRow> userStars3;
	private Map<View, DraftResultsRow> userStars4;
	private Map<View, DraftResultsRow> userStars5;
	
	/**
	 * Passed to ThumbnailCache.retreiveImage on every logo cache miss, together with
	 * imageListener.
	 */
	private Handler handler;
	/**
	 * Receives the results of thumbnail fetches started here. This adapter does not set the
	 * fetched bitmap itself.
	 */
	private ImageCache.ImageCacheListener imageListener;

	public DraftResultsAdapter(Context context, Handler thumbnailHandler, ArrayList<DraftResultsRow> items, ImageCache.ImageCacheListener thumbnailListener) {
		super(context, items);

		handler = thumbnailHandler;
		imageListener = thumbnailListener;
	}
	
	@Override
	public int getViewTypeCount () {
		// Four today, one per RowType constant. Adding a constant raises the count on its own, and
		// getItemViewType must stay within 0 to count-1.
		return DraftResultsRow.RowType.values().length;
	}
	
	@Override
	public int getItemViewType (int position) {
		// For example, a HEADER row returns 2 because it is the third constant. Reordering the
		// enum changes the ids but keeps each kind separate.
		return items.get(position).type.ordinal();
	}

	@Override
	protected View getView(View convertView, DraftResultsRow row, int position) {
		// Every RowType has a case, so default is not reached with the current enum.
		switch (row.type) {
			case HEADER:
				convertView = getHeaderView(convertView, row);
				break;
			case PICKED:
				convertView = getPickView(convertView, row);
				break;
			case UNPICKED:
				convertView = getUpcomingPickView(convertView, row);
				break;
			case ANALYSIS:
				convertView = getAnalysisView(convertView, row);
				break;
			default:
					break;
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(DraftResultsRow row) {
		// Headers, upcoming picks and analysis rows cannot be tapped as items. Analysis rows react
		// only through their own button.
		return row.type == DraftResultsRow.RowType.PICKED;
	}
	
	private View getHeaderView(View convertView, DraftResultsRow row) {
		// Inflates only when no recycled view is given. The text is rebound on every call because
		// a reused view still shows the previous header.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.header_in_page, null);
		}

		format.formatTextView(convertView, R.id.header_in_page_text, row.header);
		return convertView;
	}
	
	private View getAnalysisView(View convertView, DraftResultsRow row) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.draft_results_list_item_analysis, null);
		}

		format.formatTextView(convertView, R.id.draft_results_list_item_analysis_needs, row.team.needs);
		format.formatTextView(convertView, R.id.draft_results_list_item_analysis_grade, row.team.grade);
		
		// The row itself is the click listener. Registering the button on the row lets its onClick
		// accept clicks only from views it was bound to. This runs on every bind, recycled views
		// included.
		View v = convertView.findViewById(R.id.analysis_button);
		v.setOnClickListener(row);
		row.addAnalysisButton(v);
		return convertView;
	}
	
	

	/**
	 * Fills a made-pick row: the overall and in-round numbers, the title and an optional
	 * description line. It then shows the logo and the vote text, and shows the average stars only
	 * when the rating asks for it.
	 */
	private View getPickView(View convertView, DraftResultsRow row) { 
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.draft_results_list_item_pick, null);
		}

		format.formatTextView(convertView, R.id.draft_pick_overall, row.pick.overall);
		format.formatTextView(convertView, R.id.draft_pick_in_round, row.pick.pick_in_round);
		
		format.formatTextView(convertView, R.id.draft_pick_list_item_team, row.pick.title);

		View v = format.formatTextView(convertView, R.id.draft_pick_list_item_line2, row.pick.description);
		// Visibility is set in both directions because a recycled view may have hidden this line
		// for an earlier pick.
		v.setVisibility(row.pick.description.length() > 0 ? View.VISIBLE : View.GONE);

		//set logo
		String logo_url = LogoFactory.logoUrl(row.pick.tricode, LogoFactory.BackgroundType.LIGHT);
		ImageView iv = (ImageView)convertView.findViewById(R.id.draft_pick_list_item_logo);

		// On a hit, the cached bitmap is shown at once. On a miss, a fetch starts with the pick as
		// its last argument, and the ImageView is left as it is for now.
		if (ThumbnailCache.containsImageForUrl(logo_url)) 
		{
			iv.setImageBitmap(ThumbnailCache.cachedImageForUrl(logo_url));
			iv.setVisibility(View.VISIBLE);
		} 
		else 
		{
			ThumbnailCache.retreiveImage(handler, logo_url, imageListener, row.pick);
		}
			
		format.formatTextView(convertView, R.id.draft_pick_rating_votes, row.pick.rating.votes);
		// When show is false the star group is hidden, and setAverageStars is skipped so no images
		// are changed.
		if (row.pick.rating.show) {
			format.setViewVisibility(convertView, R.id.draft_pick_rating_average, View.VISIBLE);
			setAverageStars(convertView, row);
		}
		else {
			format.setViewVisibility(convertView, R.id.draft_pick_rating_average, View.GONE);
		}
		// Tags the view with the pick id, so the view can be matched back to its pick.
		convertView.setTag(row.pick.id);
		return convertView;
	}
	
	
	/**
	 * Uses the same layout and binding as a made pick, except that the average star group is
	 * always hidden, whatever the rating's show flag says. Because the view type differs, these
	 * views are recycled separately from made-pick views.
	 */
	private View getUpcomingPickView(View convertView, DraftResultsRow row) { 
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.draft_results_list_item_pick, null);
		}

		format.formatTextView(convertView, R.id.draft_pick_overall, row.pick.overall);
		format.formatTextView(convertView, R.id.draft_pick_in_round, row.pick.pick_in_round);
		format.formatTextView(convertView, R.id.draft_pick_list_item_team, row.pick.title);

		View v = format.formatTextView(convertView, R.id.draft_pick_list_item_line2, row.pick.description);
		v.setVisibility(row.pick.description.length() > 0 ? View.VISIBLE : View.GONE);
		
		//set logo
		String logo_url = LogoFactory.logoUrl(row.pick.tricode, LogoFactory.BackgroundType.LIGHT);
		ImageView iv = (ImageView)convertView.findViewById(R.id.draft_pick_list_item_logo);
		if (ThumbnailCache.containsImageForUrl(logo_url)) 
		{
			iv.setImageBitmap(ThumbnailCache.cachedImageForUrl(logo_url));
			iv.setVisibility(View.VISIBLE);
		} 
		else 
		{
			ThumbnailCache.retreiveImage(handler, logo_url, imageListener, row.pick);
		}
		format.formatTextView(convertView, R.id.draft_pick_rating_votes, row.pick.rating.votes);
		format.setViewVisibility(convertView, R.id.draft_pick_rating_average, View.GONE);
		convertView.setTag(row.pick.id);
		
		return convertView;
	}
	
	/**
	 * Draws the half-step rating as five star images: one full image per whole star, a half image
	 * for a remaining .5, and empty images for the rest. For STARS_3_5, stars 1 to 3 are full,
	 * star 4 is half and star 5 is empty. Each case sets all five images, so no image from an
	 * earlier pick carries over on a recycled view. The switch lists all eleven constants.
	 */
	private void setAverageStars(View convertView, DraftResultsRow row) {
		switch(row.pick.rating.stars) {
		case STARS_0_0:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_0_5:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_half);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_1_0:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_1_5:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_half);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_2_0:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_2_5:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_half);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_3_0:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_3_5:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_half);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_4_0:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_4_5:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_half);
			break;
		case STARS_5_0:
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
			format.formatImageView(convertView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_full);
			break;
		}
	}
	
}
