package com.belravel.nba.mobile.home.fragment;

import com.belravel.common.android.ads.AdsData;

/**
 * A home tab page that merges the home screen's inline ads into its list.
 */
public interface InlineAdConsumer {
    void setAdData(AdsData.InlineAds ads);
}
