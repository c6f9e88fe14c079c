package com.belravel.common.android.activity.landscape;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * A menu screen that may turn to landscape (web pages, slideshows, forms); in landscape its
 * toolbar hides unless the screen says otherwise.
 */
public abstract class LandscapeEligibleActivity extends YinzMenuActivity
{
    @Override
    public boolean getLockToPortrait()
    {
        return false;
    }

    @Override
    protected boolean hideTitlebarInLandscape()
    {
        return true;
    }
}
