package com.belravel.common.android.activity.landscape;

import com.belravel.common.android.loading.LoadingActivity;

/** A loading screen that may turn to landscape; see LandscapeEligibleActivity. */
public abstract class LandscapeEligibleLoadingActivity extends LoadingActivity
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
