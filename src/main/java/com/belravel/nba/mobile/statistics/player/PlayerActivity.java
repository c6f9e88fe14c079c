/*
 * Shows one player's profile screen. onCreate reads the player id from the launching Intent,
 * getLoadingPath and getLoadingId describe what to load, and loadWithNode turns the returned node
 * into the PlayerData held in the data field. populateViews looks up and wires the fixed views,
 * then populate fills the card, summary grid, bar graphs, recent-game tables and season tables
 * from data. populate and most share methods read data without a null check, so they rely on
 * loading having finished. Every click goes through onClick, which toggles views or opens the bio
 * dialog, the news screen or the share popup.
 */
package com.belravel.nba.mobile.statistics.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.statistics.StatsTable;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.player.data.PlayerRecentGameStats;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class PlayerActivity extends LoadingActivity implements View.OnClickListener, Shareable, AdobeManager.LoadingAdobeTracker
{

	
	/**
	 * Key for the player id extra; getIntent writes it and onCreate reads it back, so both sides
	 * depend on this one constant.
	 */
	public static final String EXTRA_ID = "Player activity extra player id";

	/**
	 * Default font size for the bio WebView. It is never assigned in this class, so it stays 0
	 * unless something sets it before populate runs.
	 */
	public static int ARTICLE_TEXT_SIZE;
    public static boolean CANNED_PLAYERS = true;

    // Request code for Tweet Composer
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	/**
	 * Assigned in onCreate before super.onCreate, so getLoadingId and getAnalyticsMinorString can
	 * already return it during the base class's creation.
	 */
	private String playerId;
	/**
	 * Null until loadWithNode runs. populateTitlebar and the share branch of onClick check for
	 * null; the other readers do not.
	 */
	private PlayerData data;
	/**
	 * Chooses the segment shown in segmented title mode; onCreate sets it to Stats.
	 */
	private enum State {Stats, Notes};
	private State state;
	
	/**
	 * Found by the same id as statsView. It is set INVISIBLE in populateViews and VISIBLE only at
	 * the end of populate, so it stays hidden until populate has filled it.
	 */
	private View rootView;
	
	private View statsView;
	LinearLayout statsFrame;
	View gridView;
	private View bioButton;
	private View newsButton;
		
	/**
	 * Both graphs sit in graphFrame, and one of them shows at a time: segLeft selects the season
	 * graph and segRight the career graph.
	 */
	private VerticalBarStatView seasonBarGraph, careerBarGraph;
	private View graphFrame;
	private TextView segLeft, segRight;
	
	
	/* Segmented buttons */
	private View buttonStats, buttonNotes, shareButton;

	/**
	 * Shown only through setSegmentedState, which runs only when BIO_SEG_ENABLED is true.
	 */
	private View notesView;
    /**
     * Plain text for the bio dialog. populate takes it from htmlBio, long_bio or bio, whichever
     * comes first in that order and is non-empty.
     */
    private String bioText = "";
	/**
	 * Set only in the non-segmented title branch, so it stays empty when BIO_SEG_ENABLED is true
	 * and the bio dialog title is then blank.
	 */
	private String title = "";
	private WebView webView;

	/**
	 * When true, the title bar shows Stats and Notes segment buttons in place of the player name.
	 */
	public static boolean BIO_SEG_ENABLED = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		playerId = getIntent().getStringExtra(EXTRA_ID);
		DLog.v("Player", "Player ID passed: " + playerId);
		
		state = State.Stats;
		super.onCreate(savedInstanceState);		
	}
		
	
	/**
	 * Static overload beside the inherited no-argument getIntent() used in onCreate; it stores the
	 * id under EXTRA_ID, where onCreate looks for it.
	 */
	public static Intent getIntent(Context c, String _playerId) 
	{
		Intent i =  new Intent(c,PlayerActivity.class);
		i.putExtra(EXTRA_ID, _playerId);
		return i;
	}
	
	
	
	@Override protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_PLAYER;
	} // getLoadingPath
	@Override protected String getLoadingId() 
	{
		return playerId;
	} // getLoadingId
	@Override protected void loadWithNode(Node node) 
	{
		// Parses and stores only; drawing happens later in populate.
		data = new PlayerData(node);
	} // loadWithNode

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// Segmented mode puts buttons in the title's place, so title is not set, though the share
		// button below is still added.
		if (BIO_SEG_ENABLED) {
			View v = inflate.inflate(R.layout.player_activity_titlebar_segmented, null);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(v);
		
			buttonNotes = v.findViewById(R.id.player_activity_titlebar_segmented_notes);
			buttonNotes.setOnClickListener(this);
			buttonStats = v.findViewById(R.id.player_activity_titlebar_segmented_stats);
			buttonStats.setOnClickListener(this);
			setSegmentedState();
		} else if (data != null) {
			// A number of "23" gives "#23 " followed by the name; a null, empty or "*" number
			// gives the name alone.
			if(data.player_card.number != null && !"".equals(data.player_card.number) && !"*".equals(data.player_card.number)) {
				title = "#" + data.player_card.number + " " + data.player_card.name;
			} else {
				title = data.player_card.name;
			}
			titlebar.setTitle(title);
		}
		
		// A share tap is ignored by onClick while data is still null.
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, Config.RESOURCE_VERSION);
		shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
			
	} // populateTitlebar
	
	
	@Override protected void populateViews() {
		setContentView(R.layout.player_activity);
		rootView = findViewById(R.id.player_stats);
		rootView.setVisibility(View.INVISIBLE);
		 
		
		statsView = findViewById(R.id.player_stats);
		notesView = findViewById(R.id.player_notes);
		statsFrame = (LinearLayout) findViewById(R.id.player_stats_frame);
		gridView =findViewById(R.id.stats_grid_view);
		
		bioButton = findViewById(R.id.bio_button);
		((TextView) bioButton.findViewById(R.id.button_item_box_text)).setText("PLAYER BIO"); 
		bioButton.findViewById(R.id.button_item_box_icon).setContentDescription(getString(R.string.acc_button_item_box_player_bio));
		
		((ImageView) bioButton.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_players);
		bioButton.setOnClickListener(this);
		bioButton.setVisibility(View.GONE);
				
		newsButton = findViewById(R.id.player_news_button);
		((TextView) newsButton.findViewById(R.id.button_item_box_text)).setText("PLAYER NEWS");		
		newsButton.findViewById(R.id.button_item_box_icon).setContentDescription(getString(R.string.acc_button_item_box_player_news));
		
		((ImageView) newsButton.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_news);
		newsButton.setOnClickListener(this);
		newsButton.setVisibility(View.GONE);
		
		seasonBarGraph = (VerticalBarStatView) findViewById(R.id.season_bar_stat_view);
		careerBarGraph = (VerticalBarStatView) findViewById(R.id.career_bar_stat_view);
		// INVISIBLE rather than GONE keeps the career graph's space in the frame, so switching
		// segments does not shift the layout.
		careerBarGraph.setVisibility(View.INVISIBLE);
		
		View segs = findViewById(R.id.bar_stat_view_segs);
		segLeft = (TextView) segs.findViewById(R.id.button_seg_left);
		segLeft.setOnClickListener(this);
		// Matches the initial state: the season graph is visible and the career graph is not.
		segLeft.setSelected(true);
		
		segRight = (TextView) segs.findViewById(R.id.button_seg_right);
		segRight.setOnClickListener(this);
		
		graphFrame = findViewById(R.id.bar_stats_frame);
		
		// Hide the graphs in the NHL and AHL apps
		if (Config.isNHLApp() || Config.isAHLApp()) {
			segLeft.setVisibility(View.GONE);
			segRight.setVisibility(View.GONE);
			graphFrame.setVisibility(View.GONE);
			seasonBarGraph.setVisibility(View.GONE);
			careerBarGraph.setVisibility(View.GONE);
			segs.setVisibility(View.GONE);
		}
		
	} // populateViews
	
	@Override protected void populate() 
	{
		populateTitlebar();
		
		// NCAA builds hide the regular block and rebind player to the NCAA block, so every later
		// lookup through player finds the visible views.
		View player = statsView.findViewById(R.id.player_view);
		View ncaaPlayer = statsView.findViewById(R.id.ncaa_player_view);
		if (Config.isNCAAApp())
		{
			player.setVisibility(View.GONE);
			player = ncaaPlayer;
		}
		else {
			ncaaPlayer.setVisibility(View.GONE);
		}
			
		
		// If the name is null, split throws inside this try; the stack trace is printed, the name
		// view is left unformatted, and populate carries on.
		try
		{
			// The name is split on single spaces into two lines: the first word, then the second
			// and third words. "A B C D" shows "A" over "B C", and later words are dropped. A
			// one-word name shows that word on the first line with an empty second line.
			String[] words = data.player_card.name.split(" ");
			int size = words.length;
			String line1 = words[0];

			String line2;
			if (size > 2)
			{
				line2 = words[1] + " " + words[2];
			}
			else
			{
				line2 = size > 1 ? words[1] : "";
			}

			format.formatTextView(player, R.id.roster_player_name, line1.toUpperCase()+"\n"+line2.toUpperCase());									
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		format.formatTextView(player, R.id.height, data.player_card.height, false);
		
		// With no weight, NCAA hides only the label, NBL builds leave the weight view alone, and
		// every other build hides the weight value view.
		if(data.player_card.weight == null || "".equals(data.player_card.weight))
		{
			if (Config.isNCAAApp())
			{
				// Hide the weight label
				format.setViewVisibility(player, R.id.ncaa_player_weight_label, View.GONE);
			}
			else if(!Config.isNBLApp())
			{
				player.findViewById(R.id.weight).setVisibility(View.GONE);
			}
		}
		else
		{
			format.formatTextView(player, R.id.weight, data.player_card.weight, false);
		}
		
		
		// NCAA puts the hometown into the college slot without the empty check, so that row is
		// never hidden there.
		if(!Config.isNCAAApp())
		{			
			if (TextUtils.isEmpty(data.player_card.college ))
			{
			 	// Visibility is looked up across the whole activity here, while formatTextView
			 	// searches only inside player. Both branches set visibility explicitly, so the
			 	// result does not depend on the previous state.
			 	format.setViewVisibility(this, R.id.college_label, View.GONE);
	    		format.setViewVisibility(this, R.id.college, View.GONE);
			}
			else
			{
			 	format.setViewVisibility(this, R.id.college_label, View.VISIBLE);
	    		format.setViewVisibility(this, R.id.college, View.VISIBLE);
				format.formatTextView(player, R.id.college, data.player_card.college, true);
			}
		}
		else
		{
			format.formatTextView(player, R.id.college, data.player_card.hometown, false);
		}

		if (TextUtils.isEmpty(data.player_card.draft))
		{
		 	format.setViewVisibility(this, R.id.draft_label, View.GONE);			
    		format.setViewVisibility(this, R.id.draft, View.GONE);
		}
		else
		{
		 	format.setViewVisibility(this, R.id.draft_label, View.VISIBLE);			
    		format.setViewVisibility(this, R.id.draft, View.VISIBLE);			
			format.formatTextView(player, R.id.draft, data.player_card.draft, true);
		}
		format.formatTextView(player, R.id.position, data.player_card.position, false);

		if (!Config.isNCAAApp())
		{
			format.formatTextView(player, R.id.dob, data.player_card.birth, false);
			format.formatTextView(player, R.id.age, data.player_card.age, false);
		}
		
		if(TextUtils.isEmpty(data.player_card.exp))
		{
		 	format.setViewVisibility(this, R.id.experience, View.GONE);
		 	format.setViewVisibility(this, R.id.experience_label, View.GONE);
		}
		else
		{
		 	format.setViewVisibility(this, R.id.experience, View.VISIBLE);
		 	format.setViewVisibility(this, R.id.experience_label, View.VISIBLE);
			format.formatTextView(player, R.id.experience, data.player_card.exp, false);
		}

		
		// name supplies the label text and value supplies the value; an empty name hides both,
		// whatever value holds.
		if (TextUtils.isEmpty(data.player_card.shootsOrCatches.name))
		{
		 	format.setViewVisibility(this, R.id.shoots, View.GONE);
		 	format.setViewVisibility(this, R.id.shoots_label, View.GONE);
		}
		else
		{
		 	format.setViewVisibility(this, R.id.shoots, View.VISIBLE);
		 	format.setViewVisibility(this, R.id.shoots_label, View.VISIBLE);
			format.formatTextView(player, R.id.shoots, data.player_card.shootsOrCatches.value, false);
			format.formatTextView(player, R.id.shoots_label, data.player_card.shootsOrCatches.name, false);
		}
		
		populateSummaryStats();

		// htmlBio, long_bio and bio must be non-null, because isEmpty and length are called on
		// them. An empty one falls through to the next.
		if (!data.player_card.htmlBio.isEmpty()) {
			Spanned bioSpannedString = Html.fromHtml(data.player_card.htmlBio);
			// Html.fromHtml drops the markup, so the dialog's TextView receives plain text.
			bioText = bioSpannedString.toString();

			if (!Config.isNCAAApp()) {
				bioButton.setVisibility(View.VISIBLE);

			} else {
				((TextView) rootView.findViewById(R.id.ncaa_bio_text)).setVisibility(View.GONE);

				// NCAA shows the HTML bio inline in a WebView instead of behind the bio button.
				webView = (WebView) rootView.findViewById(R.id.ncaa_bio_html);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
				webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null);
				webView.setVisibility(View.VISIBLE);
				Runnable load = new Runnable() {
					@Override
					public void run() {
						webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null);
						webView.setVisibility(View.VISIBLE);
					}
				};
				// The same load runs again 500 ms later on mainHandler. The runnable reads the
				// webView and data fields when it fires, not the values they held when it was
				// posted.
				mainHandler.postDelayed(load, 500);

			}
		} else if (data.player_card.long_bio.length() > 0) {
			bioText = data.player_card.long_bio;
			if(!Config.isNCAAApp()) {		
				bioButton.setVisibility(View.VISIBLE);
			} else {
				format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.long_bio, true);
			}
		} else if (data.player_card.bio.length() > 0) {
			bioText = data.player_card.bio;
			if (!Config.isNCAAApp()) {
				bioButton.setVisibility(View.VISIBLE);
			} else {
				format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.bio, true);
			}
		} else {
			bioButton.setVisibility(View.GONE);	
		}
		
		if(data.hasPlayerMedia)
		{
			newsButton.setVisibility(View.VISIBLE);	
		}
		else
		{
			newsButton.setVisibility(View.GONE);
		}

		// Graph data is read only when hasGraphs is true; otherwise graphFrame is hidden on the
		// next line.
		if(data.hasGraphs)
		{
			segLeft.setText(data.seasonBarGraphData.heading);
			seasonBarGraph.setData(data.seasonBarGraphData, VerticalBarStatView.Type.PLAYER_SEASON);
			segRight.setText(data.careerBarGraphData.heading);
			careerBarGraph.setData(data.careerBarGraphData, VerticalBarStatView.Type.PLAYER_CAREER);
		}

		graphFrame.setVisibility(data.hasGraphs ? View.VISIBLE : View.GONE);
			
		// Empty groups add nothing. Each non-empty group adds a "RECENT GAMES - <heading>" header
		// and a table, in data order. Clearing first keeps a refresh on resume from adding a second copy.
		statsFrame.removeAllViews();
		for (RecentGameStats stats : data.recent_game_stats )
		{
			if (stats.size() > 0 )
			{
				View v = inflate.inflate(R.layout.header_in_page_trans, null);
				((TextView) v.findViewById(R.id.header_in_page_text)).setText("RECENT GAMES - "+stats.heading);
				ViewGroup table = (ViewGroup) inflate.inflate(R.layout.player_stats_table, null);
				
				statsFrame.addView(v);
				statsFrame.addView(table);
				StatsTable<PlayerRecentGameStats> statsTable = new StatsTable<>(this, table);
				// stats.get(0) is passed beside the full games list; the size() > 0 check above
				// ensures that element exists.
				statsTable.populateData(stats.get(0), stats.games);
			}
		}
		
		for (PlayerStatSection section : data.stat_sections)
		{
			// Sections with no seasons add nothing: no header and no table.
			if(section.seasons.size()!= 0)
			{
				View v = inflate.inflate(R.layout.header_in_page_trans, null);
				((TextView) v.findViewById(R.id.header_in_page_text)).setText(section.heading);
				StatsGroupView statsGroupView = new StatsGroupView(this);
				statsGroupView.setData(StatsGroupStatRow.StatType.SEASON, section, section.seasons, false, false);
				statsFrame.addView(v);
				statsFrame.addView(statsGroupView);
			}
		}

		// A trailing empty header gives the list bottom spacing.
		View space = inflate.inflate(R.layout.header_in_page_trans, null);
		statsFrame.addView(space);
		
		// The thumbnail is fetched asynchronously through mainHandler, and ImageCacheSetter puts
		// it into the thumb view when it arrives.
		ImageCache.retreiveImage(mainHandler, data.player_card.image_url, 
				 new ImageCacheSetter((ImageView) player.findViewById(R.id.roster_player_thumb)), null);
		
		rootView.setVisibility(View.VISIBLE);
		
		// Adobe page tracking is signalled only after the content is populated, so
		// getAdobePageDetail can read data.player_card.name.
		if(AdobeManager.ADOBE_ENABLED) 
		{
			super.loadedAdobeExtraVarsReady();
		}	
	} // populate
	

	private void populateSummaryStats()
	{
		// The four fixed tiles take grid_stats entries 0 to 3. With 3 stats the grid is hidden;
		// with 6 stats, entries 4 and 5 are ignored.
		if(data.grid_stats.size() < 4 )
		{
			gridView.setVisibility(View.GONE);
		}
		else
		{
			View statView = gridView.findViewById(R.id.summary_stat_view_1);
			((FontTextView)statView.findViewById(R.id.summary_stat_view_stat) ).setText((data.grid_stats.get(0).value));
			((FontTextView)statView.findViewById(R.id.summary_stat_view_label) ).setText((data.grid_stats.get(0).shortName));
		
			statView = gridView.findViewById(R.id.summary_stat_view_2);
			((FontTextView)statView.findViewById(R.id.summary_stat_view_stat) ).setText((data.grid_stats.get(1).value));
			((FontTextView)statView.findViewById(R.id.summary_stat_view_label) ).setText((data.grid_stats.get(1).shortName));

			statView = gridView.findViewById(R.id.summary_stat_view_3);
			((FontTextView)statView.findViewById(R.id.summary_stat_view_stat) ).setText((data.grid_stats.get(2).value));	
			((FontTextView)statView.findViewById(R.id.summary_stat_view_label) ).setText((data.grid_stats.get(2).shortName));
			
			statView = gridView.findViewById(R.id.summary_stat_view_4);
			((FontTextView)statView.findViewById(R.id.summary_stat_view_stat) ).setText((data.grid_stats.get(3).value));	
			((FontTextView)statView.findViewById(R.id.summary_stat_view_label)).setText((data.grid_stats.get(3).shortName));
	
			gridView.setVisibility(View.VISIBLE);
		}
	}
	
	/** Game rows are always clickable */
	private boolean gameRowsAreClickable() 
	{
		return true;
	} // gameRowsAreClickable
	
	/** Season rows are never clickable */
	private boolean seasonRowsAreClickable() 
	{
		return false;
	} // seasonRowsAreClickable


	/**
	 * Needs buttonNotes and buttonStats, which are set only in segmented mode. Exactly one pane is
	 * visible, and the matching button is selected.
	 */
	private void setSegmentedState() {
		if (state == State.Notes) {
			buttonNotes.setSelected(true);
			notesView.setVisibility(View.VISIBLE);
			buttonStats.setSelected(false);
			statsView.setVisibility(View.GONE);
		} else {
			buttonNotes.setSelected(false);
			notesView.setVisibility(View.GONE);
			buttonStats.setSelected(true);
			statsView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) 
	{	
		// Checks run in order and only the first match acts. Fields left null, such as the segment
		// buttons outside segmented mode, never equal the clicked view.
		if (v.equals(buttonNotes))
        {
			state = State.Notes;
			setSegmentedState();
		}
		else if(v.equals(buttonStats))
        {
			state = State.Stats;
			setSegmentedState();
		}
		else if(v.equals(shareButton) && data != null)
		{
			Popup.sharePopup(this, this);
		} 
		else if(v.equals(bioButton))
		{   
			showBioDialog(bioText);
		}
		else if(v.equals(newsButton))
		{   
			Intent intent = new Intent(this, MediaActivity.class);
			// The news path is the player-news path string with playerId appended directly after
			// it.
			intent.putExtra("Media Activity extra path", getString(R.string.LOADING_PATH_PLAYER_NEWS) + playerId);
			startActivity(intent);
		}
		else if (v.equals(segLeft)) {
			// Selecting one segment deselects the other and swaps which graph is visible, keeping
			// exactly one graph shown.
			segLeft.setSelected(true);
			segRight.setSelected(false);
			
			careerBarGraph.setVisibility(View.INVISIBLE);
			seasonBarGraph.setVisibility(View.VISIBLE);
			
		}
		else if (v.equals(segRight)) {
			segLeft.setSelected(false);
			segRight.setSelected(true);
			
			careerBarGraph.setVisibility(View.VISIBLE);
			seasonBarGraph.setVisibility(View.INVISIBLE);
		}
		// Runs for every click, including those already handled above.
		super.onClick(v);	
	} // onClick

	/**
	 * The full-screen layout is copied from the dialog's window and applied only after show().
	 */
	private void showBioDialog(String bio) {
		
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.player_bio_dialog);
        TextView bioContent = (TextView) dialog.findViewById(R.id.bio_content);
		bioContent.setText(bio);
		
		TextView bioTitle = (TextView) dialog.findViewById(R.id.bio_title);
        bioTitle.setText(title);
        
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();  
        lp.copyFrom(dialog.getWindow().getAttributes());  
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show(); 
        dialog.getWindow().setAttributes(lp);
	}
	
	@Override
	public void shareOnTwitter() 
	{
		// The tweet text comes from data.social.twitter. A malformed social url is ignored, and
		// the composer opens without a link.
		final TweetComposer.Builder builder = new TweetComposer.Builder(PlayerActivity.this)
				.text(data.social.twitter);
		try {
			URL myURL = new URL(data.social.url);
			builder.url(myURL);
		}
		catch (MalformedURLException e) {
			// Do nothing
		}
		// called with TWEET_COMPOSER_REQUEST_CODE when the Tweet Composer exits
		startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
	} // shareOnTwitter

	/**
	 * Only a RESULT_OK return from the composer, matched by TWEET_COMPOSER_REQUEST_CODE, is
	 * counted.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if the Tweet Composer was called, register an event
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK)
		{
			// A successful tweet records one analytics event and two loyalty actions: TWEET, then
			// SHARE_CONTENT.
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));  
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
		}
	}
	


	@Override
	public void shareOnFacebook() 
	{
		// In CANNED mode only a confirmation popup appears; nothing is shared and no analytics
		// event is recorded.
		if (Config.CANNED) 
		{	
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");	
		
		} 
		else 
		{
			String minorType = getResources().getString(R.string.analytics_event_minor_facebook_submit);  
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minorType);  

			String facebook = data.social.facebook;
			String image = data.player_card.image_url;

			// A null or empty player image falls back to the default image string resource.
			if(image == null || image.length() == 0)
			{
				image = getResources().getString(R.string.facebook_url_default_image);
			}

			// When canShow is false nothing is shown, but the analytics event above has already
			// been recorded.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentTitle(data.player_card.name)
						.setContentDescription(data.social.facebook)
						.setImageUrl(Uri.parse(image))
						.setContentUrl(Uri.parse(data.social.url))
						.build();

				shareDialog.show(linkContent);

			}
		}
	} // shareOnFacebook
	
	
	@Override
	public void shareInEmail() 
	{
		String minorType = getResources().getString(R.string.analytics_event_minor_email_share);  
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minorType);			
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.player_email_share_subject));
		// The body is the share text, one space, then the url.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, data.social.text+" "+data.social.url);
    	startActivity(Intent.createChooser(emailIntent, "Send email via"));

	} // shareInEmail

	
	@Override 
	public void shareInTextMessage()
	{
		String minorType = getResources().getString(R.string.analytics_event_minor_sms_share);  
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minorType);			
		
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		// The address extra is an empty string.
		sendIntent.putExtra("address", "");
		sendIntent.putExtra("sms_body", data.social.text+" "+data.social.url);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);	
	} // shareInTextMessage
	
	
	@Override protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_player;
	}
	/**
	 * The player id doubles as the analytics minor string.
	 */
	@Override protected String getAnalyticsMinorString() 
	{
		return playerId;
	}
	
	@Override protected String getAdobePageDetail()
	{
		return data.player_card.name;
	}
	
	@Override
	public HashMap<String, Object> getLoadedAdobeExtraVars()
	{
		// No extra variables are sent; a new empty map is returned on each call.
		HashMap<String, Object> vars = new HashMap<String, Object>();
		return vars;
	}
	
}
