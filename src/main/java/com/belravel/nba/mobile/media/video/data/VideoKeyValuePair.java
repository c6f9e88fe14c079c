package com.belravel.nba.mobile.media.video.data;

import com.google.gson.annotations.SerializedName;

/**
 * A named value, saved by Gson in the profile's filter presets as {"Name": ..., "Items": ...}.
 */
public class VideoKeyValuePair<T> {
    @SerializedName("Name")
    private String key;
    @SerializedName("Items")
    private T value;

    public VideoKeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
