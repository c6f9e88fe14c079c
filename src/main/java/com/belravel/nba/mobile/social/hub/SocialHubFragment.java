/*
 * Shows a filterable list of social posts for the configured team. A loader fetches JSON, and
 * loadWithJSON parses it into socialData. populate then builds capped row lists per stream, fills
 * the spinner with stream names and shows the selected stream's rows. The spinner, selectStream
 * and populate share selectedId, streamRows and socialData, and the retweet and reply listeners
 * are pointed at whichever stream is selected. rowsForData needs the streamRows map that
 * populateViews creates, and the root view stays hidden until a parse succeeds.
 */
package com.belravel.nba.mobile.social.hub;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.fragment.LoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.social.hub.SocialHubData.SocialStream;
import com.belravel.nba.mobile.twitter.TwitterActivity;
import com.belravel.nba.mobile.twitter.data.Tweet;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class SocialHubFragment extends LoadingFragment implements OnClickListener, AdapterView.OnItemClickListener, OnItemSelectedListener {

	/**
	 * Loader id given to DataLoader and matched in loadWithJSON and populate to route the social
	 * feed result.
	 */
	private static final int LOADER_TYPE_SOCIAL = 1;

	private View composeButton;

	private DataLoader socialLoader;

	private View rootView;

	private Spinner filterSpinner;
	private SocialAdapter listAdapter;


	private ListView list;

	private String teamId;
	private SocialHubData socialData;
	/**
	 * Rows keyed by stream id, rebuilt from socialData on each populate; each list holds at most
	 * MAX_ITEM_COUNT rows.
	 */
	private HashMap<String,ArrayList<SocialRow>> streamRows;

	private RetweetClickListener retweetListener = new RetweetClickListener();
	private ReplyClickListener replyListener = new ReplyClickListener();
	/**
	 * Null until the first populate or spinner pick.
	 */
	private String selectedId;

	public static final String SAVE_INSTANCE_SOCIAL_DATA = "Media Activity social data";
	/**
	 * Upper bound on items read per stream in rowsForData, so a stream of 80 items yields at most
	 * 50 rows.
	 */
	public static int MAX_ITEM_COUNT = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		DLog.v("Calling Saving intances state for NewsActivity");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, after onCreateView has found list; populateList relies on listAdapter
		// existing.
		listAdapter = new SocialAdapter(getActivity(), handler);
		list.setAdapter(listAdapter);

	}
	@Override
	public void onResume() {
		super.onResume();

	}




	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.social_hub_fragment, container, false);
		// Stays hidden until populate has parsed data to show.
		rootView.setVisibility(View.INVISIBLE);
		filterSpinner = (Spinner)rootView.findViewById(R.id.filter_spinner);
		filterSpinner.setOnItemSelectedListener(this);

		list = (ListView) rootView.findViewById(R.id.social_list);
		list.setOnItemClickListener(this);


		return rootView;
	}
	@Override
	protected void populateViews() {
		// teamId is appended to the loading URL and passed to SocialHubData when parsing.
		teamId = Config.APP_ID;
		streamRows = new HashMap<String,ArrayList<SocialRow>>();

	}
	public SocialHubData getSocialData()
	{
		return socialData;
	}


	@Override
	protected void initLoaders() {

		socialLoader = new DataLoader(LOADER_TYPE_SOCIAL, this, true) {
			@Override
			protected String getLoadingUrl() {
				// The URL is the resource base, then the team id, then the fixed suffix "/0"; the
				// same "0" is passed to SocialHubData in loadWithJSON.
				return SocialHubFragment.this.getResources().getString(R.string.social_hub_url) + teamId + "/0";
			}

			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_TWITTER;
			}

			@Override
			protected boolean cannedEnabled() {
				// Canned data is enabled only when the fragment has a nonzero canned loading id.
				return getCannedLoadingId() != 0;
			}

			@Override
			protected boolean loadRequired() {
				// Reports that a load is required every time it is asked.
				return true;
			}

		};
	}

	@Override
	public boolean isLoading() {
		// Delegates to the loader, so initLoaders must have run first.
		return socialLoader.isLoading();
	}

	@Override
	protected void dispatchLoaders() {
		super.dispatchLoaders();
		//Load the data
		socialLoader.dispatchLoad(true);

	}

	@Override
	protected void dispatchLoadersRefresh( boolean cached )
	{
		super.dispatchLoadersRefresh(cached);
		// Passes the caller's cached flag straight to the loader.
		socialLoader.refresh(cached);

	}

	@Override
	protected void loadWithJSON(int type, String jsonString) {

		switch (type) {

		case LOADER_TYPE_SOCIAL:
			try {
				socialData = new SocialHubData(jsonString,"0",teamId);
			} catch (JSONException e) {
				// On a parse failure socialData becomes null, so populate skips this result and
				// the view is left as it was.
				socialData = null;
				e.printStackTrace();
			}
			break;

		}

	}


	@Override
	protected void populate(int dataType) {
		super.populate(dataType);

		switch(dataType)
		{
		case LOADER_TYPE_SOCIAL:
			if (socialData != null) {
				// Spinner names come from streamNameArray, while rowsForData and the selection
				// below work on streamArray ids.
				setAdapterArray(socialData);
				rowsForData(socialData);

					// selectedId survives refreshes, so a refresh keeps the user's stream. The
					// first load, or a stream no longer present, falls back to the server default.
					if (selectedId == null || socialData.getStream(selectedId) == null)
						selectedId = socialData.defaultStreamId;

					// An empty default id skips selectStream, which needs the id to exist in
					// socialData.
					if (selectedId.length() > 0)
						selectStream(selectedId);

					// Keep the spinner on the selected stream after the new adapter resets it.
					for (int i = 0; i < socialData.streamArray.size(); i++)
						if (socialData.streamArray.get(i).id.equals(selectedId))
							filterSpinner.setSelection(i);



				//the rootView starts INVISIBLE and is shown once the data has been parsed
				rootView.setVisibility(View.VISIBLE);
			}
			break;


		}

	}
	private void rowsForData(SocialHubData data)
	{
		// Every id in streamArray must also key streamMap, since the looked-up stream is used
		// without a null check.
		for (SocialStream stream : data.streamArray)
		{
			ArrayList<SocialRow> rows = new ArrayList<SocialRow>();
			SocialStream items = data.streamMap.get(stream.id);
			// The cap counts skipped non-TWITTER items too, so a stream of 80 items gives at most
			// 50 rows.
			for (int i = 0; i < items.size() &&  i < MAX_ITEM_COUNT; i++)
			{
				SocialHubItem item = items.get(i);
				switch (item.type)
				{
					case TWITTER:
						rows.add( new SocialRow(item));
						break;
					default:
						break;
				}
			}
			// Replaces any earlier list for the same id, so a refresh does not append duplicates.
			streamRows.put(stream.id, rows);
		}
	}

	/*
	 * Computes margin sizes and the resulting spinner width; the values are not applied.
	 */
	private void formatSpinner()
	{


		//calculate margin sizes
		int zeroPx =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getActivity().getResources().getDisplayMetrics());
		int leftMargin = (int)getActivity().getResources().getDimension(R.dimen.activity_content_margin);
		int rightMargin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getActivity().getResources().getDisplayMetrics());
		// Both margins are taken off each side: with a 16 px left and 3 px right margin on a 720
		// px display, 720 - (16+3)*2 = 682.
		int width = Config.DISPLAY_WIDTH - ((leftMargin+rightMargin)*2);

	}

	private void setAdapterArray(SocialHubData data)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.social_stream_selector, data.streamNameArray);
		adapter.setDropDownViewResource(R.layout.social_stream_selector_dropdown_item);

		filterSpinner.setAdapter(adapter);
	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes streamArray, so streamNameArray given to the spinner must list streams in
		// the same order.
		SocialStream stream = socialData.streamArray.get(pos);
		selectStream(stream.id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {

	}

	private void selectStream(String id)
	{

		// Ignored until data has loaded; after that getStream must find id, because its result is
		// dereferenced at once.
		if (socialData != null)
		{
			selectedId = id;
			SocialStream selected = socialData.getStream(selectedId);
			setButtonSelection(selected.name);
			// Both click listeners get the selected stream so they can look items up by the tag on
			// a clicked view.
			retweetListener.setStream(selected);
			replyListener.setStream(selected);
			// An id with no entry in streamRows gives null, which populateList ignores, leaving
			// the previous rows on screen.
			populateList(rowsForStreamId(id));

		}
	}
	private ArrayList<SocialRow> rowsForStreamId(String id)
	{
		return streamRows.get(id);
	}

	private void setButtonSelection(String name)
	{

	}

	private void populateList(ArrayList<SocialRow> rows)
	{
		if(rows != null)
		{
			listAdapter.setItems(rows);
			// invalidateViews redraws the rows already on screen with the adapter's new items.
			list.invalidateViews();
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SocialRow row = listAdapter.itemAtIndex(position);
		// Both plain and home-stream Twitter rows open the tweet, with the feed's
		// hashtag_append_string passed along.
		if (row.type == SocialRow.Type.TWITTER || row.type == SocialRow.Type.HOME_TWITTER)
		{

				TwitterActivity.openTweet(getActivity(), new Tweet(row.item), socialData.hashtag_append_string);

		}

	}
	/**
	 * Holds the stream chosen by selectStream; on click it reads the view's tag as an item id and
	 * looks the item up in that stream's map, ignoring clicks before setStream.
	 */
	public static class RetweetClickListener implements OnClickListener
	{
		private SocialStream stream;


		public RetweetClickListener()
		{

		}
		public void setStream(SocialStream stream)
		{
			this.stream = stream;
		}
		@Override
		public void onClick(View v) {
			if (stream != null)
			{
				String id = (String)v.getTag();
				SocialHubItem item = stream.map.get(id);

			}

		}


	}
	/**
	 * Same stream lookup as RetweetClickListener, for reply clicks.
	 */
	public static class ReplyClickListener implements OnClickListener
	{
		private SocialStream stream;


		public ReplyClickListener()
		{

		}
		public void setStream(SocialStream stream)
		{
			this.stream = stream;
		}
		@Override
		public void onClick(View v) {
			if (stream != null)
			{
				String id = (String)v.getTag();
				SocialHubItem item = stream.map.get(id);

			}

		}



	}

}
