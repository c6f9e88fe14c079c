package com.belravel.nba.mobile.wallpapers;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One downloadable file of a Download node (a wallpaper image or a ringtone): its id, title, the
 * url to preview it and the url to download it.
 */
public class Downloadable implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String preview_url;
    public String download_url;

    public Downloadable(Node node) {
        this.id = node.getAttributeWithName("Id");
        this.title = node.getTextForChild("Title");
        this.preview_url = node.getTextForChild("PreviewUrl");
        this.download_url = node.getTextForChild("DownloadUrl");
    }
}
