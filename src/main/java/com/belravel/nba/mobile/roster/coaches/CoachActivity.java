/*
 * Shows the detail screen for one coach. onCreate reads the Coach passed as an Intent extra and
 * keeps three of its values: the id for the loading request and analytics, the name for the
 * titlebar, and the image URL for the headshot. The node that is loaded for that id goes to
 * loadWithNode, which parses it into CoachBioData. populateViews inflates the layout and asks
 * ImageCache for the headshot. populate then fills the name, position and bio views from the
 * parsed data, and the bitmap arrives later through onImageRetreived.
 */
package com.belravel.nba.mobile.roster.coaches;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.io.InputStream;

public class CoachActivity extends LandscapeEligibleLoadingActivity implements ImageCache.ImageCacheListener {

    /*
     * When canned data is on, setting this skips parsing the
     * loaded node into coach bio data
     */
    public static boolean CANNED_PLAYERS = false;

    private String coachId;
    private String image_url;
    private String coach_name;
    private CoachBioData data;

    public static final String EXTRA_ID = "coach activity extra player id";
    public static final String EXTRA_IMAGE_URL = "coach activity extra image url";
    public static final String EXTRA_COACH_DATA = "coach activity extra coach data";

    /**
     * Base text size in dip for the detail text. It is static, so every instance shares one value,
     * and populate reads it on each fill.
     */
    public static int ARTICLE_TEXT_SIZE;

    private ImageView headshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        Coach coach_data = (Coach) i.getSerializableExtra(EXTRA_COACH_DATA);
        // Without the extra, the coach id, name and image URL all stay null.
        if (coach_data != null) {
            this.coachId = coach_data.id;
            this.image_url = coach_data.imageUrl;
            this.coach_name = coach_data.name;
        }
        // The fields are filled before super.onCreate, so they are already set if the base
        // activity's startup reads them through the overrides below.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean hideTitlebarInLandscape(){
        return true;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_COACH;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected String getLoadingId() {
        return coachId;
    }

    @Override
    protected int getCannedLoadingId() {
        return R.raw.player;
    }

    @Override
    protected void loadWithNode(Node loadingNode) {
        // The node is parsed unless both Config.CANNED and CANNED_PLAYERS are true. In that one
        // case data keeps whatever value it already had.
        if (!Config.CANNED || !CANNED_PLAYERS) {
            this.data = new CoachBioData(loadingNode);
        }
    }

    @Override
    protected void populateTitlebar() {
        // Takes the name from the Intent extra rather than from the loaded bio data.
        titlebar.setCenterTitle(coach_name);
        super.populateTitlebar();
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.coach_activity);

        headshot = (ImageView) findViewById(R.id.coach_thumb);

        // The request passes this activity as listener with a null tag. headshot is looked up
        // first because onImageRetreived writes the result into it.
        ImageCache.retreiveImage(mainHandler, image_url, this, null);
    }

    @Override
    protected void populate() {
        // The name is drawn two dip larger than the rest. With ARTICLE_TEXT_SIZE at 14, the name
        // is 16 while position, bio and label are 14.
        format.formatTextView(this, R.id.coach_detail_name, data.name).
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE + 2);
        format.formatTextView(this, R.id.coach_detail_position, data.title).
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        format.formatTextView(this, R.id.coach_detail_bio, data.bio).
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

        TextView bioLabel = (TextView) findViewById(R.id.coach_activity_bio_label);
        bioLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        // The bio label is made visible here, after the bio text has been set.
        bioLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
        // A null bitmap leaves the ImageView as the layout set it.
        if (bitmap != null) {
            headshot.setImageBitmap(bitmap);
        }
    }

    /*
     * Method to load the canned player xml based on
     * the ids.
     */
    private Node loadRawResourceFromId(String id) {
        // Reads the resource with a single read call into a fixed 10000-byte buffer and parses
        // that buffer. An IOException while opening or reading yields an empty Node instead.
        byte[] buffer = new byte[10000];
        try {
            // The resource name is player_ followed by the id in lower case; id AB12 gives
            // player_ab12.
            String url = "android.resource://com.belravel.nfl.eagles/raw/player_"+ id.toLowerCase();
            DLog.v("Atttempted Url for player id: "+ url);
            InputStream inputStream = getContentResolver().openInputStream(Uri.parse(url));
            try {
                inputStream.read(buffer);
            } finally {
                // The close sits in finally so the stream is released even when read throws.
                inputStream.close();
            }
        } catch (IOException e) {
            return new Node();
        }

        return NodeFactory.nodeFromBytes(buffer);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_coach;
    }

    @Override
    protected String getAnalyticsMinorString() {
        // The analytics minor value is the coach id, which is null when no coach extra was given.
        return this.coachId;
    }

}
