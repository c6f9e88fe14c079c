package com.belravel.nba.mobile.depth.data;

import android.graphics.Bitmap;

import com.belravel.common.android.xml.Node;

/**
 * One player listed at a depth chart position. image is filled once the headshot has loaded.
 */
public class Player {

    public String id;
    public String number;
    public String name;
    public String stat1;
    public String stat2;
    public String image_url;
    public Bitmap image;

    public Player(Node node) {
        id = node.getAttributeWithName("Id");
        number = node.getAttributeWithName("Number");
        name = node.getAttributeWithName("Name");
        stat1 = node.getAttributeWithName("Stat1");
        stat2 = node.getAttributeWithName("Stat2");
        image_url = node.getTextForChild("ImageUrl");
    }
}
