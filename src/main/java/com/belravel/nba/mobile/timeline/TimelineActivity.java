/*
 * Shows a game's scoring plays as a vertical timeline. loadWithNode builds playsData from the
 * loaded XML, and loadRequired stays true until that happens. populateViews inflates the layout
 * and hides the root; populate then fills team logos and names, adds one bar row per second up to
 * the last play time plus a circle row for each play in that second, and finally shows the root.
 * Logos not yet cached are fetched asynchronously with this activity as listener, and
 * onImageRetreived sets each bitmap on the ImageView passed as the tag.
 */
package com.belravel.nba.mobile.timeline;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.util.LogoFactory;

public class TimelineActivity extends GameStatsActivity implements ImageCache.ImageCacheListener {

    private View                 rootView;

    private LinearLayout         timelineFrame;

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_HOME_PLAYS;
    }

    @Override
    protected void loadWithNode (Node node)
    {
        // playsData is assigned before the parent's handling of the node runs.
        playsData = new PlaysData(node);
        super.loadWithNode(node);
    }

    @Override
    protected GameStatsActivityType getType() {
        return GameStatsActivityType.PLAYS;
    }

    @Override
	protected boolean loadRequired()
    {
        return (playsData == null);
    }

    @Override
	protected void populateViews()
    {
        setContentView(R.layout.timeline_activity);
        rootView = findViewById(R.id.timeline_root);
        timelineFrame = (LinearLayout) findViewById(R.id.timeline_frame);

        // Stays hidden until populate has filled every view; populate makes it visible as its last
        // step.
        rootView.setVisibility(View.GONE);
    }

    @Override
	protected void populate()
    {
        String url;
        ImageView iv;
        Bitmap bmap;

        // Light-background logo. On a cache hit it is set at once; otherwise the view is blanked
        // so it shows no stale image, and the fetch fills it later through onImageRetreived.
        url = LogoFactory.logoUrl(playsData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        if (ThumbnailCache.containsImageForUrl(url)==true)
        {
            bmap = ThumbnailCache.cachedImageForUrl(url);

            format.formatImageView(rootView, R.id.timeline_home_logo, bmap);
        }
        else
        {
            iv = (ImageView) rootView.findViewById(R.id.timeline_home_logo);
            iv.setImageBitmap(null);
            ThumbnailCache.retreiveImage(mainHandler, url, this, iv);
        }

        url = LogoFactory.logoUrl(playsData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        if (ThumbnailCache.containsImageForUrl(url)==true)
        {
            bmap = ThumbnailCache.cachedImageForUrl(url);

            format.formatImageView(rootView, R.id.timeline_away_logo, bmap);
        }
        else
        {
            iv = (ImageView) rootView.findViewById(R.id.timeline_away_logo);
            iv.setImageBitmap(null);
            ThumbnailCache.retreiveImage(mainHandler, url, this, iv);
        }

        format.formatTextView(rootView, R.id.timeline_away_team_name, playsData.awayTeam.name);
        format.formatTextView(rootView, R.id.timeline_home_team_name, playsData.homeTeam.name);

		// Cleared first so that a repeated populate call does not append a second timeline.
		timelineFrame.removeAllViews();
        int i, playIdx, nextPlayTime;
		Plays plays;
        Play play;

        playIdx = 0;
        // Only the first Plays group is drawn; playIdx is then reused as the index of the current
        // play within that group.
        plays = playsData.get(playIdx);
        if (plays == null || plays.isEmpty())
        {
        	View v = inflate.inflate(R.layout.timeline_plays_unavailable, null);
        	format.formatTextView(v, R.id.timeline_plays_unavailable_message, playsData.unavailable);
        	timelineFrame.addView(v);
        }
        else
        {
	        play = plays.get(playIdx);
	        // play.time is parsed as whole seconds and compared against the loop counter i.
	        nextPlayTime = Integer.parseInt(play.time);

	        // Step through each second for the timeline bar. Draw the bar for that second and check if
	        // there was a play that occurred. If there was, draw the circle too.
	        for (i = 0;  i <= plays.lastPlayTime; ++i)
	        {
                if (i == nextPlayTime)
                {
                    // Plays that share a second each get their own bar and circle: two plays at
                    // time 12 add bar, circle, bar, circle while i advances only once.
                    while (i == nextPlayTime)
                    {
                    	// This is the timeline bar
						timelineFrame.addView(inflate.inflate(R.layout.timeline_no_play, null));

						// This is the timeline circle
						View v;
						int color;
						// Away plays use the away layout and the away team's primary color behind
						// the type label; every other play type uses the home layout and color.
						if (play.type == Play.PlayType.AWAY)
						{
							v = inflate.inflate(R.layout.timeline_scoring_play_away, null);
		                    color = LogoFactory.primaryColorIntForTriCode(playsData.awayTeam.triCode);
	                    } else {
	                    	v = inflate.inflate(R.layout.timeline_scoring_play_home, null);
		                    color = LogoFactory.primaryColorIntForTriCode(playsData.homeTeam.triCode);
	                    }

	                    format.formatTextView(v, R.id.timeline_scoring_play_time,   play.time);
	                    format.formatTextView(v, R.id.timeline_scoring_play_score,  play.game_score);
	                    format.formatTextView(v, R.id.timeline_scoring_play_player, play.playerName);
	                    // The play type text is padded with one space on each side.
	                    format.formatTextView(v, R.id.timeline_scoring_play_type,   " " + play.playType + " ");
	                    View typeView = v.findViewById(R.id.timeline_scoring_play_type);
	                    typeView.setBackgroundColor(color);

                        timelineFrame.addView(v);

                        ++playIdx;
                        // After the last play the inner loop stops with nextPlayTime still at the
                        // current second, which i has already passed, so the remaining seconds get
                        // bars only.
                        if (plays.size() <= playIdx)
                        {
                            break;
                        }
                        play = plays.get(playIdx);
                        nextPlayTime = Integer.parseInt(play.time);
                    }
                }
                else
                {
                    timelineFrame.addView(inflate.inflate(R.layout.timeline_no_play, null));
                }
	        }
        }

		timelineFrame.postInvalidate();

        enableTitlebarButtons();
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_pbp;
    }

    @Override
    protected String getAnalyticsMinorString() {
        return gameId;
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object tag)
	{
		// tag is the ImageView given to retreiveImage, and tags of any other kind are ignored.
		if (tag instanceof ImageView)
		{
			ImageView v = (ImageView) tag;
			if (v != null)
			{
				v.setImageBitmap(bitmap);
				v.setVisibility(View.VISIBLE);
			}
		}
	}
}
