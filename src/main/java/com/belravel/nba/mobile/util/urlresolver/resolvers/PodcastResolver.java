/*
 * Builds an AudioActivity intent for POD and PODCAST URLs. It packs the parsed url, id and title
 * into a serializable media item and adds the default link button label.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;

public class PodcastResolver extends AbstractYcUrlResolver{
	@Override
	public String[] getFeatures() {
		return new String[]{"POD", "PODCAST"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		parseYCUrl(ycurl);

		Intent intent = new Intent(ctx, AudioActivity.class);

		// The item starts from an empty node and then takes the url, id and title parsed from the YC URL.
		SerializableMediaItem item = new SerializableMediaItem(new Node());
		item.url = url;
		item.id = id;
		item.title = title;
		intent.putExtra("Audio activity extra item", item);
		
		// The major resource extra is skipped when null or empty, so the key is left out rather
		// than set blank.
		if(!TextUtils.isEmpty(majorResource)){
			intent.putExtra("Audio Activity Resource Major", majorResource);
		}
		// The label is read from string resources through ctx, so it follows the current locale.
		intent.putExtra("Extra default button link label", ctx.getString(R.string.podcast_open_link_label));
		return intent;
	}

}
