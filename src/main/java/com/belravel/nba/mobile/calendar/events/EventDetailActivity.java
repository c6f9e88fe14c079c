/*
 * Shows one event's details. It takes an event id from the launching intent, loads the event
 * through the LoadingActivity base class, and fills a bound layout with the title, date,
 * description, image and tickets button. eventId and mShareLauncher are set before super.onCreate,
 * so they are ready for any getter the base class calls during its setup. data is the shared
 * state: loadWithNode fills it, loadRequired reports whether it is still missing, and the
 * saved-state methods carry it across recreation. populate, sharing and the tickets click all read
 * it.
 */
package com.belravel.nba.mobile.calendar.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.widget.DateWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Activity that displays known information about an event
 */
public class EventDetailActivity extends LoadingActivity
{
	public static final String EXTRA_ID = "blog article extra article id";
	public static final String SAVE_INSTANCE_EVENT_DATA = "Event detail Activity event data";
	public static final String SAVE_INSTANCE_EVENT_ID = "Event detail Activity event id";

	/**
	 * Read in getCannedLoadingId at index event id minus one; it is static and not assigned here,
	 * so it must be filled before a canned load.
	 */
	public static ArrayList<Integer> canned_articles;
	/**
	 * When set, createIntent hands intent building entirely to this hook, so event details can be
	 * routed to another screen.
	 */
	public static CustomizeEventDetail customizeEventDetail = null;


	protected EventDetailData data;
	private String eventId;

	private ShareLauncher mShareLauncher;
	
	/**
	 * Callers build their intent here so the customization hook is honored; the default intent
	 * carries the id under EXTRA_ID.
	 */
	public static Intent createIntent(Context context, String eventId)
	{
		Intent intent;
		if (customizeEventDetail != null)
		{
			intent = customizeEventDetail.getIntent(context, eventId);
		}
		else
		{
			intent = new Intent(context, EventDetailActivity.class);
			intent.putExtra(EXTRA_ID, eventId); // required
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		eventId = getIntent().getStringExtra(EXTRA_ID);

		// Saved state overrides the intent's id and restores data, so a recreated activity skips
		// reloading because loadRequired then returns false.
		if (savedInstanceState != null){
			data = (EventDetailData) savedInstanceState.getSerializable(SAVE_INSTANCE_EVENT_DATA);
			eventId = savedInstanceState.getString(SAVE_INSTANCE_EVENT_ID);
		}

		mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), getAnalyticsMinorString());

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// data is saved only once it is loaded; eventId is saved in every case, even when null.
		if (data != null)
			outState.putSerializable(SAVE_INSTANCE_EVENT_DATA, data);
		outState.putString(SAVE_INSTANCE_EVENT_ID, eventId);
	}

	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// Adds a share icon to the title bar that opens the share popup.
		titlebar.setAdditionalRightIconButton(this, R.drawable.icon_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickShare();
			}
		}, 1);
	}

	private void onClickShare(){
		// The launcher gets the data current at click time, so the share reflects whatever has
		// been loaded.
		mShareLauncher.setShareData(data);
		Popup.sharePopup(this, mShareLauncher);
	}

	@Override
	protected boolean usesRefreshButton()
	{
		return false;
	}
	
	@Override
	public boolean shouldAutoupdate()
	{
		return false;
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_EVENT_DETAIL;
	}

	@Override
	protected String getLoadingId()
	{
		return eventId;
	}

	@Override
	protected int getCannedLoadingId() 
	{
		// Event id "3" maps to canned_articles index 2; if the id is not a number, the index stays
		// 0 and the first canned entry is used.
		int event_id = 0;
		try
		{
			event_id = Integer.parseInt(eventId) - 1;
		}
		catch (NumberFormatException e)
		{
			DLog.v("Caught NFE parsing event id");
		}
		
		return canned_articles.get(event_id);
	}

	@Override
	protected void loadWithNode(Node node)
	{
		data = new EventDetailData(node);
	}

	@Override
	protected boolean loadRequired()
	{
		// Loading runs only while data is null, which stops after loadWithNode or a restore from
		// saved state.
		return data == null;
	}

	@Override
	protected void populateViews()
	{
		// The layout must be set before ButterKnife.bind fills the @BindView fields below; the
		// tickets button stays hidden until populate decides whether to show it.
		setContentView(R.layout.event_detail_activity);
		ButterKnife.bind(this);

		ticketsButton.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("SimpleDateFormat")
	protected void populate()
	{
		
		// Without a date, the date widget is removed from the layout and the date-time line is
		// left as the layout defines it.
		if (data.date != null){
			mDateWidget.setDate(data.date);
		} else {
			mDateWidget.setVisibility(View.GONE);
		}
		mEventTitle.setText(data.title);
		// The title is two units larger than the description's shared article size.
		mEventTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.ARTICLE_TEXT_SIZE + 2);
		
		if (data.date != null){
			// Gives weekday and time, e.g. "Wed 7:30PM".
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE h:mma");
			mEventDateTime.setText(dateFormat.format(data.date));
		}
		
		mEventDescription.setText(data.info);
		mEventDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.ARTICLE_TEXT_SIZE);
		
        if(titlebar != null)
        	setTitle(data.title);

		if (!TextUtils.isEmpty(data.imageUrl)){
			Picasso.with(this).load(data.imageUrl).into(eventImageView);
		}

		// Shown only when a ticket link exists; GONE also frees the button's space.
		ticketsButton.setVisibility(TextUtils.isEmpty(data.ticketUrl) ? View.GONE : View.VISIBLE);
	}

	@OnClick(R.id.event_buy_tickets_button)
	void onClickTickets(){
		// Opens the ticket link in the in-app web screen titled "Buy Tickets".
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("Web activity extra url", data.ticketUrl);
		intent.putExtra("Web activity extra title", "Buy Tickets");
		super.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to the share launcher, which handles the result of
		// the share flow.
		mShareLauncher.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_event_detail;
	}

	@Override
	protected String getAnalyticsMinorString() {
		return eventId;
	}

	/**
	 * Hook for building a different intent for event details; see createIntent.
	 */
	public interface CustomizeEventDetail{
		public Intent getIntent(Context context, String eventId);
	}

	/**
	 * Filled by the generated binding when populateViews calls ButterKnife.bind; null before then.
	 */
	@BindView(R.id.date_widget) DateWidget mDateWidget;
	@BindView(R.id.event_buy_tickets_button) View ticketsButton;

	@BindView(R.id.event_image) ImageView eventImageView;
	@BindView(R.id.event_title) TextView mEventTitle;
	@BindView(R.id.event_date_time) TextView mEventDateTime;
	@BindView(R.id.event_description) TextView mEventDescription;
}
