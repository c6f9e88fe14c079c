/*
 * Lists coaches as tappable cards, each with a name, a title and a thumbnail. getLoadingUrl joins
 * the base URL, the coaches path and an optional query from the launching Intent. loadWithNode
 * parses the reply into CoachRosterData, and populate iterates it to build one inflated view per
 * Coach. The views are built first and then attached to rosterFrame inside runOnUiThread. The root
 * stays invisible from populateViews until populate finishes. Tapping a card sends its Coach
 * object to CoachActivity.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.roster.coaches.CoachRosterData;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class CoachRosterActivity extends LoadingActivity
{
	private View rootView;
	private LinearLayout rosterFrame;
    private String param_string;

    private CoachRosterData dataRoster;
	
	public static final String SAVE_DATA_COACH_ROSTER = "coach roster save coach roster data";
    public static final String EXTRA_PARAM_STRING = "Coach Roster Activity param string";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        param_string = getIntent().getStringExtra(EXTRA_PARAM_STRING);

        super.onCreate(savedInstanceState);
    }

	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle("COACHES");
	}
	
	@Override
	protected void populateViews()
	{
        setContentView(R.layout.coaches_roster_activity);
		
		rootView = findViewById(R.id.root);
		// The root is hidden so the empty layout is not shown before populate fills it and makes
		// it visible again.
		rootView.setVisibility(View.INVISIBLE);
		
		rosterFrame = (LinearLayout)findViewById(R.id.roster_frame);
		
		// The shared layout carries segmented sort buttons, which this coach list does not use.
		findViewById(R.id.roster_seg_buttons).setVisibility(View.GONE);

	}

	@Override
	protected void loadWithNode(Node node)
	{
        dataRoster = new CoachRosterData(node);
	}

    @Override
    protected String getLoadingUrl() {
        String path_string = getResources().getString(R.string.LOADING_PATH_ROSTER_COACHES);
        String query = param_string != null ? "?" + param_string : "";
        String url = Config.getBaseUrl(getOverrideLeagueString()) + path_string + query;
        return url;
    }

    @Override
    protected boolean loadRequired()
	{
		// This always returns true, so every load fetches and parses the coach list again instead
		// of keeping dataRoster.
		return true;
	}

	@Override
	protected void populate()
	{

        final ArrayList<View> views = new ArrayList<View>();

        for (Coach coach : dataRoster)
		{
			
			View v = inflate.inflate(R.layout.roster_coach, null);
			populateRosterCoachView(v, coach);
			
			// The Coach stored as the tag is how onClick recognises a card and finds which coach
			// was tapped.
			v.setTag(coach);
			v.setOnClickListener(this);
			views.add(v);
			
		}

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code here will run in UI thread; clearing first keeps a refresh on resume from adding a second copy.
                rosterFrame.removeAllViews();
                for (View v : views) {
                    rosterFrame.addView(v);
                }
            }
        });
		
		rootView.setVisibility(View.VISIBLE);
	}
	
	private void populateRosterCoachView(View v, Coach coach)
	{

        format.formatTextView(v, R.id.roster_coach_name, coach.name);
		format.formatTextView(v, R.id.roster_coach_title, coach.title, true);
		ImageView head = (ImageView)v.findViewById(R.id.roster_coach_thumb);
		
		// A cached bitmap is set at once. Otherwise the image is fetched through ImageCache, and
		// the ImageCacheSetter wrapping head receives the result through mainHandler.
		if (ImageCache.containsImageForUrl(coach.imageUrl))
		{
			head.setImageBitmap(ImageCache.cachedImageForUrl(coach.imageUrl));
		}
		else 
		{
			ImageCache.retreiveImage(mainHandler,coach.imageUrl, new ImageCacheSetter(head),
                    head);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getTag()!=null && v.getTag() instanceof Coach)
		{
			Coach coach = (Coach)v.getTag();
			Intent i = new Intent(this, CoachActivity.class);
			// The whole Coach object is the extra, so Coach must be Serializable or Parcelable for
			// this putExtra overload to compile.
			i.putExtra("coach activity extra coach data", coach);
			startActivity(i);
		}
		
		super.onClick(v);
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_coaches;
	}

}
