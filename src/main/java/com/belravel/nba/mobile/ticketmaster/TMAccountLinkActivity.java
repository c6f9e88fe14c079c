/*
 * Hosts the Ticketmaster link fragment and acts on the fragment's callbacks. onCreate adds the
 * fragment only on a fresh start, and populateViews sets the activity layout. When the link
 * succeeds, the activity reports a LINK_ACCOUNT action to LoyaltyManager and closes. Skipping
 * shows a spinner for two seconds on a worker thread, then hides it and finishes on the UI thread.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.rewards.LoyaltyManager;

/**
 * Interface to allow a user to link a Ticketmaster Account
 */
public class TMAccountLinkActivity extends YinzMenuActivity implements View.OnClickListener, TicketmasterAccountLinkFragment.OnNextFromTmLinklistener {

    private EditText usernameField;
    private EditText passwordField;
    private View loginButton, forgotPassword;

    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        // After recreation the fragment manager has already restored the fragment, so adding it
        // again here would stack a second copy.
        if (savedInstance != null) {
            // the fragment manager restores the existing link fragment
            return;
        }

        // create the fragment, attach it to the Activity
        TicketmasterAccountLinkFragment frag = TicketmasterAccountLinkFragment.newInstance();
        // The fragment is added to content_frame under the tag "TmLinkFrag".
        getFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, frag, "TmLinkFrag")
                .commit();
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(R.layout.ticketmaster_link_activity);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
    }

    /**
     * Public so the fragment can set the title from its downloaded config.
     */
    public void setTitlebarText(String titleText) {
        setTitle(titleText);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_tm_link;
    }

    @Override
    public void onNextFromTmLink(boolean islinked) {
        // A false result leaves the activity open, so the user can try again or skip.
        if (islinked) {
            LoyaltyManager.UserAction link_action = new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LINK_ACCOUNT);
            link_action.account_type = AuthenticationType.TICKETMASTER;
            LoyaltyManager.reportAction(this, link_action);
            finish();
        }
    }

    @Override
    public void onSkipFromTmLink() {

        // The two-second wait runs off the UI thread, so the screen keeps drawing the spinner
        // while it waits.
        new Thread() {
            @Override
            public void run() {

                TMAccountLinkActivity.this.postShowSpinner();
                /* Show the spinner briefly before closing */
                try {
                    sleep(2 * 1000);
                }
                catch (InterruptedException e1) {
                    // An interruption only cuts the wait short. The spinner is still hidden and
                    // the activity still closes.
                    e1.printStackTrace();
                }

                // hideSpinner works on views, so it runs through runOnUiThread together with
                // finish.
                TMAccountLinkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        TMAccountLinkActivity.this.hideSpinner();
                        TMAccountLinkActivity.this.finish();
                    }
                });
            }
        }.start();
    }

}
