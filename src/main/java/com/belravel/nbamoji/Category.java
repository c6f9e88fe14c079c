package com.belravel.nbamoji;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One emoji category of the manifest: its name, its tab icons and its emoji files, which live
 * under EmojiRecyclerViewFragment.BASE_URL + id + "/".
 */
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String icon_android_selected;
    public String icon_android_unselected;
    public ArrayList<String> emojis;
}
