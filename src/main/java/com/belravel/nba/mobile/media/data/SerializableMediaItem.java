/*
 * Copies the type and the eight text and URL fields of a MediaItem into an object that Java
 * serialization can write. The copy holds the same references the item held when the constructor
 * ran, so reassigning a field on the item later does not change this copy.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Serializable copy of the fields of a MediaItem.
 */
public class SerializableMediaItem implements Serializable {
    private static final long serialVersionUID = 2575127344923817226L;
    public MediaItem.Type
            type;
    public String
            title,
            description,
            date,
            url,
            thumbUrl,
            id,
            socialUrl,
            timestamp;

    /**
     * Each field is taken as is, so a null on the item stays null here.
     */
    public SerializableMediaItem(MediaItem item) {
        this.type = item.type;
        this.title = item.title;
        this.description = item.description;
        this.date = item.date;
        this.url = item.url;
        this.thumbUrl = item.thumbUrl;
        this.id = item.id;
        this.socialUrl = item.socialUrl;
        this.timestamp = item.timestamp;
    }

    public SerializableMediaItem(Node n) {

    }
}
