package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.RedesignPhotoThumbsActivity;

/**
 * Opens the Instagram photo gallery.
 */
public class InstagramResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"INSTAGRAM"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // The Instagram gallery loads from its own path, keyed by the gallery (team) id.
        Intent intent = new Intent(context, RedesignPhotoThumbsActivity.class);
        intent.putExtra("Photo thumbs activity extra gallery type", PhotoThumbsActivity.GalleryType.INSTAGRAM.toString());
        if (!TextUtils.isEmpty(id))
            intent.putExtra("Photo thumbs activity extra gallery id", id);
        if (!TextUtils.isEmpty(title))
            intent.putExtra("Photo thumbs activity extra name", title);
        return intent;
    }
}
