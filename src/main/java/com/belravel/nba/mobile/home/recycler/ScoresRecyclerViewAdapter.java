/*
 * Binds a list of game rows and inline ad rows into a RecyclerView, choosing a card layout per row
 * and a fixture-style card whenever Config.isAFLApp() is true. Callers pass an array of Item to
 * setGames, which also indexes each row's id by position. The constructor starts a sponsor fetch
 * whose result is matched against that index, stored on the game rows, and the changed rows are
 * redrawn. onCreateViewHolder picks the layout from getItemViewType, and the holder looks up only
 * the views that layout has, so onBindViewHolder must follow the same branches. AdItem and
 * GameItem adapt ad data and ScheduleGame objects to the shared Item view model, and
 * removeSubscriptions ends the sponsor delivery.
 */
package com.belravel.nba.mobile.home.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingImageView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingInlineAdView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScoresRecyclerViewAdapter extends RecyclerView.Adapter<ScoresRecyclerViewAdapter.ScoresRecyclerViewHolder>{

    /**
     * View types returned by getItemViewType. Inline ads are checked before byes, so a row
     * reporting both is treated as an ad. The value 0 is returned only when games is null, and
     * then getItemCount is 0, so no holder is created for it.
     */
    private static final int TYPE_INLINE_ADS = 1;
    private static final int TYPE_SCORES = 2;
    private static final int TYPE_BYE = 3;

    /**
     * Rows currently shown. This is null until setGames runs, and until then the adapter reports
     * zero items and binds nothing.
     */
    private Item[] games;
    private Context context;
    private Activity activity;
    /**
     * Analytics major resource supplied by the caller. It keys the sponsor request and is copied
     * onto the inline ad card and the sponsor image for reporting.
     */
    private String resourceMajor;
    /**
     * appId and majorResMedia are read once from resources and are used only by the inline ad
     * click event.
     */
    private String appId;
    private String majorResMedia;
    /**
     * Maps game id to sponsor. It starts empty and is replaced as a whole when the sponsor
     * observable delivers; entries are never merged.
     */
    private Map<String, AdsData.GameSponsor> idToSponsorMap;
    private Subscription subscription;
    /**
     * Maps game id to its index in games. setGames rebuilds it, and addSponsorsToGames uses it to
     * find the row a sponsor belongs to.
     */
    private HashMap<String, Integer> gameIdMap;

    /**
     * c supplies resources and image loading. a starts activities on card taps and posts row
     * refreshes. The sponsor fetch starts here, so sponsors can arrive either before or after
     * setGames.
     */
    public ScoresRecyclerViewAdapter(Context c, Activity a, String resourceMajor) {

        context = c;
        activity = a;
        this.resourceMajor = resourceMajor;
        appId = context.getResources().getString(R.string.app_id);
        majorResMedia = context.getResources().getString(R.string.analytics_res_major_media);
        gameIdMap = new HashMap<>();
        idToSponsorMap = new HashMap<>();
        // The sponsor map is fetched on an io thread and delivered on the main thread, where the
        // list is read and replaced.
        subscription = AdService.getGameSponsorMapObservable(resourceMajor, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, AdsData.GameSponsor>>() {
                    @Override
                    public void call(Map<String, AdsData.GameSponsor> stringGameSponsorMap) {
                        // The map is replaced before the rows are patched because onBindViewHolder
                        // also reads idToSponsorMap. Rows set after this callback therefore still
                        // pick up their sponsor when they are bound.
                        idToSponsorMap = stringGameSponsorMap;
                        addSponsorsToGames();
                    }
                });
    }

    /**
     * Replaces the rows and rebuilds the id index from scratch. A duplicate id keeps the last
     * index: every AdItem reports an empty id, so ads at positions 1 and 4 leave that key pointing
     * to 4. No change notification is sent from this method.
     */
    public void setGames(Item [] g) {

        games = g;
        gameIdMap.clear();

        for (int i = 0 ; i < games.length ; i++) {

            gameIdMap.put(games[i].getId(), i);
        }
    }

    /**
     * Walks the sponsor map rather than the rows and skips ids with no row. Example: sponsors for
     * ids A and B, with games A at 0 and C at 1, give row 0 its sponsor and redraw only position
     * 0. If setGames has not run yet, the index is empty and nothing happens; the lookup in
     * onBindViewHolder then applies the sponsor later.
     */
    private void addSponsorsToGames() {

        for (final String game_id : idToSponsorMap.keySet()) {

            if (gameIdMap.containsKey(game_id)) {

                final Integer position = gameIdMap.get(game_id);
                // The index comes from gameIdMap, which setGames builds from the same array, so it
                // points inside games as long as both were set together.
                games[position].setSponsor(idToSponsorMap.get(game_id));

                // Without an activity the sponsor is still stored on the row, but the row is not
                // redrawn until it is bound again.
                if (activity != null) {

                    // notifyItemChanged has to run on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Stops the sponsor callback from updating this adapter. A second call does nothing because of
     * the isUnsubscribed check.
     */
    public void removeSubscriptions() {

        if (subscription != null && !subscription.isUnsubscribed()) {

            subscription.unsubscribe();
        }
    }

    @Override
    public ScoresRecyclerViewAdapter.ScoresRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_SCORES) {
            if(Config.isAFLApp()) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_fixture, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_score, parent, false);
            }
        }else if(viewType == TYPE_BYE){
            if(Config.isAFLApp()) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_fixture, parent, false);
            }else{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
            }
        }
        else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_inline_ad, parent, false);
        }
        return new ScoresRecyclerViewHolder(v,viewType);
    }

    @Override
    public void onBindViewHolder(ScoresRecyclerViewHolder holder, int position) {

       if(games!=null) {
            final Item item = games[position];

           // An ad with an image URL is shown as a plain image that opens its click-through URL.
           // An empty image URL falls back to a banner AdView that loads its own creative.
           if(item.isInlineAd()) {

                if (!item.getAdImageUrl().isEmpty()) {

                    Picasso.with(context).load(item.getAdImageUrl()).into(holder.adImage);
                    holder.adImage.setVisibility(View.VISIBLE);
                    holder.adView.setVisibility(View.GONE);

                    // Only an AnalyticsReportingInlineAdView card receives the analytics fields.
                    // The position is stored as text, so row 3 becomes "3".
                    if(holder.cardView instanceof AnalyticsReportingInlineAdView){
                        ((AnalyticsReportingInlineAdView)holder.cardView).major = resourceMajor;
                        ((AnalyticsReportingInlineAdView)holder.cardView).typeMinor = item.getAdId();
                        ((AnalyticsReportingInlineAdView)holder.cardView).position = String.valueOf(position);
                    }

                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is recorded before the URL check, so a tap on an ad
                            // without a click-through URL is still counted.
                            AnalyticsManager.registerInlineClickEvent(majorResMedia, null, item.getAdId(), appId);
                            if (!TextUtils.isEmpty(item.getAdUrl())) {
                                Intent intent;
                                // A URL starting with http, which also covers https, opens in
                                // WebActivity with the ad title and id as extras. Other URLs go
                                // through YCUrlResolver, which is asked only to build the intent
                                // (DO_NOT_LAUNCH), and the intent is then started here from
                                // context.
                                if (item.getAdUrl().startsWith("http")) {
                                    intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("Web activity extra url", item.getAdUrl());
                                    intent.putExtra("Web activity extra title", item.getAdTitle());
                                    intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                                    intent.putExtra("Web activity extra analytics minor res", item.getAdId());
                                } else {
                                    intent = YCUrlResolver.get().intentForUrl(item.getAdUrl(), context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                                }
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    holder.adImage.setVisibility(View.GONE);
                    holder.adView.setVisibility(View.VISIBLE);
                    // An AdView accepts its ad size and ad unit id only once, so both are set only
                    // when still empty. A recycled holder keeps the unit id of the first ad it
                    // showed, and only an AdItem supplies one.
                    if (holder.adView.getAdSize() == null) {
                        holder.adView.setAdSize(AdSize.BANNER);
                    }
                    if (item instanceof AdItem && holder.adView.getAdUnitId() == null) {
                        holder.adView.setAdUnitId(((AdItem) item).getDoubleClickId());
                    }
                    // The AdView is created in code and is not part of the inflated layout.
                    // Removing it before adding it back stops a rebind from adding a view that
                    // already has this parent, which Android rejects.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    ((LinearLayout) holder.cardView).removeView(holder.adView);
                    ((LinearLayout) holder.cardView).addView(holder.adView, params);
                    // A fresh request is built and loaded on every bind, so a banner row that
                    // scrolls back into view fetches again.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                    holder.adView.loadAd(adRequest);
                }
            }
            else if(Config.isAFLApp()){
               // Bye rows show only the bye frame, plus the round and date set further down; the
               // team area is hidden.
               if(item.isBye()){
                   holder.byeView.setVisibility(View.VISIBLE);
                   holder.nonByeView.setVisibility(View.GONE);
               }else {
                   holder.byeView.setVisibility(View.GONE);
                   holder.nonByeView.setVisibility(View.VISIBLE);
                   //default styling; current games are highlighted below
                   holder.roundDateBar.setBackgroundColor(context.getResources().getColor(R.color.gray_background));
                   holder.roundTextView.setTextColor(context.getResources().getColor(R.color.news_data_color));
                   holder.dateTextView.setTextColor(context.getResources().getColor(R.color.news_data_color));
                   // This card draws home on the left and away on the right, the reverse of the
                   // default score card.
                   Picasso.with(context).load(LogoFactory.logoUrl(item.getHomeTricode(), LogoFactory.BackgroundType.LIGHT)).into(holder.leftLogo);
                   Picasso.with(context).load(LogoFactory.logoUrl(item.getAwayTricode(), LogoFactory.BackgroundType.LIGHT)).into(holder.rightLogo);
                   // Final and current games show totals, score detail and result text. Scheduled
                   // games show ladder positions and, when the game has a ticket link, a tickets
                   // button that opens the link through YCUrlResolver.
                   if(item.isGameFinal()||item.isCurrentGame()){
                       holder.leftScore.setText(item.getHomeScore());
                       holder.rightScore.setText(item.getAwayScore());
                       holder.leftBehindsGoals.setText(item.getHomeScoreDetail());
                       holder.rightBehindsGoals.setText(item.getAwayScoreDetail());
                       holder.boldLine.setText(item.getResult());
                       holder.boldLine.setVisibility(View.VISIBLE);
                       holder.leftLadder.setVisibility(View.GONE);
                       holder.rightLadder.setVisibility(View.GONE);
                       holder.leftScoreFrame.setVisibility(View.VISIBLE);
                       holder.rightScoreFrame.setVisibility(View.VISIBLE);
                       holder.ticketsButton.setVisibility(View.GONE);
                   }else {
                       holder.leftScoreFrame.setVisibility(View.GONE);
                       holder.rightScoreFrame.setVisibility(View.GONE);
                       holder.leftLadder.setText(item.getHomeLadderPosition());
                       holder.rightLadder.setText(item.getAwayLadderPosition());
                       holder.leftLadder.setVisibility(View.VISIBLE);
                       holder.rightLadder.setVisibility(View.VISIBLE);
                       holder.boldLine.setVisibility(View.GONE);
                       if (item.hasTicketsLink()){
                           holder.ticketsButton.setVisibility(View.VISIBLE);
                           holder.ticketsButton.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   YCUrlResolver.get().resolveUrl(item.getTicketsUrl(), context);
                               }
                           });
                       }
                       else
                           holder.ticketsButton.setVisibility(View.GONE);
                   }
                   // A final game replaces the two centre lines with the complete indicator. Any
                   // other game shows state and venue, and a current game also gets the
                   // highlighted bar over the default colours. Those defaults are reset on every
                   // bind so that a recycled highlight does not carry over.
                   if(item.isGameFinal()){
                       holder.centerTwoLineView.setVisibility(View.GONE);
                       holder.completeIndicator.setVisibility(View.VISIBLE);
                   }else{
                       holder.completeIndicator.setVisibility(View.GONE);
                       holder.firstLine.setText(item.getGameState());
                       holder.secondLine.setText(item.getVenue());
                       holder.centerTwoLineView.setVisibility(View.VISIBLE);
                       if(games[position].isCurrentGame()){
                           holder.roundDateBar.setBackgroundColor(context.getResources().getColor(R.color.match_center_winning));
                           holder.roundTextView.setTextColor(context.getResources().getColor(R.color.text_white));
                           holder.dateTextView.setTextColor(context.getResources().getColor(R.color.text_white));
                       }
                   }

               }
               // Bye rows show the round alone, while other rows append a separator, so a round
               // text of R5 becomes "R5 |" before the date.
               holder.roundTextView.setText(games[position].getRoundText()+(games[position].isBye()?"":" |"));
               holder.dateTextView.setText(games[position].getGameDate());
               // A card tap opens game stats for this id with selected type 0. It starts the
               // activity through activity, so taps need activity to be non-null, unlike
               // addSponsorsToGames, which checks for null.
               holder.cardView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent = new Intent(activity, GameStatsTabActivity.class);
                       intent.putExtra("Game stats tab activity extra game id", item.getId());
                       intent.putExtra("Game stats tab activity extra selected type", 0);
                       activity.startActivity(intent);
                   }
               });
           }  else {

                // In the default card a bye row is hidden entirely. Its holder has none of the
                // score views, because the constructor skipped them for TYPE_BYE.
                if(item.isBye()){
                    holder.cardView.setVisibility(View.GONE);
                }
                else {
                    holder.cardView.setVisibility(View.VISIBLE);
                    // The sponsor image is hidden at the start of each bind and made visible only
                    // from Picasso's onSuccess, so it appears only after a load succeeds.
                    holder.sponsorImage.setVisibility(View.GONE);
                    // Covers a sponsor map that arrived before this row was set. The row takes its
                    // sponsor from the map at bind time, and later binds skip the lookup because
                    // getSponsor is then non-null.
                    if(item.getSponsor()==null && idToSponsorMap.containsKey(item.getId())){
                        item.setSponsor(idToSponsorMap.get(item.getId()));
                    }
                    if (item.getSponsor()!=null) {
                        // Tags the image with the resource major and the sponsor id so the
                        // AnalyticsReportingImageView can report them.
                        holder.sponsorImage.isGameSponsorImage = true;
                        holder.sponsorImage.major = resourceMajor;
                        holder.sponsorImage.typeMinor = item.getSponsor().id;
                        Picasso.with(context).load(item.getSponsor().image_url)
                                .into(holder.sponsorImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        holder.sponsorImage.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                    }

                    // The default card draws away on the left and home on the right.
                    holder.leftTeamName.setText(item.getAwayTeamName());
                    holder.rightTeamName.setText(item.getHomeTeamName());
                    holder.date.setText(item.getGameDate());

                    // Scheduled games show the start time and team records. Any other state shows
                    // scores and puts the game state text where the time would be.
                    if (item.isGamePreview())
                    {
                        holder.time.setText(item.getGameTime());
                        // When there is no TV info, a phone hides the TV line. A tablet keeps the
                        // line visible with a single space, so it still takes up room in the
                        // layout.
                        if (!TextUtils.isEmpty(item.getTVInfo()))
                        {
                            holder.leftTV.setText(item.getTVInfo());
                            holder.leftTV.setVisibility(View.VISIBLE);
                        }
                        else if (!Config.isTABLET)
                        {
                            holder.leftTV.setVisibility(View.GONE);
                        }
                        else {
                            holder.leftTV.setVisibility(View.VISIBLE);
                            holder.leftTV.setText(" ");
                        }
                        holder.leftRecord.setText(item.getAwayTeamRecord());
                        holder.rightRecord.setText(item.getHomeTeamRecord());
                        holder.leftRecord.setVisibility(View.VISIBLE);
                        holder.rightRecord.setVisibility(View.VISIBLE);
                        holder.leftTeamScore.setVisibility(View.GONE);
                        holder.rightTeamScore.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.leftTeamScore.setText(item.getAwayScore());
                        holder.rightTeamScore.setText(item.getHomeScore());
                        holder.leftTeamScore.setVisibility(View.VISIBLE);
                        holder.rightTeamScore.setVisibility(View.VISIBLE);
                        holder.leftRecord.setVisibility(View.GONE);
                        holder.rightRecord.setVisibility(View.GONE);
                        if (!Config.isTABLET)
                        {
                            holder.leftTV.setVisibility(View.GONE);
                        }
                        else {
                            holder.leftTV.setText(" ");
                        }
                        holder.time.setText(item.getGameState());
                    }
                    holder.date.setVisibility(View.VISIBLE);

                    // An empty logo URL skips the load, leaving the view's current image in place.
                    String awayUrl = LogoFactory.logoUrl(item.getAwayTricode(), LogoFactory.BackgroundType.LIGHT);
                    if(!TextUtils.isEmpty(awayUrl)) {
                        Picasso.with(context).load(awayUrl).into(holder.logoLeft);
                    }

                    String homeUrl = LogoFactory.logoUrl(item.getHomeTricode(), LogoFactory.BackgroundType.LIGHT);
                    if(!TextUtils.isEmpty(homeUrl)) {
                        Picasso.with(context).load(homeUrl).into(holder.logoRight);
                    }

                    // The click resolves the tickets URL with the tapped view's own context and
                    // does nothing when that context is null.
                    if (item.hasTicketsLink()) {
                        holder.ticketsButton.setVisibility(View.VISIBLE);
                        holder.ticketsButtonText.setText(item.getTicketsLabel());
                        holder.ticketsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(v.getContext()!=null) {
                                    YCUrlResolver.get().resolveUrl(item.getTicketsUrl(), v.getContext());
                                }
                            }
                        });
                    } else holder.ticketsButton.setVisibility(View.GONE);

                    // The watch button appears only when the row has at least one media item. Its
                    // label and logo describe the first item, which is also the one played.
                    if (item.getMediaItems() != null && !item.getMediaItems().isEmpty()) {
                        // The listener reads the game from the view tag set just below instead of
                        // capturing item. It accepts either a ScoresGame or a ScheduleGame tag,
                        // and any other tag makes the click do nothing.
                        holder.watchButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getTag() instanceof ScoresGame) {
                                    ScoresGame game = (ScoresGame) v.getTag();
                                    if (game.gameMedia != null && !game.gameMedia.isEmpty()) {
                                        MediaItem media = game.gameMedia.get(0);
                                        MediaActivity.playMediaItem(context, media, context.getResources().getString(R.string.analytics_res_major_video_vod));
                                    }
                                } else if (v.getTag() instanceof ScheduleGame) {
                                    ScheduleGame game = (ScheduleGame) v.getTag();
                                    if (game.mediaList != null && !game.mediaList.isEmpty()) {
                                        MediaItem media = game.mediaList.get(0);
                                        MediaActivity.playMediaItem(context, media, context.getResources().getString(R.string.analytics_res_major_video_vod));
                                    }
                                }
                            }
                        });
                        holder.watchButton.setTag(item.getObject());
                        holder.watchButton.setVisibility(View.VISIBLE);

                        MediaItem media = item.getMediaItems().get(0);
                        holder.watchButtonLabel.setText(media.title);
                        // A label whose RGB bits are white, ignoring alpha, is recoloured with
                        // team_primary. For example, 0xFFFFFFFF & 0xFFFFFF gives 0xFFFFFF and
                        // matches, while 0xFF222222 gives 0x222222 and keeps its colour.
                        if ((holder.watchButtonLabel.getCurrentTextColor() & 0xFFFFFF) == 0xFFFFFF) {
                            holder.watchButtonLabel.setTextColor(ContextCompat.getColor(context, R.color.team_primary));
                        }

                        // Logo choice runs in order. The media's own image URL comes first. Next,
                        // for YouTube or Facebook video types, a drawable is looked up by name and
                        // the logo is hidden when the lookup returns no id above 0. Other types
                        // get no logo, and the Facebook case also sets a fixed label colour.
                        if (!TextUtils.isEmpty(media.fullImageUrl)) {
                            Picasso.with(context).load(media.fullImageUrl).into(holder.watchButtonLogo);
                            holder.watchButtonLogo.setVisibility(View.VISIBLE);
                        } else if(media.video_type == MediaItem.VideoType.YOUTUBE) {
                            int logoId = ResourceCache.retrieveDrawableResourceId(context, "youtube");
                            if(logoId > 0) {
                                holder.watchButtonLogo.setImageDrawable(ContextCompat.getDrawable(context, logoId));
                                holder.watchButtonLogo.setVisibility(View.VISIBLE);
                            } else {
                                holder.watchButtonLogo.setVisibility(View.GONE);
                            }
                        } else if(media.video_type == MediaItem.VideoType.FACEBOOK) {
                            int logoId = ResourceCache.retrieveDrawableResourceId(context, "facebook_live");
                            holder.watchButtonLabel.setTextColor(Color.parseColor("#3b5998"));
                            if(logoId > 0) {
                                holder.watchButtonLogo.setImageDrawable(ContextCompat.getDrawable(context, logoId));
                                holder.watchButtonLogo.setVisibility(View.VISIBLE);
                            } else {
                                holder.watchButtonLogo.setVisibility(View.GONE);
                            }
                        }
                        else {
                            holder.watchButtonLogo.setVisibility(View.GONE);
                        }
                    } else {
                        holder.watchButton.setVisibility(View.GONE);
                    }

                    // Same target as the fixture card's tap: game stats for this id, started from
                    // activity.
                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(activity, GameStatsTabActivity.class);
                            intent.putExtra("Game stats tab activity extra game id", item.getId());
                            intent.putExtra("Game stats tab activity extra selected type", 0);
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero rows while setGames has not been called.
        return games != null ? games.length : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // An ad row returns TYPE_INLINE_ADS (1) without asking isBye. A game whose type is BYE
        // returns TYPE_BYE (3), and any other row returns TYPE_SCORES (2).
        return games != null ? (games[position].isInlineAd() ? TYPE_INLINE_ADS : (games[position].isBye()?TYPE_BYE : TYPE_SCORES)) : 0;
    }

    /**
     * Holds the views of one card. Which fields are filled depends on the view type and
     * Config.isAFLApp(), and the rest stay null, so binding code must stay in the matching branch.
     */
    public static class ScoresRecyclerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The inflated root view. The inline ad branch casts it to LinearLayout to host the
         * AdView.
         */
        public View cardView;
        /**
         * Created in code for ad rows only and attached to cardView during binding. The field is
         * private, but the enclosing adapter can still reach it.
         */
        private AdView adView;
        public ImageView adImage;
        public View byeView;
        public View nonByeView;
        public View roundDateBar;
        public View centerTwoLineView;
        public View completeIndicator;
        public View ticketsButton;
        public TextView leftScore;
        public TextView rightScore;
        public TextView leftBehindsGoals;
        public TextView rightBehindsGoals;
        public TextView firstLine;
        public TextView secondLine;
        public TextView boldLine;
        public TextView roundTextView;
        public TextView dateTextView;
        public TextView leftLadder;
        public TextView rightLadder;
        public View leftScoreFrame;
        public View rightScoreFrame;
        public ImageView leftLogo;
        public ImageView rightLogo;

        public TextView leftTeamName;
        public TextView rightTeamName;

        public TextView date;
        public TextView time;
        public TextView leftTeamScore;
        public TextView rightTeamScore;
        public TextView leftRecord;
        public TextView rightRecord;
        public TextView leftTV;

        public ImageView logoLeft;
        public ImageView logoRight;

        public View watchButton;
        public TextView watchButtonLabel;
        public ImageView watchButtonLogo;

        public TextView ticketsButtonText;
        public AnalyticsReportingImageView sponsorImage;


        public ScoresRecyclerViewHolder(View v, int viewType) {
            super(v);

            cardView = v;

            if (viewType == TYPE_INLINE_ADS) {
                // adView is always null at this point in a new holder, so each ad holder gets its
                // own AdView.
                if(adView==null) {
                    adView = new AdView(v.getContext());
                }
                adImage = (ImageView) v.findViewById(R.id.ad_image);
            } else {
                // With Config.isAFLApp() true, score and bye rows share the fixture layout, so
                // both look up the same views. Without it, a bye row looks up nothing because its
                // layout is empty.
                if (Config.isAFLApp()) {
                    byeView = itemView.findViewById(R.id.fixture_bye);
                    nonByeView = itemView.findViewById(R.id.fixture_non_bye_frame);
                    roundDateBar = itemView.findViewById(R.id.fixture_round_date_bar);
                    centerTwoLineView = itemView.findViewById(R.id.fixture_center_two_line_frame);
                    completeIndicator = itemView.findViewById(R.id.fixture_complete_indicator);
                    ticketsButton = itemView.findViewById(R.id.fixture_tickets_button);
                    leftScore = (TextView)itemView.findViewById(R.id.fixture_left_score_total);
                    rightScore = (TextView)itemView.findViewById(R.id.fixture_right_score_total);
                    leftBehindsGoals = (TextView)itemView.findViewById(R.id.fixture_left_score_goals_behinds);
                    rightBehindsGoals = (TextView)itemView.findViewById(R.id.fixture_right_score_goals_behinds);
                    firstLine = (TextView)itemView.findViewById(R.id.fixture_center_line_1);
                    secondLine = (TextView)itemView.findViewById(R.id.fixture_center_line_2);
                    boldLine = (TextView)itemView.findViewById(R.id.fixture_bold_center_text);
                    roundTextView = (TextView)itemView.findViewById(R.id.fixture_round);
                    dateTextView = (TextView)itemView.findViewById(R.id.fixture_date);
                    leftLadder = (TextView)itemView.findViewById(R.id.fixture_left_ladder_position);
                    rightLadder = (TextView)itemView.findViewById(R.id.fixture_right_ladder_position);
                    leftScoreFrame = itemView.findViewById(R.id.fixture_left_score_frame);
                    rightScoreFrame = itemView.findViewById(R.id.fixture_right_score_frame);
                    leftLogo = (ImageView)itemView.findViewById(R.id.fixture_left_logo);
                    rightLogo = (ImageView)itemView.findViewById(R.id.fixture_right_logo);
                } else if(viewType!= TYPE_BYE){
                    leftTeamName = (TextView) v.findViewById(R.id.schedule_item_left_team);
                    rightTeamName = (TextView) v.findViewById(R.id.schedule_item_right_team);
                    date = (TextView) v.findViewById(R.id.schedule_item_left_time);
                    time = (TextView) v.findViewById(R.id.schedule_item_right_time);
                    leftTeamScore = (TextView) v.findViewById(R.id.schedule_item_left_team_score);
                    rightTeamScore = (TextView) v.findViewById(R.id.schedule_item_right_team_score);
                    leftRecord = (TextView) v.findViewById(R.id.schedule_item_left_team_record);
                    rightRecord = (TextView) v.findViewById(R.id.schedule_item_right_team_record);
                    leftTV = (TextView) v.findViewById(R.id.schedule_item_left_tv);
                    logoLeft = (ImageView) v.findViewById(R.id.schedule_item_logo_left);
                    logoRight = (ImageView) v.findViewById(R.id.schedule_item_logo_right);
                    watchButton = v.findViewById(R.id.watch_button);
                    watchButtonLabel = (TextView) v.findViewById(R.id.watch_button_label);
                    watchButtonLogo = (ImageView) v.findViewById(R.id.watch_button_logo);
                    ticketsButton = v.findViewById(R.id.tickets_button);
                    ticketsButtonText = (TextView) v.findViewById(R.id.tickets_button_text);
                    sponsorImage = (AnalyticsReportingImageView) v.findViewById(R.id.schedule_item_sponsor_image);
                }
            } 
        }
    }

    /**
     * Common view model for ads and games. The adapter chooses a card from isInlineAd and isBye
     * and reads only the getters that card needs, so implementations return neutral values for the
     * rest. getObject supplies the watch button's tag.
     */
    public interface Item {

        Object getObject();

        boolean isInlineAd();

        String getId();

        String getHomeTricode();

        String getAwayTricode();

        String getHomeScore();

        String getAwayScore();

        String getHomeScoreDetail();

        String getAwayScoreDetail();

        boolean isCurrentGame();

        boolean isGamePreview();

        boolean isGameFinal();

        String getGameState();

        String getHomeTeamName();

        String getAwayTeamName();

        String getGameTime();

        String getGameDate();

        String getRoundText();

        String getHomeLadderPosition();

        String getAwayLadderPosition();

        String getResult();

        String getVenue();

        boolean isBye();

        boolean hasTicketsLink();

        String getTicketsLabel();

        String getTicketsUrl();

        ArrayList<MediaItem> getMediaItems();

        String getHomeTeamRecord();

        String getAwayTeamRecord();

        String getTVInfo();

        String getAdImageUrl();

        String getAdUrl();

        String getAdTitle();

        String getAdId();

        /**
         * setSponsor is called from addSponsorsToGames and from onBindViewHolder. A null
         * getSponsor means no sponsor image is loaded.
         */
        void setSponsor(AdsData.GameSponsor ad);
        
        AdsData.GameSponsor getSponsor();
    }

    /**
     * Wraps one AdsData.Ad as an inline ad row. The game getters return empty strings, null or
     * false, so none of the game branches apply. getId is the same empty value for every ad, so
     * all ads share one entry in gameIdMap.
     */
    public static class AdItem implements Item {

        private AdsData.Ad ad;

        public AdItem(AdsData.Ad ad) {
            this.ad = ad;
        }

        @Override
        public boolean isInlineAd() {
            return true;
        }

        @Override
        public boolean hasTicketsLink() {
            return false;
        }

        @Override
        public String getTicketsLabel() {
            return "";
        }

        @Override
        public String getTicketsUrl() {
            return "";
        }

        @Override
        public String getAdImageUrl() {
            return ad.image_url;
        }

        @Override
        public String getAdUrl() {
            return ad.clickthrough_url;
        }

        @Override
        public String getAdTitle() {
            return ad.title;
        }

        @Override
        public String getAdId() {
            return ad.id;
        }

        /**
         * Ad unit id for the banner AdView, used only when the ad has no image URL.
         */
        public String getDoubleClickId() {
            return ad.doubleclick_id;
        }

        @Override
        public Object getObject() {
            return ad;
        }

        @Override
        public String getId() {
            return "";
        }

        @Override
        public ArrayList<MediaItem> getMediaItems() {
            return null;
        }

        @Override
        public String getHomeTricode() {
            return "";
        }

        @Override
        public String getAwayTricode() {
            return "";
        }

        @Override
        public String getHomeScore() {
            return "";
        }

        @Override
        public String getAwayScore() {
            return "";
        }

        @Override
        public String getHomeScoreDetail() {
            return null;
        }

        @Override
        public String getAwayScoreDetail() {
            return null;
        }

        @Override
        public boolean isCurrentGame() {
            return false;
        }

        @Override
        public boolean isGamePreview() {
            return false;
        }

        @Override
        public boolean isGameFinal() {
            return false;
        }

        @Override
        public String getGameState() {
            return "";
        }

        @Override
        public String getHomeTeamName() {
            return "";
        }

        @Override
        public String getAwayTeamName() {
            return "";
        }

        @Override
        public String getGameTime() {
            return "";
        }

        @Override
        public String getGameDate() {
            return "";
        }

        @Override
        public String getRoundText() {
            return  null;
        }

        @Override
        public String getHomeLadderPosition() {
            return null;
        }

        @Override
        public String getAwayLadderPosition() {
            return null;
        }

        @Override
        public String getResult() {
            return null;
        }

        @Override
        public String getVenue() {
            return null;
        }

        @Override
        public boolean isBye() {
            return false;
        }


        @Override
        public String getHomeTeamRecord() {
            return "";
        }

        @Override
        public String getAwayTeamRecord() {
            return "";
        }

        @Override
        public String getTVInfo() {
            return "";
        }
        
        /**
         * Ads never take a sponsor: this does nothing, and getSponsor returns null.
         */
        @Override
        public void setSponsor(AdsData.GameSponsor ad) {

        }

        @Override
        public AdsData.GameSponsor getSponsor() {
            return null;
        }
    }

    /**
     * Adapts a ScheduleGame, which is written from one team's side: game.team is that team and the
     * opponent fields describe the other side. The home flag decides which side each home and away
     * getter reads. For example, home false with team tricode X and opponent Y gives home Y and
     * away X. The sponsor is kept on this wrapper, not on the game.
     */
    public static class GameItem implements Item {

        private ScheduleGame game;
        private AdsData.GameSponsor sponsor;

        public GameItem(ScheduleGame g) {
            game = g;
        }

        @Override
        public Object getObject() {
            return game;
        }

        @Override
        public String getId() {
            return game.id;
        }

        @Override
        public boolean isInlineAd() {
            return false;
        }

        @Override
        public boolean hasTicketsLink() {
            return game.has_tickets_link;
        }

        @Override
        public String getTicketsLabel() {
            return game.tickets_label;
        }

        @Override
        public String getTicketsUrl() {
            return game.tickets_url;
        }

        @Override
        public String getAdImageUrl() {
            return null;
        }

        @Override
        public String getAdUrl() {
            return null;
        }

        @Override
        public String getAdTitle() {
            return null;
        }

        @Override
        public String getAdId() {
            return null;
        }

        @Override
        public ArrayList<MediaItem> getMediaItems() {
            return game.mediaList;
        }

        @Override
        public String getHomeTricode() {
            return game.home ? game.team.triCode : game.opponentTriCode;
        }

        @Override
        public String getAwayTricode() {
            // When the tracked team is away and game.team is null, the tricode falls back to an
            // empty string.
            return game.home ? game.opponentTriCode : (game.team != null ? game.team.triCode : "");
        }

        @Override
        public String getHomeScore() {
            return game.homeScore;
        }

        @Override
        public String getAwayScore() {
            return game.awayScore;
        }

        @Override
        public String getHomeScoreDetail() {
            return game.homeScoreDetail;
        }

        @Override
        public String getAwayScoreDetail() {
            return game.awayScoreDetail;
        }

        /**
         * The type checks exclude each other, since each compares the single type field with a
         * different constant.
         */
        @Override
        public boolean isCurrentGame() {
            return game.type == ScheduleGame.Type.CURRENT;
        }

        @Override
        public boolean isGamePreview() {
            return game.type == ScheduleGame.Type.SCHEDULED;
        }

        @Override
        public boolean isGameFinal() {
            return game.type == ScheduleGame.Type.FINAL;
        }

        @Override
        public String getGameState() {
            return game.gameStateString;
        }

        @Override
        public String getHomeTeamName() {
            return game.home? game.team.name : game.opponent;
        }

        @Override
        public String getAwayTeamName() {
            return game.home? game.opponent : (game.team != null? game.team.name : "");
        }

        @Override
        public String getGameTime() {
            return game.time_formatted;
        }

        @Override
        public String getGameDate() {
            return game.date_formatted;
        }

        @Override
        public String getRoundText() {
            return game.round;
        }

        @Override
        public String getHomeLadderPosition() {
            return game.home ? game.team.ladder : game.opponentLadderPosition;
        }

        @Override
        public String getAwayLadderPosition() {
            return game.home ? game.opponentLadderPosition : game.team.ladder;
        }

        @Override
        public String getResult() {
            return game.result;
        }

        @Override
        public String getVenue() {
            return game.venue;
        }

        /**
         * A BYE type makes getItemViewType return TYPE_BYE for this row.
         */
        @Override
        public boolean isBye() {
            return game.type == ScheduleGame.Type.BYE;
        }

        @Override
        public String getHomeTeamRecord() {
            return game.home? game.team.record : game.opponentRecord;
        }

        @Override
        public String getAwayTeamRecord() {
            return game.home? game.opponentRecord : game.team.record;
        }

        @Override
        public String getTVInfo() {
            return game.tv;
        }

        /**
         * Holds the sponsor matched by game id; onBindViewHolder reads it to load the sponsor
         * image.
         */
        @Override
        public void setSponsor(AdsData.GameSponsor ad) {

            this.sponsor = ad;
        }

        @Override
        public AdsData.GameSponsor getSponsor() {
            return sponsor;
        }
    }

}
