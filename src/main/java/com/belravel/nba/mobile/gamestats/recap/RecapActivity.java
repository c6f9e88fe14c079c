package com.belravel.nba.mobile.gamestats.recap;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.squareup.picasso.Picasso;

/**
 * Recap of a finished game (NHL/AHL left segment): the article's headline, date, image and story,
 * the recap counterpart of PreviewActivity.
 */
public class RecapActivity extends GameStatsActivity {

	public static int ARTICLE_TEXT_SIZE = -1; //static so it sticks around between Articles

	@Override
	protected boolean usesRefreshButton() {
		return false;
	}

	@Override
	protected void populateViews() {
		super.populateViews();
		setContentView(R.layout.recap_activity);
	}

	@Override
	protected GameStatsActivityType getType() {
		return GameStatsActivityType.RECAP;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_RECAP;
	}

	@Override
	protected void loadWithNode(Node node) {
		dataRecap = new RecapData(node, gameId);
	}

	@Override
	protected void populate() {
		super.populate();

		if (dataRecap.available) {
			overlayView.setVisibility(View.GONE);
			format.formatTextView(this, R.id.recap_title, dataRecap.headline).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE + 16);
			format.formatTextView(this, R.id.recap_date, dataRecap.date).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			format.formatTextView(this, R.id.recap_content, dataRecap.story).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			if (dataRecap.imageUrl != null && dataRecap.imageUrl.length() > 0) {
				findViewById(R.id.recap_image_layout).setVisibility(View.VISIBLE);
				Picasso.with(this).load(dataRecap.imageUrl).into((ImageView) findViewById(R.id.recap_image));
			}
		} else {
			overlayView.setVisibility(View.VISIBLE);
			overlayLabel.setText(R.string.text_recap_not_available);
		}

		enableTitlebarButtons();
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_recap;
	}

	@Override
	protected String getAnalyticsMinorString() {
		return gameId;
	}
}
