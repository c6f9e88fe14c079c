/*
 * Maps a GALLERY link to an intent for the redesigned photo thumbs screen, copying the gallery id,
 * title, type, date and load path into extras. A static helper builds the matching link from a
 * MediaItem, so links made by buildURLFromMediaItem resolve back through resolve.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.RedesignPhotoThumbsActivity;

public class GalleryResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures() {return new String[]{"GALLERY"};}

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        // Fills the inherited id and title fields that the extras below read.
        parseYCUrl(url);

        Intent i = new Intent(context, RedesignPhotoThumbsActivity.class);

        String type = url.getQueryParameter("type");
        // The link's date value is passed as the screen's date extra, kept here under the name
        // subtitle.
        String subtitle = url.getQueryParameter("date");
        i.putExtra("Photo thumbs activity extra gallery id", id);
        i.putExtra("Photo thumbs activity extra name", title);
        i.putExtra("Photo thumbs activity extra gallery type", type);
        i.putExtra("Photo thumbs activity extra date", subtitle);
        String path = url.getQueryParameter("path");
        // An empty or missing path falls back to the photos loading path resource: ?path= gives
        // the resource value, while ?path=abc keeps abc.
        if (TextUtils.isEmpty(path))
            path = context.getString(R.string.LOADING_PATH_PHOTOS);
        i.putExtra("Photo thumbs activity extra path", path);
        i.putExtra("Extra default button link label", context.getString(R.string.gallery_open_link_label));

        return i;
    }

    /**
     * Builds a GALLERY link of the MEDIA gallery type. The title is URL encoded; other values are
     * joined as they are. For example, id 42 and title Game Day give ...?id=42&type=...&title=Game%20Day&date=...
     */
    public static String buildURLFromMediaItem(MediaItem mediaItem)
    {
        // The type value comes from PhotoThumbsActivity.GalleryType even though resolve opens
        // RedesignPhotoThumbsActivity; resolve copies the type string through unchanged.
        String url = "yc://FEATURE/GALLERY?id=" + mediaItem.id + "&type=" + PhotoThumbsActivity.GalleryType.MEDIA.toString() + "&title=" + Uri.encode(mediaItem.title) + "&date=" + mediaItem.date;
        return url;
    }
}
