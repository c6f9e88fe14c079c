/*
 * Shows one player's profile screen: the player card, leader stats, bio, related media, bar graphs
 * and stat tables. onCreate reads the player id, an optional image URL and optional FavoritePlayer
 * objects from the launching intent. The LoadingActivity base class then drives populateViews
 * (binds and prepares views), loadWithNode (parses the node into PlayerData and optional
 * TwitterKit data) and populate (fills the views), so populate and the click handlers need a
 * finished load. In D-League builds, a favorites list is serialized to a private file: it is read
 * in onCreate, toggled from the star menu item and written back in onPause. The two segment
 * buttons switch between the season and career bar graphs.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.social.TwitterKitActivity;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Of the push-registration callbacks, only the two settings-update ones act, and both hide the
 * spinner.
 */
public class TabletPlayerActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker,
                                                        BetterC2DMManager.RegistrationListener {

    /**
     * Key for the player id; getIntent writes it and onCreate reads it into playerId.
     */
    public static final String EXTRA_ID = "Player activity extra player id";
    /**
     * Key for an image URL; when the extra is present, populateViews loads that image into the
     * card and populate skips the feed's own image URL.
     */
    public static String IMAGE_URL = "tablet player activity imageUrl data";
    /**
     * Key for a serialized FavoritePlayer; when present, it is the object added to the favorites
     * on a star tap.
     */
    public static final String EXTRA_PLAYER = "Player activity extra player";
    /**
     * Key for a serialized list of FavoritePlayer, searched by playerId when no single player
     * extra was given.
     */
    public static final String LEAGUE_PLAYER_LIST = "Player activity extra player list";
    /**
     * Used both as the shared-preferences key for the overlay flag and as the tag that finds the
     * overlay view.
     */
    private static final String OVERLAY_ACK = "d league player page overlay ack";
    /**
     * Serves as the loading id and the analytics minor string, and is matched against playerID in
     * the favorites list.
     */
    private String playerId;
    private String imageUrl;
    private ArrayList<FavoritePlayer> players;

    /**
     * Set only in loadWithNode; populate, onClick, getAdobePageDetail and the bio dialog all read
     * it without a null check.
     */
    private PlayerData data;
    private TextView playerCardName, playerCardCollege, playerCardBirthday, playerCardAge, playerCardExperience, playerCardBasicInfo;
    private ImageView playerCardImage;
    /**
     * Six value/heading pairs filled in index order from leaderStats.
     */
    private ArrayList<PlayerCardStat> stats;
    private TextView relatedMediaButton;
    /**
     * Hidden in populate when the player has no media items.
     */
    private View relatedMediaButtonFrame;

    private LinearLayout statsFrame;

    /**
     * segLeft selects the season graph and segRight selects the career graph; exactly one is
     * marked selected at a time.
     */
    private TextView segLeft, segRight;
    private VerticalBarStatView seasonBarGraph, careerBarGraph;

    private ShareLauncher mShareLauncher;

    /**
     * Screen width in pixels taken at onCreate; each tablet media card is given this width divided
     * by the column count.
     */
    private int width;

    @BindView(R.id.player_activity_bio_card)
    @Nullable
    CardView playerBioCard;

    /**
     * Holds every saved favorite, not just this player, because onPause writes the whole list back
     * to the file.
     */
    private ArrayList<FavoritePlayer> selectedFavorites;

    /**
     * Tracks whether playerId is in selectedFavorites; it drives the star icon and the add or
     * remove branch.
     */
    private boolean isFavorite;

    public static final String FAV_PLAYER_FILE_NAME = "fav_players";

    /**
     * Nullable bindings cover layouts that leave the view out; every use below checks for null
     * first.
     */
    @BindView(R.id.player_twitter_label)
    @Nullable TextView playerTwitterLabel;

    /**
     * Stays null unless the loaded node has a PlayerCard child with a TwitterKit child.
     */
    private TwitterKitData twitterKitData;

    @BindView(R.id.player_read_more_label)
    @Nullable TextView playerReadMoreLabel;

    @BindView(R.id.player_activity_bio_card_text)
    @Nullable TextView playerActivityBioCardText;

    @BindView(R.id.player_activity_bio_card_layout)
    @Nullable RelativeLayout playerActivityBioCardLayout;

    private FavoritePlayer player;


    /**
     * Carries only the player id, so with no player or list extra, tapping the star while
     * unfavorited finds nothing to add and the star stays empty.
     */
    public static Intent getIntent(Context context, String athleteID){
        Intent intent = new Intent(context, TabletPlayerActivity.class);
        intent.putExtra(EXTRA_ID, athleteID);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // An empty or missing id is ignored, which leaves playerId null.
                if (!TextUtils.isEmpty(bundle.getString(EXTRA_ID))) {
                    playerId = bundle.getString(EXTRA_ID);
                }
                if (bundle.containsKey(IMAGE_URL)) {
                    imageUrl = bundle.getString(IMAGE_URL);
                }
                if (bundle.containsKey(LEAGUE_PLAYER_LIST)) {
                    players = (ArrayList<FavoritePlayer>) bundle.getSerializable(LEAGUE_PLAYER_LIST);
                }
                if (bundle.containsKey(EXTRA_PLAYER)) {
                    player = (FavoritePlayer) bundle.getSerializable(EXTRA_PLAYER);
                }
            }
        }
        // The extras are read before super.onCreate, so the id, image URL and players are already
        // set for any base-class work that this call starts.
        super.onCreate(savedInstanceState);

        // The share launcher is reused by every media card's share button and also receives
        // activity results.
        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), getAnalyticsMinorString());

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        if(Config.isNBADLeagueApp()) {

            // Check if player is a favorite
            isFavorite = false;
            // Starts empty, so the lookup below and later adds still work when the file is missing
            // or unreadable.
            selectedFavorites = new ArrayList<>();
            // Read from file on disk
            try {
                // A missing file throws FileNotFoundException, an IOException, which is caught
                // below and leaves the list empty.
                FileInputStream fis = openFileInput(FAV_PLAYER_FILE_NAME);
                try {
                    ObjectInputStream is = new ObjectInputStream(fis);
                    //noinspection unchecked
                    selectedFavorites = (ArrayList<FavoritePlayer>) is.readObject();
                    is.close();
                } finally {
                    fis.close();
                }
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Check if it is a favorite
            for (FavoritePlayer favorite : selectedFavorites) {
                if (playerId.equals(favorite.playerID)) {
                    isFavorite = true;
                    break;
                }
            }
        }

    }

    /**
     * Runs each time the menu is prepared; it only switches the icon to the full star, so a
     * non-favorite keeps the menu resource's own icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        if (Config.isNBADLeagueApp()) {
            // Inflating only when the item is absent keeps repeated prepares from adding a second
            // star.
            if (menu.findItem(R.id.action_favorite) == null) {
                this.getMenuInflater().inflate(R.menu.favorite_activity, menu);
            }
            MenuItem item = menu.findItem(R.id.action_favorite);
            if (item != null) {
                if (isFavorite) {
                    item.setIcon(R.drawable.icon_star_full);
                }
                // Tinting is reapplied after any icon change, because setIcon installs an untinted
                // drawable.
                YinzMenuActivity.tintMenuIcon(this, item);
            }
        }
        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * Toggles this player's favorite state; any other item, or any item outside D-League builds,
     * returns false without reaching super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Config.isNBADLeagueApp()) {
            switch (item.getItemId()) {

                case R.id.action_favorite:
                    if (isFavorite) {
                        // Remove
                        for (FavoritePlayer favorite : selectedFavorites) {
                            if (playerId.equals(favorite.playerID)) {
                                selectedFavorites.remove(favorite);
                                // Passing this activity as the listener routes the push manager's
                                // settings-update result to onSettingsUpdateSuccess or
                                // onSettingsUpdateError.
                                BetterC2DMManager.removeFavoritePlayer(favorite, this);
                                AnalyticsManager.registerPlayerUnFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), playerId);
                                isFavorite = false;
                                break;
                            }
                        }

                    } else {
                        // An explicit player extra takes priority; only without it is the league
                        // list searched for a matching playerID.
                        if (player != null) {
                            selectedFavorites.add(player);
                            BetterC2DMManager.addFavoritePlayer(player, this);
                            AnalyticsManager.registerPlayerFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), playerId);
                            isFavorite = true;
                        } else if (players != null) {
                            for (FavoritePlayer favPlayer : players) {
                                if (playerId.equals(favPlayer.playerID)) {
                                    // Set the player found as favorite
                                    selectedFavorites.add(favPlayer);
                                    BetterC2DMManager.addFavoritePlayer(favPlayer, this);
                                    AnalyticsManager.registerPlayerFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), playerId);
                                    isFavorite = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The icon reflects the outcome, so if no matching player was found to add,
                    // the star stays empty.
                    item.setIcon(isFavorite ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
                    YinzMenuActivity.tintMenuIcon(this, item);
                    // Returning true marks the tap as handled.
                    return true;
            }
        }
        return false;
    }

    /**
     * Writes the full favorites list on every pause in D-League builds; MODE_PRIVATE replaces the
     * file contents, and write errors are only printed.
     */
    @Override
    protected void onPause() {
        if (Config.isNBADLeagueApp()) {
            // Save updated favorites
            try {
                FileOutputStream fos = openFileOutput(FAV_PLAYER_FILE_NAME, Context.MODE_PRIVATE);
                try {
                    ObjectOutputStream os = new ObjectOutputStream(fos);
                    os.writeObject(selectedFavorites);
                    os.close();
                } finally {
                    fos.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        // Saving runs before super.onPause.
        super.onPause();

    }

    /**
     * Sets the layout, binds views, tints the news, Twitter and read-more icons, looks up the card
     * views and wires the segment buttons; it runs before any data exists.
     */
    @Override
    protected void populateViews() {
        setContentView(R.layout.tablet_player_activity);
        // Binding must follow setContentView, because it resolves views from the layout just set.
        ButterKnife.bind(this);

        if(playerBioCard != null)
        {
            // The bio card starts hidden, and populate shows it only when there is bio text to
            // display.
            playerBioCard.setVisibility(View.GONE);
        }

        relatedMediaButton = (TextView)findViewById(R.id.player_activity_related_media_button);

        if(relatedMediaButton != null)
        {
            Drawable newsIcon = getResources().getDrawable(R.drawable.icon_news);

            if(newsIcon != null)
            {
                Drawable wrappedNewsIcon = DrawableCompat.wrap(newsIcon);
                // mutate gives this drawable its own state, so the tint doesn't spread to other
                // uses of the same icon resource.
                wrappedNewsIcon = wrappedNewsIcon.mutate();
                DrawableCompat.setTint(wrappedNewsIcon, getResources().getColor(R.color.related_media_text_tint));
                relatedMediaButton.setCompoundDrawablesWithIntrinsicBounds(null, null, wrappedNewsIcon, null);
                relatedMediaButton.setCompoundDrawablePadding(dpToPx(5));
            }
        }

        relatedMediaButtonFrame = findViewById(R.id.player_activity_related_media_button_frame);

        Drawable twitterDrawable = ContextCompat.getDrawable(this, R.drawable.icon_twitter);
        if(playerTwitterLabel != null && twitterDrawable != null)
        {
            Drawable wrappedTwitterDrawable = DrawableCompat.wrap(twitterDrawable);
            wrappedTwitterDrawable = wrappedTwitterDrawable.mutate();
            // A fixed color tint, unlike the news icon, which takes its tint from a color
            // resource.
            DrawableCompat.setTint(wrappedTwitterDrawable, Color.parseColor("#4099FF"));
            playerTwitterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, wrappedTwitterDrawable, null);
            playerTwitterLabel.setCompoundDrawablePadding(dpToPx(2));
        }

        if(playerReadMoreLabel != null)
        {
            // Puts the add icon on the right side of the read-more label.
            playerReadMoreLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_add, 0);
            playerReadMoreLabel.setCompoundDrawablePadding(dpToPx(2));
            ((ViewGroup) playerReadMoreLabel.getParent()).invalidate();
        }

        playerCardName = (TextView)findViewById(R.id.player_activity_player_card_name);
        playerCardBasicInfo = (TextView)findViewById(R.id.player_activity_player_basic_info);
        playerCardCollege = (TextView)findViewById(R.id.player_activity_player_card_college);
        playerCardBirthday = (TextView)findViewById(R.id.player_activity_player_card_birthday);
        playerCardExperience = (TextView)findViewById(R.id.player_activity_player_card_experience);
        playerCardAge = (TextView)findViewById(R.id.player_activity_player_card_age);

        playerCardImage = (ImageView)findViewById(R.id.player_activity_player_card_image);
        // Slot order here sets which leader stat lands where: leaderStats entry i goes to slot i.
        stats = new ArrayList<>();
        stats.add(new PlayerCardStat((TextView)findViewById(R.id.player_activity_player_card_stat_one), (TextView)findViewById(R.id.player_activity_player_card_heading_one)));
        stats.add(new PlayerCardStat((TextView)findViewById(R.id.player_activity_player_card_stat_two), (TextView)findViewById(R.id.player_activity_player_card_heading_two)));
        stats.add(new PlayerCardStat((TextView)findViewById(R.id.player_activity_player_card_stat_three), (TextView)findViewById(R.id.player_activity_player_card_heading_three)));
        stats.add(new PlayerCardStat((TextView)findViewById(R.id.player_activity_player_card_stat_four), (TextView)findViewById(R.id.player_activity_player_card_heading_four)));
        stats.add(new PlayerCardStat((TextView)findViewById(R.id.player_activity_player_card_stat_five), (TextView)findViewById(R.id.player_activity_player_card_heading_five)));
        stats.add(new PlayerCardStat((TextView)findViewById(R.id.player_activity_player_card_stat_six), (TextView)findViewById(R.id.player_activity_player_card_heading_six)));

        seasonBarGraph = (VerticalBarStatView)findViewById(R.id.season_bar_stat_view);
        careerBarGraph = (VerticalBarStatView)findViewById(R.id.career_bar_stat_view);

        segLeft = (TextView) findViewById(R.id.button_seg_left);
        segRight = (TextView) findViewById(R.id.button_seg_right);

        statsFrame = (LinearLayout)findViewById(R.id.player_activity_stats_frame);

        // The segment buttons share this activity's onClick, which tells them apart by identity.
        if(segRight != null)
            segRight.setOnClickListener(this);

        if(segLeft != null) {
            segLeft.setOnClickListener(this);
            // The season segment starts selected.
            segLeft.setSelected(true);
        }

        // An image passed in the intent is shown right away, before the player data loads.
        if (!TextUtils.isEmpty(imageUrl))
            Picasso.with(this).load(imageUrl).into(playerCardImage);
    }

    @Override
    protected int getLoadingPath() {
        // Paired with getLoadingId, which returns playerId.
        return R.string.LOADING_PATH_PLAYER;
    }

    @Override
    protected String getLoadingId() {
        return playerId;
    }

    /**
     * Parses the whole node into PlayerData; Twitter data is built only when both the PlayerCard
     * and TwitterKit nodes exist, so the lookups never run on a missing child.
     */
    @Override
    protected void loadWithNode(Node node) {
        data = new PlayerData(node);

        if (node.hasChildWithName("PlayerCard") && node.getChildWithName("PlayerCard").hasChildWithName("TwitterKit")) {
            twitterKitData = new TwitterKitData(node.getChildWithName("PlayerCard").getChildWithName("TwitterKit"));
        }
    }

    /**
     * Fills every view from data once loading finishes; the D-League overlay, visibility toggles
     * and listeners come first, then the card rows, which are chosen per app configuration.
     */
    @Override
    protected void populate() {
        super.populate();

        if(Config.isNBADLeagueApp()) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

            // Once the overlay has been tapped, this flag is true and the overlay never appears
            // again.
            boolean playerPageOverlayAcknowledged = preferences.getBoolean(OVERLAY_ACK, false);

            final ViewGroup contentView = (ViewGroup) superFindViewById(android.R.id.content);
            // The tag lookup stops a second overlay from being stacked when populate runs again
            // before the first one is dismissed.
            if (!Config.isTABLET && !playerPageOverlayAcknowledged && contentView.findViewWithTag(OVERLAY_ACK) == null) {

                final ImageView overlayImageView = new ImageView(this);
                overlayImageView.setTag(OVERLAY_ACK);
                contentView.addView(overlayImageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                overlayImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.my_feed_player_page_overlay));
                overlayImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Being clickable makes the overlay consume touches, so the page under it can't be
                // used until it is dismissed.
                overlayImageView.setClickable(true);
                overlayImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the acknowledgement before removing the overlay; apply writes the
                        // preference in the background.
                        preferences.edit().putBoolean(OVERLAY_ACK, true).apply();
                        contentView.removeView(overlayImageView);
                        contentView.invalidate();
                    }
                });

                contentView.invalidate();
            }
        }


        // Read-more only appears when there is a long bio for the dialog to show.
        if(playerReadMoreLabel != null)
        {
            if(TextUtils.isEmpty(data.player_card.long_bio))
            {
                playerReadMoreLabel.setVisibility(View.GONE);
            }
            else
            {
                playerReadMoreLabel.setVisibility(View.VISIBLE);
            }
        }

        // Relies on data.mediaItems being non-null; an empty list hides the whole related-media
        // frame.
        if(data.mediaItems.isEmpty())
        {
            relatedMediaButtonFrame.setVisibility(View.GONE);
        }
        else
        {
            relatedMediaButtonFrame.setVisibility(View.VISIBLE);
        }

        if(playerTwitterLabel != null)
        {
            // Shown only when Twitter data loaded and has a default entry; the click passes that
            // data to the Twitter screen as an extra.
            if(twitterKitData != null && twitterKitData.getDefault() != null)
            {
                playerTwitterLabel.setVisibility(View.VISIBLE);

                playerTwitterLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TabletPlayerActivity.this, TwitterKitActivity.class);
                        intent.putExtra("twitter kit data extra data", twitterKitData);
                        startActivity(intent);
                    }
                });

            }
            else
            {
                playerTwitterLabel.setVisibility(View.GONE);
            }
        }

        // The short bio's presence decides this text view's visibility, even though the tablet
        // branch below fills it with the long bio.
        if(playerActivityBioCardText != null)
        {
            if(TextUtils.isEmpty(data.player_card.bio))
            {
                playerActivityBioCardText.setVisibility(View.GONE);
            }
            else
            {
                playerActivityBioCardText.setVisibility(View.VISIBLE);
            }
        }

        if(relatedMediaButton != null)
        {
            relatedMediaButton.setOnClickListener(this);
        }

        playerCardName.setText(data.player_card.name);

        // One builder is shared by every stylePlayerCardInfo call, which clears it after each use.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // AFL builds reuse the four rows for other fields: the college row shows draft, birthday
        // shows birth, age shows height and experience shows weight.
        if (Config.isAFLApp()) {
            playerCardBasicInfo.setText(data.player_card.position);
            stylePlayerCardInfo(builder, playerCardCollege, R.string.draft, data.player_card.draft);
            stylePlayerCardInfo(builder, playerCardBirthday, R.string.born, data.player_card.birth);
            stylePlayerCardInfo(builder, playerCardAge, R.string.height, data.player_card.height);
            stylePlayerCardInfo(builder, playerCardExperience, R.string.weight, data.player_card.weight);
        } else {
            // With position "F", number "23", height "6-8" and weight "250", the line reads "F-23
            // 6-8, 250".
            playerCardBasicInfo.setText(String.format("%s-%s %s, %s", data.player_card.position, data.player_card.number, data.player_card.height, data.player_card.weight));

            // AHL builds show hometown in place of college.
            if (Config.isAHLApp()) {
                stylePlayerCardInfo(builder, playerCardCollege, R.string.hometown, data.player_card.hometown);
            } else {
                stylePlayerCardInfo(builder, playerCardCollege, R.string.college, data.player_card.college);
            }


            // Hides the row when the field chosen above is empty, even though a label was already
            // written into it.
            if(TextUtils.isEmpty(Config.isAHLApp() ? data.player_card.hometown : data.player_card.college))
            {
                playerCardCollege.setVisibility(View.GONE);
            }

            stylePlayerCardInfo(builder, playerCardBirthday, R.string.born, data.player_card.birthDate);
            stylePlayerCardInfo(builder, playerCardAge, R.string.age, data.player_card.age);

            // AHL builds never show experience.
            if (Config.isAHLApp()) {
                playerCardExperience.setVisibility(View.GONE);
            } else {
                stylePlayerCardInfo(builder, playerCardExperience, R.string.experience, data.player_card.exp);
            }

            // An empty experience value also hides the row, whatever the app type.
            if(TextUtils.isEmpty(data.player_card.exp))
            {
                playerCardExperience.setVisibility(View.GONE);
            }

            // The feed image is used only when no image URL came with the intent.
            if(imageUrl == null && !TextUtils.isEmpty(data.player_card.image_url))
                Picasso.with(this).load(data.player_card.image_url).into(playerCardImage);
            // Needs leaderStats to hold at most six entries, the number of slots built in
            // populateViews.
            for (int i = 0; i < data.leaderStats.size(); i++) {
                PlayerCardStat stat = stats.get(i);
                stat.heading.setText(data.leaderStats.get(i).statAbbreviation);
                stat.stat.setText(data.leaderStats.get(i).statValueShort);
            }

            // Tablets show the long bio trimmed to fit the card; other devices show the short bio
            // in full.
            if(Config.isTABLET) {
                // Set bio
                String bio = data.player_card.long_bio;
                if (bio != null && playerActivityBioCardText != null && playerActivityBioCardLayout != null) {

                    if(playerBioCard != null)
                    {
                        playerBioCard.setVisibility(View.VISIBLE);
                    }

                    playerActivityBioCardText.setText(bio);

                    // Limit the bio to the lines that fit in the text view
                    playerActivityBioCardLayout.post(new Runnable() {
                        @Override
                        public void run() {

                            if (!TextUtils.isEmpty(playerActivityBioCardText.getText())) {
                                TextPaint tPaint = playerActivityBioCardText.getPaint();
                                // Line height is taken from the font metrics' top to bottom; for
                                // example, a 200 px view with 24 px lines gives 200 / 24 = 8.33,
                                // truncated to 8 max lines.
                                float height = tPaint.getFontMetrics().bottom - tPaint.getFontMetrics().top;
                                int heightOfTextView = playerActivityBioCardText.getHeight();
                                int noLinesInTextView = (int) (heightOfTextView / height);
                                playerActivityBioCardText.setMaxLines(noLinesInTextView);
                            }


                        }
                    });
                }

            }else{
                // Off tablets the bio card is shown only when the short bio is non-empty and the
                // text view exists.
                if(!TextUtils.isEmpty(data.player_card.bio) && playerActivityBioCardText != null)
                {
                    if(playerBioCard != null)
                    {
                        playerBioCard.setVisibility(View.VISIBLE);
                    }

                    playerActivityBioCardText.setText(data.player_card.bio);
                }
            }


            // Only one of these containers is filled, picked by device type, but both must exist
            // for either to be filled.
            GridLayout mediaGridLayout = (GridLayout)findViewById(R.id.player_activity_media_items_tablet);
            LinearLayout mediaLinearLayout = (LinearLayout)findViewById(R.id.player_activity_media_items_mobile);

            // Sorts the player's media in place by MediaItem's own ordering, so the first six kept
            // below follow that order.
            Collections.sort(data.mediaItems);

            ArrayList<MediaItem> filteredMediaItems;

            // With Turner videos hidden, the list keeps items that are not videos or are videos of
            // another type, until six have been kept.
            if(getAppCustomizations().hideTurnerVideos()) {
                //Only 6 items can be shown on screen
                filteredMediaItems = new ArrayList<MediaItem>();

                for (MediaItem item : data.mediaItems) {
                    //Filter out Turner videos
                    if (item.type != MediaItem.Type.VIDEO || (item.video_type != MediaItem.VideoType.TURNER)) {
                        filteredMediaItems.add(item);
                    }

                    // The check comes after the add, so the list stops at exactly six when enough
                    // items qualify.
                    if (filteredMediaItems.size() == 6) {
                        break;
                    }
                }
            }
            else
            {
                // Without filtering, the first six are copied out; a list of six or fewer is used
                // as is.
                if(data.mediaItems.size() > 6)
                {
                    filteredMediaItems = new ArrayList<MediaItem>(data.mediaItems.subList(0, 6));
                }
                else
                {
                    filteredMediaItems = data.mediaItems;
                }
            }

            // With no media to show, the else branch hides the news button and both containers.
            if(filteredMediaItems != null && filteredMediaItems.size() != 0) {

                if (mediaGridLayout != null && mediaLinearLayout != null) {

                    mediaGridLayout.removeAllViews();

                    if(Config.isTABLET) {
                        int cols;
                        int rows;

                        // Portrait uses 2 columns and landscape uses 3; rows are counted from the
                        // full media list, so 7 items in portrait give ceil(7 / 2) = 4 rows.
                        if (isPortraitOrientation()) {
                            cols = 2;
                            mediaGridLayout.setColumnCount(2);
                            rows = (int) Math.ceil((double) data.mediaItems.size() / (double) 2);
                        } else {
                            cols = 3;
                            mediaGridLayout.setColumnCount(3);
                            rows = (int) Math.ceil((double) data.mediaItems.size() / (double) 3);
                        }

                        //Handle case where there are 0 items to show
                        if (rows == 0) {
                            mediaGridLayout.setRowCount(1);
                        } else {
                            mediaGridLayout.setRowCount(rows);
                        }

                        //Actually add the views
                        for (int i = 0; i < filteredMediaItems.size(); i++) {
                            // Each card's row and column come from its index i; see addMediaItem.
                            addMediaItem(mediaGridLayout, filteredMediaItems, cols, i);
                        }

                        mediaGridLayout.setVisibility(View.VISIBLE);

                    }else{
                        // Only the first card, the first item after sorting, shows the most-recent
                        // label.
                        boolean first = true;

                        mediaLinearLayout.removeAllViews();

                        for(final MediaItem item : filteredMediaItems)
                        {
                            View item_view = getLayoutInflater().inflate(R.layout.tablet_player_activity_mobile_media_item, mediaLinearLayout, false);

                            View label = item_view.findViewById(R.id.card_most_recent_label);

                            label.setVisibility(first ? View.VISIBLE : View.GONE);

                            first = false;

                            TextView title_view = (TextView)item_view.findViewById(R.id.media_card_title);
                            if(title_view != null) {
                                title_view.setText(item.title);
                            }

                            TextView date_view = (TextView)item_view.findViewById(R.id.media_card_date);
                            if(date_view != null) {
                                date_view.setText(item.date_string);
                            }

                            ImageView iv = (ImageView)item_view.findViewById(R.id.media_card_image);
                            if(iv != null && !TextUtils.isEmpty(item.featureImageUrl)) {
                                Picasso.with(this).load(item.featureImageUrl).into(iv);
                            }

                            item_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Videos are played with the "VOD" argument and other media
                                    // with null.
                                    MediaActivity.playMediaItem(TabletPlayerActivity.this, item, (item.type == MediaItem.Type.VIDEO) ? "VOD" : null);
                                }
                            });

                            mediaLinearLayout.addView(item_view);
                        }

                        mediaLinearLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
            else
            {
                // relatedMediaButton is used here without a null check, unlike the earlier checks.
                relatedMediaButton.setVisibility(View.GONE);

                if(mediaGridLayout != null)
                    mediaGridLayout.setVisibility(View.GONE);

                if(mediaLinearLayout != null) {
                    mediaLinearLayout.setVisibility(View.GONE);
                }
            }

            // Graphs and their frame are set up only when the data includes them; the segment
            // labels come from each graph's heading.
            if (data.hasGraphs) {
                segLeft.setText(data.seasonBarGraphData.heading);
                seasonBarGraph.setData(data.seasonBarGraphData, VerticalBarStatView.Type.PLAYER_SEASON);

                segRight.setText(data.careerBarGraphData.heading);
                careerBarGraph.setData(data.careerBarGraphData, VerticalBarStatView.Type.PLAYER_CAREER);

                View barStatsFrame = findViewById(R.id.bar_stats_frame);

                if(barStatsFrame != null)
                    barStatsFrame.setVisibility(View.VISIBLE);
            }

            statsFrame.removeAllViews();   // a refresh on resume replaces the tables instead of adding a second copy
            // Each recent-games group with at least one game gets a header and a stats table;
            // empty groups add nothing.
            for (RecentGameStats game : data.recent_game_stats) {
                if (game.size() > 0) {
                    // The header reads "RECENT GAMES - " followed by the group heading.
                    View header = inflate.inflate(R.layout.header_in_page_trans, statsFrame, false);
                    ((TextView) header.findViewById(R.id.header_in_page_text)).setText(String.format("%s - %s", "RECENT GAMES", game.heading));

                    StatsGroupView view = new StatsGroupView(this);
                    view.setData(StatsGroupStatRow.StatType.SEASON, game, game.games, false, false);

                    statsFrame.addView(header);
                    statsFrame.addView(view);
                }

            }

            for (PlayerStatSection season : data.stat_sections) {
                // Season sections without seasons are skipped, the same way empty game groups are.
                if (season.seasons.size() != 0) {
                    View header = inflate.inflate(R.layout.header_in_page_trans, statsFrame, false);

                    ((TextView) header.findViewById(R.id.header_in_page_text)).setText(season.heading);

                    StatsGroupView view = new StatsGroupView(this);
                    view.setData(StatsGroupStatRow.StatType.SEASON, season, season.seasons, false, false);

                    statsFrame.addView(header);
                    statsFrame.addView(view);
                }
            }

            // NRL builds rewrite the info rows after everything above, replacing the text set
            // earlier and forcing the experience row, now showing weight, back to visible.
            if (Config.isNRLApp()) {
                playerCardBasicInfo.setText(data.player_card.position);
                stylePlayerCardInfo(builder, playerCardCollege, R.string.age, data.player_card.age);
                stylePlayerCardInfo(builder, playerCardBirthday, R.string.born, data.player_card.birth);
                stylePlayerCardInfo(builder, playerCardAge, R.string.height, data.player_card.height);
                playerCardExperience.setVisibility(View.VISIBLE);
                stylePlayerCardInfo(builder, playerCardExperience, R.string.weight, data.player_card.weight);
            }
        }

        // When Adobe tracking is on, the base class is told the extra variables are ready;
        // getLoadedAdobeExtraVars supplies an empty map.
        if (AdobeManager.ADOBE_ENABLED) {
            super.loadedAdobeExtraVarsReady();
        }
    }

    /**
     * Inflates one tablet media card into cell (row i / cols, column i % cols); for example, with
     * i = 4 and cols = 3 it goes in row 1, column 1, and is width / cols wide, so 1200 px gives
     * 400 px.
     */
    private void addMediaItem(GridLayout mediaGridLayout, ArrayList<MediaItem> filteredMediaItems, int cols, int i) {
        final MediaItem item = filteredMediaItems.get(i);

        View item_view = getLayoutInflater().inflate(R.layout.card_view_media, mediaGridLayout, false);

        TextView title_view = (TextView)item_view.findViewById(R.id.media_card_title);
        title_view.setText(item.title);

        ImageView iv = (ImageView)item_view.findViewById(R.id.media_card_image);

        if(!TextUtils.isEmpty(item.thumbUrl)) {
            Picasso.with(this).load(item.thumbUrl).into(iv);
        }

        TextView date_view = (TextView)item_view.findViewById(R.id.media_card_date);
        date_view.setText(item.date_string);

        // i / cols is already integer division, so Math.floor leaves the row index unchanged.
        GridLayout.LayoutParams gridLayoutParam = new GridLayout.LayoutParams(GridLayout.spec((int) Math.floor(i / cols), GridLayout.CENTER), GridLayout.spec(i % cols, GridLayout.CENTER));
        gridLayoutParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
        gridLayoutParam.width = width / cols;
        item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaActivity.playMediaItem(TabletPlayerActivity.this, item, (item.type == MediaItem.Type.VIDEO) ? "VOD" : null);
            }
        });

        View shareButton = item_view.findViewById(R.id.card_view_media_share_button);

        shareButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The shared launcher is loaded with this item's id and data on each tap, just
                // before the popup opens, so the popup shares the tapped item.
                mShareLauncher.setAnalyticsMinor(item.id);
                mShareLauncher.setShareData(item);
                Popup.sharePopup(TabletPlayerActivity.this, mShareLauncher);
            }
        });


        mediaGridLayout.addView(item_view, gridLayoutParam);
    }

    /**
     * Writes a bold "Label: " followed by the value into the text view, then clears the builder so
     * the next call starts empty.
     */
    private void stylePlayerCardInfo(SpannableStringBuilder builder, TextView textView, @StringRes int category, String data) {
        builder.append(Html.fromHtml("<b>" + getResources().getString(category) + ": " + "</b>"));
        builder.append(data);

        textView.setText(builder);
        builder.clear();
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_player;
    }

    @Override
    protected String getAnalyticsMinorString() {
        // The analytics minor string is the player id, which may be null when no id was passed.
        return playerId;
    }

    @Override
    protected String getAdobePageDetail() {
        // Reads the name from the loaded data, so this needs a completed load.
        return data.player_card.name;
    }

    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars(){
        return new HashMap<String, Object>();
    }

    /**
     * Handles the news button and both segments by view identity, then always passes the click to
     * super.
     */
    @Override
    public void onClick(View v) {

        if(v.equals(relatedMediaButton))
        {
            Intent intent = new Intent(this, MediaActivity.class);
            // The news path is the player-news loading path with the loaded player's id appended
            // directly.
            intent.putExtra("Media Activity extra path", getString(R.string.LOADING_PATH_PLAYER_NEWS) + data.id);
            startActivity(intent);
        }
        else if(v.equals(segLeft))
        {
            //noinspection ConstantConditions
            segLeft.setSelected(true);
            //noinspection ConstantConditions
            segRight.setSelected(false);

            //noinspection ConstantConditions
            careerBarGraph.setVisibility(View.INVISIBLE);
            //noinspection ConstantConditions
            seasonBarGraph.setVisibility(View.VISIBLE);
        }
        else if(v.equals(segRight))
        {
            //noinspection ConstantConditions
            segLeft.setSelected(false);
            //noinspection ConstantConditions
            segRight.setSelected(true);

            //noinspection ConstantConditions
            careerBarGraph.setVisibility(View.VISIBLE);
            //noinspection ConstantConditions
            seasonBarGraph.setVisibility(View.INVISIBLE);
        }

        // Runs for every click, including the ones handled above.
        super.onClick(v);

    }

    @OnClick(R.id.player_read_more_label)
    @Optional
    public void PlayerBioButtonClick(View view)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if(fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            PlayerBioDialogFragment.newInstance(data.player_card.long_bio).show(ft, "Bio");
        }
    }

    /**
     * Converts dp using the horizontal dots per inch over the default density of 160; at 320 xdpi,
     * 5 dp becomes round(5 × 2) = 10 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onRegistrationSuccess(BetterC2DMManager.C2DMCode registrationState) {}
    @Override
    public void onRegistrationError(BetterC2DMManager.C2DMCode registrationState) {}
    /**
     * Both settings-update outcomes log and hide the spinner, so the screen is released whether
     * the favorite change went through or not.
     */
    @Override
    public void onSettingsUpdateSuccess() {
        DLog.v("DLeague", "Update Success");
        postHideSpinner();
    }
    @Override
    public void onSettingsUpdateError() {
        DLog.v("DLeague", "Update Failure");
        postHideSpinner();
    }

    /**
     * Only the share launcher receives activity results; super is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mShareLauncher.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pairs a stat value view with its heading view for one leader-stat slot.
     */
    private class PlayerCardStat {
        public TextView stat, heading;

        public PlayerCardStat(TextView stat, TextView heading) {
            this.stat = stat;
            this.heading = heading;

        }
    }

}
