/*
 * Binds an array of home-screen Card objects into a RecyclerView, choosing a layout per card in
 * getItemViewType and onCreateViewHolder and filling it in onBindViewHolder. Inline ads, events,
 * custom photos and menu sections have their own layouts, and every other card shares a layout
 * with a header, a button row, two pagers and a horizontal carousel whose contents depend on the
 * card's content type. Much of the content arrives later: the holder registers listeners with
 * shared caches reached through Config, or subscribes to an RxJava media load, and those callbacks
 * rebuild the holder's carousel or pager on the UI thread. onViewRecycled drops several of those
 * registrations so a reused holder stops receiving data for the card it showed before.
 */
package com.belravel.nba.mobile.home.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.draft.results.data.DraftDataCache;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.leaders.Leader;
import com.belravel.nba.mobile.gamestats.leaders.TeamLeadersData;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.CardCreator;
import com.belravel.nba.mobile.home.cards.carousel.ReactiveHorizontalScrollView;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.home.cards.pager.ViewPagerAdapter;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingImageView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingInlineAdView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingSubCardView;
import com.belravel.nba.mobile.home.view.CurrentGamesView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.playoffs.PlayoffsData;
import com.belravel.nba.mobile.playoffs.PlayoffsDataCache;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.statistics.team.data.TeamDataCache;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.widget.DateWidget;
import com.belravel.nba.mobileapp.databinding.MediaCarouselCardBinding;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Cards come in through setCards and are read by index in getItemViewType and onBindViewHolder.
 * The adapter owns one AdView that all inline-ad holders share, and it also keeps team data that,
 * once received, feeds every standings card.
 */
public class CardsRecyclerViewAdapter extends RecyclerView.Adapter<CardsRecyclerViewAdapter.HomeRecyclerViewHolder> {

    /**
     * Caches the subviews of one card layout. Which fields are filled depends on the view type
     * given to the constructor, and the rest stay null, so bind code for a card type may only
     * touch the fields that type's branch sets. Each listener field is one instance per holder, so
     * onViewRecycled can unregister exactly the object that was registered.
     */
    public class HomeRecyclerViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup cardView;
        public ImageView adImage;
        public View eventView;
        public LinearLayout carouselFrame;
        public LinearLayout buttonFrame;
        public LinearLayout menuFrame;
        public View header;
        public TextView headerTitle;
        public TextView headerDescription;
        public AnalyticsReportingImageView headerThumb;
        /**
         * viewPager255 is looked up only for Pager and Single card types. It is the pager that
         * stats content is put into, while viewPager takes other view content.
         */
        public ViewPager viewPager,viewPager255;
        public PageControl page_control;
        public ReactiveHorizontalScrollView scrollView;
        public CurrentGamesView currentGamesView;
        /**
         * Set on every bind to the card's path followed by its id. The team leaders listener drops
         * any delivery whose id differs, so data requested for a card this holder showed earlier
         * never lands in the card it shows now.
         */
        public String statsRefreshKey;
        /**
         * Holds the media load started by setUpMediaCards, so the load can be stopped when it
         * finishes, fails, or when the holder is recycled.
         */
        public Subscription mediaSubscription;

        /**
         * The view type picks which lookups run. Each branch finds only the views its layout from
         * onCreateViewHolder is expected to contain.
         */
        public HomeRecyclerViewHolder(View v, int viewType, String resourceMajor) {
            super(v);
            cardView = (ViewGroup) v;

            // The adapter-wide AdView is created lazily by the first holder built, using that
            // holder's view context. Later holders reuse it, and it is moved between cards when an
            // ad card binds.
            if (adView == null) {
                adView = new AdView(v.getContext());
            }

            // Inline ad and custom photo layouts both store their image in adImage, under
            // different view ids, so the bind code can treat the field the same way for both.
            if (viewType == TYPE_INLINE_AD) {
                adImage = (ImageView) v.findViewById(R.id.ad_image);
            } else if (viewType == TYPE_EVENT) {
                // For events the whole inflated view is the event view, and onBindViewHolder looks
                // up its children by id on each bind.
                eventView = v;
            } else if (viewType == TYPE_CUSTOM_PHOTO) {
                adImage = (ImageView) v.findViewById(R.id.custom_photo);
            } else if (viewType == Card.CardType.MenuSection.ordinal()) {
                // The menu section layout root is itself the LinearLayout that setUpMenuCards
                // clears and refills with rows.
                menuFrame = (LinearLayout) v;
            } else {
                // The generic card root reports analytics under the adapter's major resource.
                // minor is cleared here, and typeMinor is set per card during bind.
                if (cardView instanceof AnalyticsReportingCardView) {
                    ((AnalyticsReportingCardView) cardView).major = resourceMajor;
                    ((AnalyticsReportingCardView) cardView).minor = null;
                }

                header = v.findViewById(R.id.card_view_header);
                buttonFrame = (LinearLayout) v.findViewById(R.id.card_view_button_frame);
                headerTitle = (TextView) v.findViewById(R.id.card_view_header_title);
                headerDescription = (TextView) v.findViewById(R.id.card_view_header_description);
                headerThumb = (AnalyticsReportingImageView) v.findViewById(R.id.card_view_header_image);
                page_control = (PageControl) v.findViewById(R.id.detail_dots);

                // viewPager is looked up for every generic type, including carousels, because
                // media carousels page through it instead of the horizontal scroll frame.
                viewPager = (ViewPager) v.findViewById(R.id.card_view_pager_holder);

                if (viewType == Card.CardType.Pager.ordinal() || viewType == Card.CardType.Single.ordinal()) {
                    viewPager255 = (ViewPager) v.findViewById(R.id.card_view_pager_holder_255);
                } else {
                    // Only non-pager types get a carousel frame. onBindViewHolder checks it for
                    // null before building a carousel, so a carousel card landing in a holder
                    // without a frame takes the rebind path instead of crashing.
                    carouselFrame = (LinearLayout) v.findViewById(R.id.card_view_carousel_frame);
                }

                // The scroll view and games view may be absent from a given layout, and
                // findViewById then leaves these fields null. Only the Table branch uses
                // currentGamesView.
                scrollView = (ReactiveHorizontalScrollView) v.findViewById(R.id.scroll_view);
                currentGamesView = (CurrentGamesView) v.findViewById(R.id.today_games_view);
            }
        }

        // Game Flow
        public GameStatsCache.GameStatsListener mGameFlowListener = new GameStatsCache.GameStatsListener() {
            @Override
            public void onGameStatsLoaded(String id, GameStatsCardData data) {
                // Builds a game flow card from the loaded stats and appends it to the carousel.
                // addViewToFrame posts the add to the UI thread, so this callback may arrive from
                // any thread.
                View v = CardCreator.getGameFlowCard(cardView, data, activity, resourceMajor);
                addViewToFrame(v, carouselFrame);
            }
        };


        public GameStatsCache.TeamLeadersListener mTeamLeadersListener = new GameStatsCache.TeamLeadersListener() {
            @Override
            public void onTeamLeadersLoaded(String id, TeamLeadersData data) {
                // Only a delivery whose id matches the key of the card currently bound is applied.
                // Example: the holder showed path "a" with id "1" and was rebound to path "b" with
                // id "2", so a late delivery with id "a1" is ignored.
                if (id.equals(statsRefreshKey)) {
                    setPlayerCardData(data, HomeRecyclerViewHolder.this);
                }
            }
        };

        public PlayoffsDataCache.PlayoffsDataListener mPlayoffsDataListener = new PlayoffsDataCache.PlayoffsDataListener() {
            @Override
            public void onPlayoffsDataReceived(PlayoffsData data) {
                // No key check here: each delivery rebuilds the whole carousel of the holder this
                // listener belongs to.
                setPlayoffsData(data, HomeRecyclerViewHolder.this);
            }
        };

        public DraftDataCache.HomeDraftDataListener mHomeDraftDataListener = new DraftDataCache.HomeDraftDataListener() {

            @Override
            public void onDraftDataReceived(HomeDraftData data) {
                // Any delivery replaces the holder's carousel with draft picks, unless the data is
                // empty, in which case setDraftData only hides the page dots.
                setDraftData(data, HomeRecyclerViewHolder.this);
            }
        };
    }

    /**
     * Used to run callbacks on the UI thread and to start activities that need an Activity, such
     * as the shared-element player transition.
     */
    private Activity activity;
    private Context context;
    /**
     * Stays null until the first team data delivery. Standings cards are built from it, so cards
     * bound before that delivery show whatever getStandingsCard makes from null.
     */
    private TeamData teamData;
    private Card[] cards;
    /**
     * One ad view for all inline-ad cards. A view can have only one parent, so binding a new ad
     * card moves it out of the card that held it before.
     */
    private AdView adView;
    /**
     * Passed to holders and card builders as the analytics major value for every card this adapter
     * creates.
     */
    private String resourceMajor;

    public CardsRecyclerViewAdapter(Context context, Activity activity, String resourceMajor) {
        this.context = context;
        this.activity = activity;
        this.resourceMajor = resourceMajor;
    }

    /**
     * These three view-type codes sit beside CardType ordinals in the same int space, so none of
     * them may equal an ordinal, or two layouts would share one view type.
     */
    private static final int TYPE_INLINE_AD = 1234;
    private static final int TYPE_EVENT = 4321;
    private static final int TYPE_CUSTOM_PHOTO = 6381;
    private static final String TAG = CardsRecyclerViewAdapter.class.getSimpleName();

    /**
     * Only swaps the array. No notify call is made here, so the caller must notify the adapter for
     * the list to redraw.
     */
    public void setCards(Card[] data) {
        cards = data;
    }

    /**
     * Inflates one layout per view type: carousel, inline ad, event, custom photo or menu section,
     * and the pager layout for every other type, including Pager and Single. The holder then finds
     * the views that layout contains.
     */
    @Override
    public HomeRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        if (viewType == Card.CardType.Carousel.ordinal()) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_carousel, viewGroup, false);
        } else if (viewType == TYPE_INLINE_AD) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_inline_ad, viewGroup, false);
        } else if (viewType == TYPE_EVENT) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_item_view_large, viewGroup, false);
        } else if (viewType == TYPE_CUSTOM_PHOTO) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_custom_photo, viewGroup, false);
        } else if (viewType == Card.CardType.MenuSection.ordinal()) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_section_card, viewGroup, false);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_pager, viewGroup, false);
        }
        return new HomeRecyclerViewHolder(v, viewType, resourceMajor);
    }

    @Override
    public void onBindViewHolder(final HomeRecyclerViewHolder viewHolder, int i) {
        final HomeRecyclerViewHolder holder = viewHolder;
        // A Config flag gives every card partial transparency. The flag is global, so it never
        // changes between binds and the alpha needs no reset.
        if (Config.isAllBlacksApp()) {
            holder.cardView.setAlpha(0.88f);
        }

        int itemIndex = i;
        // A position past the end of the array binds nothing, leaving the holder as it was.
        if (cards != null && cards.length > itemIndex) {
            final Card card = cards[itemIndex];
            // The key is refreshed on each bind before any cache registration, so callbacks
            // already in flight for the earlier card compare against the new key and are dropped.
            viewHolder.statsRefreshKey = card.path + card.id;

            // Only under a staggered grid do cards choose their span. Full-width cards span every
            // column, and the else branch is needed because a reused holder may still carry full
            // span from an earlier card.
            if (viewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams());
                if (card.isFullWidth) {
                    layoutParams.setFullSpan(true);
                } else {
                    layoutParams.setFullSpan(false);
                }
            }

            // Under the same Config flag a custom photo card shows a bundled drawable and nothing
            // is loaded from the network.
            if (Config.isAllBlacksApp() && card.cardType == Card.CardType.CustomPhoto) {
                holder.adImage.setImageResource(R.drawable.home_logo);
            } else if (card.isInlineAd) {
                // An ad with an image URL is shown as a plain image with a click-through, and the
                // shared AdView is hidden. Only when there is no image URL but an ad unit id does
                // the AdView path run.
                if (holder.adImage != null && !card.ad.image_url.isEmpty()) {
                    holder.adImage.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);

                    // Picasso loads the image asynchronously into the reused ImageView, replacing
                    // whatever the holder showed before.
                    Picasso.with(context).load(card.ad.image_url).into(holder.adImage);

                    // Position is recorded as the adapter position at bind time, so the analytics
                    // view reports where in the list the ad was shown.
                    if (holder.cardView instanceof AnalyticsReportingInlineAdView) {
                        ((AnalyticsReportingInlineAdView) holder.cardView).major = resourceMajor;
                        ((AnalyticsReportingInlineAdView) holder.cardView).typeMinor = card.ad.id;
                        ((AnalyticsReportingInlineAdView) holder.cardView).position = String.valueOf(i);
                    }

                    // The click is counted under the home major resource from string resources,
                    // not under resourceMajor, and the app id is also read from resources here.
                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsManager.registerInlineClickEvent(context.getResources().getString(R.string.analytics_res_major_home),
                                    null,
                                    card.ad.id,
                                    context.getResources().getString(R.string.app_id));

                            // Nothing starts when the click-through URL is empty. A URL starting
                            // with "http" opens the in-app web view with the ad's title and
                            // analytics extras, and any other value goes through the URL resolver,
                            // which builds the intent without launching it so startActivity below
                            // can launch it.
                            if (!TextUtils.isEmpty(card.ad.clickthrough_url)) {
                                Intent intent;
                                if (card.ad.clickthrough_url.startsWith("http")) {
                                    intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("Web activity extra url", card.ad.clickthrough_url);
                                    intent.putExtra("Web activity extra title", card.ad.title);
                                    intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                                    intent.putExtra("Web activity extra analytics minor res", card.ad.id);
                                } else {
                                    intent = YCUrlResolver.get().intentForUrl(card.ad.clickthrough_url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                                }
                                context.startActivity(intent);
                            }
                        }
                    });
                } else if (card.ad.doubleclick_id != null) {
                    // Banner mode hides the image view and shows the AdView instead.
                    holder.adImage.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    // Size and unit id are set only when unset, because the AdView is shared and
                    // keeps them across binds. The unit id therefore comes from the first banner
                    // ad card that binds.
                    if (adView.getAdSize() == null) {
                        adView.setAdSize(AdSize.BANNER);
                    }

                    if (adView.getAdUnitId() == null) {
                        adView.setAdUnitId(card.ad.doubleclick_id);
                    }

                    // The ad fills the card in both directions, and the card root is cast to
                    // ViewGroup so the ad can be added to it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The single AdView can sit in only one parent, so it is pulled out of the
                    // last card that showed it. Only the ad is removed, and the other children of
                    // that old parent stay.
                    if (adView.getParent() != null) {
                        ((ViewGroup)adView.getParent()).removeView(adView);
                    }

                    // The ad is added to the card root on top of the existing children, which are
                    // kept.
                    holder.cardView.addView(adView, params);

                    // Create an ad request. Check logcat output for the hashed device ID to
                    // get test ads on a physical device.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();

                    // Start loading the ad in the background.
                    adView.loadAd(adRequest);
                }
            } else if (card.isEvent) {
                // The event is bound only when the layout really holds a DateWidget under that id.
                // Without one, nothing on the card is updated.
                if (holder.eventView != null && holder.eventView.findViewById(R.id.date_widget) instanceof DateWidget) {
                    DateWidget date = (DateWidget) holder.eventView.findViewById(R.id.date_widget);
                    date.setDate(card.event.date);

                    ((TextView) holder.eventView.findViewById(R.id.event_item_title)).setText(card.event.title);
                    ((TextView) holder.eventView.findViewById(R.id.event_item_date)).setText(card.event.dow_time);
                    // An empty sub-venue hides the venue line. The branch that sets text does not
                    // set the line back to visible, so a reused event holder that hid it keeps it
                    // hidden.
                    if (!"".equals(card.event.subVenue)) {
                        ((TextView) holder.eventView.findViewById(R.id.event_item_venue)).setText(card.event.subVenue);
                    } else {
                        holder.eventView.findViewById(R.id.event_item_venue).setVisibility(View.GONE);
                    }
                    // A click anywhere on the card opens the event's detail screen by event id.
                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = EventDetailActivity.createIntent(context, card.event.id);
                            context.startActivity(intent);
                        }
                    });
                    // The event image loads asynchronously into the layout's image view.
                    Picasso.with(context).load(card.event.image_url).into((ImageView) holder.eventView.findViewById(R.id.event_item_image));
                    View ticketsBtn = holder.eventView.findViewById(R.id.event_item_ticket_button);
                    if (ticketsBtn != null) {
                        String s;
                        // The ticket link prefers tickets_url and falls back to the event url.
                        // Example: tickets_url empty and url set gives url, and both empty gives
                        // null, so no click listener is set.
                        if (TextUtils.isEmpty(card.event.tickets_url)) {
                            if (TextUtils.isEmpty(card.event.url)) {
                                s = null;
                            } else {
                                s = card.event.url;
                            }
                        } else {
                            s = card.event.tickets_url;
                        }
                        // The listener opens the chosen link in the in-app web view with a fixed
                        // title.
                        if (s != null) {
                            final String ticketClickUrl = s;
                            ticketsBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("Web activity extra url", ticketClickUrl);
                                    intent.putExtra("Web activity extra title", "Buy Tickets");
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                }
            } else if (card.cardType == Card.CardType.MenuSection) {
                // Menu sections are built as rows by setUpMenuCards, and none of the generic
                // header, button or pager code below runs for them.
                setUpMenuCards(holder, card);
            } else {
                // A card with no background is made transparent, and any other CardView root is
                // made white. Both cases are set on every bind because the holder may have shown
                // the other kind before.
                if (card.backgroundType == Card.BackgroundType.None) {
                    // Before Lollipop the background drawable is tinted with a multiply filter
                    // instead of replaced: multiplying by transparent hides it and multiplying by
                    // white leaves its colors unchanged. Later versions set the color directly.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                        Drawable d = holder.cardView.getBackground();
                        d.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
                    }else{
                        holder.cardView.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else if (holder.cardView instanceof CardView) {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                        Drawable d = holder.cardView.getBackground();
                        d.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }else{
                        holder.cardView.setBackgroundColor(Color.WHITE);
                    }

                    // typeMinor is set only in the CardView branch, so a card with no background
                    // keeps the typeMinor from whatever card the holder showed before.
                    if (holder.cardView instanceof AnalyticsReportingCardView) {
                        ((AnalyticsReportingCardView) holder.cardView).typeMinor = card.analyticsId;
                    }
                }

                // An empty title hides the whole header. A non-empty title shows it, and the
                // description and icon are then shown or hidden one by one.
                if (!card.header.title.equals("")) {
                    holder.headerTitle.setText(card.header.title);
                    holder.headerDescription.setText(card.header.description);
                    if ("".equals(card.header.description)) {
                        holder.headerDescription.setVisibility(View.GONE);
                    } else {
                        holder.headerDescription.setVisibility(View.VISIBLE);
                    }
                    if (!"".equals(card.header.iconUrl)) {
                        holder.headerThumb.setVisibility(View.VISIBLE);
                        // The icon's analytics id has a fixed prefix, so the view's analytics
                        // value and the click event use the same string.
                        final String iconAnalyticsId = "Card/Header/" + card.header.analyticsId;

                        holder.headerThumb.major = resourceMajor;
                        holder.headerThumb.minor = null;
                        holder.headerThumb.typeMinor = iconAnalyticsId;

                        Picasso.with(context).load(card.header.iconUrl).into(holder.headerThumb);

                        // A click on the header icon only records analytics and opens nothing.
                        holder.headerThumb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsManager.registerCardIconClickEvent(resourceMajor, null, iconAnalyticsId, Config.APP_ID);
                            }
                        });
                    } else {
                        holder.headerThumb.setVisibility(View.GONE);
                    }
                    holder.header.setVisibility(View.VISIBLE);
                } else {
                    // Only the hide path checks header for null, because a card with a title must
                    // be in a layout that has a header.
                    if (holder.header != null)
                        holder.header.setVisibility(View.GONE);
                }

                // Button rows from a previous card are cleared before this card's buttons are
                // inflated.
                holder.buttonFrame.removeAllViews();
                if (card.buttons != null && holder.buttonFrame != null) {
                    // Each button layout has its own trailing divider, and the last one is hidden
                    // so dividers show only between buttons. Example: three buttons leave two
                    // dividers visible.
                    View lastDivider = null;
                    for (final Card.Button button : card.buttons) {
                        // Inflated with no parent, so the row gets default layout params when
                        // added to the frame.
                        View buttonView = LayoutInflater.from(context).inflate(R.layout.card_button, null);
                        FontTextView buttonWidget = (FontTextView) buttonView.findViewById(R.id.card_button_text);
                        buttonWidget.setText(button.title);
                        buttonWidget.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsManager.registerCardButtonClickEvent(resourceMajor, null, button.analyticsId, Config.APP_ID);
                                // A button click records analytics and then hands the button's URL
                                // to the resolver, which decides what to open.
                                YCUrlResolver.get().resolveUrl(new YCUrl(button.URL), context);
                            }
                        });
                        holder.buttonFrame.addView(buttonView);
                        lastDivider = buttonView.findViewById(R.id.card_button_divider);
                    }
                    if (lastDivider != null) {
                        lastDivider.setVisibility(View.GONE);
                    }
                }

                // Both pagers are hidden and emptied first, because only one of them is filled
                // below and a reused holder may still show pages from another card.
                if (card.cardType == Card.CardType.Pager || card.cardType == Card.CardType.Single) {

                    holder.viewPager.setVisibility(View.GONE);
                    holder.viewPager255.setVisibility(View.GONE);

                    holder.viewPager.setAdapter(null);
                    holder.viewPager255.setAdapter(null);

                    holder.viewPager.removeAllViews();
                    holder.viewPager255.removeAllViews();

                    if (card.contentType == Card.ContentType.Views) {
                        if (card.views != null) {
                            ViewPager viewPager;
                            // Cards flagged as containing stats use the second pager, and all
                            // others use the first.
                            if (card.containsStats)
                                viewPager = holder.viewPager255;
                            else
                                viewPager = holder.viewPager;

                            // Page changes in the pager move the dot indicator to the selected
                            // page.
                            ViewPagerAdapter adapter = new ViewPagerAdapter(card.views, activity, new ViewPagerAdapter.SelectedItemListener() {
                                @Override
                                public void onItemSelected(int which) {
                                    holder.page_control.setSelected(which);
                                }
                            }, resourceMajor);

                            // The listener lets the pager follow the height of its current child.
                            adapter.setChildHeightListener(new ResizeToChildHeightListener(viewPager));

                            viewPager.setAdapter(adapter);
                            viewPager.setVisibility(View.VISIBLE);

                            // Dots show only when there is more than one page. The count and
                            // selection are still set so the indicator is right if it shows.
                            if (card.views.length > 1) {
                                holder.page_control.setVisibility(View.VISIBLE);
                            } else {
                                holder.page_control.setVisibility(View.GONE);
                            }
                            holder.page_control.setNumberOfDots(card.views.length);
                            holder.page_control.setSelected(0);
                        } else {
                            //No views
                            holder.page_control.setVisibility(View.GONE);
                        }
                    } else if (card.contentType == Card.ContentType.GameStats) {
                        // Stats cards need a non-empty id. The pager is filled only when the stats
                        // cache calls back, and the callback posts to the UI thread because the
                        // pager may only be touched there.
                        if (!"".equals(card.id)) {
                            Config.gameStatsCache.registerForGameStatsCallback(card.id, new GameStatsCache.GameStatsListener() {
                                @Override
                                public void onGameStatsLoaded(String id, final GameStatsCardData d) {
                                    activity.runOnUiThread(new Thread() {
                                        @Override
                                        public void run() {
                                            final GameStatsCardData data = d;
                                            holder.viewPager255.setAdapter(new ViewPagerAdapter(data, activity, new ViewPagerAdapter.SelectedItemListener() {
                                                @Override
                                                public void onItemSelected(int which) {
                                                    holder.page_control.setSelected(which);
                                                }
                                            }, resourceMajor));
                                            holder.viewPager255.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            });
                            // The indicator is shown at once with a fixed three dots, set before
                            // any stats data arrives.
                            holder.page_control.setVisibility(View.VISIBLE);
                            holder.page_control.setNumberOfDots(3);
                            holder.page_control.setSelected(0);
                        }
                    }
                } else if (card.cardType == Card.CardType.Carousel) {
                    // With no carousel frame the card cannot be built in this holder. A full
                    // rebind is posted to the main looper, not run inline, so notifyDataSetChanged
                    // is not called while this bind is still running.
                    if (holder.carouselFrame == null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                        return;
                    }

                    // Cards from an earlier bind are removed before the content type adds its own.
                    // Content that arrives by callback is added later and replaces the frame
                    // again.
                    holder.carouselFrame.removeAllViews();
                    holder.page_control.setVisibility(View.GONE);

                    // Each content type fills the carousel its own way. Only Media pages through
                    // viewPager, so every other type hides it. Content types not listed leave the
                    // frame empty.
                    switch (card.contentType) {
                        case Draft:
                            setUpDraftCards(holder, card);
                            holder.viewPager.setVisibility(View.GONE);
                            break;

                        case Players:
                            setUpPlayerCards(holder, card);
                            holder.viewPager.setVisibility(View.GONE);
                            break;

                        case Views:
                            setUpViewsCards(holder, card);
                            holder.viewPager.setVisibility(View.GONE);
                            break;

                        case Playoffs:
                            setUpPlayoffsCards(holder, card);
                            holder.viewPager.setVisibility(View.GONE);
                            break;

                        case Media:
                            setUpMediaCards(holder, card);
                            holder.viewPager.setVisibility(View.VISIBLE);
                            holder.page_control.setVisibility(View.VISIBLE);
                            // The adapter is still null until the first media load finishes, so
                            // the dot count is set here only when the pager was already filled.
                            // Otherwise the load callback sets it.
                            if (holder.viewPager.getAdapter() != null) {
                                holder.page_control.setNumberOfDots(holder.viewPager.getAdapter().getCount());
                            }
                            break;
                    }
                    ((ReactiveHorizontalScrollView) holder.carouselFrame.getParent())
                            .setOnScrollListener(new ReactiveHorizontalScrollView.OnScrollListener() {
                        @Override
                        public void onScrollChanged(int l, int t, int oldl, int oldt) {
                            // The dot follows the first fully visible carousel child. -1 means
                            // none is fully visible and leaves the selection unchanged.
                            int detectedVisible = getVisibleView(holder.carouselFrame);
                            if (detectedVisible >= 0) {
                                holder.page_control.setSelected(detectedVisible);
                            }
                        }
                    });
                } else if (card.cardType == Card.CardType.Table) {
                    // Schedule is the only table content handled. It shows the current games view,
                    // hides both pagers, and loads games from the card's path.
                    switch (card.contentType) {
                        case Schedule:
                            holder.currentGamesView.setVisibility(View.VISIBLE);
                            holder.currentGamesView.loadGames(card.path);
                            holder.viewPager.setVisibility(View.GONE);
                            // The second pager is looked up by id on the card root instead of
                            // through the holder field.
                            holder.cardView.findViewById(R.id.card_view_pager_holder_255).setVisibility(View.GONE);
                            holder.currentGamesView.setOnGamesListEmptyListener(new CurrentGamesView.OnGamesListEmptyListener() {
                                @Override
                                public void onGamesListIsEmpty(CurrentGamesView view) {
                                    // An empty games list collapses the card to zero height, and
                                    // the listener restores wrap-content height once games arrive.
                                    ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
                                    layoutParams.height = 0;
                                    holder.cardView.setLayoutParams(layoutParams);
                                }

                                @Override
                                public void onGamesListBecameNonEmpty(CurrentGamesView view) {
                                    ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    holder.cardView.setLayoutParams(layoutParams);
                                }
                            });
                            break;
                    }
                }
            }
        }
    }

    /**
     * fromCallable defers the network call until subscription, so synchronized only guards
     * building the Observable, not the request. Each subscription makes a new request.
     */
    private synchronized Observable<ArrayList<MediaItem>> getMediaItemObservable(final String path) {
        return Observable.fromCallable(new Callable<ArrayList<MediaItem>>() {
            @Override
            public ArrayList<MediaItem> call() throws Exception {
                // The base URL depends on the host activity: a YinzActivity supplies its league
                // override to Config, and any other activity gets the default base URL. The card
                // path is appended to it.
                Connection c = ConnectionFactory.getConnection((activity instanceof YinzActivity ? Config.getBaseUrl(((YinzActivity)activity).getOverrideLeagueString()) : Config.getBaseUrl()) + path, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
                ArrayList<MediaItem> mediaItems = new ArrayList<>();
                // A failed request or missing body gives an empty list, not an error, so the
                // subscriber's success path runs with no items.
                if(c.data != null && c.successfulResponse()) {
                    Node rootNode = NodeFactory.nodeFromBytes(c.data);

                    MediaData mediaData = new MediaData(rootNode);

                    // Media groups are flattened into one list in group order, and each item
                    // becomes one pager page.
                    for (MediaGroup m: mediaData) {
                        for (MediaItem i: m) {
                            mediaItems.add(i);
                        }
                    }
                }
                return mediaItems;
            }
        });
    }

    private void setUpMediaCards(final HomeRecyclerViewHolder holder, final Card card){

        // A pager filled for another path is emptied, so the load below fills it for this card.
        if (!TextUtils.equals(card.path, (String) holder.viewPager.getTag())) {
            // The path is kept as the pager's tag, so a later bind of the same card can tell the
            // pager already holds this content.
            holder.viewPager.setAdapter(null);
            holder.viewPager.setTag(card.path);
        }

        // The request runs on the IO scheduler and results arrive on the main thread, so the
        // callback can touch views directly. Each bind starts a new load and overwrites the stored
        // subscription.
        holder.mediaSubscription =
                getMediaItemObservable(card.path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<MediaItem>>() {

                    @Override
                    public void call(final ArrayList<MediaItem> mediaItems) {

                        Log.i("card debug", "holder: "+ String.valueOf(holder)+" card path:"+card.path);

                        // Pages are added only when the pager has no adapter. A load that finishes
                        // after the pager was already filled for this path is discarded.
                        if (context != null && holder.viewPager.getAdapter() == null) {
                            SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter() {
                                @Override
                                public float getPageWidth(int position) {
                                    // Each page takes one span's share of the pager width.
                                    // Example: a span count of 2 gives 0.5, so two pages show side
                                    // by side.
                                    return 1f/context.getResources().getInteger(R.integer.home_screen_span_count);
                                }
                            };

                            // calculate the margin in pixels by converting from dp
                            float margin = context.getResources().getDimension(R.dimen.media_carousel_offset);
                            // Disabling padding clipping lets neighbouring pages show inside the
                            // pager's padding.
                            holder.viewPager.setPageMargin((int) margin);
                            holder.viewPager.setClipToPadding(false);

                            holder.viewPager.setAdapter(adapter);

                            // Adapter and pages are built here on the main thread, and
                            // notifyDataSetChanged below makes the pager pick up the pages added
                            // after setAdapter.
                            for (MediaItem i: mediaItems) {
                                adapter.addView(mediaViewFromItem(i, holder.viewPager));
                            }

                            holder.page_control.setNumberOfDots(adapter.getCount());
                            // Selecting a page moves the dot indicator. A listener is added each
                            // time an adapter is built for this pager.
                            holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    holder.page_control.setSelected(position);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            holder.page_control.setVisibility(View.VISIBLE);
                            // The load is done, so the subscription is released once its result is
                            // applied.
                            holder.mediaSubscription.unsubscribe();
                            adapter.notifyDataSetChanged();

                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the subscription is released and the pager is left as it was,
                        // empty or holding earlier pages.
                        holder.mediaSubscription.unsubscribe();
                    }
                });
    }

    /**
     * Inflated against the pager for its layout params but not attached to it, because the caller
     * adds it through the pager adapter.
     */
    private View mediaViewFromItem(final MediaItem item, ViewPager pager) {

        View v =  LayoutInflater.from(context).inflate(R.layout.media_carousel_card, pager, false);

        // Data binding fills the card from the media item, so no view lookups are needed here.
        MediaCarouselCardBinding binding = MediaCarouselCardBinding.bind(v);
        binding.setItem(item);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap plays the item through the media activity under a fixed source label.
                MediaActivity.playMediaItem(context, item, "RELATED_MEDIA");
            }
        });

        return v;
    }

    /**
     * Builds one carousel child per view, by view type. A null or empty views array leaves the
     * frame empty, and types other than the three handled add nothing.
     */
    private void setUpViewsCards(HomeRecyclerViewHolder holder, Card card) {
        if (card.views != null && card.views.length != 0) {
            for (final com.belravel.nba.mobile.home.cards.View view : card.views) {
                LayoutInflater inflater = LayoutInflater.from(context);
                switch (view.type) {
                    case Standings:
                        // A team data listener is registered each time a standings view binds.
                        // Once teamData is set, later deliveries change nothing.
                        Config.teamDataCache.registerForTeamDataCallback(new TeamDataCache.TeamDataListener() {
                            @Override
                            public void onTeamDataReceived(TeamData data) {
                                // Only the first team data delivery is kept. It rebinds the whole
                                // list, so standings cards built earlier with null data are
                                // rebuilt with it. Cached data arrives during this bind, so the
                                // rebind is posted, not run at once.
                                if (teamData == null) {
                                    teamData = data;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                        // Built from teamData as it is now, which is null until the first delivery
                        // arrives and the posted rebind runs.
                        View layout = CardCreator.getStandingsCard(holder.carouselFrame, teamData, activity, resourceMajor, view.analyticsId);
                        holder.carouselFrame.addView(layout);
                        break;

                    case Player:
                    case Thumbnail:
                        // Player and Thumbnail views share one thumbnail layout. The sub-card
                        // reports analytics under the view's own id.
                        AnalyticsReportingSubCardView thumbView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_thumb_carousel_card, holder.carouselFrame, false);
                        thumbView.major = resourceMajor;
                        thumbView.minor = null;
                        thumbView.typeMinor = view.analyticsId;
                        // Inflating with thumbView as root attaches the page to it and returns
                        // thumbView itself, so layout2 is the sub-card, and that is what gets the
                        // click listener and is added to the frame.
                        View layout2 = inflater.inflate(R.layout.card_view_image_page, thumbView);
                        Picasso.with(context).load(view.imageUrl).into(((ImageView) layout2.findViewById(R.id.card_view_image_thumb)));

                        // When both title and description are empty the whole text block is
                        // hidden. Otherwise each field is set or hidden separately.
                        if ("".equals(view.title) && "".equals(view.description)) {
                            layout2.findViewById(R.id.text_fields).setVisibility(View.GONE);
                        } else {
                            if (!"".equals(view.title)) {
                                ((TextView) layout2.findViewById(R.id.title)).setText(view.title);
                            } else {
                                layout2.findViewById(R.id.title).setVisibility(View.GONE);
                            }

                            if (!"".equals(view.description)) {
                                ((TextView) layout2.findViewById(R.id.description)).setText(view.description);
                            } else {
                                layout2.findViewById(R.id.description).setVisibility(View.GONE);
                            }
                        }

                        layout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                YCUrl ycURL = new YCUrl(view.URL);
                                AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, view.analyticsId, Config.APP_ID);

                                // The click is always counted, but only URLs the YCUrl check
                                // accepts are opened, pushed on top through the resolver. Any
                                // other URL opens nothing.
                                if (ycURL.isYCLink()) {
                                    YCUrlResolver.get().resolveUrl(ycURL, context, URLResolver.LaunchType.PUSH_TOP);
                                }
                            }
                        });

                        holder.carouselFrame.addView(layout2);
                        break;
                }

                // Checked inside the loop, so the same count is set once per view. The final state
                // is dots equal to the view count, shown only when there are two or more views.
                if (card.views.length > 1) {
                    holder.page_control.setNumberOfDots(card.views.length);
                    holder.page_control.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Posts the add to the UI thread so cache callbacks from any thread can add views. The add
     * runs later, after the current UI work.
     */
    private void addViewToFrame(final View v, final LinearLayout frame) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frame.addView(v);
            }
        });
    }

    /**
     * Unregisters the holder's game flow, team leaders and draft listeners and stops a media load
     * still running. Loaded content in the views is left for the next bind to replace.
     */
    @Override
    public void onViewRecycled(HomeRecyclerViewHolder holder) {
        Config.gameStatsCache.unregisterGameStatsListener(holder.mGameFlowListener);
        Config.gameStatsCache.unregisterTeamLeadersListener(holder.mTeamLeadersListener);
        Config.draftDataCache.unregisterForHomeDraftDataCallback(holder.mHomeDraftDataListener);
        if (holder.mediaSubscription != null && !holder.mediaSubscription.isUnsubscribed()) {
            holder.mediaSubscription.unsubscribe();
        }
    }

    @Override
    public void onViewAttachedToWindow(HomeRecyclerViewHolder holder) {
    }

    @Override
    public void onViewDetachedFromWindow(HomeRecyclerViewHolder holder) {
    }

    /**
     * The cache is asked for leaders by card id and path. The holder's listener applies a delivery
     * only when its id matches the holder's key, the card path followed by its id.
     */
    private void setUpPlayerCards(final HomeRecyclerViewHolder holder, final Card card) {
        Config.gameStatsCache.registerForTeamLeadersCallback(card.id, card.path, holder.mTeamLeadersListener);
    }

    /**
     * Every draft card holder registers the same listener kind, and each delivery rebuilds that
     * holder's carousel with picks.
     */
    private void setUpDraftCards(final HomeRecyclerViewHolder holder, final Card card) {
        Config.draftDataCache.registerForHomeDraftDataCallback(holder.mHomeDraftDataListener);
    }

    /**
     * The cache may call back from any thread, so all view work is posted to the UI thread. The
     * frame is captured before posting, so the frame the holder had at delivery time is the one
     * rebuilt.
     */
    private void setDraftData(final HomeDraftData data, final HomeRecyclerViewHolder holder) {
        final LinearLayout carouselFrame = holder.carouselFrame;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Empty data only hides the dots. Cards already in the frame stay.
                if (data.isEmpty()) {
                    holder.page_control.setVisibility(View.GONE);
                } else {

                    if (carouselFrame.getChildCount() > 0) {
                        carouselFrame.removeAllViews();
                    }

                    for (Pick pick : data) {
                        // Null picks are skipped, but the dot count below uses data.size(), which
                        // counts null entries too.
                        if (pick != null) {
                            AnalyticsReportingSubCardView cardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_draft_page, carouselFrame, false);
                            cardView.major = resourceMajor;
                            cardView.minor = pick.id;

                            ((TextView) cardView.findViewById(R.id.draft_player_name)).setText(pick.title);
                            ((TextView) cardView.findViewById(R.id.draft_player_university)).setText(pick.college);
                            ((TextView) cardView.findViewById(R.id.draft_player_position)).setText(pick.position);
                            ((TextView) cardView.findViewById(R.id.draft_player_round)).setText("Round " + pick.round);
                            ((TextView) cardView.findViewById(R.id.draft_player_pick)).setText("Pick " + pick.pick_in_round);

                            ImageView playerImage = (ImageView) cardView.findViewById(R.id.draft_player_image);
                            // The photo loads only when the layout has the image view and the pick
                            // has an image URL, so a pick without one shows the layout's default
                            // image.
                            if (playerImage != null && !TextUtils.isEmpty(pick.imageURL)) {
                                Picasso.with(context).load(pick.imageURL).into(playerImage);
                            }

                            carouselFrame.addView(cardView);
                        }
                    }
                    holder.page_control.setNumberOfDots(data.size());
                    holder.page_control.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rebuilds the menu section from scratch on each bind: an optional header row from the card
     * title, then one row per view.
     */
    private void setUpMenuCards(HomeRecyclerViewHolder holder, Card card) {
        LayoutInflater inflater = LayoutInflater.from(context);

        holder.menuFrame.removeAllViews();

        if (!TextUtils.isEmpty(card.header.title)) {
            View headerRow = inflater.inflate(R.layout.table_header_row, holder.menuFrame, false);
            ((TextView) headerRow.findViewById(R.id.table_header_row_text)).setText(card.header.title);
            holder.menuFrame.addView(headerRow);
        }

        if (card.views != null && card.views.length > 0) {
            for (final com.belravel.nba.mobile.home.cards.View view : card.views) {
                View tableItemRow = inflater.inflate(R.layout.table_item_row, holder.menuFrame, false);

                // The icon loads only when an image URL is given. Without one the row keeps
                // whatever its layout shows.
                if (!TextUtils.isEmpty(view.imageUrl)) {
                    Picasso.with(context).load(view.imageUrl).into((ImageView) tableItemRow.findViewById(R.id.table_item_icon));
                }
                ((TextView) tableItemRow.findViewById(R.id.table_item_title)).setText(view.title);

                // An empty description hides that line, and the title is always set.
                if (TextUtils.isEmpty(view.description)) {
                    tableItemRow.findViewById(R.id.table_item_description).setVisibility(View.GONE);
                } else {
                    ((TextView) tableItemRow.findViewById(R.id.table_item_description)).setText(view.description);
                }

                tableItemRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap hands the view's URL to the resolver, using the context of the
                        // tapped view.
                        YCUrlResolver.get().resolveUrl(view.URL, v.getContext());
                    }
                });

                holder.menuFrame.addView(tableItemRow);
            }
        }
    }

    /**
     * Registers the holder's playoffs listener. Deliveries rebuild the carousel through
     * setPlayoffsData.
     */
    private void setUpPlayoffsCards(HomeRecyclerViewHolder holder, Card card) {
        DLog.v("PLAYOFFS", "in setUpPlayoffsCards");
        Config.playoffsDataCache.registerForPlayoffsDataCallback(holder.mPlayoffsDataListener);
    }


    /**
     * Builds one overview card for the series, then one card per game, on the UI thread. The frame
     * is cleared first, so each delivery replaces the whole carousel.
     */
    private void setPlayoffsData(final PlayoffsData data, final HomeRecyclerViewHolder holder) {
        DLog.v("PLAYOFFS", "in setPlayoffsData");
        final LinearLayout carouselFrame = holder.carouselFrame;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(context);

                if (carouselFrame.getChildCount() > 0) {
                    carouselFrame.removeAllViews();
                }

                // The overview and game cards report analytics under fixed major values, not under
                // resourceMajor.
                AnalyticsReportingSubCardView overviewCard = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.playoffs_overview_card, carouselFrame, false);
                overviewCard.major = "PLAYOFF_SUMMARY";
                overviewCard.minor = null;

                ((TextView)overviewCard.findViewById(R.id.playoffs_overview_left_team)).setText(data.opponentName);
                ((TextView)overviewCard.findViewById(R.id.playoffs_overview_right_team)).setText(data.name);
                ((TextView)overviewCard.findViewById(R.id.playoffs_overview_left_seed)).setText(data.opponentSeed);
                ((TextView)overviewCard.findViewById(R.id.playoffs_overview_right_seed)).setText(data.seed);

                ((TextView)overviewCard.findViewById(R.id.playoffs_overview_at_vs)).setText(data.vsAt);

                // The card's own team sits on the right and the opponent on the left. A logo loads
                // only when LogoFactory returns a non-empty URL.
                String rightLogoUrl = LogoFactory.logoUrl( data.triCode, LogoFactory.BackgroundType.LIGHT);
                String leftLogoUrl = LogoFactory.logoUrl( data.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

                if (!TextUtils.isEmpty(rightLogoUrl)) {
                    Picasso.with(context).load(rightLogoUrl).into(((ImageView) overviewCard.findViewById(R.id.playoffs_overview_right_logo)));
                }
                if (!TextUtils.isEmpty(leftLogoUrl)) {
                    Picasso.with(context).load(leftLogoUrl).into(((ImageView) overviewCard.findViewById(R.id.playoffs_overview_left_logo)));
                }

                LinearLayout chipsFrame = (LinearLayout) overviewCard.findViewById(R.id.playoffs_chips_frame);

                // Each game in the series gets one chip: a colored chip with the winner's tri-code
                // once a winner is known, or a numbered chip for an unplayed game. Example: an
                // unplayed third game shows "3" from its index plus one.
                for (PlayoffsData.PlayoffsGame game : data.series) {
                    View chip;
                    if (game.winnerTriCode != null) {
                        chip = inflater.inflate(R.layout.playoffs_chip, chipsFrame, false);
                        ImageView chipCircle = (ImageView)chip.findViewById(R.id.playoffs_chip_circle);
                        // The drawable is mutated before coloring so the color change stays on
                        // this chip and does not reach other views sharing the same drawable.
                        GradientDrawable bgShape = (GradientDrawable)chipCircle.getDrawable().mutate();
                        // The winner's primary color comes from LogoFactory as hex text, and "#"
                        // is added in front so Color.parseColor accepts it.
                        int color = Color.parseColor("#" + LogoFactory.primaryColorForTriCode(game.winnerTriCode));
                        ((TextView) chip.findViewById(R.id.playoffs_chip_tricode)).setText(game.winnerTriCode);
                        bgShape.setColor(color);
                    } else {
                        chip = inflater.inflate(R.layout.layout_playoffs_unplayed_chip, chipsFrame, false);
                        ((TextView)chip.findViewById(R.id.playoffs_chip_number)).setText(String.valueOf(data.series.indexOf(game) + 1));
                    }
                    chipsFrame.addView(chip);
                }

                carouselFrame.addView(overviewCard);

                // Game cards follow the overview in series order, each reporting analytics with
                // the game id as minor.
                for (final PlayoffsData.PlayoffsGame game : data.series) {
                    AnalyticsReportingSubCardView cardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.playoffs_game_card, carouselFrame, false);
                    cardView.major = "PLAYOFF_GAME";
                    cardView.minor = game.id;

                    ((TextView) cardView.findViewById(R.id.playoffs_game_left_team)).setText(game.awayName);
                    ((TextView) cardView.findViewById(R.id.playoffs_game_right_team)).setText(game.homeName);
                    ((TextView) cardView.findViewById(R.id.playoffs_game_number)).setText(game.label);
                    ((TextView) cardView.findViewById(R.id.playoffs_game_tv_text)).setText(game.tv);
                    ((TextView) cardView.findViewById(R.id.playoffs_game_left_score)).setText(game.awayScore);
                    ((TextView) cardView.findViewById(R.id.playoffs_game_right_score)).setText(game.homeScore);

                    // An empty home score marks a game not yet played: scores are hidden, TV info
                    // is shown, and the date and time lines show the schedule. A scored game shows
                    // the scores and puts the game state and numeric values into those lines.
                    if ("".equals(game.homeScore)) {
                        cardView.findViewById(R.id.playoffs_game_left_score).setVisibility(View.GONE);
                        cardView.findViewById(R.id.playoffs_game_right_score).setVisibility(View.GONE);
                        cardView.findViewById(R.id.playoffs_game_tv_text).setVisibility(View.VISIBLE);

                        ((TextView) cardView.findViewById(R.id.playoffs_game_date)).setText(game.date);
                        ((TextView) cardView.findViewById(R.id.playoffs_game_time)).setText(game.time);
                    } else {
                        cardView.findViewById(R.id.playoffs_game_left_score).setVisibility(View.VISIBLE);
                        cardView.findViewById(R.id.playoffs_game_right_score).setVisibility(View.VISIBLE);
                        cardView.findViewById(R.id.playoffs_game_tv_text).setVisibility(View.GONE);

                        ((TextView) cardView.findViewById(R.id.playoffs_game_date)).setText(game.gameState);
                        ((TextView) cardView.findViewById(R.id.playoffs_game_time)).setText(game.numeric);
                    }

                    leftLogoUrl = LogoFactory.logoUrl( game.awayTriCode, LogoFactory.BackgroundType.LIGHT);
                    rightLogoUrl = LogoFactory.logoUrl( game.homeTriCode, LogoFactory.BackgroundType.LIGHT);

                    // Game logos load without the empty URL check used for the overview logos.
                    Picasso.with(context).load(rightLogoUrl).into(((ImageView) cardView.findViewById(R.id.playoffs_game_right_logo)));
                    Picasso.with(context).load(leftLogoUrl).into(((ImageView) cardView.findViewById(R.id.playoffs_game_left_logo)));

                    // A tap opens the game stats tabs for this game's id.
                    cardView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GameStatsTabActivity.class);
                            intent.putExtra("Game stats tab activity extra game id", game.id);
                            context.startActivity(intent);
                        }
                    });

                    carouselFrame.addView(cardView);
                }

                // One dot per card in the frame. Example: a series of 7 games gives 8 dots.
                holder.page_control.setNumberOfDots(data.series.size()+1); // +1 for overview
                holder.page_control.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds one player card per leader on the UI thread, replacing the carousel. Empty or null
     * leaders only hide the dots and keep any cards already shown.
     */
    private void setPlayerCardData(final TeamLeadersData data, final HomeRecyclerViewHolder holder) {
        final LinearLayout carouselFrame = holder.carouselFrame;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (data.leaders == null || data.leaders.isEmpty()) {
                    holder.page_control.setVisibility(View.GONE);
                } else {
                    if (carouselFrame.getChildCount() > 0) {
                        carouselFrame.removeAllViews();
                    }

                    for (final Leader leader : data.leaders) {
                        final AnalyticsReportingSubCardView cardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_player_page, carouselFrame, false);
                        cardView.major = resourceMajor;
                        cardView.minor = null;
                        final String playerId = leader.id;
                        // The same "PLAYER|" plus id string goes into typeMinor and into the click
                        // analytics, so both report the same value.
                        cardView.typeMinor = "PLAYER|" + playerId;

                        ((TextView) cardView.findViewById(R.id.player_name)).setText(leader.name);
                        ((TextView) cardView.findViewById(R.id.player_position)).setText(leader.position);
                        ((TextView) cardView.findViewById(R.id.player_height_weight)).setText(String.format("%s, %s", leader.height, leader.weight));

                        //add stat labels from bottom up
                        switch (leader.stats.size()) {
                            //no break statements are intentionally left out so the labels will fall through
                            case 0:
                                break;
                            // The switch falls through from the highest slot down, filling slots
                            // from the count of stats. Example: 3 stats fill slots 3, 2 and 1, and
                            // 7 stats go to default and fill slots 5 to 1, leaving stats after the
                            // fifth unused. Zero stats fill nothing.
                            default:
                                ((TextView) cardView.findViewById(R.id.player_stat_5_title)).setText(leader.stats.get(4).statAbbreviation);
                                ((TextView) cardView.findViewById(R.id.player_stat_5_value)).setText(leader.stats.get(4).statValueShort);
                            case 4:
                                ((TextView) cardView.findViewById(R.id.player_stat_4_title)).setText(leader.stats.get(3).statAbbreviation);
                                ((TextView) cardView.findViewById(R.id.player_stat_4_value)).setText(leader.stats.get(3).statValueShort);
                            case 3:
                                ((TextView) cardView.findViewById(R.id.player_stat_3_title)).setText(leader.stats.get(2).statAbbreviation);
                                ((TextView) cardView.findViewById(R.id.player_stat_3_value)).setText(leader.stats.get(2).statValueShort);
                            case 2:
                                ((TextView) cardView.findViewById(R.id.player_stat_2_title)).setText(leader.stats.get(1).statAbbreviation);
                                ((TextView) cardView.findViewById(R.id.player_stat_2_value)).setText(leader.stats.get(1).statValueShort);
                            case 1:
                                ((TextView) cardView.findViewById(R.id.player_stat_1_title)).setText(leader.stats.get(0).statAbbreviation);
                                ((TextView) cardView.findViewById(R.id.player_stat_1_value)).setText(leader.stats.get(0).statValueShort);
                        }

                        // The player image loads asynchronously. Its view is also the shared
                        // element for the transition on click.
                        Picasso.with(context).load(leader.imageUrl).into((ImageView) cardView.findViewById(R.id.player_image));
                        carouselFrame.addView(cardView);
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A Config check picks which player activity class opens, and both
                                // get the player id and image URL as extras.
                                Intent intent = new Intent(context, Config.isNHLApp() ? PlayerActivity.class : TabletPlayerActivity.class);
                                // The scene transition casts context to Activity, so the adapter
                                // must be built with an Activity as its context for player taps to
                                // work.
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                        (Activity) context,
                                        cardView.findViewById(R.id.player_image),
                                        "playerImage");
                                AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, "PLAYER|" + playerId, Config.APP_ID);
                                intent.putExtra("Player activity extra player id", playerId);
                                intent.putExtra(TabletPlayerActivity.IMAGE_URL, leader.imageUrl);
                                activity.startActivity(intent, options.toBundle());
                            }
                        });
                    }

                    holder.page_control.setNumberOfDots(data.leaders.size());
                    holder.page_control.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns the index of the first child whose whole width lies inside the scroll view's visible
     * window, or -1 when none does. The frame's parent must be a HorizontalScrollView.
     */
    private int getVisibleView(ViewGroup layout) {
        Rect scrollBounds = new Rect();
        ((HorizontalScrollView)layout.getParent()).getDrawingRect(scrollBounds);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);

            // getX is the child's position inside the frame, and the drawing rect of the scroll
            // view tracks the current scroll, so both are measured in the same scrolled
            // coordinates.
            float left = view.getX();
            float right = left + view.getWidth();

            // if we can see the whole view, return here
            if (scrollBounds.right >= right && scrollBounds.left <= left) {
                return i;
            }
        }

        // no child is fully visible
        return -1;
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.length;
    }

    @Override
    public int getItemViewType (int position) {
        // The view type is picked in order: inline ad first, then event, then custom photo, then
        // the card type's ordinal. A card that is both an ad and an event counts as an ad, and
        // null cards give 0.
        return cards != null ? cards[position].isInlineAd ? TYPE_INLINE_AD : cards[position].isEvent ? TYPE_EVENT : cards[position].cardType == Card.CardType.CustomPhoto ? TYPE_CUSTOM_PHOTO : cards[position].cardType.ordinal() : 0;
    }
}
