/*
 * Shows a ticket hub screen: a list of rows described by a remote XML config, plus an optional
 * card for the team's current or next game. onStart builds the list adapter and runs
 * HubDataFetcher, which downloads the hub config, the home feed and the schedule in the
 * background. onPostExecute then drops rows not meant for this device, builds the plan-styling map
 * from WELCOME_PLAN headers, and swaps in the filtered list. getView draws each row by its Type,
 * and onItemClick opens the row's link or the game detail screen.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethodResult;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.HomeRow;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.veritix.VeritixManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TicketHubHomeActivity extends YinzMenuActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra keys: EXTRA_TITLE sets the titlebar text, and EXTRA_SERVICE chooses whose
     * account email appears in the WELCOME row.
     */
    public static final String EXTRA_TITLE = "Ticket hub home activity title";
    public static final String EXTRA_SERVICE = "Ticket hub home activity extra service";

    /**
     * Row kinds, one per hub Item node; the kind picks both the row layout in getView and the
     * click handling in onItemClick.
     */
    private enum Type {
        WELCOME,
        WELCOME_PLAN,
        GAME_DETAIL,
        YC_URL;

        /**
         * Matches the STHType attribute exactly and case-sensitively, so "game_detail", any
         * unknown value or a missing attribute all give YC_URL, the generic icon-and-title row.
         */
        public static Type fromNode(Node n) {
            if (n.hasAttributeWithName("STHType")) {
                String type = n.getAttributeWithName("STHType");
                if (type.equals("GAME_DETAIL")) {
                    return GAME_DETAIL;
                } else if (type.equals("WELCOME")) {
                    return WELCOME;
                } else if (type.equals("WELCOME_PLAN")) {
                    return WELCOME_PLAN;
                }
            }

            return YC_URL;
        }
    }

    /**
     * Static and shared by every instance; while it is null, onStart builds no adapter and fetches
     * nothing, so the list stays empty.
     */
    public static String HUB_CONFIG_URL;

    /**
     * Game card data, set by HubDataFetcher only when the current or next game id is found in the
     * schedule; rows of type GAME_DETAIL are filtered out while it is null.
     */
    private HomeRow homeRow;

    /**
     * Id of the current game, or else the next one, read from the home feed; onItemClick passes it
     * to GameStatsTabActivity.
     */
    private String gameId;
    private Handler handler;
    private ListView listView;
    private String title;
    /**
     * Backs the adapter; onPostExecute replaces it with the filtered copy, so positions in getView
     * and onItemClick index into that copy.
     */
    private ArrayList<Node> ticketHubNodes;
    /**
     * True only when EXTRA_SERVICE equals "VERITIX" ignoring case; otherwise the Ticketmaster
     * email is shown.
     */
    private boolean isVeritix;
    private BaseAdapter ticketHubAdapter;
    /**
     * Maps a plan code (a Header's Type attribute) to its styling; stays null until a WELCOME_PLAN
     * item with Header children has been processed.
     */
    private HashMap<String, PlanDetails> planImageMap;

    /**
     * Styling read from one Header node; both colours are later passed to Color.parseColor, so
     * they must be in a form it accepts, e.g. "#1D1160".
     */
    private static class PlanDetails {
        public final String imageUrl;
        public final String nameColor;
        public final String planColor;

        private PlanDetails(Node cfg) {
            imageUrl = cfg.getAttributeWithName("AndroidImageURL");
            nameColor = cfg.getAttributeWithName("PrimaryColor");
            planColor = cfg.getAttributeWithName("SecondaryColor");
        }
    }

    /**
     * A row's URL child is checked first: a YC link is resolved even for a GAME_DETAIL row, and a
     * non-YC URL on any other row type does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Node node = ticketHubNodes.get(position);
        Type type = Type.fromNode(node);

        YCUrl ycUrl = new YCUrl(node.getTextForChild("URL"));

        if (ycUrl.isYCLink()) {
            YCUrlResolver.get().resolveUrl(ycUrl, this, URLResolver.LaunchType.PUSH_TOP);
        } else if (type.equals(Type.GAME_DETAIL)) {
            Intent gameDetailIntent = new Intent(this, GameStatsTabActivity.class);
            gameDetailIntent.putExtra("Game stats tab activity extra game id", gameId);
            startActivity(gameDetailIntent);
        }
    }

    /**
     * The title and the service flag are stored before super.onCreate, so they are already set
     * when the base-class setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        title = intent.getStringExtra(EXTRA_TITLE);

        if (intent.hasExtra(EXTRA_SERVICE)) {
            String service = intent.getStringExtra(EXTRA_SERVICE);

            // Upper-casing with a fixed locale makes "veritix" and "Veritix" match the same way on
            // every device locale.
            if (service.toUpperCase(Locale.ENGLISH).equals("VERITIX")) {
                isVeritix = true;
            }
        }

        super.onCreate(savedInstanceState);
    }


    /**
     * A new Handler is created on each start because the ThumbnailCache callbacks in getView and
     * getGameView post through it; listView must already be set by populateViews.
     */
    @Override
    protected void onStart() {
        handler = new Handler();
        super.onStart();

        // Each start builds a fresh empty adapter and starts a new fetch, so the list is blank
        // until onPostExecute fills it.
        if (TicketHubHomeActivity.HUB_CONFIG_URL != null) {
            ticketHubNodes = new ArrayList<>();

            ticketHubAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return ticketHubNodes.size();
                }

                @Override
                public Object getItem(int i) {
                    return ticketHubNodes.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                // Inflates a new view on every call without reusing the recycled one, except that
                // the GAME_DETAIL branch passes it on to getGameView, which ignores it.
                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    Node node = (Node) this.getItem(i);

                    Type type = Type.fromNode(node);

                    View v;

                    switch (type) {
                        case WELCOME:
                            v = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_welcome_row, null);

                            TextView customerName = ((TextView) v.findViewById(R.id.sth_hub_welcome_customer_name));
                            customerName.setText(getUserEmail());
                            break;
                        case WELCOME_PLAN:
                            v = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_welcome_plan_row, null);

                            // Starts an asynchronous profile request that restyles this row when
                            // it returns; getUserPlanImage below fills the header image at once
                            // from the stored profile.
                            setPlanImage(v);

                            if (!TextUtils.isEmpty(getUserPlanImage())) {
                                ImageView planImageView = (ImageView) v.findViewById(R.id.sth_hub_welcome_plan_header_image);
                                Picasso.with(TicketHubHomeActivity.this).load(getUserPlanImage()).into(planImageView);
                            }
                            break;
                        // homeRow is non-null here, because onPostExecute removes GAME_DETAIL rows
                        // when it is null.
                        case GAME_DETAIL:
                            v = getGameView(view, homeRow);
                            break;
                        default:
                            v = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_row, null);

                            TextView title = (TextView) v.findViewById(R.id.exclusive_category_title);
                            ImageView icon = (ImageView) v.findViewById(R.id.exclusive_category_icon);

                            title.setText(node.getTextForChild("Title"));

                            String url = node.getTextForChild("IconURL");

                            // A cached icon is shown straight away; otherwise the ImageView
                            // travels as the listener's object, and the bitmap is applied to it
                            // when it arrives.
                            if (ThumbnailCache.containsImageForUrl(url)) {
                                Bitmap image = ThumbnailCache.cachedImageForUrl(url);

                                format.formatImageView(icon, image);
                            } else {
                                ThumbnailCache.retreiveImage(handler, url, new ImageCache.ImageCacheListener() {
                                    @Override
                                    public void onImageRetreived(String url, Bitmap bitmap, Object object) {
                                        if (object instanceof ImageView) {
                                            ImageView leagueView = (ImageView) object;
                                            format.formatImageView(leagueView, bitmap);
                                        }
                                    }
                                }, icon);
                            }
                            break;
                    }

                    return v;
                }

                // WELCOME rows cannot be tapped; areAllItemsEnabled returns false so ListView
                // consults this per row.
                @Override
                public boolean isEnabled(int position) {
                    Node node = ticketHubNodes.get(position);
                    Type type = Type.fromNode(node);
                    return !type.equals(Type.WELCOME);
                }

                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEmpty() {
                    return ticketHubNodes.size() == 0;
                }
            };

            listView.setAdapter(ticketHubAdapter);
            listView.setOnItemClickListener(this);

            //Show loading spinner and fetch hub data
            HubDataFetcher fetcher = new HubDataFetcher();
            fetcher.execute();
        }
    }

    /**
     * Runs the profile request synchronously on whichever thread subscribes, emits the single
     * result with onNext, and never calls onCompleted.
     */
    private Observable<ProfileData> getProfileDataObservable() {
        return Observable.create(new Observable.OnSubscribe<ProfileData>() {
            @Override
            public void call(Subscriber<? super ProfileData> subscriber) {
                // The segment string is fixed, so every user's request names the same segment.
                ProfileSegmentMethod method = new ProfileSegmentMethod("SIXTHMAN-NBA_PHX");
                SSORestMethodResult<ProfileData> result = method.execute();

                ProfileData data = result.getResource();
                subscriber.onNext(data);
            }
        });
    }

    /**
     * Requests the profile on the io scheduler and handles it on the main thread, so the views can
     * be touched in onNext; the subscription is kept in subscriptions.
     */
    private void setPlanImage(final View v) {
        subscriptions.add(getProfileDataObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProfileData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DLog.v("Error loading plan info");
                    }

                    @Override
                    public void onNext(ProfileData data) {
                        String soldProductCd = data.getSthPlanName();
                        String sthPlanNameLong = data.getSthPlanNameLong();

                        String name = data.getName();

                        DLog.v("Name = " + data.getName());
                        DLog.v("fullPlanName = " + data.getSthPlanNameLong());

                        PlanDetails planDetails = null;

                        // The short plan code selects the styling; for example, a profile plan
                        // name "FULL" uses the Header whose Type="FULL". With no match, the row
                        // keeps its layout defaults.
                        if (!TextUtils.isEmpty(soldProductCd) && planImageMap != null) {
                            planDetails = planImageMap.get(soldProductCd);
                        }

                        if (planDetails != null) {
                            ImageView iv = (ImageView) v.findViewById(R.id.sth_hub_welcome_plan_header_image);

                            if (iv != null && !TextUtils.isEmpty(planDetails.imageUrl)) {
                                Picasso.with(iv.getContext()).load(planDetails.imageUrl).into(iv);
                            }

                            TextView nameTV = (TextView) v.findViewById(R.id.sth_hub_welcome_plan_user_name);
                            TextView planTV = (TextView) v.findViewById(R.id.sth_hub_welcome_plan_plan_name);

                            if (nameTV != null) {
                                // Name and plan text use separate colours from the Header:
                                // PrimaryColor for the user name, SecondaryColor for the long plan
                                // name.
                                nameTV.setTextColor(Color.parseColor(planDetails.nameColor));
                                nameTV.setText(name);
                            }

                            if (planTV != null) {
                                planTV.setTextColor(Color.parseColor(planDetails.planColor));
                                planTV.setText(sthPlanNameLong);
                            }
                        }
                    }
                }));
    }

    private String getUserEmail() {
        return isVeritix ? VeritixManager.getUserEmail() : TicketmasterManager.getUserEmail();
    }

    /**
     * Reads the stored profile synchronously and returns "" when the map is unset or the plan has
     * no Header, which makes getView skip the immediate image load.
     */
    private String getUserPlanImage() {
        String image = "";
        if (planImageMap != null) {
            ProfileData data = BelravelAccountManager.getStoredUserProfile();

            String soldProductCd = data.getSthPlanName();

            PlanDetails details = planImageMap.get(soldProductCd);

            if (details != null) {
                image = details.imageUrl;
            }
        }

        return image;
    }

    protected boolean usesRefreshButton() {
        return false;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        if (!TextUtils.isEmpty(title)) {
            this.setTitle(title);
        } else {
            this.setTitle("");
        }

        // The edit icon opens application settings and finishes this screen, so pressing back from
        // settings does not return here.
        View rightIconView = titlebar.setRightIconButton(R.drawable.icon_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketHubHomeActivity.this, ApplicationSettingsActivity.class);
                TicketHubHomeActivity.this.startActivity(intent);
                TicketHubHomeActivity.this.finish();
            }
        }, Config.RESOURCE_VERSION);

        rightIconView.findViewById(R.id.view_button_titlebar_icon).setContentDescription(
                this.getString(R.string.acc_titlebar_button_edit));
    }

    /**
     * listView is assigned here, and onStart relies on it when it sets the adapter.
     */
    @Override
    protected void populateViews() {
        setContentView(R.layout.ticket_hub_home_activity);

        listView = (ListView) findViewById(R.id.ticket_home_list_view);
    }

    /**
     * Task for fetching the ticket hub config doc and schedule data.
     */
    private class HubDataFetcher extends AsyncTask<Void, Void, ArrayList<Node>> {

        /**
         * Items parsed from the hub config; stays null if that request fails or has no Items
         * child.
         */
        ArrayList<Node> nodes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSpinner();
        }

        /**
         * Makes up to three requests in order: the hub config, then the home feed for a game id,
         * then the schedule list to find that game. A failed hub request does not stop the game
         * lookup.
         */
        @Override
        protected ArrayList<Node> doInBackground(Void... params) {
            Connection con = ConnectionFactory.getConnection(HUB_CONFIG_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

            if (con.successfulResponse()) {
                Node node = NodeFactory.nodeFromBytes(con.data);

                if (node.hasChildWithName("Items")) {
                    Node items = node.getChildWithName("Items");

                    nodes = items.getChildrenWithName("Item");
                }
            }

            // The home feed URL uses the override league base, while the schedule list request
            // below uses the default base URL.
            con = ConnectionFactory.getConnection(BaseConfig.getBaseUrl(getOverrideLeagueString()) +
                    TicketHubHomeActivity.this.getResources().getString(R.string.LOADING_PATH_HOME), ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

            if (con.successfulResponse()) {
                Node node = NodeFactory.nodeFromBytes(con.data);

                if (node.hasChildWithName("Games")) {

                    node = node.getChildWithName("Games");

                    // Current wins over Next; with neither, there is no game to show, so homeRow
                    // is cleared and the items are returned at once.
                    if (node.hasChildWithName("Current")) {
                        gameId = node.getTextForChild("Current");
                    } else if (node.hasChildWithName("Next")) {
                        gameId = node.getTextForChild("Next");
                    } else {
                        homeRow = null;

                        return nodes != null && nodes.size() > 0 ? nodes : null;
                    }

                    // Cleared before the search so a game from an earlier fetch does not survive
                    // when the new schedule lacks the id. If the home feed fails or has no Games
                    // child, homeRow keeps its previous value.
                    homeRow = null;

                    con = ConnectionFactory.getConnection(BaseConfig.getBaseUrl() + TicketHubHomeActivity.this.getResources().getString(R.string.LOADING_PATH_GAME_HOME_LIST), ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

                    if (con.successfulResponse()) {
                        node = NodeFactory.nodeFromBytes(con.data);
                        ScheduleData scheduleData = new ScheduleData(node);

                        // The labelled break leaves both loops at the first game whose id equals
                        // gameId; with no match, homeRow stays null and the game row is dropped
                        // later.
                        sections:
                        for (GameSection section : scheduleData) {
                            for (ScheduleGame game : section) {
                                if (game != null && game.id != null && game.id.equals(gameId)) {
                                    homeRow = new HomeRow(game, scheduleData.client);

                                    break sections;
                                }
                            }
                        }
                    }
                }
            }

            // An empty item list is returned as null, which makes onPostExecute leave the current
            // list unchanged.
            return nodes != null && nodes.size() > 0 ? nodes : null;
        }

        /**
         * Runs on the main thread after doInBackground, so homeRow, gameId and planImageMap are
         * written before the adapter is refreshed.
         */
        @Override
        protected void onPostExecute(ArrayList<Node> nodes) {
            super.onPostExecute(nodes);

            hideSpinner();

            if (nodes != null && ticketHubNodes != null && ticketHubAdapter != null) {
                // Filtering removes from a copy while iterating the original, which avoids
                // modifying the list being looped over.
                ArrayList<Node> copy = new ArrayList<>(nodes);

                // Remove rows that shouldn't be shown on this device
                for (Node node : nodes) {
                    // Remove GAME_DETAIL if homeRow is null
                    if (Type.fromNode(node).equals(Type.GAME_DETAIL) && homeRow == null) {
                        copy.remove(node);
                    }

                    // Platforms is compared after upper-casing, so "a" and "A" both keep the row;
                    // any other value, such as "I" or "A,I", removes it.
                    if (node.hasAttributeWithName("Platforms")) {
                        String platform = node.getAttributeWithName("Platforms").toUpperCase(Locale.ENGLISH);

                        if (!platform.equals("A")) {
                            copy.remove(node);
                            continue;
                        }
                    }

                    // FormFactors must be exactly "m", case-sensitive; for example "M" or "t"
                    // removes the row.
                    if (node.hasAttributeWithName("FormFactors")) {
                        String form = node.getAttributeWithName("FormFactors");

                        if (!form.equals("m")) {
                            copy.remove(node);
                            continue;
                        }
                    }

                    // Only rows that passed the platform and form checks get here. One Header per
                    // plan code is expected; a duplicate Type keeps the last Header.
                    if (Type.fromNode(node).equals(Type.WELCOME_PLAN) && node.hasChildWithName("Header")) {
                        planImageMap = new HashMap<>(node.countChildrenWithName("Header"));

                        for (Node n : node.getChildrenWithName("Header")) {
                            planImageMap.put(n.getAttributeWithName("Type"), new PlanDetails(n));
                        }
                    }

                }

                // notifyDataSetChanged redraws the list from the new copy, and the WELCOME_PLAN
                // rows then see the map built above.
                ticketHubNodes = copy;
                ticketHubAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_content;
    }

    /**
     * Create a new view that displays a game object.
     *
     * @param v          Unused
     * @param homeRow An object containing data about a game and the home page
     * @return A view that can be used to display a game
     */
    private View getGameView(View v, HomeRow homeRow) {

        // The view's tag holds the game id. Team placement follows home status: the home side
        // always sits on the right.
        View scheduleItem = inflate.inflate(R.layout.schedule_item_view, null);
        scheduleItem.setTag(homeRow.game.id);

        String client_name = homeRow.team.name;
        String client_record = homeRow.team.record;

        String home_url = LogoFactory.logoUrl(homeRow.team.triCode, LogoFactory.BackgroundType.LIGHT);
        String away_url = LogoFactory.logoUrl(homeRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

        // Example: if the client team plays at home, the client's name, record and logo go on the
        // right and the opponent's on the left; for an away game they swap.
        String right_team = homeRow.game.home ? client_name : homeRow.game.opponent;
        String left_team = homeRow.game.home ? homeRow.game.opponent : client_name;
        String right_team_record = homeRow.game.home ? client_record : homeRow.game.opponentRecord;
        String left_team_record = homeRow.game.home ? homeRow.game.opponentRecord : client_record;
        String right_team_url = homeRow.game.home ? home_url : away_url;
        String left_team_url = homeRow.game.home ? away_url : home_url;

        if (ThumbnailCache.containsImageForUrl(right_team_url)) {
            Bitmap image = ThumbnailCache.cachedImageForUrl(right_team_url);

            format.formatImageView(scheduleItem, R.id.schedule_item_logo_right,
                    image);
        } else {
            ThumbnailCache.retreiveImage(handler, right_team_url,
                    new ImageCache.ImageCacheListener() {

                        @Override
                        public void onImageRetreived(String url,
                                                     Bitmap image, Object object) {
                            // The listener's object is the logo ImageView found below and passed
                            // as the last argument, so the cast holds.
                            ImageView logoView = (ImageView) object;

                            format.formatImageView(logoView,
                                    image);
                        }

                    }, scheduleItem.findViewById(R.id.schedule_item_logo_right));
        }

        if (ThumbnailCache.containsImageForUrl(left_team_url)) {
            Bitmap image = ThumbnailCache.cachedImageForUrl(left_team_url);

            format.formatImageView(scheduleItem, R.id.schedule_item_logo_left,
                    image);
        } else {
            ThumbnailCache.retreiveImage(handler, left_team_url,
                    new ImageCache.ImageCacheListener() {

                        @Override
                        public void onImageRetreived(String url,
                                                     Bitmap image, Object object) {
                            ImageView logoView = (ImageView) object;

                            format.formatImageView(logoView,
                                    image);
                        }

                    },
                    scheduleItem.findViewById(R.id.schedule_item_logo_left));
        }

        format.formatTextView(scheduleItem, R.id.schedule_item_right_team, right_team);
        format.formatTextView(scheduleItem, R.id.schedule_item_left_team, left_team);
        format.formatTextView(scheduleItem, R.id.schedule_item_left_time, homeRow.game.date_formatted);
        format.formatTextView(scheduleItem,R.id.schedule_item_right_time, homeRow.game.time_formatted);

        //Show score if any
        format.formatTextView(scheduleItem,R.id.schedule_item_right_team_score, homeRow.game.homeScore);

        // Scores keep the same sides as the teams, with the home score on the right and the away
        // score on the left.
        format.formatTextView(scheduleItem, R.id.schedule_item_left_team_score, homeRow.game.awayScore);
        format.formatTextView(scheduleItem, R.id.schedule_item_right_team_record, right_team_record);
        format.formatTextView(scheduleItem, R.id.schedule_item_left_team_record, left_team_record);

        //show records only if not played, ow score
        format.setViewVisibility(scheduleItem, R.id.schedule_item_right_team_score,
                homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);
        // A SCHEDULED game shows records and hides scores; every other game type shows scores and
        // hides records.
        format.setViewVisibility(scheduleItem, R.id.schedule_item_left_team_score,
                homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);
        format.setViewVisibility(scheduleItem, R.id.schedule_item_right_team_record,
                homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);
        format.setViewVisibility(scheduleItem, R.id.schedule_item_left_team_record,
                homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);

        // Returned fresh on each call, so getView builds a new game card on every redraw.
        return scheduleItem;
    }
}
