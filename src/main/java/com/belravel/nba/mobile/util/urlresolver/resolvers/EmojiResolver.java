/*
 * Opens emoji selection for an EMOJI link, handing it the config server base URL from string
 * resources; the incoming URL's parameters are not used.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nbamoji.EmojiSelectionActivity;

public class EmojiResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"EMOJI"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        Intent emojiIntent = new Intent(context, EmojiSelectionActivity.class);
        emojiIntent.putExtra("YinzEmoji Config Server URL", context.getResources().getString(R.string.config_base_url));
        return emojiIntent;
    }
}
