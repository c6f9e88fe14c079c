/*
 * Screen showing a game's player stats, built on GameStatsActivity's loading cycle. onCreate reads
 * the NCAA-basketball flag from the intent before the superclass setup runs. loadWithNode parses
 * the node into GamePlayerData and keeps its unavailable text. populate then either shows that
 * text when the box score is a preview or places a BoxPlayersFragment holding the player data. The
 * load callbacks show and hide the spinner and re-enable the titlebar buttons.
 */
package com.belravel.nba.mobile.gamestats.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.player.fragment.BoxPlayersFragment;
import com.belravel.nba.mobile.util.config.Config;

public class GamePlayerFragmentActivity extends GameStatsActivity implements View.OnClickListener, SupportLoadingFragment.LoadListener {
	private View rootView;
	private View topFrame;
	private View shotsButton, boxButton, playsButton, playerButton;
	private String unavailable_text;

	private BoxPlayersFragment playersFragment;
	private BoxType selectedType;

	public enum BoxType {
		BOX, PLAYER, PLAYS, SHOTS
	}

	public static String EXTRA_IS_NCAA_BASKETBALL = "Game Player Fragment Activity Extra Is NCAA Basketball";

	private boolean isNCAABasketball;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		// The flag is read before super.onCreate, so it is already set for any work that call
		// triggers.
		isNCAABasketball = intent.getBooleanExtra(EXTRA_IS_NCAA_BASKETBALL, false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar () {
		super.populateTitlebar();

		// When the customization asks for no tabs, each titlebar button that exists is hidden.
		if (getAppCustomizations().noTabsOnPlayerStatsPage()) {
			if ( titlebarButtonLeft != null )   titlebarButtonLeft.setVisibility(View.GONE);
			if ( titlebarButtonCenter != null ) titlebarButtonCenter.setVisibility(View.GONE);
			if ( titlebarButtonRight != null )  titlebarButtonRight.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLoadingPath() {
		// Uses the NCAA resource path when Config reports an NCAA app, and the standard one
		// otherwise.
		return !Config.isNCAAApp() ? R.string.LOADING_PATH_GAMESTATS_PLAYER : R.string.LOADING_PATH_NCAA_GAMESTATS_PLAYER;
	}

	@Override
	protected int getCannedLoadingId () {
		// Takes the first canned resource id stored for this game.
		return canned_resources.get(gameId).get(0);
	}

	@Override
	protected void loadWithNode(Node node) {
		dataPlayer = new GamePlayerData(node, gameId);

		// The text is kept so populate can show it when the box score is a preview.
		unavailable_text  = dataPlayer.unavailable_text;

		super.loadWithNode(node);
	}

	@Override
	protected boolean loadRequired() {
		// Loading is skipped once the player data has been parsed.
		return dataPlayer == null;
	}

	@Override
	protected void populate() {

		// The right titlebar button should say Play By Play when on an NCAA basketball game
        if ( isNCAABasketball ) {
            titlebarButtonRight.setText("PLAY-BY-PLAY");
        }

		// A preview box score swaps in the no-content view with the unavailable text; a null box
		// score goes to the normal layout.
		if ( dataBoxScore != null && dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW ) {
			setNoContentView();
			((TextView) findViewById(R.id.no_content_text)).setText( unavailable_text );
		}
		else {

			setContentView(R.layout.game_player_fragment_activity);

			rootView = findViewById(R.id.game_player_activity_root);

			//Create Fragments
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// replace removes any fragment already in the frame and adds this one under the tag
			// playerFrag.
			playersFragment = BoxPlayersFragment.newInstance(gameId, dataPlayer);
			ft.replace(R.id.game_player_activity_scrolling_frame, playersFragment, "playerFrag");
			ft.commit();

		}
		// This runs on both branches, so the titlebar buttons are enabled even when only the
		// no-content view is shown.
		enableTitlebarButtons();
	}

	@Override
    protected GameStatsActivityType getType() {
        return GameStatsActivityType.PLAYER;
    }

	@Override
	public void onLoadBegin() {
		super.postShowSpinner();
	}

	@Override
	public void onLoadComplete() {
		super.postHideSpinner();
		// The buttons are re-enabled after each load completes, as populate also does.
		enableTitlebarButtons();
	}

}
