/*
 * Shows a vertical menu built from an XML config whose address arrives in the launching intent,
 * together with a page title and two analytics strings. onCreate reads those extras and calls
 * loadConfig, which fetches and parses the config on a background thread into rows. Only entries
 * meant for this device class and for Android are kept. On success, populate runs on the UI thread
 * and inflates one header, image or item view per row into listFrame. Tapping an image or item row
 * resolves the entry's url through YCUrlResolver.
 */
package com.belravel.nba.mobile.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class SubMenuActivity extends YinzMenuActivity implements View.OnClickListener {

    private static final String NODE_SECTION = "Section";
    /**
     * NODE_ITEM + "s" gives "Items", the optional wrapper element that the parser looks for around
     * a list of Item elements.
     */
    private static final String NODE_ITEM    = "Item";
    private static final String NODE_HEADING = "Heading";

    /**
     * Intent extra keys that a caller sets to choose the title, the analytics strings and the
     * config address for this screen.
     */
    public static final String EXTRA_TITLE = "submenu activity extra title";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "submenu activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "submenu activity extra analytics minor res";
    public static final String EXTRA_CONFIG = "submenu activity extra config file";

    protected String page_title;
    protected String analyticsMajorRes;
    protected String analyticsMinorRes;
    protected String config_filename;

    /**
     * Written on the background thread in loadConfigSync and read by populate only after the
     * runOnUiThread post. It stays null if the load never succeeds.
     */
    protected ArrayList<SideNavigationMenu.MenuRow> rows;

    private LinearLayout listFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields already hold their values while
        // super.onCreate runs.
        Intent i = getIntent();
        page_title = i.getStringExtra(EXTRA_TITLE);
        analyticsMajorRes = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = i.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        config_filename = i.getStringExtra(EXTRA_CONFIG);

        super.onCreate(savedInstanceState);
        setTitle(page_title);
        loadConfig(config_filename);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(page_title);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.table_list);
        listFrame = (LinearLayout) findViewById(R.id.table_list_frame);
        // The frame stays hidden until populate has added at least one row view.
        listFrame.setVisibility(View.INVISIBLE);
    }

    private void loadConfig(final String uri) {
        // With no config address, nothing is fetched, no spinner is shown and the list stays
        // hidden.
        if (uri == null || uri.length() == 0)
            return;

        super.showSpinner();

        // The network fetch and XML parsing run off the UI thread. loadConfigSync later posts the
        // view work back to it.
        new Thread() {
            public void run() {
                loadConfigSync(uri);
            }
        }.start();
    }

    private void loadConfigSync(String url) {
        Connection connection =
                ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true);
        if (connection.successfulResponse()) {
            DLog.v("Data is valid");
            Node node = NodeFactory.nodeFromBytes(connection.data);

            ArrayList<Node> items;
            // Items may sit under an "Items" wrapper or directly under the root. Both layouts
            // yield the same list of Item nodes.
            if (node.hasChildWithName("Items")) {
                items = node.getChildWithName( NODE_ITEM + "s").getChildrenWithName(NODE_ITEM);
            } else {
                items = node.getChildrenWithName(NODE_ITEM);
            }

            rows = new ArrayList<>(items.size());

            // i becomes the id string of each entry. It only advances after an entry passes the
            // device filter. For example, if A is kept, B is skipped and C is kept, then A gets
            // "0", and both B and C are built with "1".
            int i = 0;
            for (Node item : items) {
                NavigationMenuEntry entry = new NavigationMenuEntry(item, String.valueOf(i));
                // Entries not meant for this device are skipped along with their sub-items
                if ((BaseConfig.isTABLET && !entry.isTabletEntry()) || (!BaseConfig.isTABLET && !entry.isMobileEntry())
                        || !entry.isAndroidEntry()) {
                    continue;
                }
                // Keepsake entries are added only on memory-rich devices. They still advance i, as
                // do headings with empty titles that are dropped.
                if (entry.type == NavigationMenuEntry.EntryType.KEEPSAKE) {
                    if (BaseConfig.memoryRichDevice()) {
                        rows.add(new SideNavigationMenu.MenuRow(entry, SideNavigationMenu.MenuRow.RowType.ITEM));
                    }
                } else {
                    if (entry.type == NavigationMenuEntry.EntryType.SECTION ||
                            entry.type == NavigationMenuEntry.EntryType.DIVIDER) {
                        // A section or divider with an empty title produces no header row.
                        if (!"".equals(entry.title)) {
                            rows.add(new SideNavigationMenu.MenuRow(entry, SideNavigationMenu.MenuRow.RowType.HEADER));
                        }
                    } else if (entry.type == NavigationMenuEntry.EntryType.BACKGROUNDIMAGE) {
                        rows.add(new SideNavigationMenu.MenuRow(entry, SideNavigationMenu.MenuRow.RowType.IMAGE));
                    } else {
                        rows.add(new SideNavigationMenu.MenuRow(entry, SideNavigationMenu.MenuRow.RowType.ITEM));
                    }
                }

                i++;

                // Handle subsections
                ArrayList<Node> subItems = new ArrayList<>();
                // Sub-items are found the same two ways as top-level items. Their ids continue the
                // same count: top-level A at "0" with two sub-items gives "1" and "2", and the
                // next top-level entry gets "3".
                if (item.hasChildWithName("Items")) {
                    subItems = item.getChildWithName( NODE_ITEM + "s").getChildrenWithName(NODE_ITEM);
                } else if (item.hasChildWithName(NODE_ITEM)) {
                    subItems = item.getChildrenWithName(NODE_ITEM);
                }
                if (!subItems.isEmpty()) {
                    for (Node subItem : subItems) {
                        NavigationMenuEntry se = new NavigationMenuEntry(subItem, String.valueOf(i));
                        if ((BaseConfig.isTABLET && !se.isTabletEntry()) || (!BaseConfig.isTABLET && !se.isMobileEntry())
                                || !se.isAndroidEntry()) {
                            continue;
                        }
                        if (se.type == NavigationMenuEntry.EntryType.KEEPSAKE) {
                            if (BaseConfig.memoryRichDevice()) {
                                rows.add(new SideNavigationMenu.MenuRow(se, SideNavigationMenu.MenuRow.RowType.ITEM));
                            }
                        } else {
                            // Sub-items of any non-keepsake type become plain ITEM rows and are
                            // never headers or images.
                            rows.add(new SideNavigationMenu.MenuRow(se, SideNavigationMenu.MenuRow.RowType.ITEM));
                        }

                        i++;
                    }
                }
            }

            // View changes must happen on the UI thread, so populate is posted there rather than
            // called from this worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    populate();
                }
            });

        } else {
            DLog.v("Data NOT valid: response code: " + connection.code);
        }

        // Runs after both success and failure, so the spinner shown in loadConfig is always
        // hidden.
        super.postHideSpinner();

    }

    private void populate() {
        for (SideNavigationMenu.MenuRow row : rows) {
            if (row.row_type == SideNavigationMenu.MenuRow.RowType.HEADER) {
                // Each row type has its own layout. Headers get table_header_row, background
                // images get submenu_image_item_view, and all other rows get table_item_row.
                View header_item = inflate.inflate(R.layout.table_header_row, null);
                listFrame.addView(this.getHeaderView(header_item, row));
            } else if (row.row_type == SideNavigationMenu.MenuRow.RowType.IMAGE) {
                View imageItem = inflate.inflate(R.layout.submenu_image_item_view, null);
                listFrame.addView(this.getImageItemView(imageItem, row));
            } else {
                View list_item = inflate.inflate(R.layout.table_item_row, null);
                listFrame.addView(this.getItemView(list_item, row));
            }
        }

        // If every entry was filtered out, the frame stays invisible instead of showing an empty
        // list.
        if (listFrame.getChildCount() > 0) {
            listFrame.setVisibility(View.VISIBLE);
        }
    }

    private View getItemView(View v, SideNavigationMenu.MenuRow row) {
        format.formatTextView(v, R.id.table_item_title, row.entry.title);
        View desc = format.formatTextView(v, R.id.table_item_description, row.entry.description);
        // An empty description hides its view, so the title has no blank line under it.
        if(row.entry.description.length()==0)
            desc.setVisibility(View.GONE);

        ImageView icon = (ImageView) v.findViewById(R.id.table_item_icon);
        if (row.entry.icon_uri.length() > 0) {
            // A cached icon is set at once. Otherwise it is fetched asynchronously, and
            // ImageCacheSetter fills this ImageView when the image arrives. With no icon URI, the
            // icon view is hidden.
            if (ThumbnailCache.containsImageForUrl(row.entry.icon_uri))
                format.formatImageView(icon, ThumbnailCache.cachedImageForUrl(row.entry.icon_uri),
                        true);
            else {
                // download
                ThumbnailCache.retreiveImage(null, row.entry.icon_uri, new ImageCacheSetter(icon), row.entry);
            }
        } else {
            icon.setVisibility(View.GONE);
        }

        // The row is stored as the view's tag so that onClick can recover which entry was tapped.
        v.setTag(row);
        v.setOnClickListener(this);
        return v;
    }

    /**
     * Uses Picasso in order to load the image in the row.
     */
    private View getImageItemView(View v, SideNavigationMenu.MenuRow row) {
        format.formatTextView(v, R.id.submenu_item_title, row.entry.title);
        format.formatTextView(v, R.id.submenu_item_description, row.entry.description, true);

        ImageView icon = (ImageView) v.findViewById(R.id.submenu_item_image);
        // TextUtils.isEmpty is true for both null and "", so either case hides the image view.
        if (!TextUtils.isEmpty(row.entry.background_img_url)) {
            Picasso.with(v.getContext())
                    .load(row.entry.background_img_url)
                    .into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }

        v.setTag(row);
        v.setOnClickListener(this);
        return v;
    }

    /**
     * Header views get no tag and no click listener, so they do not react to taps.
     */
    private View getHeaderView(View v, SideNavigationMenu.MenuRow row){
        format.formatTextView(v, R.id.table_header_row_text, row.entry.title);
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        SideNavigationMenu.MenuRow item = (SideNavigationMenu.MenuRow) v.getTag();

        // A view without a MenuRow tag is ignored after super.onClick has handled it.
        if(item!=null){
            Intent intent = null;

            DLog.v("YCUrl", "On click");
            YCUrl ycurl = new YCUrl(item.entry.url);
            // The entry's url is wrapped in a YCUrl and resolved with this activity as context and
            // the PUSH_TOP launch type.
            intent = YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.PUSH_TOP);

            DLog.v("YCUrl", "INtent is null: " + (intent == null));
        }
    }

    /**
     * These return the intent extras as given, or null when the caller did not set them.
     */
    @Override
    protected String getAnalyticsMajorString() { return analyticsMajorRes; }
    @Override
    protected String getAnalyticsMinorString() { return analyticsMinorRes; }

}
