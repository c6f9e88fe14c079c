package com.belravel.nba.mobile.cheerleaders.roster;

import java.io.Serializable;

/**
 * The rectangle cut out of a full image to make its thumbnail.
 */
public class CropData implements Serializable {
    private static final long serialVersionUID = 1L;

    public int x;
    public int y;
    public int width;
    public int height;
}
