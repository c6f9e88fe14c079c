/*
 * Lists every team from the loaded teams configuration as a row with its full name and logo, and
 * opens TeamNotificationActivity for the team that is tapped. populateViews builds the rows from
 * the teams list filled in onCreate. Each row carries its team Node as its view tag, and onClick
 * reads that tag to pass the Node as the EXTRA_TEAM extra.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

public class TeamPickerActivity extends YinzMenuActivity implements
		View.OnClickListener, ImageCache.ImageCacheListener {

	public ArrayList<Node> teams;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Each "Team" child of this config node becomes one entry in teams, in config order.
		Node config = ConfigLoader.retrieveConfig("teams_d");
		ArrayList<Node> teamNodes = config.getChildrenWithName("Team");
		teams = new ArrayList<Node>();

		for (Node n : teamNodes) {
			DLog.v("Notifications",
					"Adding team: " + n.getAttributeWithName("FullName"));
			teams.add(n);
		}

		super.onCreate(savedInstanceState);
		super.setTitle("SELECT A TEAM");
	}

	@Override
	protected void populateViews() {

		setContentView(R.layout.league_settings_activity);

		ViewGroup root = (ViewGroup) findViewById(R.id.table_list_frame);

		for (Node team : teams) 
		{
			View teamRow = inflate.inflate(R.layout.team_row_item_view, null);

			format.formatTextView(teamRow, R.id.team_name, team.getAttributeWithName("FullName"));

			ImageView imageView = (ImageView) teamRow.findViewById(R.id.team_logo);

			String logo_url = LogoFactory.logoUrl(team.getAttributeWithName("TriCode"), LogoFactory.BackgroundType.LIGHT);

			// A cached logo is shown at once. Otherwise the image is cleared and a fetch is
			// started with the ImageView as its context object, which onImageRetreived receives
			// and fills in.
			if (ThumbnailCache.containsImageForUrl(logo_url))
				imageView.setImageBitmap(ThumbnailCache.cachedImageForUrl(logo_url));
			else
			{
				imageView.setImageBitmap(null);
				ThumbnailCache.retreiveImage(mainHandler, logo_url, this, imageView);
			}

			teamRow.setOnClickListener(this);
			teamRow.setTag(team);

			root.addView(teamRow);
		}
	}

	public void onImageRetreived(String url, Bitmap bitmap, Object object) {
		if (object instanceof ImageView) {
			ImageView v = (ImageView) object;
			if (v != null) {
				v.setImageBitmap(bitmap);
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onClick(View v) {
		// Only team rows carry a Node tag, so any other clicked view goes to the base class
		// handler.
		if (v.getTag() instanceof Node) {
			Intent i = new Intent(this, TeamNotificationActivity.class);
			i.putExtra(TeamNotificationActivity.EXTRA_TEAM, (Node) v.getTag());
			startActivity(i);
		} else
			super.onClick(v);
	}
	
	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_push_settings_team_select;
	}
}
