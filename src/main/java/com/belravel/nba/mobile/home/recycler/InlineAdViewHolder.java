/*
 * Binds a MediaItem marked isInlineAd into a card that spans every column of a staggered grid. If
 * the ad has an image URL, Picasso loads the image, and analytics fields are copied onto the card
 * when it is an AnalyticsReportingInlineAdView. Otherwise, when a doubleclick_id is present, a
 * banner AdView is re-attached to the card and loaded. In every inline-ad case a click listener is
 * installed that logs the click and opens clickthrough_url: WebActivity handles URLs starting with
 * "http", and YCUrlResolver builds the Intent for anything else.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingInlineAdView;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

/**
 * View holder for an inline ad card
 */
class InlineAdViewHolder extends Bindable<MediaItem> {
    public static final String TAG = InlineAdViewHolder.class.getSimpleName();
    /**
     * Ad Image, if exists
     */
    @BindView (R.id.ad_image)
    ImageView adImage;

    private View cardView;
    private AdView adView;
    /**
     * Only onAdLoaded sets this flag. Once it is true, later binds of this holder skip loadAd, so
     * a recycled holder keeps the banner it already loaded.
     */
    private boolean alreadyLoadedDfpAdWhyWeHaveToTrackThisIDoNotKnow = false;

    InlineAdViewHolder(View v) {
        super(v);
        cardView = v;
        ButterKnife.bind(this, v);
        if (adView == null) {
            adView = new AdView(v.getContext());
        }
    }



    @Override
    public void bind(MediaItem item) {
        // Items without isInlineAd leave the holder as it was, including its listener and span.
        if (item.isInlineAd) {
            //ad image
            if (!item.ad.image_url.isEmpty()) {
                adView.setVisibility(View.GONE);
                adImage.setVisibility(View.VISIBLE);
                Picasso.with(adImage.getContext()).load(item.ad.image_url).into(adImage);
                //store the analytics info on the reporting view
                if (cardView instanceof AnalyticsReportingInlineAdView) {
                    ((AnalyticsReportingInlineAdView) cardView).major = item.getResourceMajor();
                    ((AnalyticsReportingInlineAdView) cardView).typeMinor = item.ad.id;
                    ((AnalyticsReportingInlineAdView) cardView).position = String.valueOf(item.getResourceMinor());
                }
            } else if (item.ad.doubleclick_id != null) {
                adImage.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
                // The Mobile Ads SDK lets size and unit id be set only once per AdView, so a
                // recycled holder keeps the first doubleclick_id it was bound with.
                if (null == adView.getAdSize()) {
                    adView.setAdSize(AdSize.BANNER);
                }
                if (null == adView.getAdUnitId()) {
                    adView.setAdUnitId(item.ad.doubleclick_id);
                }

                // The card is cast to LinearLayout, so the media_inline_ad root must be one.
                // Removing the AdView first keeps addView from throwing when it is still a child
                // from an earlier bind.
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ((LinearLayout) cardView).removeView(adView);


                ((LinearLayout) cardView).addView(adView, params);


                // Create an ad request. Check your logcat output for the hashed device ID to
                // get test ads on a physical device.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                // Start loading the ad in the background.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Recording success on the holder is what lets the check below skip later
                        // requests.
                        alreadyLoadedDfpAdWhyWeHaveToTrackThisIDoNotKnow = true;
                    }
                });
                // The flag stays false until a load succeeds, so a pending or failed load is
                // requested again on the next bind.
                if (!alreadyLoadedDfpAdWhyWeHaveToTrackThisIDoNotKnow) {
                    adView.loadAd(adRequest);
                }
            }
            // A new listener per bind captures the current item rather than one from an earlier
            // recycle.
            cardView.setOnClickListener(new OnAdClick(cardView.getContext(), item));
            //make sure it spans all columns
            ((StaggeredGridLayoutManager.LayoutParams)itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    /**
     * The onClick() method for ads
     */
    private static class OnAdClick implements View.OnClickListener{
        private MediaItem mItem;
        private Context mContext;
        private OnAdClick(Context c, MediaItem i){
            this.mItem = i;
            this.mContext = c;
        }

        @Override
        public void onClick(View v) {
            // The click is logged before the URL check, so it is recorded even when nothing opens.
            AnalyticsManager.registerInlineClickEvent(mContext.getResources().getString(R.string.analytics_res_major_media), null, mItem.ad.id, mContext.getResources().getString(R.string.app_id));
            if (!TextUtils.isEmpty(mItem.ad.clickthrough_url)) {
                Intent i;
                // "https" also matches this prefix. Other schemes get their Intent from the
                // resolver, which is started below just like the web one.
                if (mItem.ad.clickthrough_url.startsWith("http")) {
                    i = new Intent(mContext, WebActivity.class);
                    i.putExtra("Web activity extra url", mItem.ad.clickthrough_url);
                    i.putExtra("Web activity extra title", mItem.ad.title);
                    i.putExtra("Web activity extra analytics major res", "AD_WEB");
                    i.putExtra("Web activity extra analytics minor res", mItem.ad.id);
                } else {
                    i = YCUrlResolver.get().intentForUrl(mItem.ad.clickthrough_url, mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
                }
                mContext.startActivity(i);
            }
        }
    }
}
