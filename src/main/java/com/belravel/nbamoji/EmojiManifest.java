package com.belravel.nbamoji;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The emoji manifest: its categories in the order the tabs show them. Read from the manifest JSON
 * ({"categories": [...]}); kept in saved state, so it is Serializable.
 */
public class EmojiManifest implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<Category> categories;

    /** Parses the manifest JSON. Throws JsonSyntaxException on a malformed document. */
    public static EmojiManifest fromJson(String json) {
        return new Gson().fromJson(json, EmojiManifest.class);
    }
}
