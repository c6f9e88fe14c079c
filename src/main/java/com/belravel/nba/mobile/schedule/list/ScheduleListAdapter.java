/*
 * Feeds a schedule list with three kinds of rows: section headers, games and bye weeks, each drawn
 * by its own method onto a recycled view. Game rows are indexed by id in gameIdMap. A sponsor map
 * is fetched on the io scheduler and delivered on the main thread. Whenever that map arrives, or
 * the rows are replaced, addSponsorsToGames attaches sponsors to the matching rows and refreshes
 * the list. Game rows put home on the right and away on the left, and their tickets button opens
 * WebActivity for the game's link. removeSubscriptions cancels the sponsor fetch.
 */
package com.belravel.nba.mobile.schedule.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingImageView;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.schedule.data.Team;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScheduleListAdapter extends ArrayListAdapter<ScheduleRow> implements View.OnClickListener
{
	private Handler handler;
	/**
	 * Fallback team for game rows whose ScheduleGame has no team of its own. It starts as a team
	 * built from an empty Node until setTeam replaces it.
	 */
	private Team team;
    /**
     * Kept so that removeSubscriptions can cancel the sponsor fetch.
     */
    private final Subscription subscription;
	/**
	 * Maps a game id to its row position in the current list; rebuilt by setGames each time the
	 * rows change.
	 */
	private HashMap<String, Integer> gameIdMap;
    /**
     * Sponsor per game id. It starts as an empty map and is replaced whole by the map that
     * AdService delivers.
     */
    private Map<String, AdsData.GameSponsor> idToSponsorMap;
    private Context context;
    private String resourceMajor;

	public ScheduleListAdapter(Context context, ArrayList<ScheduleRow> items, Handler handler, String resourceMajor)
	{
		super(context, items);

        team = new Team(new Node());
        this.resourceMajor = resourceMajor;
        this.context = context;
		this.handler = handler;
        gameIdMap = new HashMap<String,Integer>();
        idToSponsorMap = new HashMap<String, AdsData.GameSponsor>();
        // Indexes the initial rows so that addSponsorsToGames can find them by game id.
        setGames(items);

        // The map is fetched on the io scheduler and handled on the UI thread, where gameIdMap and
        // items are touched. The callback may arrive after setItems.
        subscription = AdService.getGameSponsorMapObservable(resourceMajor,"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, AdsData.GameSponsor>>() {
                    @Override
                    public void call(Map<String, AdsData.GameSponsor> stringGameSponsorMap) {
                        idToSponsorMap = stringGameSponsorMap;

                        DLog.v("inLineAds","ID: "+idToSponsorMap.values().toString());

                        addSponsorsToGames();
                    }
                });
	}

    @Override
    public void setItems(ArrayList<ScheduleRow> items){
        // setGames must index the new list before sponsors are reapplied. Otherwise gameIdMap
        // would still hold positions from the old list, and sponsors would land on the wrong rows.
        setGames(items);
        super.setItems(items);
        //check to see if idToSponsorMap has already been set. If it has, update the Games.
        if (idToSponsorMap != null){
            // idToSponsorMap starts as an empty map, so this runs on every setItems. Before
            // sponsors arrive it matches nothing and only refreshes the list.
            addSponsorsToGames();
        }
    }

    /**
     * Rows whose game is null are skipped. If two rows share a game id, the later position wins.
     * Example: rows [header, game "a", game "b"] give {"a"→1, "b"→2}.
     */
    public void setGames(ArrayList<ScheduleRow> games){
        gameIdMap.clear();
        for (int i=0;i<games.size();i++){
            ScheduleRow row = games.get(i);
            if (row.game != null){
                gameIdMap.put(row.game.id, i);
            }
        }
    }

    /**
     * For each sponsored game id found in gameIdMap, stores the sponsor on the row at that
     * position in items; ids with no row are ignored. The positions refer to the list last passed
     * to setGames, so that list must be the one the adapter holds as items.
     */
    private void addSponsorsToGames(){
        for (String game_id : idToSponsorMap.keySet()){
            if (gameIdMap.containsKey(game_id)){

                Integer position = gameIdMap.get(game_id);

                items.get(position).sponsor = idToSponsorMap.get(game_id);

                DLog.v("inLineAds","GameID: "+game_id+ " Sponsor: Id:"+items.get(position).sponsor.id+ " Url: "+items.get(position).sponsor.image_url);
            }
        }

        // The refresh goes through runOnUiThread, which requires context to be an Activity; the
        // cast throws ClassCastException for any other Context.
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stops the sponsor callback from reaching this adapter. A second call does nothing, because
     * isUnsubscribed is checked first.
     */
    public void removeSubscriptions(){
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
    }

	/**
	 * Replaces the fallback team used by games that have no team of their own; nothing here
	 * triggers a redraw.
	 */
	public void setTeam(Team team)
	{
		this.team = team;
	}

	@Override
	protected View getView(View view, ScheduleRow row, int position)
	{
        // The row type also drives getItemViewType, so any recycled view passed in was built by
        // the same method. Unknown types yield a null view.
        switch (row.type)
        {
        case SECTION:
            view = getHeaderView(view, row);
            break;
        case GAME:
            view = getGameView(view, row);
            break;
        case BYE:
            view = getByeView(view, row);
            break;
        default:
            view = null;
        	break;
        }
		return view;
	}

    private View getByeView(View view, ScheduleRow row)
    {
        if (view == null)
        {
            view = inflate.inflate(R.layout.schedule_item_bye, null);
        }
        // Bye rows print row.game.week, which holds the Label attribute; for example, a week of
        // "7" shows "Week 7".
        format.formatTextView(view, R.id.schedule_item_week, "Week " + row.game.week);

        return view;
    }

    private View getHeaderView(View view, ScheduleRow row)
    {
        if (view == null)
        {
            view = inflate.inflate(R.layout.header_in_page, null);
        }

        format.formatTextView(view, R.id.header_in_page_text, row.section.heading);

        return view;
    }

	private View getGameView(View view, ScheduleRow row)
	{
		String home_team;
		String away_team;
        String home_record;
        String away_record;

        String home_url;
		String away_url;

		ImageView home_logo;
		ImageView away_logo;
		if (view == null)
		{
			view = inflate.inflate(R.layout.schedule_item_view, null);
		}

		// Use the team logo if the team is included in the row object
		// Otherwise, use the team set in the adapter
		boolean isARFL = row.game.team != null;

		// When the game carries its own team, that team's name, record and logo URL are used.
		// Otherwise the adapter's team supplies name and record, and both logo URLs are built from
		// tricodes with a light background.
		String client_name = isARFL ? row.game.team.name : team.name;
		String client_record = isARFL ? row.game.team.record : team.record;
		String url = isARFL ? row.game.team.logo_url : LogoFactory.logoUrl(team.tricode, LogoFactory.BackgroundType.LIGHT);
        String opp_url = isARFL ? row.game.opponent.logo_url :  LogoFactory.logoUrl(row.game.opponent.tricode, LogoFactory.BackgroundType.LIGHT);


        // Only AFL apps change the divider text; other apps keep whatever the layout defines.
        if (Config.isAFLApp()){
            TextView divider = (TextView)view.findViewById(R.id.schedule_item_logo_divider);
            divider.setText("V");
        }

		// The client side is home when game.home is true. Example: home true with client A and
		// opponent B puts A on the right as home and B on the left as away; home false swaps them.
		home_team = row.game.home ? client_name : row.game.opponent.name;
		away_team = row.game.home ? row.game.opponent.name : client_name;

        home_record = row.game.home ? client_record : row.game.opponent.record;
        away_record = row.game.home ? row.game.opponent.record : client_record;

		// pick the logo urls for the home and away sides
        home_url = row.game.home ? url : opp_url;
		away_url = row.game.home ? opp_url : url;

        // Get a handle on the imageviews for this game
        away_logo = (ImageView)view.findViewById(R.id.schedule_item_logo_left);
        home_logo = (ImageView)view.findViewById(R.id.schedule_item_logo_right);

        //Set Images on the separate imageviews
        if (!TextUtils.isEmpty(home_url))
            Picasso.with(context).load(home_url).into(home_logo);
        else {
            // An empty URL cancels any load still pending for this recycled ImageView and clears
            // it, so a previous row's logo cannot show here.
            Picasso.with(context).cancelRequest(home_logo);
            home_logo.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(away_url))
            Picasso.with(context).load(away_url).into(away_logo);
        else {
            Picasso.with(context).cancelRequest(away_logo);
            away_logo.setImageDrawable(null);
        }


        format.formatTextView(view, R.id.schedule_item_right_team, home_team);
        format.formatTextView(view, R.id.schedule_item_left_team, away_team);
        
        // Game rows show weekLabel, which comes from the Week attribute.
        format.formatTextView(view, R.id.schedule_item_week, row.game.weekLabel);
        
		// Scheduled games show the formatted start time on the right; every other type shows the
		// state text instead.
		format.formatTextView(view, R.id.schedule_item_right_time, row.game.type == ScheduleGame.Type.SCHEDULED ? row.game.time_formatted : row.game.state);
		format.formatTextView(view, R.id.schedule_item_left_time, row.game.date_formatted);

		format.formatTextView(view, R.id.schedule_item_right_team_score, row.game.home_score);
		format.formatTextView(view, R.id.schedule_item_left_team_score, row.game.away_score);

        format.formatTextView(view, R.id.schedule_item_right_team_record, home_record);
        format.formatTextView(view, R.id.schedule_item_left_team_record, away_record);

        // Scores are visible only for games that are not scheduled, and records only for scheduled
        // ones, so each side shows exactly one of the two.
        format.setViewVisibility(view, R.id.schedule_item_right_team_score, row.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);
        format.setViewVisibility(view, R.id.schedule_item_left_team_score, row.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);
        format.setViewVisibility(view, R.id.schedule_item_right_team_record, row.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);
        format.setViewVisibility(view, R.id.schedule_item_left_team_record, row.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);

		format.formatTextView(view, R.id.schedule_item_left_tv, row.game.tv);

        //if no network is listed, dont show this view
        format.setViewVisibility(view, R.id.schedule_item_left_tv, (TextUtils.isEmpty(row.game.tv) )? View.GONE : View.VISIBLE);

        // On NFL apps, set the left time view to the formatted date again with the extra formatting flag
        if (Config.isNFLApp() && !TextUtils.isEmpty(row.game.date_formatted)){
            format.formatTextView(view, R.id.schedule_item_left_time,row.game.date_formatted, true);
        }

        //Check to see if there's a sponsor banner to go in the stripe, and load it if so
        final AnalyticsReportingImageView sponsorView = (AnalyticsReportingImageView) view.findViewById(R.id.schedule_item_sponsor_image);
        // The banner stays hidden until Picasso reports success, so a failed or pending load
        // leaves no empty stripe; onError leaves it hidden.
        sponsorView.setVisibility(View.GONE);

        if (row.sponsor != null){

            // These values tell AnalyticsReportingImageView what it shows: a game sponsor image,
            // the adapter's resource major, and the sponsor id as minor.
            sponsorView.isGameSponsorImage = true;
            sponsorView.major = resourceMajor;
            sponsorView.typeMinor = row.sponsor.id;

            Picasso.with(view.getContext()).load(row.sponsor.image_url).into(sponsorView, new Callback() {
                @Override
                public void onSuccess() {
                    sponsorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {

                }
            });

        } else {
            // Cancels any pending sponsor load on this recycled view, so an earlier row's banner
            // does not appear on a row without a sponsor.
            Picasso.with(view.getContext()).cancelRequest(sponsorView);
        }

        final View ticketsButtonWrapper = view.findViewById(R.id.tickets_button_wrapper);
        final TextView ticketButton = (TextView)view.findViewById(R.id.tickets_button);
        ticketButton.setText(row.game.tickets_label);

        // The wrapper and the button are shown or hidden together, based only on has_tickets_link.
        ticketsButtonWrapper.setVisibility(row.game.has_tickets_link ? View.VISIBLE : View.GONE);
        ticketButton.setVisibility(row.game.has_tickets_link ? View.VISIBLE : View.GONE);
        // The game is stored on the button and read back at click time. A recycled button
        // therefore opens the game it currently shows, not the one it was first bound to.
        ticketButton.setTag(row.game);

        ticketButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
               ScheduleGame game = (ScheduleGame)ticketButton.getTag();

                Intent i = new Intent(context, WebActivity.class);
                // The title is the uppercased ticket label, the URL is the game's tickets link,
                // and analytics get the fixed major "GAME_TKT" with the game id as minor.
                i.putExtra("Web activity extra title", game.tickets_label.toUpperCase());
                i.putExtra("Web activity extra url", game.tickets_url);
                i.putExtra("Web activity extra analytics major res", "GAME_TKT");
                i.putExtra("Web activity extra analytics minor res", game.id);
                context.startActivity(i);
            }
        });

        //Tag the view with the game id so it can be refreshed easily
        view.setTag(row.game.id);

		return view;
	}

	@Override
	public boolean isEnabled(ScheduleRow row)
	{
		// Only game rows are clickable, and only when Config.APP_ID does not start with "ARFL";
		// header and bye rows never are.
		switch (row.type)
		{
		case GAME:
            return !Config.APP_ID.startsWith("ARFL");
        }

		return false;
	}

	@Override
	public int getItemViewType(ScheduleRow row)
	{
		// The ordinal lies between 0 and getViewTypeCount() - 1, which gives each row type its own
		// pool of recycled views.
		return row.type.ordinal();
	}

	@Override
	public int getViewTypeCount()
	{
		return ScheduleRow.Type.values().length;
	}

    @Override
    public void onClick(View view)
    {
        // Expects the clicked view's tag to be a ScheduleRow with a game. The title is fixed as
        // "Buy Tickets", and the analytics major comes from a string resource.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("Web activity extra title", "Buy Tickets");
        intent.putExtra("Web activity extra url", ((ScheduleRow)view.getTag()).game.tickets_url);
        intent.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_tickets));
        intent.putExtra("Web activity extra analytics minor res", ((ScheduleRow)view.getTag()).game.id);
        context.startActivity(intent);
    }
}
