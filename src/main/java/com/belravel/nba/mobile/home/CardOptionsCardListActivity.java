/*
 * Adds to the card list a menu entry that opens CardOptionsChooserActivity, where cards are turned
 * on or off, and an instruction overlay shown until it is dismissed. The config location and page
 * title come from intent extras read before super.onCreate. The same config extra is the one
 * CardListActivity uses to fetch the options that set each card's default.
 */
package com.belravel.nba.mobile.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity;

public class CardOptionsCardListActivity extends CardListActivity {

    public static final String CONFIG_FILE_LOCATION = "card options config file location";
    public static final String CONFIG_PAGE_TITLE = "card options config page title";

    public static final String SHOW_OPTIONS = "cards show options";
    /**
     * Preference key recording that the instruction overlay was dismissed.
     */
    private static final String CARD_OPTIONS_LIST_INSTRUCTIONS_SHOW = "card options list activity instruction shown";

    private MenuItem menuItem;

    private String configUrl;
    private String configPageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey(CONFIG_FILE_LOCATION)) {
                configUrl = extras.getString(CONFIG_FILE_LOCATION);
            }

            if (extras.containsKey(CONFIG_PAGE_TITLE)) {
                configPageTitle = extras.getString(CONFIG_PAGE_TITLE);
            }

        }
        super.onCreate(savedInstanceState);

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean instructionScreenShown = sharedPref.getBoolean(CARD_OPTIONS_LIST_INSTRUCTIONS_SHOW, false);
        // The overlay is laid over the whole content view and the flag is saved only when it is
        // tapped, so it reappears on each visit until the user taps it once.
        if (!instructionScreenShown) {
            final ViewGroup rootView = (ViewGroup) this.superFindViewById(android.R.id.content);
            final View overlay = LayoutInflater.from(this).inflate(R.layout.instruction_overlay, rootView, false);
            ImageView instructionView = (ImageView) overlay.findViewById(R.id.instruction_overlay_image_view);
            instructionView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.card_options_page_overlay));
            rootView.addView(overlay);
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.removeView(overlay);
                    sharedPref.edit().putBoolean(CARD_OPTIONS_LIST_INSTRUCTIONS_SHOW, true).apply();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.card_options_menu, menu);
        // Kept so onOptionsItemSelected can recognise the edit button by its id.
        menuItem = menu.findItem(R.id.edit_cards_button);

        tintMenuIcon(this, menuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == menuItem.getItemId()) {
            Intent intent = new Intent(this, CardOptionsChooserActivity.class);
            // Empty or missing values are left out of the intent.
            if (!TextUtils.isEmpty(configUrl)) {
                intent.putExtra("gameday experience chooser activity config url", configUrl);
            }
            if (!TextUtils.isEmpty(configPageTitle)) {
                intent.putExtra(ACTIVITY_TITLE, configPageTitle);
            }
            startActivity(intent);
            // The list is finished after starting the chooser, so it is not left beneath it on the
            // back stack.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
