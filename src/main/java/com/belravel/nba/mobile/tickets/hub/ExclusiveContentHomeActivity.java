/*
 * Loads the exclusive-content categories and shows each one as a tappable row with a title and
 * icon that opens ExclusiveCategoryActivity for that category. populateViews creates the list
 * hidden, loadWithNode parses the loaded node into TicketHubData, and populate then fills and
 * shows the list, so populate needs loadWithNode to have set hubData first. onStart sends users
 * who are not Ticketmaster-authorized to the login screen and finishes this activity.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.tickets.hub.data.ExclusiveCategory;
import com.belravel.nba.mobile.tickets.hub.data.TicketHubData;
import com.belravel.nba.mobile.util.ImageCacheSetter;

/**
 * home page for exclusive content;
 * draw the categories exclusive contents fall into;
 * each category/segment contains several contents;
 */
public class ExclusiveContentHomeActivity extends LoadingActivity{

    /**
     * Parsed result of the latest load; populate reads its categories field to build the rows.
     */
    private TicketHubData hubData;

    private LinearLayout list;


    @Override
    protected void onStart() {
        if (!TicketmasterManager.isAuthorized()) {
            Intent outIntent = new Intent(this, TicketmasterLoginActivity.class);
            startActivity(outIntent);
            finish();
        }
        super.onStart();
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("EXCLUSIVES");
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.table_list);
        list = (LinearLayout) findViewById(R.id.table_list_frame);
        // Kept hidden until populate has added the category rows, so an empty frame is not shown
        // during loading.
        list.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_EXCLUSIVE_OFFERS;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Each load replaces hubData with a fresh parse of the node at the configured loading
        // path.
        hubData = new TicketHubData(node);
    }

    @Override
    protected boolean loadRequired() {
        return true;
    }

    @Override
    protected void populate() {
        // Clearing first keeps a repeated populate from stacking duplicate rows.
        list.removeAllViews();
        for(final ExclusiveCategory c : hubData.categories){
            list.addView(getItemView(c));
        }
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one row; the category is final so the click listener can capture it, and the whole
     * category object is passed as the extra ExclusiveCategoryActivity reads.
     */
    private View getItemView(final ExclusiveCategory c){
        View item = inflate.inflate(R.layout.exclusive_category_row, null);
        format.formatTextView(item, R.id.exclusive_category_title, c.title);
        ImageView iv = (ImageView) item.findViewById(R.id.exclusive_category_icon);
        if (ThumbnailCache.containsImageForUrl(c.imageUrl))
            format.formatImageView(iv,
                    ThumbnailCache.cachedImageForUrl(c.imageUrl),
                    true);
        else
            ThumbnailCache.retreiveImage(null, c.imageUrl,
                    new ImageCacheSetter(iv), c);
        // start exclusive category activity
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExclusiveContentHomeActivity.this, ExclusiveCategoryActivity.class);
                intent.putExtra(ExclusiveCategoryActivity.EXTRA_CATEGORY_DATA, c);
                startActivity(intent);
            }
        });
        return item;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_content;
    }
}
