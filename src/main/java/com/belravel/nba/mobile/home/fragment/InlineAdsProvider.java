package com.belravel.nba.mobile.home.fragment;

/**
 * The fragment or activity holding the home tabs: hands its inline ads to the registered pages.
 */
public interface InlineAdsProvider {
    void registerInlineAdsConsumer(InlineAdConsumer consumer);

    void unregisterInlineAdsConsumer(InlineAdConsumer consumer);
}
