/*
 * Builds the view for each HomeRow in a list and picks both the layout and the binding method from
 * the row's type in getView. Each binder reuses the recycled view it is handed, inflates a new one
 * only when that view is null, fills in text and images, and sets tags that the click handlers
 * read back later. Images come straight from ThumbnailCache when already cached. Otherwise a
 * generic or hidden image is shown and a fetch is started that reports through the handler and
 * listener stored by setCacheListener. Ticket, watch, submenu and leader views share this
 * adapter's onClick, which acts on the class of the clicked view's tag.
 */
package com.belravel.nba.mobile.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.live.highlights.list.HighlightAdapter;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.SubMenuEntry;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The binders rely on the context, items, inflate and format fields inherited from
 * ArrayListAdapter. They hold no per-row state of their own; everything a click needs travels in
 * view tags.
 */
public class HomeListAdapter extends ArrayListAdapter<HomeRow> implements View.OnClickListener {

    /**
     * Passed to every ThumbnailCache and ImageCache fetch started here. It is null until
     * setCacheListener runs.
     */
    private Handler handler;
    /**
     * Shared listener for most thumbnail fetches. The extra it receives back is the row's model
     * object (media item, game, scores game, tweet or menu entry) or a badge ImageView. Inline
     * ads, BigEast watch thumbnails and leader photos pass their own anonymous listeners instead.
     */
    private ImageCache.ImageCacheListener imageListener;
    private BoxScoreTeam awayTeam;
    private BoxScoreTeam homeTeam;
    private HashMap<String, Bitmap> thumbMap;

    public HomeListAdapter(Context context, ArrayList<HomeRow> items) {
        super(context, items);
    }

    /**
     * The parameters come home first, then away, the reverse of the field order above.
     */
    public void setTeams(BoxScoreTeam home, BoxScoreTeam away) {
        homeTeam = home;
        awayTeam = away;
    }

    /**
     * Call this before the list shows rows whose images are not cached yet, because every such
     * fetch passes this handler and most pass this listener.
     */
    public void setCacheListener(ImageCache.ImageCacheListener l, Handler h) {
        imageListener = l;
        handler = h;
    }

    //NCAA
    public boolean areAllItemsEnabled() { return !Config.isNCAAApp() && !Config.isNRLApp(); }
    /**
     * On the schedule tab a row is clickable only if it has a game whose box score is not disabled
     * and which is not a BYE. On every other tab, and outside HomeActivity, this returns true.
     */
    public boolean isEnabled(int position){
        // The checks short-circuit from left to right. getCurrentTabId is read only when the
        // context is a HomeActivity, and game fields are read only after both the row and its game
        // are found non-null.
        return !(context instanceof HomeActivity) || !((HomeActivity)context).getCurrentTabId().equals(HomeData.ListType.getId(HomeData.ListType.SCHEDULE)) || (items.get(position) != null && items.get(position).game != null && !items.get(position).game.disable_boxscore && !items.get(position).game.type.equals(ScheduleGame.Type.BYE));
    }

    public void setThumbMap(HashMap<String, Bitmap> thumbMap) {
        this.thumbMap = thumbMap;
    }

    /**
     * getItemViewType returns the ordinal of the same row.type used here. When the list recycles
     * views by view type, each binder therefore gets back a view it inflated itself. Types with no
     * case return convertView unchanged.
     */
    @Override
    protected View getView(View convertView, HomeRow row, int position) {
        switch(row.type) {
            case HEADER:
            convertView = getHeaderView(convertView, row);
                break;
            case NEWS:
            convertView = getNewsView(convertView, row);
                break;
            case NEWS_LG:
            convertView = getLargeNewsView(convertView, row);
                break;
            case PHOTOS:
                convertView = getPhotosView(convertView, row);
                break;
            case PHOTOS_LG:
                convertView = getLargePhotosView(convertView, row);
                break;
            case AUDIO:
            convertView = getAudioView(convertView, row);
                break;
            case AUDIO_LG:
            convertView = getLargeAudioView(convertView, row);
                break;
            case VIDEO:
            convertView = getVideoView(convertView, row);
                break;
            case VIDEO_LG:
            convertView = getLargeVideoView(convertView, row);
                break;
            case CAMERAS:
                convertView = getCamerasView(convertView);
                break;
            case REWIND:
                convertView = getRewindView(convertView, row);
                break;
            // For SCHEDULE the app configuration picks the binder. The NCAA check wins over the
            // USAB check, which matches "USAB" anywhere in Config.APP_ID, and every other app uses
            // the standard two-team layout.
            case SCHEDULE:
                if (Config.isNCAAApp())
                    convertView = getNCAAScheduleView(convertView, row);
                else if (Config.APP_ID.contains("USAB"))
                    convertView = getUSABScheduleView(convertView, row);
                else
                    convertView = getScheduleView(convertView, row);
                break;
            case SUBMENU_ITEM:
                convertView = getSubmenuItemView(convertView, row);
                break;
            case HIGHLIGHT:
                convertView = getHighlightView(convertView, row);
                break;
            case NO_HIGLIGHTS:
                convertView = getNoHighlightsView(convertView, row);
                break;
            case TWEET:
                convertView = getTweetView(convertView, row);
                break;
            case TWEET_THUMB:
                convertView = getTweetThumbView(convertView, row);
                break;
            case AWAY_PLAY:
                convertView = getAwayPlayView(convertView, row);
                break;
            case HOME_PLAY:
                convertView = getHomePlayView(convertView, row);
                break;
            case NEUTRAL_PLAY:
                convertView = getNeutralPlayView(convertView, row);
                break;
            case PLAY_HEADER:
                convertView = getPlayHeaderView(convertView, row);
                break;
            case NO_PLAYS:
                convertView = getNoPlayView(convertView, row);
                break;
            case INLINE_AD:
                convertView = getInlineAdView(convertView, row);
                break;
            case SCORES_GAME:
                convertView = getScoresGameView(convertView, row);
                break;
            case TEAM_FEATURE:
                convertView = getTeamFeatureView(convertView, row);
                break;
            default:
                break;
        }
        return convertView;
    }

    private View getInlineAdView(View convertView, HomeRow row)
    {
        if(convertView == null)
        {
            convertView = inflate.inflate(R.layout.inline_ad, null);
        }

        // The ImageView is tagged with the ad it should show. The async callback compares the tag
        // to the ad by identity, so a view recycled for another ad before the fetch returns is
        // left alone.
        ImageView adImage = (ImageView)convertView.findViewById(R.id.ad_image);
        adImage.setTag(row.ad);

        if (ThumbnailCache.containsImageForUrl(row.ad.image_url)) {
            setAdBitmap(context, adImage, ThumbnailCache.cachedImageForUrl(row.ad.image_url), row.ad);
        } else {
            // Kept in a local so the callback refers to this ad, not to whichever row later reuses
            // the view.
            AdsData.Ad ad = row.ad;
            ThumbnailCache.retreiveImage(handler, row.ad.image_url, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String key, Bitmap bitmap, Object object) {
                    ImageView v = (ImageView) object;
                    if (v != null && v.getTag() == ad) {
                        setAdBitmap(HomeListAdapter.this.context, v, ThumbnailCache.cachedImageForUrl(key), ad);
                    }
                }
            }, adImage);
        }


        // The row is stored on the view and read back in onClick, so the listener always acts on
        // the row the view currently shows.
        convertView.setTag(row);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeRow r = (HomeRow)v.getTag();
                // The analytics event is sent on every click, even when the ad has no clickthrough
                // URL.
                AnalyticsManager.registerInlineClickEvent(context.getResources().getString(R.string.analytics_res_major_home), null, r.ad.id, context.getResources().getString(R.string.app_id));

                if(!TextUtils.isEmpty(r.ad.clickthrough_url))
                {
                    Intent intent;
                    // Both http and https URLs start with "http" and open in WebActivity with the
                    // ad's title and id. Any other URL goes to YCUrlResolver with DO_NOT_LAUNCH,
                    // so the resolver only builds the intent and this method starts it.
                    if(r.ad.clickthrough_url.startsWith("http"))
                    {
                        intent = new Intent(context, WebActivity.class);
                        intent.putExtra("Web activity extra url", r.ad.clickthrough_url);
                        intent.putExtra("Web activity extra title", r.ad.title);
                        intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                        intent.putExtra("Web activity extra analytics minor res", r.ad.id);
                    }
                    else
                    {
                        intent = YCUrlResolver.get().intentForUrl(r.ad.clickthrough_url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                    }

                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    private View getPlayHeaderView(View convertView, HomeRow row)
    {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.plays_activity_list_title, null);
        return convertView;
    }

    /**
     * Sizes the ad image in one of two ways. When AdService reports major version 1.5 or higher
     * and the ad has a network height, that height is converted from dips to pixels and the image
     * is center-cropped to it. Otherwise the image fills the width; for example, version 1.4
     * always takes the full-width path. Returns whether the formatter reported both a positive
     * width and a positive height.
     */
    private boolean setAdBitmap(Context c, ImageView adView, Bitmap b, AdsData.Ad ad) {
        ImageFormatter.ImageSpecs specs;
        if (AdService.majorVersionFloat() >= 1.5 && ad.hasNetworkHeight())
            specs = ImageFormatter.setImageWithHeight(c, b,  adView, UiUtils.pixelsFromDips(ad.height, c), ImageView.ScaleType.CENTER_CROP);
        else
            specs = ImageFormatter.setFullWidthImage(b, adView, c);

        return specs.width > 0 && specs.height > 0;
    }

    /**
     * Every rewind row resolves the same fixed yc URL when clicked; nothing from the row is used.
     */
    private View getRewindView(View convertView, HomeRow row)
    {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.highlight_row_rewind, null);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CAMS_LIVE?path=/Live/Cameras/Rewind&title=REWIND"), context);
            }
        });
        return convertView;
    }

    private View getSubmenuItemView(View convertView, HomeRow row)
    {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.submenu_image_item_view, null);

        ImageView backgroundImage = (ImageView)convertView.findViewById(R.id.submenu_item_image);

        // The root view is tagged with the title. The button further down carries the whole
        // SubMenuEntry, which onClick turns into a YCUrl.
        convertView.setTag(row.menuEntry.title);
        format.formatTextView(convertView, R.id.submenu_item_title, row.menuEntry.title);

        // Image sources in order of preference: a non-empty background URL loads through Picasso,
        // then a cached icon is shown. Failing both, the image is cleared, so a recycled view
        // shows no old icon, and the icon is fetched with the entry as the callback extra.
        if (!TextUtils.isEmpty(row.menuEntry.backgroundImageUrl) && backgroundImage != null)
            Picasso.with(context).load(row.menuEntry.backgroundImageUrl).into(backgroundImage);
        else if (ThumbnailCache.containsImageForUrl(row.menuEntry.icon_uri))
            format.formatImageView(convertView, R.id.submenu_item_image, ThumbnailCache.cachedImageForUrl(row.menuEntry.icon_uri));
        else {
            ((ImageView)convertView.findViewById(R.id.submenu_item_image)).setImageBitmap(null);
            ThumbnailCache.retreiveImage(handler, row.menuEntry.icon_uri, imageListener, row.menuEntry);
        }

        View button = convertView.findViewById(R.id.submenu_item_button);
        button.setTag(row.menuEntry);
        button.setOnClickListener(this);

        return convertView;
    }

    private View getTweetView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.home_twitter_item_view, null);

        format.formatTextView(convertView, R.id.twitter_item_date, row.tweet.date_formatted);
        format.formatTextView(convertView, R.id.twitter_item_name, row.tweet.name);
        format.formatTextView(convertView, R.id.twitter_item_text, row.tweet.text);

        return convertView;
    }

    /**
     * Uses the same layout as a plain tweet row but also fills social_item_thumb, clearing it
     * while the image is fetched with the tweet as extra. The view tag is the tweet id.
     */
    private View getTweetThumbView(View convertView, HomeRow row) {
        if(convertView == null) {
            convertView = inflate.inflate(R.layout.home_twitter_item_view, null);
        }
        format.formatTextView(convertView, R.id.twitter_item_date, row.tweet.date_formatted);
        format.formatTextView(convertView, R.id.twitter_item_name, row.tweet.name);
        format.formatTextView(convertView, R.id.twitter_item_text, row.tweet.text);

        if(ThumbnailCache.containsImageForUrl(row.tweet.imageUrl))
            format.formatImageView(convertView, R.id.social_item_thumb, ThumbnailCache.cachedImageForUrl(row.tweet.imageUrl));
        else {
            ((ImageView)convertView.findViewById(R.id.social_item_thumb)).setImageBitmap(null);
            ThumbnailCache.retreiveImage(handler, row.tweet.imageUrl, imageListener, row.tweet);
        }
        convertView.setTag(row.tweet.id);

        return convertView;
    }

    /**
     * USAB schedule rows show only the opponent and the venue.
     */
    private View getUSABScheduleView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.usab_schedule_item_view, null);

        format.formatTextView(convertView, R.id.schedule_item_desc, row.game.opponent);
        format.formatTextView(convertView, R.id.schedule_item_venue, row.game.venue);

        return convertView;
    }


    /**
     * Fills the two-team schedule layout, or blanks it for a BYE. Because a recycled view may have
     * shown either kind, each branch undoes what the other changes.
     */
    private View getScheduleView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.schedule_item_view, null);

        String leftName;
        String leftRecord;
        String leftLogoUrl;
        String rightName;
        String rightRecord;
        String rightLogoUrl;

        // Non-BYE games fill both team sides, the scores or records, the logos and the tickets
        // button.
        if (row.game.type != ScheduleGame.Type.BYE) {
            // Restores the divider text and size that an earlier BYE bind may have changed. The
            // BYE branch saves the original size in pixels as a Float tag, which is why the pixel
            // unit is used here.
            TextView vsText = ((TextView) convertView.findViewById(R.id.schedule_item_logo_divider));
            if (vsText != null) {
                vsText.setText(R.string.box_score_middle_text);
                if (vsText.getTag() instanceof Float)
                    vsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) vsText.getTag());
            }
                
            // Left is away and right is home. When row.game.home is true the opponent is the
            // visitor and goes on the left. An away game puts row.team on the left instead, which
            // matches awayScore on the left and homeScore on the right below.
            if(row.game.home) {
                leftName = row.game.opponent;
                leftRecord = row.game.opponentRecord;
                leftLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);                
                rightName = row.team.name;
                rightRecord = row.team.record;
                rightLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT);
            } else {
                leftName = row.team.name;
                leftRecord = row.team.record;
                leftLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT);                
                rightName = row.game.opponent;
                rightRecord = row.game.opponentRecord;
                rightLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
            }

            format.formatTextView(convertView, R.id.schedule_item_left_team, leftName);        
            format.formatTextView(convertView, R.id.schedule_item_left_time, row.game.date_formatted);
            format.formatTextView(convertView, R.id.schedule_item_left_tv, row.game.broadcasts, true);
            format.formatTextView(convertView, R.id.schedule_item_right_team, rightName);

            // SCHEDULED games show the records and the start time and hide the scores. Every other
            // type shows the scores and the game-state text and hides the records.
            if(row.game.type == ScheduleGame.Type.SCHEDULED) {
                format.formatTextView(convertView, R.id.schedule_item_left_team_record, leftRecord, true);
                format.formatTextView(convertView, R.id.schedule_item_right_team_record, rightRecord, true);
                format.formatTextView(convertView, R.id.schedule_item_right_time, row.game.time);
                convertView.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.GONE);
                convertView.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.GONE);
            } else {
                format.formatTextView(convertView, R.id.schedule_item_left_team_score, row.game.awayScore, true);
                format.formatTextView(convertView, R.id.schedule_item_right_team_score, row.game.homeScore, true);
                format.formatTextView(convertView, R.id.schedule_item_right_time, row.game.gameStateString);
                convertView.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
                convertView.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
            }

            // A logo that is not cached is made INVISIBLE rather than GONE, so the row keeps its
            // shape while the fetch, tagged with row.game, runs.
            if (ThumbnailCache.containsImageForUrl(leftLogoUrl))
                format.formatImageView(convertView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftLogoUrl));
            else {
                format.setViewVisibility(convertView, R.id.schedule_item_logo_left, View.INVISIBLE);
                ThumbnailCache.retreiveImage(handler, leftLogoUrl, imageListener, row.game);
            }
            if (ThumbnailCache.containsImageForUrl(rightLogoUrl))
                format.formatImageView(convertView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightLogoUrl));
            else {
                format.setViewVisibility(convertView, R.id.schedule_item_logo_right, View.INVISIBLE);
                ThumbnailCache.retreiveImage(handler, rightLogoUrl, imageListener, row.game);
            }

            // The button's tag is the ScheduleGame, which onClick uses to open the tickets URL.
            FontButton ticketsButton = ((FontButton)convertView.findViewById(R.id.tickets_button));
            if (row.game.has_tickets_link) {
                ticketsButton.setText(row.game.tickets_label);
                ticketsButton.setOnClickListener(this);
                ticketsButton.setTag(row.game);
                ticketsButton.setVisibility(View.VISIBLE);
            } else
                ticketsButton.setVisibility(View.GONE);

            convertView.setTag(row.game.id);
        } else {
            // bye
            if (convertView instanceof ViewGroup)
                emptyViewGroup((ViewGroup)convertView);

            TextView maybeLarge = ((TextView) convertView.findViewById(R.id.schedule_item_logo_divider));

            if (maybeLarge != null) {
                // The original size is saved only once, so a second BYE on the same view cannot
                // store the enlarged 45sp as the size to restore. Example: a divider at 42px is
                // tagged 42f and grows to 45sp, and the next non-BYE bind sets it back to 42px.
                if (maybeLarge.getTag() == null)
                    maybeLarge.setTag(maybeLarge.getTextSize());
                maybeLarge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45.f);
                maybeLarge.setText(R.string.bye);
            }
        }
        return convertView;
    }

    /**
     * Walks the view tree depth first. It checks ViewGroup before ImageView and ImageView before
     * TextView, clearing images and text. Visibility is left as it was.
     */
    private void emptyViewGroup(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup)
                emptyViewGroup((ViewGroup) view);
            else if (view instanceof ImageView)
                ((ImageView)view).setImageDrawable(null);
            else if (view instanceof TextView)
                ((TextView)view).setText("");
        }
    }

    /**
     * Single-opponent layout: venue, opponent, sport, time or result, optional logo and tickets
     * button. The root tag is the game id.
     */
    private View getNCAAScheduleView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.ncaa_schedule_item_view, null);

        format.formatTextView(convertView, R.id.ncaa_schedule_item_location, row.game.venue);
        // Away games with a named opponent get an "@ " prefix, so opponent X in an away game shows
        // as "@ X". Home games and empty opponent names are shown as they are.
        if(row.game.home || row.game.opponent.isEmpty()) {
            format.formatTextView(convertView, R.id.ncaa_schedule_item_opponent, row.game.opponent);
        }else{
            format.formatTextView(convertView, R.id.ncaa_schedule_item_opponent, "@ " + row.game.opponent);
        }
        format.formatTextView(convertView, R.id.ncaa_schedule_item_sport, row.game.sport);
        // Scheduled games show "TBA" when isTBA is set and the formatted time otherwise. Every
        // other type shows the result text.
        if(row.game.type == ScheduleGame.Type.SCHEDULED) {
            if(row.game.isTBA)
                format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, "TBA");
            else
                format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.time_formatted);
        } else {
            format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.result);
        }
        // The logo slot is GONE when the URL is null or empty. It is INVISIBLE while a non-empty
        // URL that is not yet cached is fetched.
        if(!"".equals(row.game.opponentLogoUrl) && row.game.opponentLogoUrl != null) {
            if (ThumbnailCache.containsImageForUrl(row.game.opponentLogoUrl))
                format.formatImageView(convertView, R.id.ncaa_schedule_item_logo, ThumbnailCache.cachedImageForUrl(row.game.opponentLogoUrl));
            else {
                format.setViewVisibility(convertView, R.id.ncaa_schedule_item_logo, View.INVISIBLE);
                ThumbnailCache.retreiveImage(handler, row.game.opponentLogoUrl, imageListener, row.game);
            }
        }else{
            format.setViewVisibility(convertView, R.id.ncaa_schedule_item_logo, View.GONE);
        }
        // tickets button
        FontButton ticketsButton = ((FontButton)convertView.findViewById(R.id.tickets_button));
        if (row.game.has_tickets_link) {
            ticketsButton.setText(row.game.tickets_label);
            ticketsButton.setOnClickListener(this);
            ticketsButton.setTag(row.game);
            ticketsButton.setVisibility(View.VISIBLE);
        } else
            ticketsButton.setVisibility(View.GONE);

        convertView.setTag(row.game.id);
        return convertView;
    }

    /**
     * Fills the schedule-style layout from a ScoresGame, with away on the left and home on the
     * right. It adds a watch button when the game has buttons or media.
     */
    private View getScoresGameView(View convertView, HomeRow row) {
        // uses Schedule views...
        if(convertView == null)
            convertView = inflate.inflate(R.layout.scores_item_view, null);

        format.formatTextView(convertView, R.id.schedule_item_left_team, row.scoresGame.away_team.name);
        DLog.v("TIME = "+row.scoresGame.date_formatted);

        format.formatTextView(convertView, R.id.schedule_item_left_time, row.scoresGame.date_formatted);

        format.formatTextView(convertView, R.id.schedule_item_right_team, row.scoresGame.home_team.name);

        // PREVIEW games show the formatted start time; every other state shows the state text.
        if(row.scoresGame.state == ScoresGame.GameState.PREVIEW) {
            format.formatTextView(convertView, R.id.schedule_item_right_time, row.scoresGame.time_formatted);
        } else {
            format.formatTextView(convertView, R.id.schedule_item_right_time, row.scoresGame.state_string);
        }

        // The broadcast line of the shared layout is always hidden for scores rows.
        convertView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);

        if (row.scoresGame.state == ScoresGame.GameState.PREVIEW) {
            format.formatTextView(convertView, R.id.schedule_item_right_team_record, row.scoresGame.home_team.record, true);
            format.formatTextView(convertView, R.id.schedule_item_left_team_record, row.scoresGame.away_team.record, true);
            format.formatTextView(convertView, R.id.schedule_item_right_time, row.scoresGame.time_formatted);
            convertView.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.GONE);
            convertView.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.GONE);
        } else {
            format.formatTextView(convertView, R.id.schedule_item_left_team_score, row.scoresGame.away_team.score, true);
            format.formatTextView(convertView, R.id.schedule_item_right_team_score, row.scoresGame.home_team.score, true);
            format.formatTextView(convertView, R.id.schedule_item_right_time, row.scoresGame.state_string);
            convertView.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
            convertView.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
        }

        // NRL and NBL apps replace the divider text with "v".
        if (Config.isNRLApp() || Config.isNBLApp())
        {
            format.formatTextView(convertView, R.id.schedule_item_logo_divider, "v");
        }

        // BigEast apps use the team's own logoUrl. Other apps build the URL from the team's
        // triCode with a light background.
        String awayLogoUrl;
        if(Config.isBigEastApp()) awayLogoUrl = row.scoresGame.away_team.logoUrl;
        else awayLogoUrl = LogoFactory.logoUrl(row.scoresGame.away_team.triCode, LogoFactory.BackgroundType.LIGHT);

        if (ThumbnailCache.containsImageForUrl(awayLogoUrl))
            format.formatImageView(convertView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(awayLogoUrl));
        else {
            format.setViewVisibility(convertView, R.id.schedule_item_logo_left, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, awayLogoUrl, imageListener, row.scoresGame);
        }
        String homeLogoUrl;
        if(Config.isBigEastApp()) homeLogoUrl = row.scoresGame.home_team.logoUrl;
        else homeLogoUrl = LogoFactory.logoUrl(row.scoresGame.home_team.triCode, LogoFactory.BackgroundType.LIGHT);

        if (ThumbnailCache.containsImageForUrl(homeLogoUrl))
            format.formatImageView(convertView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(homeLogoUrl));
        else {
            format.setViewVisibility(convertView, R.id.schedule_item_logo_right, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, homeLogoUrl, imageListener, row.scoresGame);
        }

        View watchButton = convertView.findViewById(R.id.watch_button);

        // The watch button appears when either game buttons or game media exist. Game buttons win
        // for the label, which matches onClick: it resolves the first button's yc URL before it
        // tries the first media item.
        if ((row.scoresGame.gameMedia != null && !row.scoresGame.gameMedia.isEmpty()) || (row.scoresGame.gameButtons != null && !row.scoresGame.gameButtons.isEmpty())) {
            boolean goButton = row.scoresGame.gameButtons != null && !row.scoresGame.gameButtons.isEmpty();
            watchButton.setOnClickListener(this);
            watchButton.setTag(row.scoresGame);
            watchButton.setVisibility(View.VISIBLE);
            if (goButton) {
                format.formatTextView(convertView, R.id.watch_button_label, row.scoresGame.gameButtons.get(0).title);
            } else {
                MediaItem media = row.scoresGame.gameMedia.get(0);
                format.formatTextView(convertView, R.id.watch_button_label, media.title);
                // For BigEast, the first media item's thumbnail goes into the right logo. The
                // callback formats whichever ImageView was passed as its extra. The left logo is
                // hidden.
                if (Config.isBigEastApp()) {
                    if (media.thumbUrl != null) {
                        if (ThumbnailCache.containsImageForUrl(media.thumbUrl))
                            format.formatImageView(convertView, R.id.watch_button_logo_right, ThumbnailCache.cachedImageForUrl(media.thumbUrl));
                        else {
                            ThumbnailCache.retreiveImage(
                                    handler,
                                    media.thumbUrl,
                                    new ImageCache.ImageCacheListener() {
                                        @Override
                                        public void onImageRetreived(String key, Bitmap bitmap, Object extra) {
                                            if (extra instanceof ImageView) {
                                                ImageView iv = (ImageView)extra;
                                                format.formatImageView(iv, bitmap);
                                            }
                                        }
                                    },
                                    convertView.findViewById(R.id.watch_button_logo_right));
                        }
                    }
                    format.setViewVisibility(convertView, R.id.watch_button_logo_left, View.GONE);
                }
            }
            // This runs after the BigEast branch and sets the same logo views again. NBL shows a
            // fixed video icon on the left with team_primary label text. Other apps look a
            // drawable up by name and show it on the right only when the returned id is positive,
            // hiding it otherwise.
            if (Config.isNBLApp())
            {
               ImageView logo = (ImageView)convertView.findViewById(R.id.watch_button_logo_left);
               logo.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video));
               logo.setVisibility(View.VISIBLE);
               format.setViewVisibility(convertView, R.id.watch_button_logo_right, View.GONE);
               ((TextView)convertView.findViewById(R.id.watch_button_label)).setTextColor(context.getResources().getColor(R.color.team_primary));
            }
            else
            {                
                int logoId = ResourceCache.retrieveDrawableResourceId(context, "youtube");
                ImageView logo = (ImageView)convertView.findViewById(R.id.watch_button_logo_right);
                if (logoId > 0) {
                    logo.setImageDrawable(context.getResources().getDrawable(logoId));
                    logo.setVisibility(View.VISIBLE);
                } else {
                    logo.setVisibility(View.GONE);
                }
                format.setViewVisibility(convertView, R.id.watch_button_logo_left, View.GONE);
            }
        } else {
                watchButton.setVisibility(View.GONE);
        }

        // The root tag is the scores game id.
        convertView.setTag(row.scoresGame.game_id);

        return convertView;
    }

    /**
     * The layout and the ids filled in below must agree. Non-NRL apps use the home_highlight_row
     * ids and NRL apps the highlight_item ids, and the Config check is repeated for each.
     */
    private View getHighlightView(View convertView, HomeRow row) {
        if(convertView == null)
            if(!Config.isNRLApp())
                convertView = inflate.inflate(R.layout.home_highlight_row, null);
            else
                convertView = inflate.inflate(R.layout.highlight_item_view, null);

        if(!Config.isNRLApp())
        {
            format.formatTextView(convertView, R.id.home_highlight_row_description, row.highlight.description);
            format.formatTextView(convertView, R.id.home_highlight_row_title, row.highlight.title);
            format.formatImageView(convertView, R.id.home_highlight_row_thumb, HighlightAdapter.iconForType(row.highlight.type));
        }
        else
        {
              format.formatTextView(convertView, R.id.highlight_item_description, row.highlight.description);
              format.formatTextView(convertView, R.id.highlight_item_title, row.highlight.title);
              format.formatImageView(convertView, R.id.highlight_icon, HighlightAdapter.iconForType(row.highlight.type));
        }
        return convertView;
    }


    private View getNoHighlightsView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.highlight_row_no_highlights, null);

        // ButterKnife.findById looks the view up by id under the given root.
        TextView messageText = (TextView) ButterKnife.findById(convertView, R.id.no_highlights_text);
        messageText.setText(row.unavailableText);

        ImageView sponsorImage = (ImageView) ButterKnife.findById(convertView, R.id.no_highlights_sponsor);
        // A null or empty URL hides the sponsor image; otherwise Picasso loads it and the image is
        // shown.
        if (TextUtils.isEmpty(row.unavailableImageUrl)) {
            sponsorImage.setVisibility(View.GONE);
        } else {
            Picasso.with(convertView.getContext()).load(row.unavailableImageUrl).into(sponsorImage);
            sponsorImage.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * The top-crop layout variant is picked from the row when inflating. All four large media
     * types then share formatLargeMediaView.
     */
    private View getLargeNewsView(View convertView, HomeRow row) {
        if(convertView == null) {
            convertView = inflate.inflate(row.top_crop_image ? R.layout.news_item_view_large_top_crop : R.layout.news_item_view_large, null);
        }
        return formatLargeMediaView(convertView, row);
    }


    private View getLargeVideoView(View convertView, HomeRow row) {
        if(convertView == null) {
            convertView = inflate.inflate(row.top_crop_image ? R.layout.video_item_view_large_top_crop : R.layout.video_item_view_large, null);
        }
        return formatLargeMediaView(convertView, row);
    }


    private View getLargePhotosView(View convertView, HomeRow row) {
        if(convertView == null) {
            convertView = inflate.inflate(row.top_crop_image ? R.layout.photos_item_view_large_top_crop : R.layout.photos_item_view_large, null);
        }
        return formatLargeMediaView(convertView, row);
    }


    private View getLargeAudioView(View convertView, HomeRow row) {
        if(convertView == null) {
            convertView = inflate.inflate(row.top_crop_image ? R.layout.audio_item_view_large_top_crop : R.layout.audio_item_view_large, null);
        }
        return formatLargeMediaView(convertView, row);
    }


    /**
     * Shared binder for the large news, video, photo and audio rows. It tags the view with the
     * media item id, then sets the title, time, feature image, live icons, exclusive badge and
     * sponsor badge.
     */
    private View formatLargeMediaView(View convertView, HomeRow row)
    {
        convertView.setTag(row.mediaItem.id);

        // The cast requires media_item_layout to be a FrameLayout whose parent is also a
        // FrameLayout, so any layout used here must keep that structure.
        if (MediaActivity.USE_WIDE_THUMBNAILS) {
            FrameLayout parentLayout = (FrameLayout) convertView.findViewById(R.id.media_item_layout);
            android.widget.FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            params.height = context.getResources().getDimensionPixelSize(R.dimen.media_item_large_height_wide);
            parentLayout.setLayoutParams(params);
        }

        format.formatTextView(convertView, R.id.media_item_title, row.mediaItem.title);
        format.formatTextView(convertView, R.id.media_item_date, row.mediaItem.time_formatted);

        // Large rows use featureImageUrl while small rows use thumbUrl. Until the fetch completes,
        // a generic bitmap for the media type is shown.
        if(ThumbnailCache.containsImageForUrl(row.mediaItem.featureImageUrl))
            format.formatImageView(convertView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(row.mediaItem.featureImageUrl), true);
        else
        {
            format.formatImageView(convertView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context,row.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, row.mediaItem.featureImageUrl, imageListener, row.mediaItem);
        }

        // At most one live icon shows. live_now shows the active icon, and live_event without
        // live_now shows the plain one. For example, live_event and live_now both true shows only
        // the active icon.
        if(row.mediaItem.live_now)
            format.setViewVisibility(convertView, R.id.media_item_icon_live_active, View.VISIBLE);
        else
            format.setViewVisibility(convertView, R.id.media_item_icon_live_active, View.GONE);

        if(row.mediaItem.live_event && !row.mediaItem.live_now)
            format.setViewVisibility(convertView, R.id.media_item_icon_live, View.VISIBLE);
        else
            format.setViewVisibility(convertView, R.id.media_item_icon_live, View.GONE);

        ImageView badge = (ImageView)convertView.findViewById(R.id.media_item_exclusive_carrier_badge);
        // The exclusive badge shows only when the carrier feature is on and the item is exclusive.
        // If the badge image is not cached yet, it is fetched with the badge view as the extra and
        // the view's visibility is not changed here.
        if(Config.EXCLUSIVE_CARRIER_ENABLED)
        {
            if(row.mediaItem.exclusive)
            {
                if(ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL))
                {
                    format.formatImageView(badge, ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL));
                    format.setViewVisibility(badge, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
                }
                else{
                    ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, badge);
                }
            }
            else
            {
                format.setViewVisibility(convertView, R.id.media_item_exclusive_carrier_badge, View.GONE);
            }
        }
        else
        {
            format.setViewVisibility(convertView, R.id.media_item_exclusive_carrier_badge, View.GONE);
        }

        ImageView sponsor = (ImageView)convertView.findViewById(R.id.media_item_sponsor_badge);
        // Null and empty sponsor URLs both hide the badge. In-market sponsors also need the market
        // status to be known and in market. Whenever the sponsor is shown, showingSponsor is set
        // on the media item itself, before its image has arrived.
        if(row.mediaItem.sponsorUrl == null)
        {
            format.setViewVisibility(convertView, R.id.media_item_sponsor_badge, View.GONE);
        }
        else if (!row.mediaItem.sponsorUrl.isEmpty())
        {
            if(row.mediaItem.inMarketAd)
            {
                if(YinzMenuActivity.marketStatusKnown() && YinzMenuActivity.inMarket())
                {
                    row.mediaItem.showingSponsor = true;

                    if(ThumbnailCache.containsImageForUrl(row.mediaItem.sponsorUrl))
                    {
                        format.formatImageView(sponsor, ThumbnailCache.cachedImageForUrl(row.mediaItem.sponsorUrl));
                        format.setViewVisibility(sponsor, R.id.media_item_sponsor_badge, View.VISIBLE);
                    }
                    else
                    {
                        ThumbnailCache.retreiveImage(handler, row.mediaItem.sponsorUrl, imageListener, sponsor);
                    }
                }
                else
                {
                    format.setViewVisibility(convertView, R.id.media_item_sponsor_badge, View.GONE);
                }

            }
            else
            {
                row.mediaItem.showingSponsor = true;

                if(ThumbnailCache.containsImageForUrl(row.mediaItem.sponsorUrl))
                {
                    format.formatImageView(sponsor, ThumbnailCache.cachedImageForUrl(row.mediaItem.sponsorUrl));
                    format.setViewVisibility(sponsor, R.id.media_item_sponsor_badge, View.VISIBLE);
                }
                else
                {
                    ThumbnailCache.retreiveImage(handler, row.mediaItem.sponsorUrl, imageListener, sponsor);
                }
            }
        }
        else
        {
            format.setViewVisibility(convertView, R.id.media_item_sponsor_badge, View.GONE);
        }

        return convertView;
    }


    /**
     * Small news rows show only the title and the thumbnail, with a generic bitmap while the
     * thumbnail is fetched.
     */
    private View getNewsView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.news_item_view, null);

        convertView.setTag(row.mediaItem.id);
        format.formatTextView(convertView, R.id.media_item_title, row.mediaItem.title);

        if(ThumbnailCache.containsImageForUrl(row.mediaItem.thumbUrl))
            format.formatImageView(convertView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(row.mediaItem.thumbUrl));
        else
        {
            format.formatImageView(convertView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, row.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, row.mediaItem.thumbUrl, imageListener, row.mediaItem);
        }

        return convertView;
    }

    /**
     * Unlike the large view, both live icons use INVISIBLE and are set independently, so both show
     * when live_event and live_now are both true. The date line joins the date and time with a
     * space.
     */
    private View getVideoView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.video_item_view, null);

        convertView.setTag(row.mediaItem.id);
        format.formatTextView(convertView, R.id.media_item_title, row.mediaItem.title);
        format.formatTextView(convertView, R.id.media_item_date, row.mediaItem.date_formatted +" "+row.mediaItem.time_formatted);

        format.setViewVisibility(convertView.findViewById(R.id.media_item_icon_live), row.mediaItem.live_event ? View.VISIBLE : View.INVISIBLE);
        format.setViewVisibility(convertView.findViewById(R.id.media_item_icon_live_active), row.mediaItem.live_now ? View.VISIBLE : View.INVISIBLE);

        if(ThumbnailCache.containsImageForUrl(row.mediaItem.thumbUrl))
            format.formatImageView(convertView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(row.mediaItem.thumbUrl));
        else
        {
            format.formatImageView(convertView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context,row.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, row.mediaItem.thumbUrl, imageListener, row.mediaItem);
        }

        ImageView badge = (ImageView)convertView.findViewById(R.id.media_item_exclusive_carrier_badge);
        if(Config.EXCLUSIVE_CARRIER_ENABLED)
        {
            if(row.mediaItem.exclusive)
            {
                if(ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL))
                {
                    format.formatImageView(badge, ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL));
                    format.setViewVisibility(badge, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
                }
                else{
                    ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, badge);
                }
            }
            else
            {
                format.setViewVisibility(convertView, R.id.media_item_exclusive_carrier_badge, View.GONE);
            }
        }
        else
        {
            format.setViewVisibility(convertView, R.id.media_item_exclusive_carrier_badge, View.GONE);
        }

        return convertView;
    }


    /**
     * Binds the same fields as getVideoView, using the audio layout.
     */
    private View getAudioView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.audio_item_view, null);

        convertView.setTag(row.mediaItem.id);
        format.formatTextView(convertView, R.id.media_item_title, row.mediaItem.title);
        format.formatTextView(convertView, R.id.media_item_date, row.mediaItem.date_formatted +" "+row.mediaItem.time_formatted);

        format.setViewVisibility(convertView.findViewById(R.id.media_item_icon_live), row.mediaItem.live_event ? View.VISIBLE : View.INVISIBLE);
        format.setViewVisibility(convertView.findViewById(R.id.media_item_icon_live_active), row.mediaItem.live_now ? View.VISIBLE : View.INVISIBLE);

        if(ThumbnailCache.containsImageForUrl(row.mediaItem.thumbUrl))
            format.formatImageView(convertView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(row.mediaItem.thumbUrl));
        else
        {
            format.formatImageView(convertView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context,row.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, row.mediaItem.thumbUrl, imageListener, row.mediaItem);
        }

        ImageView badge = (ImageView)convertView.findViewById(R.id.media_item_exclusive_carrier_badge);
        if(Config.EXCLUSIVE_CARRIER_ENABLED)
        {
            if(row.mediaItem.exclusive)
            {
                if(ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL))
                {
                    format.formatImageView(badge, ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL));
                    format.setViewVisibility(badge, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
                }
                else{
                    ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, badge);
                }
            }
            else
            {
                format.setViewVisibility(convertView, R.id.media_item_exclusive_carrier_badge, View.GONE);
            }
        }
        else
        {
            format.setViewVisibility(convertView, R.id.media_item_exclusive_carrier_badge, View.GONE);
        }

        return convertView;
    }


    /**
     * Like the small video row, but with no live icons and no exclusive badge.
     */
    private View getPhotosView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.photos_item_view, null);

        convertView.setTag(row.mediaItem.id);
        format.formatTextView(convertView, R.id.media_item_title, row.mediaItem.title);
        format.formatTextView(convertView, R.id.media_item_date, row.mediaItem.date_formatted +" "+row.mediaItem.time_formatted);

        if(ThumbnailCache.containsImageForUrl(row.mediaItem.thumbUrl))
            format.formatImageView(convertView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(row.mediaItem.thumbUrl));
        else
        {
            format.formatImageView(convertView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context,row.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, row.mediaItem.thumbUrl, imageListener, row.mediaItem);
        }

        return convertView;
    }


    /**
     * Reuses the team_activity layout as a single list row. It hides the team identity, rebuilds
     * the buttons, fills the last games and standings, and shows the leaders when the first entry
     * has a name.
     */
    private View getTeamFeatureView(View convertView, HomeRow row) {
        if(convertView == null) {
            convertView = inflate.inflate(R.layout.team_activity, null);
        }

        // hide team info
        convertView.findViewById(R.id.team_stats_team_name).setVisibility(View.GONE);
        convertView.findViewById(R.id.team_stats_team_division).setVisibility(View.GONE);
        convertView.findViewById(R.id.team_logo).setVisibility(View.GONE);

        // set up statistics and roster items:

        ViewGroup buttonFrame = (ViewGroup)convertView.findViewById(R.id.team_activity_button_layout);
        // Cleared on every bind because the view is recycled; otherwise each bind would append
        // another row of buttons.
        buttonFrame.removeAllViews();

        LinearLayout buttonsRow = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1dp bottom margin separates the buttons row from what follows.
        params.setMargins(0, 0, 0, UiUtils.pixelsFromDips(1, context));
        buttonsRow.setLayoutParams(params);
        buttonsRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonsRow.addView(getStatsButton());
        buttonsRow.addView(getRosterButton());

        buttonFrame.addView(buttonsRow);
        DLog.v("adding buttonsRow");

        // populate last games
        View v = convertView.findViewById(R.id.team_stats_last_games_header);
        // The last-games header shows only when there is at least one last game. Its left and
        // right texts come from the heading and detail fields.
        if (!row.teamData.lastGames.isEmpty()) {
            v.setVisibility(View.VISIBLE);
            ((TextView)v.findViewById(R.id.header_in_page_text_left)).setText(row.teamData.lastGamesHeading);
            ((TextView)v.findViewById(R.id.header_in_page_text_right)).setText(row.teamData.lastGamesDetail);
        } else
            v.setVisibility(View.GONE);

        LinearLayout lastGamesLayout = ((LinearLayout)convertView.findViewById(R.id.team_stats_last_games_layout));
        GridLayout leadersFrame = ((GridLayout) convertView.findViewById(R.id.leaders_frame));

        ViewGroup teamStandings = ((ViewGroup) convertView.findViewById(R.id.team_standings));
        StandingsStatsTable standingsStatsTable = new StandingsStatsTable(context, teamStandings);
        // The standings table gets the division's first entry and the division's team list.
        standingsStatsTable.populateData(row.teamData.division.get(0), row.teamData.division.teams);
        populateLastResults(lastGamesLayout, row.teamData);
        // leaders are shown only when the first entry has a real name
        if (!row.teamData.leaders.isEmpty() && (row.teamData.leaders.isEmpty() || !"--".equals(row.teamData.leaders.get(0).homeLeader.name))) {
            View leadersHeader = convertView.findViewById(R.id.leaders_header);
            final TextView leadingScorers = (TextView)leadersHeader.findViewById(R.id.header_in_page_text_left);
            if (leadingScorers != null)
                leadingScorers.setText("LEADING SCORERS");
            leadersHeader.setVisibility(View.VISIBLE);
            populateLeaders(leadersFrame, row.teamData.leaders);
        } else
            leadersFrame.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Width 0 with weight 1, here and in the roster button, makes the two buttons split the row
     * evenly at 45dp tall.
     */
    private View getStatsButton() {
        View buttonStats = inflate.inflate(R.layout.button_item_box, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, context));
        params.weight = 1.0f;
        buttonStats.setLayoutParams(params);

        ((FontButton)buttonStats.findViewById(R.id.button_item_box_text)).setText("STATISTICS");
        buttonStats.findViewById(R.id.button_item_box_icon).setContentDescription(context.getString(R.string.acc_button_item_box_statistics));
        ((ImageView)buttonStats.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_statistics);

        buttonStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stats = new Intent(context, TeamStatisticsActivity.class);
                context.startActivity(stats);
            }
        });
        return buttonStats;
    }

    /**
     * Same layout and sizing as the statistics button, with its own label and icon; a click opens
     * SortRosterActivity.
     */
    private View getRosterButton() {
        View buttonRoster = inflate.inflate(R.layout.button_item_box, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, context));
        params.weight = 1.0f;
        buttonRoster.setLayoutParams(params);

        ((FontButton)buttonRoster.findViewById(R.id.button_item_box_text)).setText("ROSTER");
        buttonRoster.findViewById(R.id.button_item_box_icon).setContentDescription(context.getString(R.string.acc_button_item_box_players));
        ((ImageView)buttonRoster.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_players);
        buttonRoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent roster = new Intent(context, SortRosterActivity.class);
                context.startActivity(roster);
            }
        });
        return buttonRoster;
    }

    /**
     * Each stat adds two leader views, away then home, so the grid's column count decides how the
     * pairs line up. The grid is cleared first so that a re-bind does not duplicate them, and it
     * is made visible at the end.
     */
    private void populateLeaders(GridLayout frame, ArrayList<LeaderGraphStatValue> leaders) {
        frame.removeAllViews();
        for (LeaderGraphStatValue stat : leaders) {
            View v1, v2;
            v1 = inflate.inflate(R.layout.leader_view, null);
            v2 = inflate.inflate(R.layout.leader_view, null);
            populateLeaderView(v1, stat.awayLeader, stat.title);
            populateLeaderView(v2, stat.homeLeader, stat.title);
            frame.addView(v1);
            frame.addView(v2);
        }
        frame.setVisibility(View.VISIBLE);
    }

    private void populateLeaderView(View leaderView, LeaderGraphStatValue.Leader leader, String category) {
        ((TextView)leaderView.findViewById(R.id.leader_view_player_name)).setText(leader.name);
        ((TextView)leaderView.findViewById(R.id.leader_view_category)).setText("");
        ((TextView)leaderView.findViewById(R.id.leader_view_stat_primary)).setText(leader.stat0Text);
        ((TextView)leaderView.findViewById(R.id.leader_view_stat_secondary)).setText(leader.stat1Text);
        // Leader photos use ImageCache rather than ThumbnailCache. When fetched, the bitmap is set
        // on the ImageView passed as the extra.
        ImageView leaderHead = (ImageView)leaderView.findViewById(R.id.leader_view_thumb);
        if (ImageCache.containsImageForUrl(leader.imageUrl)) {
            leaderHead.setImageBitmap(ImageCache.cachedImageForUrl(leader.imageUrl));
        } else {
            ImageCache.retreiveImage(handler, leader.imageUrl, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String key, Bitmap bmp, Object view) {
                    ((ImageView)view).setImageBitmap(bmp);
                }
            }, leaderHead);
        }
        // The leader is stored as the view tag, and this adapter is the click listener.
        leaderView.setTag(leader);
        leaderView.setOnClickListener(this);
    }

    /**
     * Each past game adds a row with "vs." for home or "@" for away, then the opponent triCode,
     * date and result. The frame is cleared first so re-binds do not stack rows.
     */
    private void populateLastResults(LinearLayout frame, TeamData teamData) {
        frame.removeAllViews();

        View row;
        for (ScheduleGame game : teamData.lastGames) {
            row = inflate.inflate(R.layout.team_last_games_row, null);
            ((FontTextView)row.findViewById(R.id.team_last_game_at)).setText(game.home ? "vs." : "@");
            ((FontTextView)row.findViewById(R.id.team_last_game_opponent)).setText(game.opponentTriCode);
            ((FontTextView)row.findViewById(R.id.team_last_game_date)).setText(game.date_formatted);
            ((FontTextView)row.findViewById(R.id.team_last_game_result)).setText(game.result);
            frame.addView(row);
        }

        // The game tracker button is appended only when at least one game was listed. It opens
        // GamestatsScheduleActivity.
        if (!teamData.lastGames.isEmpty()) {
            // add the GAME TRACKER button
            row = inflate.inflate(R.layout.team_button_item_box_r, null);
            ((FontButton)row.findViewById(R.id.button_item_box_text)).setText("GAME TRACKER");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    context.startActivity(new Intent(context, GamestatsScheduleActivity.class));
                }
            });
            frame.addView(row);
        }
    }

    /**
     * Replaces the frame's content with a StatsGroupView of the division's standings, using the
     * division's primary column and the team-name column width. It also wires the standings button
     * found under rootView to open StandingsTabActivity.
     */
    private void populateStandings(LinearLayout frame, TeamData data, View rootView) {
        frame.removeAllViews();
        StatsGroupView view = new StatsGroupView(context, true);
        view.setStandingsData(data.division, data.division.teams, data.division.getPrimaryColumn(), (int)context.getResources().getDimension(R.dimen.team_name_column_width), false, 8);
        frame.addView(view);
        View v = rootView.findViewById(R.id.standings_button_item);
        ((TextView)v.findViewById(R.id.button_item_box_text)).setText("STANDINGS");
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, StandingsTabActivity.class));
            }

        });
    }


    private View getHeaderView(View convertView, HomeRow row) {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.header_in_page, null);
        // Header rows show only row.header in the header_in_page layout.
        format.formatTextView(convertView, R.id.header_in_page_text, row.header);
        return convertView;
    }


    /**
     * These play-by-play rows and the cameras row only inflate their layouts; nothing from the row
     * is bound.
     */
    private View getHomePlayView(View convertView, HomeRow row)
    {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.play_by_play_home_list_item, null);
        return convertView;
    }

    private View getAwayPlayView(View convertView, HomeRow row)
    {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.play_by_play_away_list_item, null);
        return convertView;
    }

    private View getNoPlayView(View convertView, HomeRow row)
    {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.play_by_play_no_play, null);
        return convertView;
    }


    private View getNeutralPlayView(View convertView, HomeRow row)
    {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.play_by_play_neutral_list_item, null);
        return convertView;
    }



    private View getCamerasView(View convertView)
    {
        if(convertView == null)
            convertView = inflate.inflate(R.layout.live_cameras_item_view, null);
        return convertView;
    }


    /**
     * An ordinal is always below values().length, so every view type falls in the 0 to count-1
     * range the list requires. Reordering the enum changes the numbers but keeps the range valid.
     */
    @Override
    public int getItemViewType(HomeRow row)
    {
        return row.type.ordinal();
    }
    @Override
    public int getViewTypeCount()
    {
        return HomeRow.Type.values().length;
    }

    /**
     * Media, schedule, scores, highlight and tweet rows are enabled. Play rows are enabled only
     * when the play has a replay. Every other type, such as headers, ads and submenu items, is
     * not.
     */
    @Override
    public boolean isEnabled(HomeRow h)
    {
        boolean enabled = false;
        switch(h.type)
        {
            case NEWS:
            case NEWS_LG:
            case PHOTOS:
            case PHOTOS_LG:
            case AUDIO:
            case AUDIO_LG:
            case VIDEO:
            case VIDEO_LG:
            case SCHEDULE:
            case SCORES_GAME:
                enabled = true;
                break;
            case HIGHLIGHT:
                enabled = true;
                break;
            case TWEET:
            case TWEET_THUMB:
                enabled = true;
                break;
            case AWAY_PLAY:
            case HOME_PLAY:
            case NEUTRAL_PLAY:
                enabled = h.play.has_replay;
                break;
            default:
                break;
        }
        return enabled;
    }


    @Override
    public void onClick(View v) {
        DLog.v("Tabs", "ON Click");
        // The action depends on the tag's class. A ScheduleGame comes from a tickets button, a
        // ScoresGame from a watch button and a SubMenuEntry from a submenu button. Any other tag
        // does nothing.
        if (v.getTag() instanceof ScheduleGame) {
            ScheduleGame game = (ScheduleGame)v.getTag();
            // The title is upper-cased with Locale.US so the device's language settings cannot
            // change the result.
            if (game.has_tickets_link) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("Web activity extra url", game.tickets_url);
                intent.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
                intent.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_tickets));
                intent.putExtra("Web activity extra analytics minor res", game.id);
                context.startActivity(intent);
            }
        } else if (v.getTag() instanceof ScoresGame) {
            ScoresGame game = (ScoresGame)v.getTag();
            // On click, the first game button's yc URL is resolved when there is one. Otherwise
            // the first media item plays.
            if (game.gameButtons != null && !game.gameButtons.isEmpty()) {
                YCUrlResolver.get().resolveUrl(game.gameButtons.get(0).ycUrl, context);
            } else if (game.gameMedia != null && !game.gameMedia.isEmpty()) {
                MediaItem media = game.gameMedia.get(0);
                MediaActivity.playMediaItem(context, media, context.getResources().getString(R.string.analytics_res_major_video_vod));
            }
        } else if (v.getTag() instanceof SubMenuEntry) {
            DLog.v("Tabs", "ON CLick for sub menu item");
            // The entry's url string is wrapped in a YCUrl and resolved against the adapter's
            // context.
            SubMenuEntry entry = (SubMenuEntry)v.getTag();
            YCUrl ycurl = new YCUrl(entry.url);
            YCUrlResolver.get().resolveUrl(ycurl, context);
        }

    }


}
