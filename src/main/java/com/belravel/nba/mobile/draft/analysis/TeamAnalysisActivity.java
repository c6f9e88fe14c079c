/*
 * Shows the draft analysis article for one team. The team id comes from the launching intent and
 * is returned as the loading id next to the draft-analysis loading path. loadWithNode turns the
 * loaded node into DraftTeamData, and populateViews and populate then fill the layout. The data
 * and the id are written to the instance state, so a recreated activity restores them and skips
 * the load, because loadRequired is true only while data is null. When draft_config enables it, a
 * sponsor image is decoded, scaled to the display width and shown above the article.
 */
package com.belravel.nba.mobile.draft.analysis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TeamAnalysisActivity extends LandscapeEligibleLoadingActivity implements View.OnClickListener  {

	public static final String EXTRA_ID = "team analysis article extra team id";
	public static final String CONFIG_CHANGE_NEWS_IMAGE = "Draft Team Activity news image bitmap";
	public static final String SAVE_INSTANCE_ARTICLE_ID = "Draft Team Activity team id";
	public static final String SAVE_INSTANCE_NEWS_DATA = "Draft Team Activity team data";
	
	public static final int DEFAULT_ARTICLE_TEXT_SIZE = 14;
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application settings preference article text size";
	/**
	 * Static, so one value is shared by every instance; populate applies it as the dip size of
	 * both article text views.
	 */
	public static int ARTICLE_TEXT_SIZE = -1;
	
	private DraftTeamData data; 
	private boolean sponsor;
	private String sponsor_image;	
	private ImageView sponsorView;	

	private String teamId;
	private View shareButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.teamId = this.getIntent().getStringExtra(EXTRA_ID);
		Node n = ConfigLoader.retrieveConfig("draft_config");
		sponsor = n.getBooleanChildWithName("Sponsor");
		sponsor_image = n.getTextForChild("SponsorImage");
		// Restored values replace the intent's id, and they are set before super.onCreate runs so
		// the base class already sees the restored data and id.
		if(savedInstanceState != null)
		{
			this.data = (DraftTeamData)savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
			this.teamId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		DLog.v("Calling Saving intances state for NewsActivity");
		// Data is stored only once it has loaded, but the id is always stored so a recreation that
		// happens before loading finishes can still load the right team.
		if(this.data != null)
			outState.putSerializable(SAVE_INSTANCE_NEWS_DATA, this.data);
		outState.putString(SAVE_INSTANCE_ARTICLE_ID, this.teamId);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
	}

	@Override
	protected boolean hideTitlebarInLandscape()
	{
		return true;
	}


	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_DRAFT_ANALYSIS;
	}

	@Override
	protected String getLoadingId()
	{
		return this.teamId;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		this.data = new DraftTeamData(node);
	}

	@Override
	protected boolean loadRequired()
	{

		DLog.v(this.data == null ? "Data is null" : "Data NOT null: articleId: "+this.teamId);

		// A non-null data object, whether freshly loaded or restored from the bundle, means no
		// reload is needed.
		return this.data == null;
	}
	
	@Override
	protected void populateViews()
	{
		this.setContentView(R.layout.draft_team_analysis_activity);
		sponsorView = (ImageView) findViewById(R.id.draft_sponsor_image);
		setDraftSponsor();
	}

	@Override
	protected void populate()
	{
		// Assumes data is non-null, which loadWithNode or the restored bundle guarantees by this
		// point; the description fills the needs view and the body text fills the content view.
		this.format.formatTextView(this, R.id.draft_team_needs, this.data.description).setTextSize(TypedValue.COMPLEX_UNIT_DIP,ARTICLE_TEXT_SIZE);
		this.format.formatTextView(this, R.id.draft_team_content, this.data.text).setTextSize(TypedValue.COMPLEX_UNIT_DIP,ARTICLE_TEXT_SIZE);
		if (titlebar != null)
			setTitle(this.data.title.toUpperCase(Locale.US));
	}
	
	/**
	 * Opens sponsor_image as a URI through the content resolver, so any scheme the resolver
	 * accepts works. The stream is closed in the inner finally even if decoding throws. A missing
	 * resource only prints the FileNotFoundException and leaves the view as the layout defines it.
	 */
	private void setDraftSponsor(){
		if(sponsor){
			try {
			    InputStream in = getContentResolver().openInputStream(Uri.parse(sponsor_image));
			    Bitmap b;
			    try {
			    	b = BitmapFactory.decodeStream(in);
			    } finally {
			    	if (in != null) {
			    		try { in.close(); } catch (IOException e) { e.printStackTrace(); }
			    	}
			    }
			    if (b != null) {
			    	// Scales to full display width and keeps the aspect ratio, multiplying before
			    	// dividing to keep integer precision; for example a 600x150 image on a
			    	// 1080-wide display becomes 1080x270.
			    	b = Bitmap.createScaledBitmap(b, BaseConfig.DISPLAY_WIDTH, BaseConfig.DISPLAY_WIDTH*b.getHeight()/b.getWidth(), true);
			    	if (b != null) {
				    	sponsorView.setImageBitmap(b);
				    	sponsorView.setVisibility(View.VISIBLE);
				    }
			    }
			} catch (FileNotFoundException e) {
			    e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_draft_team;
	}

	@Override
	protected String getAnalyticsMinorString()
	{
		return this.teamId;
	}
}
