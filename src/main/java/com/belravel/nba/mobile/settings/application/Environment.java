package com.belravel.nba.mobile.settings.application;

/**
 * One backend environment that UrlSettingsManager can switch to: its id and its base URL.
 */
public class Environment {
    public final String id;
    public final String url;

    public Environment(String id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public String toString() {
        return id;
    }
}
