/*
 * Supplies the pages of a home-screen card pager in one of two modes fixed by the constructor: a
 * list of parsed View descriptions, each turned into a card by its type, or one game's stats shown
 * as three cards. Game-stat and team-data cards are built at once from whatever data the adapter
 * holds, possibly null, and register callbacks that store the first data delivered into fields
 * shared by all pages, then call notifyDataSetChanged on the UI thread. Because getItemPosition
 * answers POSITION_NONE, that call makes the pager rebuild every page with the loaded data. Each
 * Views-mode page's measured height goes to an optional ChildHeightListener, and the pager's
 * primary page is passed to SelectedItemListener.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.football.FootballStatsCardData;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.CardCreator;
import com.belravel.nba.mobile.home.cards.View;
import com.belravel.nba.mobile.home.cards.creator.DriveCardCreator;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingRelativeLayout;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.statistics.team.data.TeamDataCache;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Set by whichever constructor is used and never changed afterwards; it decides both getCount
     * and how instantiateItem builds pages.
     */
    Card.ContentType contentType;

    View[] views;
    /**
     * Shared by every page; in Views mode it starts null and is filled once by the first stats
     * callback.
     */
    GameStatsCardData gameStatsCardData;
    /**
     * Likewise null until the first team-data callback fills it; later deliveries are ignored.
     */
    TeamData teamData;

    Activity context;
    SelectedItemListener listener;

    Handler mHandler = new Handler();

    String resourceMajor;

    /**
     * GameStats mode: the pager shows three pages, or none while data is null.
     */
    public ViewPagerAdapter(GameStatsCardData data, Activity context, SelectedItemListener listener, String resourceMajor){
        gameStatsCardData = data;
        this.context = context;
        this.listener = listener;
        this.resourceMajor = resourceMajor;

        contentType = Card.ContentType.GameStats;
    }

    /**
     * Views mode: one page per element of views, or none if the array is null.
     */
    public ViewPagerAdapter(View[] views, Activity context, SelectedItemListener listener, String resourceMajor) {

        this.views = views;
        this.context = context;
        this.listener = listener;
        this.resourceMajor = resourceMajor;

        contentType = Card.ContentType.Views;
    }


    public interface SelectedItemListener
    {
        public void onItemSelected(int position);
    }

    public interface ChildHeightListener
    {
        public void notifyChildHeight(int height);
    }

    /**
     * Optional; while null, heights are still measured but not reported.
     */
    private ChildHeightListener mHeightChangeListener;
    public void setChildHeightListener(ChildHeightListener heightChangeListener)
    {
        mHeightChangeListener = heightChangeListener;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position)
    {
        DLog.v("in instantiateItem position = " + position);

        ViewGroup boxCard = null;

        switch (contentType) {
            case Views:
                View view = views[position];
                LayoutInflater inflater = LayoutInflater.from(context);

                switch (view.type) {
                    case GameMatchup:
                        DLog.v("viewType = GameMatchup");
                        // A callback is registered on each instantiation of this page; it acts
                        // only while the adapter holds no stats, so the first delivery wins and
                        // later ones are dropped.
                        Config.gameStatsCache.registerForGameStatsCallback(view.id, new GameStatsCache.GameStatsListener() {
                            @Override
                            public void onGameStatsLoaded(String id, GameStatsCardData data) {
                                DLog.v("in onGameStatsLoaded for id " + id);
                                if (ViewPagerAdapter.this.gameStatsCardData == null) {
                                    DLog.v("setting gameStatsCardData");
                                    // The data is stored before the change notification so the
                                    // recreated pages read it.
                                    ViewPagerAdapter.this.gameStatsCardData = data;
                                    // notifyDataSetChanged is run on the activity's UI thread
                                    // because the pager must be notified there; the callback's own
                                    // thread is not relied on.
                                    ViewPagerAdapter.this.context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });

                        // Built at once with the current data, which stays null until the callback
                        // fires; the rebuilt page then shows the loaded stats.
                        boxCard = CardCreator.getBoxCard(collection, gameStatsCardData, context, resourceMajor);

                        break;
                    case ShotTracker:
                        // Same register-then-build pattern as GameMatchup; all four game cards
                        // share the one gameStatsCardData field.
                        Config.gameStatsCache.registerForGameStatsCallback(view.id, new GameStatsCache.GameStatsListener() {
                            @Override
                            public void onGameStatsLoaded(String id, GameStatsCardData data) {
                                if(ViewPagerAdapter.this.gameStatsCardData == null)
                                {
                                    ViewPagerAdapter.this.gameStatsCardData = data;
                                    ViewPagerAdapter.this.context.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });

                        boxCard = CardCreator.getShotTrackerCard(collection, gameStatsCardData, context, resourceMajor);

                        break;
                    case GameFlow:
                        Config.gameStatsCache.registerForGameStatsCallback(view.id, new GameStatsCache.GameStatsListener() {
                            @Override
                            public void onGameStatsLoaded(String id, GameStatsCardData data) {
                                if(ViewPagerAdapter.this.gameStatsCardData == null)
                                {
                                    ViewPagerAdapter.this.gameStatsCardData = data;
                                    ViewPagerAdapter.this.context.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });

                        boxCard = CardCreator.getGameFlowCard(collection, gameStatsCardData, context, resourceMajor);

                        break;
                    case Drive:
                        Config.gameStatsCache.registerForGameStatsCallback(view.id, new GameStatsCache.GameStatsListener() {
                            @Override
                            public void onGameStatsLoaded(String id, GameStatsCardData data) {
                                if(ViewPagerAdapter.this.gameStatsCardData == null)
                                {
                                    ViewPagerAdapter.this.gameStatsCardData = data;
                                    ViewPagerAdapter.this.context.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });

                       DriveCardCreator creator = new DriveCardCreator();

                        // The cast requires the stored stats to be FootballStatsCardData; a null
                        // field passes through the cast and yields the empty drive card.
                        boxCard = creator.getDriveCard(collection, (FootballStatsCardData)gameStatsCardData, context, resourceMajor);

                        break;

                    // Standings and Player both build the standings card from the shared team
                    // data, labelled with the view's analytics id.
                    case Standings:
                    case Player:

                        // This callback is not keyed by view id, so the first TeamData delivered
                        // serves every such page.
                        Config.teamDataCache.registerForTeamDataCallback(new TeamDataCache.TeamDataListener()
                        {
                            @Override
                            public void onTeamDataReceived(TeamData data) {

                                if(ViewPagerAdapter.this.teamData == null)
                                {
                                    ViewPagerAdapter.this.teamData = data;
                                    ViewPagerAdapter.this.context.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });

                        boxCard = CardCreator.getStandingsCard(collection, teamData, context, resourceMajor, view.analyticsId);
                        break;

                    default:

                        // Any other type, including Thumbnail and MenuItem, becomes an image card
                        // loaded from imageUrl.
                        boxCard = (ViewGroup) inflater.inflate(R.layout.card_view_image_page, collection, false);

                        // The inflated root must be an AnalyticsReportingRelativeLayout for this
                        // cast; it carries the page's analytics labels.
                        AnalyticsReportingRelativeLayout reportingLayout = (AnalyticsReportingRelativeLayout) boxCard;
                        reportingLayout.major = resourceMajor;
                        reportingLayout.typeMinor = view.analyticsId;
                        reportingLayout.minor = null;

                        Picasso.with(context)
                                .load(view.imageUrl)
                                .into( (ImageView) boxCard.findViewById(R.id.card_view_image_thumb)) ;

                        // A text counts as absent only when exactly empty; with both empty the
                        // whole text block is hidden, otherwise each empty one is hidden on its
                        // own.
                        if ("".equals(view.title) && "".equals(view.description)) {
                            boxCard.findViewById(R.id.text_fields).setVisibility(android.view.View.GONE);
                        } else {
                            if (!"".equals(view.title)) {
                                ((TextView) boxCard.findViewById(R.id.title)).setText(view.title);
                            } else {
                                boxCard.findViewById(R.id.title).setVisibility(android.view.View.GONE);
                            }
                            if (!"".equals(view.description)) {
                                ((TextView) boxCard.findViewById(R.id.description)).setText(view.description);
                            } else {
                                boxCard.findViewById(R.id.description).setVisibility(android.view.View.GONE);
                            }
                        }

                        // The listener reads finalView.URL at click time, so a URL later replaced
                        // by pickValidUrl is the one used.
                        final View finalView = view;
                        boxCard.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                final YCUrl ycURL = new YCUrl(finalView.URL);
                                // Only URLs that YCUrl reports as its links are sent to analytics
                                // and resolved; any other URL makes the click do nothing.
                                if (ycURL.isYCLink()) {
                                    AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, finalView.analyticsId, Config.APP_ID);
                                    YCUrlResolver.get().resolveUrl(ycURL, context, URLResolver.LaunchType.PUSH_TOP);
                                }
                            }
                        });
                        break;
                }

                // Added here so the card can be measured in place for the height report; the
                // common path below detaches and re-adds it.
                collection.addView(boxCard);
                notifyHieghtChange(boxCard);
                break;

            default:
                // GameStats mode: position 0 is the box score, 2 the shot tracker and any other
                // position, which with three pages is 1, the game flow card; with no data null is
                // returned, and getCount is 0 in that state.
                if(gameStatsCardData != null) {
                    switch (position)
                    {
                        case 0:
                            boxCard = CardCreator.getBoxCard(collection, gameStatsCardData, context, resourceMajor);
                            break;
                        case 2:
                            boxCard = CardCreator.getShotTrackerCard(collection, gameStatsCardData, context, resourceMajor);
                            break;
                        default:
                            boxCard = CardCreator.getGameFlowCard(collection, gameStatsCardData, context, resourceMajor);
                            break;
                    }

                }
                else
                    return null;

                break;


        }

        // In Views mode the card already sits in collection, and addView throws
        // IllegalStateException for a child that has a parent, so it is detached first.
        if(boxCard.getParent() != null  && boxCard.getParent() instanceof ViewGroup ){
            ((ViewGroup) boxCard.getParent()).removeView(boxCard);
        }
        boxCard.setTag(position);
        collection.addView(boxCard);
        // The card itself is the page key, which isViewFromObject compares by identity and
        // destroyItem removes.
        return boxCard;
    }

    /**
     * Measures with unspecified width and height, so the reported height is the card's natural
     * height regardless of the pager's size.
     */
    public void notifyHieghtChange(ViewGroup layout)
    {
        layout.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
        int height = layout.getMeasuredHeight();

        if(mHeightChangeListener != null)
        {
            mHeightChangeListener.notifyChildHeight(height);
        }
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The pager passes back the same card object that instantiateItem returned.
        collection.removeView((android.view.View) view);
    }

    @Override
    public int getCount() {
        switch (contentType) {
            case Views:
                return views == null ? 0 : views.length;
            case GameStats:
                return gameStatsCardData == null ? 0 : 3;
            default:
                return 0;
        }
    }

    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Every call is forwarded, so the listener can receive the same position repeatedly, and
        // listener must not be null.
        listener.onItemSelected(position);
    }

    @Override
    public int getItemPosition(Object object)    {
        // POSITION_NONE makes the pager destroy and re-create every page after
        // notifyDataSetChanged, which is how loaded data reaches cards already shown.
        return POSITION_NONE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewPagerAdapter that = (ViewPagerAdapter) o;

        // Two adapters are equal when they belong to the same Activity, whatever their mode or
        // content; hashCode follows the same rule.
        return context != null ? context.equals(that.context) : that.context == null;
    }

    @Override
    public int hashCode() {
        return context != null ? context.hashCode() : 0;
    }
}
