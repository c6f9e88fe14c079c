/*
 * Feeds PlayRow items to a list view through ArrayListAdapter, choosing a layout per row type and
 * filling in time, scores, description and either a team logo or a player headshot. Images come
 * from ThumbnailCache; on a miss, ThumbnailCache.retreiveImage is called with the handler and
 * listener given to setCacheListener. Teams set by the constructor or by setTeams supply the
 * tri-codes for logo URLs. When Config.isNBLApp() is true, home and away rows swap layouts and
 * logo choices.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

public class PlayListAdapter extends ArrayListAdapter<PlayRow> {

    /**
     * Both stay null until setCacheListener is called, and are passed unchanged to every image
     * request.
     */
    private Handler mainHandler;
    private ImageCache.ImageCacheListener imageListener;

    /**
     * Read only when a play shows a logo, so they must be set by the three-argument constructor or
     * by setTeams before such a row is drawn, since triCode is read from them.
     */
    private BoxScoreTeam awayTeam;
    private BoxScoreTeam homeTeam;

    public PlayListAdapter(Context context) {
        super(context);
    }

    public PlayListAdapter(Context context, BoxScoreTeam home, BoxScoreTeam away) {
        this(context);
        this.homeTeam = home;
        this.awayTeam = away;
    }

    public void setTeams(BoxScoreTeam home, BoxScoreTeam away) {
        this.homeTeam = home;
        this.awayTeam = away;
    }

    public void setCacheListener(ImageCache.ImageCacheListener listener, Handler mainHandler) {
        this.imageListener = listener;
        this.mainHandler = mainHandler;
    }

    @Override
    public int getItemViewType(PlayRow item) {
        // The ordinal serves as the view type, so getViewTypeCount must stay equal to the number
        // of PlayRowType values for the list to recycle views by type.
        return item.type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return PlayRow.PlayRowType.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        // When Config.CANNED is true no row is clickable; otherwise only Home and Away rows whose
        // play has a replay are.
        if (Config.CANNED) return false;

        PlayRow item = getItem( position );
        switch (item.type) {
            case Home:
            case Away:
                return item.play.has_replay;
            case Neutral:
            case NoPlay:
            default:
                return false;

        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list check isEnabled row by row, and the result varies from
        // play to play.
        return false;
    }

    @Override
    protected View getView(View view, PlayRow item, int position) {
        View result = null;

        // Under Config.isNBLApp() a Home row is drawn with the away layout and an Away row with
        // the home layout; neutral and no-play rows are unaffected.
        switch (item.type) {
            case Home:
                if (Config.isNBLApp()) {
                    result = getAwayPlayView(view, item);
                } else {
                    result = getHomePlayView(view, item);
                }
                break;
            case Away:
                if (Config.isNBLApp()) {
                    result = getHomePlayView(view, item);
                } else {
                    result = getAwayPlayView(view, item);
                }
                break;
            case Neutral:
                result = getNeutralPlayView(view, item);
                break;
            case NoPlay:
                result = getNoPlayView(view);
                break;
            default:
                // An unknown type returns the convert view unchanged, which may be null.
                result = view;
                break;
        }
        return result;
    }

    private View getHomePlayView(View v, PlayRow item) {

        // A recycled view is filled in place; the list hands back only views of the same view
        // type, and each type always maps to one layout.
        if (v == null) {
            v = inflate.inflate(R.layout.play_by_play_home_list_item, null);
        }

        format.formatTextView(v, R.id.pbp_list_item_time, item.play.time);

        format.formatTextView(v, R.id.pbp_list_item_team_score, item.play.team_score);
        format.formatTextView(v, R.id.pbp_list_item_opp_score, item.play.opp_score);
        format.formatTextView(v, R.id.pbp_list_item_play_description, item.play.description);

        ImageView logoView = (ImageView)v.findViewById(R.id.pbp_list_item_logo_thumb);
        ImageView thumbView = (ImageView)v.findViewById(R.id.pbp_home_list_item_headshot_thumb);

        if (item.play.logo) {
            format.setViewVisibility(v, R.id.pbp_list_item_logo_group, View.VISIBLE);
            format.setViewVisibility(v, R.id.pbp_list_item_headshot_group, View.GONE);

            // nbl swaps the home and away team logos
            String logoUrl = null;
            // This layout serves Home rows normally and Away rows under Config.isNBLApp(), so the
            // logo follows the row's own team: an Away row there shows awayTeam's logo.
            if(Config.isNBLApp()) {
                logoUrl = LogoFactory.logoUrl(awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            } else {
                logoUrl = LogoFactory.logoUrl(homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            }

            if (ThumbnailCache.containsImageForUrl(logoUrl)) {
                format.formatImageView(logoView, ThumbnailCache.cachedImageForUrl(logoUrl));
            } else {
                // On a cache miss the logo view is hidden and a fetch is started, with the play
                // passed along with the request.
                format.setViewVisibility(logoView, View.GONE);
                ThumbnailCache.retreiveImage(mainHandler, logoUrl, imageListener, item.play);
            }
        } else {

            format.setViewVisibility(v, R.id.pbp_list_item_headshot_group, View.VISIBLE);
            format.setViewVisibility(v, R.id.pbp_list_item_logo_group, View.GONE);

            if (ThumbnailCache.containsImageForUrl(item.play.thumb_url)) {
                format.formatImageView(thumbView, ThumbnailCache.cachedImageForUrl(item.play.thumb_url));
            } else {
                // Clearing the bitmap keeps a reused row from showing the previous play's headshot
                // while the new one loads.
                thumbView.setImageBitmap(null);
                ThumbnailCache.retreiveImage(mainHandler, item.play.thumb_url, imageListener, item.play);
            }
        }

        // The row view is enabled only when the play has a replay, and the description is stored
        // as the view tag.
        v.setEnabled(item.play.has_replay);
        v.setTag(item.play.description);
        return v;
    }

    /**
     * Mirror of getHomePlayView: it serves Away rows normally and Home rows under
     * Config.isNBLApp(), and again takes the logo tri-code from the row's own team.
     */
    private View getAwayPlayView(View v, PlayRow item) {

        if (v == null) {
            v = inflate.inflate(R.layout.play_by_play_away_list_item, null);
        }

        format.formatTextView(v, R.id.pbp_list_item_time, item.play.time);
        format.formatTextView(v, R.id.pbp_list_item_play_description, item.play.description);
        format.formatTextView(v, R.id.pbp_list_item_team_score, item.play.team_score);
        format.formatTextView(v, R.id.pbp_list_item_opp_score, item.play.opp_score);

        ImageView logoView = (ImageView)v.findViewById(R.id.pbp_list_item_logo_thumb);
        ImageView thumbView = (ImageView)v.findViewById(R.id.pbp_list_item_headshot_thumb);

        if (item.play.logo) {
            format.setViewVisibility(v, R.id.pbp_list_item_logo_group, View.VISIBLE);
            format.setViewVisibility(v, R.id.pbp_list_item_headshot_group, View.GONE);

            // nbl swaps the home and away team logos
            String logoUrl = null;
            if(Config.isNBLApp()) {
                logoUrl = LogoFactory.logoUrl(homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            } else {
                logoUrl = LogoFactory.logoUrl(awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            }

            if (ThumbnailCache.containsImageForUrl(logoUrl)) {
                format.formatImageView(logoView, ThumbnailCache.cachedImageForUrl(logoUrl));
            } else {
                format.setViewVisibility(logoView, View.GONE);
                ThumbnailCache.retreiveImage(mainHandler, logoUrl, imageListener, item.play);
            }
        } else {

            format.setViewVisibility(v, R.id.pbp_list_item_headshot_group, View.VISIBLE);
            format.setViewVisibility(v, R.id.pbp_list_item_logo_group, View.GONE);

            if (ThumbnailCache.containsImageForUrl(item.play.thumb_url)) {
                format.formatImageView(thumbView, ThumbnailCache.cachedImageForUrl(item.play.thumb_url));
            } else {
                thumbView.setImageBitmap(null);
                ThumbnailCache.retreiveImage(mainHandler, item.play.thumb_url, imageListener, item.play);
            }
        }

        v.setEnabled(item.play.has_replay);
        v.setTag(item.play.description);
        return v;
    }

    private View getNoPlayView(View view) {
        // No-play rows carry no data, so a recycled view is returned untouched.
        if(view == null)
            return inflate.inflate(R.layout.play_by_play_no_play, null);
        else
            return view;
    }

    private View getNeutralPlayView(View v, PlayRow item) {
        if (v == null) {
            v = inflate.inflate(R.layout.play_by_play_neutral_list_item, null);
        }

        // Only the description is set; the highlighted flag is not applied in this list.
        format.formatTextView(v, R.id.pbp_neutral_play_description, item.play.description);
        return v;
    }
}
