/*
 * Shows the items of one exclusive-content category as a vertical list of tappable rows, each with
 * a title and a background image, and opens the chosen item in the matching screen. The item list
 * arrives as a serializable intent extra read in onCreate. populateViews inflates one row per item
 * and tags the row with that item. onClick reads the tag back to choose between the image screen,
 * the video player or URL resolution.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.tickets.hub.data.ExclusiveItem;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;

import java.util.ArrayList;

/**
 * to show each item of the category selected
 */
public class ExclusiveCategoryActivity extends YinzMenuActivity implements View.OnClickListener{
    /**
     * Key under which ExclusiveContentHomeActivity puts the selected category; onCreate reads the
     * same key back and casts it to the item list.
     */
    public static final String EXTRA_CATEGORY_DATA = "Exclusive category activity category data";

    private ArrayList<ExclusiveItem> items;
    private LinearLayout list;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the item list is already in place for any view setup the
        // superclass runs.
        items = (ArrayList<ExclusiveItem>) getIntent().getSerializableExtra(EXTRA_CATEGORY_DATA);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // A user whom TicketmasterManager does not report as authorized is sent to the login
        // screen and this activity is finished; super.onStart still runs either way.
        if (!TicketmasterManager.isAuthorized()) {
            Intent outIntent = new Intent(this, TicketmasterLoginActivity.class);
            startActivity(outIntent);
            finish();
        }
        super.onStart();
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.table_list);
        list = (LinearLayout) findViewById(R.id.table_list_frame);
        // The list stays hidden while it is cleared and refilled, one row per item in list order,
        // and is shown only once every row has been added.
        list.setVisibility(View.INVISIBLE);
        list.removeAllViews();

        for (ExclusiveItem item : items){
            list.addView(getItemView(item));
        }
        list.setVisibility(View.VISIBLE);
    }

    private View getItemView(ExclusiveItem item){
        View row = inflate.inflate(R.layout.exclusive_item_row, null);
        format.formatTextView(row, R.id.exclusive_item_title, item.title);
        ImageView iv = (ImageView) row.findViewById(R.id.exclusive_item_bg);
        // A thumbnail already in ThumbnailCache is applied at once; otherwise it is fetched
        // asynchronously and ImageCacheSetter fills this row's ImageView, with the item passed
        // along as the request's object.
        if (ThumbnailCache.containsImageForUrl(item.previewUrl))
            format.formatImageView(iv,
                    ThumbnailCache.cachedImageForUrl(item.previewUrl),
                    true);
        else
            ThumbnailCache.retreiveImage(null, item.previewUrl,
                    new ImageCacheSetter(iv), item);

        // have "item" as tag
        row.setTag(item);
        // Every row shares this activity as its click listener; the tag set just above tells
        // onClick which item was tapped.
        row.setOnClickListener(this);

        return row;
    }

    @Override
    public void onClick(View v) {
        ExclusiveItem item = (ExclusiveItem)v.getTag();
        // The item's type picks the target, and a type with no case here does nothing. IMAGE and
        // VIDEO both use downloadUrl as the content address, while YCURL treats it as a YCUrl.
        switch (item.type){
            // image
            case IMAGE:
                Intent intent = new Intent(this, ExclusiveImageActivity.class);
                intent.putExtra(ExclusiveImageActivity.EXTRA_IMAGE_URL, item.downloadUrl);
                intent.putExtra(ExclusiveImageActivity.EXTRA_TITLE, item.title);
                startActivity(intent);
                break;
            // video
            case VIDEO:
                intent = new Intent(this, ImaVideoPlayerActivity.class);
                MediaItem mediaItem = new MediaItem(item.downloadUrl);
                mediaItem.ad_channel = item.ad_channel;
                mediaItem.title = item.title;
                // The video player gets a MediaItem built from the item's URL, ad channel and
                // title, plus analytics extras: a fixed major string and the item id as the minor
                // value.
                intent.putExtra("Video player activity extra media item", mediaItem);
                //Analytics data for Yinz Video events
                intent.putExtra("Video player activity extra analytics major res", getString(R.string.analytics_res_major_exclusive_video));
                intent.putExtra("Video player activity extra analytics minor res", item.id);
                startActivity(intent);
                break;
            // ycurl
            case YCURL:
                // The URL is handed to the app's resolver with the PUSH_TOP launch type rather
                // than opening a screen directly.
                YCUrlResolver.get().resolveUrl(new YCUrl(item.downloadUrl), this,  URLResolver.LaunchType.PUSH_TOP);
                break;
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("EXCLUSIVES");
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_content_category;
    }
}
