package com.belravel.nba.mobile.video.ima;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The preroll listener both home screens set on the menu activity at start-up. The IMA player
 * (ImaVideoPlayerActivity) fetches and applies the preroll config itself, so this adds nothing to
 * the interface.
 */
public class ImaPrerollConfigListener implements YinzMenuActivity.PrerollConfigListener {
}
