/*
 * Renders a media list, choosing the layout and binding steps from each row's type: headers, news,
 * photo, audio and video items in small and large forms, an empty-state row, and inline ads. Small
 * rows take thumbnails from ThumbnailCache and show a generic icon while an async fetch runs
 * through the handler and listener given to setCacheListener. Large rows and news rows load
 * through Picasso into an ImageTarget. Views are recycled per type because the view type is the
 * row type's ordinal. Rows also toggle live icons, a carrier exclusivity badge and a sponsor badge
 * based on config and market status.
 */
package com.belravel.nba.mobile.media.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;

public class MediaListAdapter extends ArrayListAdapter<MediaRow>
{
    /**
     * Handler and listener passed to ThumbnailCache for small-row thumbnails and carrier badges;
     * both stay null until setCacheListener runs.
     */
    private Handler handler;
    private ImageCache.ImageCacheListener imageListener;

    public MediaListAdapter(Context context, ArrayList<MediaRow> objects)
    {
        super(context, objects);
    }

    public void setCacheListener(ImageCache.ImageCacheListener listener, Handler handler)
    {
        this.imageListener = listener;
        this.handler = handler;
    }

    @Override
    public boolean isEnabled(MediaRow media)
    {
        // Only news, photo, audio and video rows, small or large, are enabled. Headers, the empty
        // row and inline ads are not, and inline ads handle taps through their own click listener
        // instead.
        switch (media.type)
        {
            case NEWS:
            case NEWS_LG:
            case PHOTOS:
            case PHOTOS_LG:
            case AUDIO:
            case AUDIO_LG:
            case VIDEO:
            case VIDEO_LG:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getViewTypeCount()
    {
        // There is one view type per Type constant, and getItemViewType returns the ordinal, so
        // any convertView passed in was built for the same row type.
        return MediaRow.Type.values().length;
    }

    @Override
    public int getItemViewType(MediaRow media)
    {
        return media.type.ordinal();
    }

    @Override
    protected View getView(View convertView, MediaRow media, int position)
    {
        // Each case returns its own view; the trailing null is reached only for a type that no
        // case handles.
        switch (media.type)
        {
            case HEADER:
                return getHeaderView(convertView, media);

            case NEWS:
                return getNewsView(convertView, media);
            case NEWS_LG:
                return getLargeNewsView(convertView, media);

            case PHOTOS:
                return getPhotosView(convertView, media);
            case PHOTOS_LG:
                return getLargePhotosView(convertView, media);

            case AUDIO:
                return getAudioView(convertView, media);
            case AUDIO_LG:
                return getLargeAudioView(convertView, media);

            case VIDEO:
                return getVideoView(convertView, media);
            case VIDEO_LG:
                return getLargeVideoView(convertView, media);

            case NO_MEDIA:
                return getNoMediaView(convertView, media);

            case INLINE_AD:
                return getInlineAdView(convertView, media);
        };
        return null;
    }

    private View getInlineAdView(View convertView, final MediaRow media) {

        View ret = convertView;
        if (ret == null) {
            ret = inflate.inflate(R.layout.inline_ad, null);
        }

        final ImageView adImage = (ImageView) ret.findViewById(R.id.ad_image);
        // Tagging the image with its ad lets the async callback check that a recycled view still
        // shows the same ad before it sets the bitmap.
        adImage.setTag(media.ad);
        // A cached image is applied at once. Otherwise it is fetched, and the result is applied
        // later only if the view's tag is still this ad.
        if (ThumbnailCache.containsImageForUrl(media.ad.image_url))
            setAdBitmap(context, adImage, ThumbnailCache.cachedImageForUrl(media.ad.image_url), media.ad);

        else {
            final AdsData.Ad ad = media.ad;
            ThumbnailCache.retreiveImage(handler, media.ad.image_url, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String url, Bitmap image, Object appObj) {
                    ImageView v = (ImageView) appObj;
                    // The ImageView given as appObj comes back here, and the identity check
                    // against the captured ad drops results meant for a row that has since been
                    // rebound.
                    if (v != null && v.getTag() == ad) {
                        setAdBitmap(context, v, ThumbnailCache.cachedImageForUrl(url), ad);
                    }
                }
            }, adImage);
        }

        // The row is tagged with its MediaRow so the click handler reads the ad that is bound now,
        // not the one bound when the listener was created.
        ret.setTag(media);
        ret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaRow m = (MediaRow) v.getTag();
                // The click is logged before any navigation, so it is recorded even when the ad
                // has no clickthrough URL.
                AnalyticsManager.registerInlineClickEvent(MediaListAdapter.this.context.getResources().getString(R.string.analytics_res_major_media), null,
                        m.ad.id, MediaListAdapter.this.context.getResources().getString(R.string.app_id));
                if (!TextUtils.isEmpty(m.ad.clickthrough_url)) {
                    Intent intent;
                    // URLs that start with http open in the in-app WebActivity with title and
                    // analytics extras. Any other URL is turned into an intent by the URL resolver
                    // with DO_NOT_LAUNCH and started here.
                    if (m.ad.clickthrough_url.startsWith("http")) {
                        intent = new Intent(MediaListAdapter.this.context, WebActivity.class);
                        intent.putExtra("Web activity extra url", m.ad.clickthrough_url);
                        intent.putExtra("Web activity extra title", m.ad.title);
                        intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                        intent.putExtra("Web activity extra analytics minor res", m.ad.id);
                    } else {
                        intent = YCUrlResolver.get().intentForUrl(m.ad.clickthrough_url, MediaListAdapter.this.context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                    }
                    MediaListAdapter.this.context.startActivity(intent);
                }
            }
        });
        return ret;
    }

    private View getHeaderView(View convertView, MediaRow media)
    {
        View ret = convertView;
        if (ret == null)
        {
            ret  = inflate.inflate(R.layout.header_in_page, null);
        }

        format.formatTextView(ret, R.id.header_in_page_text, media.heading);
        return ret;
    }

    /**
     * With ad service version 1.5 or higher and a height from the network, the image is set to
     * that height (converted from dips) and center-cropped; otherwise it spans the full width.
     * Returns true only when both resulting dimensions are positive.
     */
    private boolean setAdBitmap(Context context, ImageView adView, Bitmap bitmap, AdsData.Ad ad){
        ImageFormatter.ImageSpecs specs;
        if(AdService.majorVersionFloat() >= 1.5 && ad.hasNetworkHeight()){
            specs = ImageFormatter.setImageWithHeight(context, bitmap, adView, UiUtils.pixelsFromDips(ad.height, context), ImageView.ScaleType.CENTER_CROP);
        }else{
            specs = ImageFormatter.setFullWidthImage(bitmap, adView, context);
        }
        return specs.width > 0 && specs.height > 0;
    }

    private View getLargeNewsView(View convertView, MediaRow media)
    {
        if (convertView == null)
        {
            // top_crop_image picks between two layouts for the same row type. Both go through
            // formatLargeMediaView, which looks up the same view ids in each.
            convertView = inflate.inflate(media.top_crop_image ? R.layout.news_item_view_large_top_crop : R.layout.news_item_view_large, null);
        }
        return formatLargeMediaView(convertView, media);
    }

    private View getLargeVideoView(View convertView, MediaRow media)
    {
        if (convertView == null)
        {
            convertView = inflate.inflate(media.top_crop_image ? R.layout.video_item_view_large_top_crop : R.layout.video_item_view_large, null);
        }
        return formatLargeMediaView(convertView, media);
    }

    private View getLargePhotosView(View convertView, MediaRow media)
    {
        if (convertView == null)
        {
            convertView = inflate.inflate(media.top_crop_image ? R.layout.photos_item_view_large_top_crop : R.layout.photos_item_view_large, null);
        }

        return formatLargeMediaView(convertView, media);
    }

    private View getLargeAudioView(View convertView, MediaRow media)
    {
        if (convertView == null)
        {
            convertView = inflate.inflate(media.top_crop_image ? R.layout.audio_item_view_large_top_crop : R.layout.audio_item_view_large, null);
        }
        return formatLargeMediaView(convertView, media);
    }

    /**
     * The large layouts hold two image views, and the flag decides which one is shown. The other
     * is set to GONE so only one takes space, and the visible one is returned for loading.
     */
    private ImageView resolveImageView(View rowView)
    {
        ImageView mediaItemImage;
        ImageView gone;
        if (MediaActivity.USE_TRUE_SIZE_IMAGE)
        {
            mediaItemImage = (ImageView)rowView.findViewById(R.id.media_item_image_true_size);
            gone = (ImageView)rowView.findViewById(R.id.media_item_image);
        }
        else
        {
            mediaItemImage = (ImageView)rowView.findViewById(R.id.media_item_image);
            gone = (ImageView)rowView.findViewById(R.id.media_item_image_true_size);
        }

        mediaItemImage.setVisibility(View.VISIBLE);
        gone.setVisibility(View.GONE);
        return mediaItemImage;
    }

    private View formatLargeMediaView(View convertView, MediaRow media)
    {
        // Large rows are tagged with the item id, not with the MediaRow.
        convertView.setTag(media.item.id);

        // With wide thumbnails on, the image container's height is replaced by the wide dimension
        // resource. The existing params object is reused, so its other layout values stay as they
        // were.
        if (MediaActivity.USE_WIDE_THUMBNAILS)
        {
            FrameLayout mediaLayout = (FrameLayout)convertView.findViewById(R.id.media_item_layout);
            FrameLayout.LayoutParams newParams = (FrameLayout.LayoutParams) mediaLayout.getLayoutParams();
            newParams.height = context.getResources().getDimensionPixelSize(R.dimen.media_item_large_height_wide);
            mediaLayout.setLayoutParams(newParams);
        }

        format.formatTextView(convertView, R.id.media_item_title, media.item.title);
        format.formatTextView(convertView, R.id.media_item_date,  media.item.time_formatted);

        if (!TextUtils.isEmpty(media.item.featureImageUrl))
        {
            ImageView mediaItemImage = resolveImageView(convertView);
            // The target is stored as the image view's tag so it stays referenced while loading,
            // since Picasso holds targets only weakly.
            ImageTarget target = new ImageTarget(context, mediaItemImage, media);
            mediaItemImage.setTag(target);

            // The placeholder is the generic icon for the item's type, shown until the feature
            // image arrives.
            Picasso.with(context)
                    .load(media.item.featureImageUrl)
                    .placeholder(new BitmapDrawable(context.getResources(), MediaIconFactory.getGenericBitmap(context, media.item.type)))
                    .into(target);
        }
        else
        {
            // Without a feature image, the generic icon goes straight into media_item_image,
            // skipping the true-size switch that resolveImageView makes.
            format.formatImageView(convertView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, media.item.type));
        }

        // The active live icon shows only for items that are live now.
        if (media.item.live_now)
        {
            format.setViewVisibility(convertView, R.id.media_item_icon_live_active,  View.VISIBLE);
        }
        else
        {
            format.setViewVisibility(convertView, R.id.media_item_icon_live_active,  View.GONE);
        }

        //Now we test to see if we should show a mediaItemIcon image for live events (not active events)
        //we have to test the inverse of the above to avoid both images displaying simultaneously
        if (media.item.live_event && !media.item.live_now)
        {
            format.setViewVisibility(convertView, R.id.media_item_icon_live,  View.VISIBLE);
        }
        else
        {
            format.setViewVisibility(convertView, R.id.media_item_icon_live,  View.GONE);
        }

        //Exclusive carrier badge
        ImageView exclusivity = (ImageView) convertView.findViewById(R.id.media_item_exclusive_carrier_badge);
        // The badge is shown only when the carrier feature is on, the item is exclusive and a
        // badge URL is set. It is hidden when the feature is off or the item is not exclusive.
        if (Config.EXCLUSIVE_CARRIER_ENABLED)
        {
            if (media.item.exclusive)
            {
                if (!TextUtils.isEmpty(Config.EXCLUSIVE_CARRIER_BADGE_URL))
                {
                    Picasso.with(context)
                            .load(Config.EXCLUSIVE_CARRIER_BADGE_URL)
                            .into(exclusivity);
                    exclusivity.setVisibility(View.VISIBLE);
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

        //In-market sponsor logic

        ImageView sponsorBadge = (ImageView) convertView.findViewById(R.id.media_item_sponsor_badge);

        // A sponsor URL is required. In-market sponsors show only when market status is known and
        // the user is in market, and they are hidden when status is known and out of market. With
        // status unknown, the badge visibility is left as it is. Other sponsors always show, and
        // showingSponsor is set true whenever the badge is shown.
        if (!TextUtils.isEmpty(media.item.sponsorUrl))
        {
            if (media.item.inMarketAd)
            {
                if(YinzMenuActivity.marketStatusKnown() && YinzMenuActivity.inMarket())
                {
					media.item.showingSponsor = true;

                    DLog.v("showing Sponsor");
                    Picasso.with(context)
                            .load(media.item.sponsorUrl)
                            .into(sponsorBadge);

                    sponsorBadge.setVisibility(View.VISIBLE);
                }
                else if (YinzMenuActivity.marketStatusKnown())
                {
                    sponsorBadge.setVisibility(View.GONE);
                }
            }
            else
            {
				media.item.showingSponsor = true;

                DLog.v("Showing Sponsor");
                Picasso.with(context)
                        .load(media.item.sponsorUrl)
                        .into(sponsorBadge);

                sponsorBadge.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            format.setViewVisibility(convertView, R.id.media_item_sponsor_badge, View.GONE);
        }


        return convertView;
    }

    private View getNewsView(View convertView, MediaRow media)
    {
        if (convertView == null)
        {
            convertView = inflate.inflate(R.layout.news_item_view, null);
        }

        convertView.setTag(media.item.id);

        format.formatTextView(convertView, R.id.media_item_title, media.item.title);

        ImageView mediaItemImage = (ImageView)convertView.findViewById(R.id.media_item_image);
        // Only rows with a thumbnail URL load an image here. The ImageTarget puts the generic icon
        // in place from onPrepareLoad while the download runs.
        if (!TextUtils.isEmpty(media.item.thumbUrl))
        {
            ImageTarget target = new ImageTarget(context, mediaItemImage, media);
            mediaItemImage.setTag(target);

            Picasso.with(context)
                    .load(media.item.thumbUrl)
                    .into(target);
        }

        return convertView;
    }

    private View getVideoView(View convertView, MediaRow media)
    {
        if (convertView == null)
        {
            convertView = inflate.inflate(R.layout.video_item_view, null);
        }
        convertView.setTag(media.item.id);

        format.formatTextView(convertView, R.id.media_item_title, media.item.title);
        // The date line joins the date and time with one space, so date D and time T give "D T".
        format.formatTextView(convertView, R.id.media_item_date,  media.item.date_formatted + " " + media.item.time_formatted);

        //Here we show and hide the "events" if necessary
        format.setViewVisibility(convertView.findViewById(R.id.media_item_icon_live), media.item.live_event ? View.VISIBLE : View.INVISIBLE);
        // Small rows use INVISIBLE rather than GONE, so the icons keep their space and the text
        // does not shift from row to row.
        format.setViewVisibility(convertView.findViewById(R.id.media_item_icon_live_active), media.item.live_now ? View.VISIBLE : View.INVISIBLE);

        //Cached thumbnail, or the generic icon while it loads
        if (ThumbnailCache.containsImageForUrl(media.item.thumbUrl))
        {
            // On a cache miss the generic icon shows now, and the fetched image goes to the shared
            // image listener with the item as its passed-back object. This adapter does not update
            // the row itself.
            format.formatImageView(convertView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(media.item.thumbUrl));
        }
        else
        {
            format.formatImageView(convertView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, media.item.type));
            ThumbnailCache.retreiveImage(handler, media.item.thumbUrl, imageListener, media.item);
        }

        //Exclusive carrier badge
        ImageView exclusivity = (ImageView) convertView.findViewById(R.id.media_item_exclusive_carrier_badge);
        if (Config.EXCLUSIVE_CARRIER_ENABLED)
        {
            if (media.item.exclusive)
            {
                // A cached badge is shown at once; otherwise it is fetched, with the badge view as
                // the object handed back to the image listener.
                if (ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL))
                {
                    format.formatImageView(exclusivity, ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL));
                    format.setViewVisibility(exclusivity, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
                }
                else
                {
                    ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, exclusivity);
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
     * Binds the same way as the video row, using the audio item layout.
     */
    private View getAudioView(View convertView, MediaRow media)
    {
        if (convertView == null)
        {
            convertView = inflate.inflate(R.layout.audio_item_view, null);
        }
        convertView.setTag(media.item.id);

        format.formatTextView(convertView, R.id.media_item_title, media.item.title);
        format.formatTextView(convertView, R.id.media_item_date,  media.item.date_formatted + " " + media.item.time_formatted);

        //Here we show and hide the "events" if necessary
        format.setViewVisibility(convertView.findViewById(R.id.media_item_icon_live), media.item.live_event ? View.VISIBLE : View.INVISIBLE);
        format.setViewVisibility(convertView.findViewById(R.id.media_item_icon_live_active), media.item.live_now ? View.VISIBLE : View.INVISIBLE);

        //Cached thumbnail, or the generic icon while it loads
        if (ThumbnailCache.containsImageForUrl(media.item.thumbUrl))
        {
            format.formatImageView(convertView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(media.item.thumbUrl));
        }
        else
        {
            format.formatImageView(convertView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, media.item.type));
            ThumbnailCache.retreiveImage(handler, media.item.thumbUrl, imageListener, media.item);
        }

        //Exclusive carrier badge
        ImageView exclusivity = (ImageView) convertView.findViewById(R.id.media_item_exclusive_carrier_badge);
        if (Config.EXCLUSIVE_CARRIER_ENABLED)
        {
            if (media.item.exclusive)
            {
                if (ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL))
                {
                    format.formatImageView(exclusivity, ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL));
                    format.setViewVisibility(exclusivity, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
                }
                else
                {
                    ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, exclusivity);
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
     * Photo rows skip the live icons and the carrier badge; only the title, date and thumbnail are
     * bound.
     */
    private View getPhotosView(View convertView, MediaRow media)
    {
        if (convertView == null)
        {
            convertView = inflate.inflate(R.layout.photos_item_view, null);
        }
        convertView.setTag(media.item.id);

        format.formatTextView(convertView, R.id.media_item_title, media.item.title);
        format.formatTextView(convertView, R.id.media_item_date,  media.item.date_formatted + " " + media.item.time_formatted);

        if (ThumbnailCache.containsImageForUrl(media.item.thumbUrl))
        {
            format.formatImageView(convertView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(media.item.thumbUrl));
        }
        else
        {
            format.formatImageView(convertView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, media.item.type));
            ThumbnailCache.retreiveImage(handler, media.item.thumbUrl, imageListener, media.item);
        }

        return convertView;
    }

    /**
     * The empty row has no data to bind, so the layout is inflated once and reused as it is.
     */
    private View getNoMediaView(View convertView, MediaRow media)
    {
        if (convertView == null)
        {
            convertView = inflate.inflate(R.layout.media_activity_list_item_no_media, null);
        }

        return convertView;
    }

    /**
     * Picasso target that writes the loaded bitmap into a given ImageView. It puts the generic
     * icon for the row's type there when the load is prepared.
     */
    private static class ImageTarget implements Target {
        private final Context mContext;
        private final ImageView mImageView;
        private final MediaRow row;
        private ImageTarget(Context context, ImageView imageView, MediaRow row) {
            mContext = context;
            mImageView = imageView;
            this.row = row;
        }
        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mImageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        }
        @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
            mImageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), MediaIconFactory.getGenericBitmap(mContext, row.item.type)));
        }
        /**
         * A failed load leaves in place whatever onPrepareLoad set.
         */
        @Override public void onBitmapFailed(Drawable errorDrawable) { }
    }
}
