package com.belravel.nba.mobile.home.data;

/**
 * A page of the home headline: a headline game or a headline item. The first one flagged default
 * is shown first.
 */
public interface Headline {
    boolean isDefault();
}
