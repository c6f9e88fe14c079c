/*
 * Loads a list of games from the server and shows it as date headers, each followed by its game
 * rows. loadGames builds an Rx chain that requests XML on an IO thread, parses it into ScoresGame
 * objects and hands the list to the main thread. There the progress bar is hidden and the view
 * shows an error message, nothing, or the grouped rows. mPendingUrl and mSubscription together let
 * a view that is detached mid-load restart the same load when reattached. The public static
 * helpers inflate and fill header and game rows through CurrentGamesViewHolder and group games by
 * calendar day, so they can be called without an instance.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CurrentGamesView extends LinearLayout {

    /**
     * Only child until a result arrives; it is hidden on any result and then removed by
     * removeAllViews in addGameViews or addErrorView.
     */
    private ProgressBar mProgressBar;
    /**
     * Set only by the two-argument constructor; the load chain and the row builders use it for
     * resources and inflation.
     */
    private Context mContext;
    private OnGamesListEmptyListener mOnGamesListEmptyListener;
    /**
     * Subscription for the most recent loadGames call; it is unsubscribed before a new load starts
     * and when the view leaves the window.
     */
    private Subscription mSubscription;
    /**
     * Url of a load that has not yet produced a result or error; onNext and onError clear it, so a
     * non-null value on reattach means the last load was cut off.
     */
    private String mPendingUrl;

    /**
     * Unlike the two-argument constructor, this one does not set mContext, orientation or gravity,
     * and adds no progress bar.
     */
    public CurrentGamesView(Context context) {
        super(context);
    }

    /**
     * Lays the view out as a centered vertical column whose first child is an indeterminate
     * progress bar shown while games load.
     */
    public CurrentGamesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mProgressBar = new ProgressBar(mContext);
        LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mProgressBar, progressBarParams);
    }

    public void setOnGamesListEmptyListener(OnGamesListEmptyListener listener) {
        mOnGamesListEmptyListener = listener;
    }

    /**
     * Starts a fresh load of the given path, which is appended to the base url string resource.
     * Any earlier subscription is unsubscribed first, so a slower earlier response cannot add rows
     * after a newer one. Network and parsing run on the IO scheduler, and the subscriber callbacks
     * run on the main thread, where views may be changed.
     */
    public void loadGames(String url) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mPendingUrl = url;
        mSubscription = getTodayGamesList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ScoresGame>>() {
                    @Override
                    public void onCompleted() {
                        // unsubscribe marks the subscription as ended, which onAttachedToWindow
                        // checks; by this point onNext has already cleared mPendingUrl, so no
                        // reload follows.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the pending url before showing the error keeps a later reattach
                        // from retrying a load that already failed.
                        mPendingUrl = null;
                        mProgressBar.setVisibility(View.GONE);
                        addErrorView();
                    }

                    @Override
                    public void onNext(List<ScoresGame> todayGamesList) {
                        mPendingUrl = null;
                        mProgressBar.setVisibility(View.GONE);

                        // An empty list adds no rows: the progress bar is hidden and only the
                        // listener learns of it, so the view stays blank unless the listener hides
                        // or replaces it.
                        if (todayGamesList.isEmpty()) {
                            if (mOnGamesListEmptyListener != null) {
                                mOnGamesListEmptyListener.onGamesListIsEmpty(CurrentGamesView.this);
                            }
                        } else {
                            if (mOnGamesListEmptyListener != null) {
                                mOnGamesListEmptyListener.onGamesListBecameNonEmpty(CurrentGamesView.this);
                            }

                            addGameViews(todayGamesList);
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads only when a load had started, never delivered a result, and its subscription was
        // ended, which is the state onDetachedFromWindow leaves behind. A first attach before any
        // loadGames call finds a null subscription and does nothing.
        if (mPendingUrl != null && mSubscription != null && mSubscription.isUnsubscribed()) {
            loadGames(mPendingUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing stops callbacks into a detached view but leaves mPendingUrl set, so the
        // interrupted load can resume in onAttachedToWindow.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Builds a cold Observable, so no request is made until loadGames subscribes. Each stage feeds
     * the next: the request is built from the base url plus the path and run synchronously with
     * the shared OkHttp client. Its body is then parsed into a Node tree, and the Day element's
     * Game children become ScoresGame objects. An exception in any stage ends the chain in the
     * subscriber's onError.
     */
    private Observable<List<ScoresGame>> getTodayGamesList(final String url) {
        return Observable.fromCallable(new Callable<Request>() {
                    @Override
                    public Request call() throws Exception {
                        return new Request.Builder()
                                .url(mContext.getString(R.string.base_url) + url)
                                .build();
                    }
                })
                .map(new Func1<Request, Response>() {
                    @Override
                    public Response call(Request request) {
                        // On IOException the error is logged and null is passed on; the next stage
                        // then throws when it reads the response, so the subscriber still ends in
                        // onError.
                        Response response = null;
                        try {
                            response = OkConnectionFactory.getOkHttpClient().newCall(request).execute();
                        } catch (IOException e) {
                            DLog.e("Request error", e);
                        }
                        return response;
                    }
                })
                .map(new Func1<Response, Node>() {
                    @Override
                    public Node call(Response response) {
                        Node root = null;
                        // A non-2xx status closes the response to release its connection and then
                        // throws, so the error view is shown instead of an attempt to parse the
                        // error body.
                        if (response.isSuccessful()) {
                            try {
                                // string() reads the whole body into memory and closes it, so this
                                // path needs no explicit close.
                                root = NodeFactory.nodeFromString(response.body().string());
                            } catch (IOException e) {
                                DLog.e("Request error", e);
                                throw new RuntimeException();
                            }
                        } else {
                            response.close();
                            throw new RuntimeException();
                        }
                        return root;
                    }
                })
                .map(new Func1<Node, List<ScoresGame>>() {
                    @Override
                    public List<ScoresGame> call(Node node) {
                        List<ScoresGame> gameList = new ArrayList<>();
                        // The root must have a Day child whose Game children are the games; a
                        // missing Day makes this line throw, which ends in onError. Games keep
                        // their document order.
                        List<Node> gameNodeList = node.getChildWithName("Day").getChildrenWithName("Game");
                        for (Node gameNode : gameNodeList) {
                            ScoresGame game = new ScoresGame(gameNode);
                            gameList.add(game);
                        }
                        return gameList;
                    }
                });
    }

    /**
     * Replaces every child, including the progress bar, with a single black message.
     */
    private void addErrorView() {
        removeAllViews();

        TextView textView = new TextView(mContext);
        textView.setText("Something went wrong. Please try again later.");
        textView.setTextColor(Color.BLACK);

        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(textView, textViewParams);
    }

    /**
     * Populates the CurrentGamesView with the list of games from the response
     *
     * @param todayGamesList
     */
    private void addGameViews(List<ScoresGame> todayGamesList) {
        // The extra padding, 45dp on top and 10dp at the bottom, is applied only when games are
        // shown, not to the progress bar or the error message.
        setPadding(0, UiUtils.dpToPixels(45), 0, UiUtils.dpToPixels(10));
        // clear the progress bar
        removeAllViews();

        // maps the Date of the games list to a list of games that happened on that date
        Map<Date, List<ScoresGame>> categorizedMap = new TreeMap<>();
        // If any game timestamp fails to parse, categorizeGames throws and the empty map is kept,
        // so no rows are added at all, even for games with valid timestamps.
        try {
            categorizedMap = categorizeGames(todayGamesList);
        } catch (Exception e) {
            DLog.e("Error adding game views", e);
        }

        // for each of the game headers, add in the header, game views associated with it
        for (Date key : categorizedMap.keySet()) {
            // TreeMap keys iterate in ascending time order, so the earliest day's header comes
            // first, and each header is followed by its games in the order they arrived.
            View header = getHeaderView(mContext);
            addHeaderDetails(new CurrentGamesViewHolder(header, CurrentGamesViewHolder.Type.HEADER), key);
            LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(header, headerParams);

            List<ScoresGame> gamesPerHeader = categorizedMap.get(key);
            for (ScoresGame game : gamesPerHeader) {
                View view = getGameView(mContext);
                addGameDetails(mContext, new CurrentGamesViewHolder(view , CurrentGamesViewHolder.Type.GAME), game);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                addView(view, params);
            }
        }
    }

    public static View getHeaderView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout params of the layout's root element, so
        // callers pass their own params when they add the view.
        return inflater.inflate(R.layout.header_current_game, null, false);
    }

    public static View getGameView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.item_current_game, null, false);
    }

    public static void addHeaderDetails(CurrentGamesViewHolder viewHolder, Date date) {
        // The date is shown in the LONG style of the current configuration locale, so its wording
        // and order follow the device language.
        Locale locale = viewHolder.headerDate.getContext().getResources().getConfiguration().locale;
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
        viewHolder.headerDate.setText(dateFormat.format(date));
    }

    /**
     * Sizes a team name label against its logo. The text's pixel width is measured with the
     * label's own paint and compared with the larger of the logo's current width and 64dp. That
     * floor matters because the logo is 0 wide before layout. For example, at a density of 2 a
     * 100px name is narrower than 128px, so the label wraps and is centered. A 200px name fills
     * its parent instead and is left-aligned for home or right-aligned for away.
     */
    private static void setTeamNameParams(TextView textView, String teamName, ImageView imageView, boolean isHomeTeam) {
        Rect bounds = new Rect();
        Paint mTextPaint = textView.getPaint();
        mTextPaint.getTextBounds(teamName, 0, teamName.length(), bounds);
        int desired_width = bounds.width();

        int logo_width =  Math.max(imageView.getWidth(), UiUtils.pixelsFromDips(64, imageView.getContext()));

        if(desired_width < logo_width) {
            // set wrap params & size
            ViewGroup.LayoutParams team_name_params = textView.getLayoutParams();

            // Will wrap and be centered with respect to logo
            team_name_params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(team_name_params);
            // setWidth fixes both the minimum and maximum width in pixels, so the label is exactly
            // as wide as the logo and its centered text lines up under it.
            textView.setWidth(logo_width);

            // align text
            textView.setGravity(Gravity.CENTER);
        }
        else {
            // set fill & size
            ViewGroup.LayoutParams team_name_params = textView.getLayoutParams();
            team_name_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setLayoutParams(team_name_params);

            // align text
            textView.setGravity(isHomeTeam ? Gravity.LEFT : Gravity.RIGHT);
        }
    }

    /**
     * Fills a game row from a ScoresGame: logos, name labels sized by setTeamNameParams, an
     * optional click-through and headline button, then the score and status lines according to
     * game state. Picasso's fit delays each logo load until the image view has been measured.
     */
    public static void addGameDetails(final Context context, CurrentGamesViewHolder viewHolder, final ScoresGame game) {
        // load and adjust height/width of circle tile images
        Picasso.with(context).load(LogoFactory.logoUrl(game.home_team.logoId, LogoFactory.BackgroundType.ALT)).fit().into(viewHolder.homeLogoImageView);
        Picasso.with(context).load(LogoFactory.logoUrl(game.away_team.logoId, LogoFactory.BackgroundType.ALT)).fit().into(viewHolder.awayLogoImageView);

        // set wrap and alignment
        setTeamNameParams(viewHolder.homeNameTextView, game.home_team.name, viewHolder.homeLogoImageView, true);
        setTeamNameParams(viewHolder.awayNameTextView, game.away_team.name, viewHolder.awayLogoImageView, false);

        // fill text
        viewHolder.homeNameTextView.setText(game.home_team.name);
        viewHolder.awayNameTextView.setText(game.away_team.name);

        // only allow games to be clicked into if their Match Centre has not been disabled
        if (!game.disableMatchCentre) {
            // Tapping the row opens the game stats screen for this game id with tab index 0
            // selected.
            viewHolder.parent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", game.game_id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    context.startActivity(intent);
                }
            });
        }

        // add in buttons for this game
        if (!game.gameButtons.isEmpty()) {
            // Only the first button is used. A null button or an empty title leaves the button
            // view as the layout inflated it. Otherwise the button is shown with its title, and a
            // tap hands its url and this context to the resolver.
            final BoxScoreData.HeadlineButton button = game.gameButtons.get(0);
            if (button != null && !TextUtils.isEmpty(button.title)) {
                viewHolder.button.setVisibility(View.VISIBLE);
                viewHolder.button.setText(button.title);
                viewHolder.button.setOnClickListener(new OnClickListener() {
                    // allows the button click to utilize deep linking/deep resolving
                    @Override
                    public void onClick(View v) {
                        YCUrlResolver.get().resolveUrl(button.ycUrl, context);
                    }
                });
            }
        }

        // add game info depending on the state of the game
        switch(game.state) {
            // Before the game the scores are INVISIBLE rather than GONE, so they keep their space
            // and the row does not shift. The middle line shows the start time in the locale's
            // SHORT style and the bottom line shows the venue; if the timestamp fails to parse,
            // the middle line keeps its inflated text. A state matching none of the three cases
            // leaves the status lines as inflated.
            case PREVIEW:
                viewHolder.topTextView.setVisibility(View.GONE);
                viewHolder.middleTextView.setVisibility(View.VISIBLE);
                viewHolder.bottomTextView.setVisibility(View.VISIBLE);

                viewHolder.homeScoreTextView.setVisibility(View.INVISIBLE);
                viewHolder.awayScoreTextView.setVisibility(View.INVISIBLE);

                try {
                    Locale locale = context.getResources().getConfiguration().locale;
                    DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
                    viewHolder.middleTextView.setText(dateFormat.format(DateFormatter.parseIso8601(game.timestamp)));
                } catch (ParseException e) {
                    DLog.e("Error in date format", e);
                }
                viewHolder.bottomTextView.setText(game.getVenue());
                break;
            // A finished game shows both scores and puts the state text on the bottom line, with
            // the top and middle lines hidden.
            case FINAL:
                viewHolder.homeScoreTextView.setVisibility(View.VISIBLE);
                viewHolder.awayScoreTextView.setVisibility(View.VISIBLE);
                viewHolder.topTextView.setVisibility(View.GONE);
                viewHolder.middleTextView.setVisibility(View.GONE);
                viewHolder.bottomTextView.setVisibility(View.VISIBLE);

                viewHolder.homeScoreTextView.setText(game.home_team.score);
                viewHolder.bottomTextView.setText(game.state_string);
                viewHolder.awayScoreTextView.setText(game.away_team.score);
                break;
            // A live game shows all three status lines in bold green: state text on top, period in
            // the middle and clock at the bottom. Colour and typeface are set only in this case.
            case CURRENT:
                viewHolder.homeScoreTextView.setVisibility(View.VISIBLE);
                viewHolder.awayScoreTextView.setVisibility(View.VISIBLE);
                viewHolder.topTextView.setVisibility(View.VISIBLE);
                viewHolder.middleTextView.setVisibility(View.VISIBLE);
                viewHolder.bottomTextView.setVisibility(View.VISIBLE);

                viewHolder.topTextView.setTextColor(Color.parseColor("#69be28"));
                viewHolder.middleTextView.setTextColor(Color.parseColor("#69be28"));
                viewHolder.bottomTextView.setTextColor(Color.parseColor("#69be28"));

                viewHolder.topTextView.setTypeface(null, Typeface.BOLD);
                viewHolder.middleTextView.setTypeface(null, Typeface.BOLD);
                viewHolder.bottomTextView.setTypeface(null, Typeface.BOLD);

                viewHolder.homeScoreTextView.setText(game.home_team.score);
                viewHolder.awayScoreTextView.setText(game.away_team.score);
                viewHolder.topTextView.setText(game.state_string);
                viewHolder.middleTextView.setText(game.period);
                viewHolder.bottomTextView.setText(game.clock);
                break;
        }

    }

    /**
     * Creates game details from boxscore data
     *
     * @param context
     * @param viewHolder
     * @param game
     */
    public static void addGameDetails(final Context context, CurrentGamesViewHolder viewHolder, final BoxScoreData game) {
        // load and adjust height/width of circle tile images
        Picasso.with(context).load(LogoFactory.logoUrl(game.homeTeam.logoId, LogoFactory.BackgroundType.ALT)).fit().into(viewHolder.homeLogoImageView);
        Picasso.with(context).load(LogoFactory.logoUrl(game.awayTeam.logoId, LogoFactory.BackgroundType.ALT)).fit().into(viewHolder.awayLogoImageView);

        // set wrap and alignment
        setTeamNameParams(viewHolder.homeNameTextView, game.homeTeam.name, viewHolder.homeLogoImageView, true);
        setTeamNameParams(viewHolder.awayNameTextView, game.awayTeam.name, viewHolder.awayLogoImageView, false);

        // fill text
        viewHolder.homeNameTextView.setText(game.homeTeam.name);
        viewHolder.awayNameTextView.setText(game.awayTeam.name);

        // add game info depending on the state of the game
        switch(game.box_state) {
            // Unlike the ScoresGame version, this one sets no row click listener and no headline
            // button, and it reads venue and state text straight from fields. PREVIEW otherwise
            // matches: the scores keep their space while hidden and the start time shows in SHORT
            // style.
            case PREVIEW:
                viewHolder.topTextView.setVisibility(View.GONE);
                viewHolder.middleTextView.setVisibility(View.VISIBLE);
                viewHolder.bottomTextView.setVisibility(View.VISIBLE);

                viewHolder.homeScoreTextView.setVisibility(View.INVISIBLE);
                viewHolder.awayScoreTextView.setVisibility(View.INVISIBLE);

                try {
                    Locale locale = context.getResources().getConfiguration().locale;
                    DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
                    viewHolder.middleTextView.setText(dateFormat.format(DateFormatter.parseIso8601(game.timestamp)));
                } catch (ParseException e) {
                    DLog.e("Error in date format", e);
                }
                viewHolder.bottomTextView.setText(game.venue);
                break;
            // The state text goes on the middle line here, not the bottom line, and the bottom
            // line's visibility is not set, so it stays as inflated.
            case FINAL:
                viewHolder.homeScoreTextView.setVisibility(View.VISIBLE);
                viewHolder.awayScoreTextView.setVisibility(View.VISIBLE);
                viewHolder.topTextView.setVisibility(View.GONE);
                viewHolder.middleTextView.setVisibility(View.VISIBLE);

                viewHolder.homeScoreTextView.setText(game.homeTeam.score);
                viewHolder.middleTextView.setText(game.game_state);
                viewHolder.awayScoreTextView.setText(game.awayTeam.score);
                break;
            case CURRENT:
                viewHolder.homeScoreTextView.setVisibility(View.VISIBLE);
                viewHolder.awayScoreTextView.setVisibility(View.VISIBLE);
                viewHolder.topTextView.setVisibility(View.VISIBLE);
                viewHolder.middleTextView.setVisibility(View.VISIBLE);
                viewHolder.bottomTextView.setVisibility(View.VISIBLE);

                viewHolder.topTextView.setTextColor(Color.parseColor("#69be28"));
                viewHolder.middleTextView.setTextColor(Color.parseColor("#69be28"));
                viewHolder.bottomTextView.setTextColor(Color.parseColor("#69be28"));

                viewHolder.topTextView.setTypeface(null, Typeface.BOLD);
                viewHolder.middleTextView.setTypeface(null, Typeface.BOLD);
                viewHolder.bottomTextView.setTypeface(null, Typeface.BOLD);

                viewHolder.homeScoreTextView.setText(game.homeTeam.score);
                viewHolder.awayScoreTextView.setText(game.awayTeam.score);
                viewHolder.topTextView.setText(game.game_state);
                viewHolder.middleTextView.setText(game.period);
                viewHolder.bottomTextView.setText(game.clock);
                break;
            default:
                break;
        }
    }

    /**
     * Groups games by calendar day in the device's default time zone and returns the days in
     * ascending order. Each new day is keyed by the full timestamp of its first game, and a linear
     * scan of the keys appends later games with the same year, month and day to that key's list.
     * For example, games at 19:00 and 21:30 on one day and 13:00 the next give two keys, with the
     * 19:00 key holding two games. An unparsable timestamp throws out of the whole call.
     */
    public static Map<Date, List<ScoresGame>> categorizeGames(List<ScoresGame> todayGamesList) throws Exception {
        Map<Date, List<ScoresGame>> map = new TreeMap<>();
        for (ScoresGame game : todayGamesList) {
            Date date = DateFormatter.parseIso8601(game.timestamp);
            Calendar gameCal = new GregorianCalendar();
            gameCal.setTime(date);
            int year = gameCal.get(Calendar.YEAR);
            int month = gameCal.get(Calendar.MONTH);
            int day = gameCal.get(Calendar.DAY_OF_MONTH);
            Date foundDate = null;

            for (Date tempDate : map.keySet()) {
                GregorianCalendar tempCal = new GregorianCalendar();
                tempCal.setTime(tempDate);
                int tempYear = tempCal.get(Calendar.YEAR);
                int tempMonth = tempCal.get(Calendar.MONTH);
                int tempDay = tempCal.get(Calendar.DAY_OF_MONTH);
                if (year == tempYear && month == tempMonth && day == tempDay) {
                    foundDate = tempDate;
                    break;
                }
            }

            if (foundDate == null) {
                List<ScoresGame> gamesList = new ArrayList<>();
                gamesList.add(game);
                map.put(date, gamesList);
            } else {
                map.get(foundDate).add(game);
            }
        }
        return map;
    }

    /**
     * Holds the views of either a header row or a game row. HEADER binds only headerDate; any
     * other type binds the game-row views and leaves headerDate null, so each fill helper must get
     * a holder of the matching type.
     */
    public static class CurrentGamesViewHolder extends RecyclerView.ViewHolder {

        public View parent;
        public CircleImageView homeLogoImageView;
        public TextView homeScoreTextView;
        public TextView homeNameTextView;
        public TextView topTextView;
        public TextView middleTextView;
        public TextView bottomTextView;
        public TextView button;
        public CircleImageView awayLogoImageView;
        public TextView awayScoreTextView;
        public TextView awayNameTextView;
        public TextView headerDate;

        public enum Type {
            HEADER, GAME
        }

        public CurrentGamesViewHolder(View itemView, Type type) {
            super(itemView);
            this.parent = itemView;

            switch (type) {
                case HEADER:
                    this.headerDate = (TextView) itemView.findViewById(R.id.header_date);
                    break;
                default:
                    this.homeLogoImageView = (CircleImageView) itemView.findViewById(R.id.logo_home_team);
                    this.homeScoreTextView = (TextView) itemView.findViewById(R.id.score_home_team);
                    this.homeNameTextView = (TextView) itemView.findViewById(R.id.name_home_team);
                    this.topTextView = (TextView) itemView.findViewById(R.id.top);
                    this.middleTextView = (TextView) itemView.findViewById(R.id.middle);
                    this.bottomTextView = (TextView) itemView.findViewById(R.id.bottom);
                    this.button = (TextView) itemView.findViewById(R.id.today_match_button);
                    this.awayLogoImageView = (CircleImageView) itemView.findViewById(R.id.logo_away_team);
                    this.awayScoreTextView = (TextView) itemView.findViewById(R.id.score_away_team);
                    this.awayNameTextView = (TextView) itemView.findViewById(R.id.name_away_team);
                    break;
            }
        }
    }

    /**
     * Told after each successful load whether the list came back empty; neither method is called
     * when the load fails.
     */
    public interface OnGamesListEmptyListener {
        void onGamesListIsEmpty(CurrentGamesView currentGamesView);

        void onGamesListBecameNonEmpty(CurrentGamesView currentGamesView);
    }
}
