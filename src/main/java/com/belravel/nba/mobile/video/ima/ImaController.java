package com.belravel.nba.mobile.video.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;

/**
 * Runs the preroll of ImaVideoPlayerActivity: requests the ad of the ad tag given in setAdData,
 * shows it on the video view through ImaVideoPlayer, then hands back to the content. Without an
 * ad tag, or when the ad fails, the content plays at once.
 */
public class ImaController implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {

    /** True once the preroll is over (played, skipped or failed). */
    public boolean adFinishedPlaying;
    /** True from a tap on the ad until the ad resumes. */
    public boolean adClickedAndNotResumed;

    private final Context mContext;
    private final ImaVideoPlayer mVideoPlayer;
    private final ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private boolean mAdShowing;
    private String mAdTagUrl;
    private String mAnalyticsMajor, mAnalyticsMinor;

    public ImaController(Context context, ImaVideoView videoView, ViewGroup adUiContainer) {
        mContext = context;
        mVideoPlayer = new ImaVideoPlayer(videoView, adUiContainer);
        mVideoPlayer.init();
        mSdkFactory = ImaSdkFactory.getInstance();
    }

    public void setAnalyticsData(String major, String minor) {
        mAnalyticsMajor = major;
        mAnalyticsMinor = minor;
    }

    public void setOnContentCompleteListener(ImaVideoPlayer.OnContentCompleteListener listener) {
        mVideoPlayer.setOnContentCompleteListener(listener);
    }

    public void setOnAdCompleteListener(ImaVideoPlayer.OnAdCompleteListener listener) {
        mVideoPlayer.setOnAdCompleteListener(listener);
    }

    public void setContentVideo(String url) {
        mVideoPlayer.setContentVideoPath(url);
    }

    /**
     * Reads the ad request of the bundle: "ad tag url", to which "ad unit id" (iu), "ad size" (sz)
     * and "channel" are added as query parameters when given.
     */
    public void setAdData(Bundle params) {
        String tag = params.getString("ad tag url");
        if (TextUtils.isEmpty(tag)) {
            mAdTagUrl = null;
            return;
        }
        Uri.Builder builder = Uri.parse(tag).buildUpon();
        appendIfSet(builder, "iu", params.getString("ad unit id"));
        appendIfSet(builder, "sz", params.getString("ad size"));
        appendIfSet(builder, "channel", params.getString("channel"));
        mAdTagUrl = builder.build().toString();
    }

    private static void appendIfSet(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) builder.appendQueryParameter(key, value);
    }

    /** Requests the preroll, or starts the content when there is no ad to request. */
    public void play() {
        if (mAdTagUrl == null) {
            finishAd();
            return;
        }
        AdDisplayContainer container = ImaSdkFactory.createAdDisplayContainer(mVideoPlayer.getAdUiContainer(), mVideoPlayer.getVideoAdPlayer());
        mAdsLoader = mSdkFactory.createAdsLoader(mContext, mSdkFactory.createImaSdkSettings(), container);
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
                mAdsManager = event.getAdsManager();
                mAdsManager.addAdErrorListener(ImaController.this);
                mAdsManager.addAdEventListener(ImaController.this);
                mAdsManager.init();
            }
        });
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(mAdTagUrl);
        request.setContentProgressProvider(mVideoPlayer.getContentProgressProvider());
        mAdsLoader.requestAds(request);
    }

    public void pause() {
        if (mAdShowing && mAdsManager != null) {
            mAdsManager.pause();
        } else {
            mVideoPlayer.savePosition();
            mVideoPlayer.getVideoPlayer().pause();
        }
    }

    /**
     * Resumes the ad, or the content from the given position (0 or less: from where it paused).
     */
    public void resume(int position) {
        if (mAdShowing && mAdsManager != null) {
            mAdsManager.resume();
        } else if (adFinishedPlaying) {
            mVideoPlayer.restorePosition(position);
            mVideoPlayer.getVideoPlayer().play();
        }
    }

    public int getCurrentPosition() {
        return mVideoPlayer.getCurrentPosition();
    }

    public void registerAnalyticsAction(AnalyticsAction.ActionType type) {
        AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, new AnalyticsAction(type).type.name());
    }

    private void finishAd() {
        mAdShowing = false;
        adFinishedPlaying = true;
        mVideoPlayer.resumeContentAfterAdPlayback();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        DLog.v("ImaLifecycle", "Ad event: " + event.getType());
        switch (event.getType()) {
            case LOADED:
                mAdsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                mAdShowing = true;
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_START);
                mVideoPlayer.pauseContentForAdPlayback();
                break;
            case CONTENT_RESUME_REQUESTED:
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_COMPLETE);
                finishAd();
                break;
            case CLICKED:
                adClickedAndNotResumed = true;
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_CLICK);
                break;
            case RESUMED:
                adClickedAndNotResumed = false;
                break;
            case ALL_ADS_COMPLETED:
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        DLog.v("ImaLifecycle", "Ad error: " + event.getError().getMessage());
        finishAd();
    }
}
