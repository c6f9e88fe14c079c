package com.belravel.nba.mobile.gamestats.fragment;

import android.support.v4.app.Fragment;

/**
 * {@link android.support.v4.app.Fragment} factory that allows for custom injury tab fragments for different apps
 */
public class InjuriesFragmentFactory {
    public static final String TAG = InjuriesFragmentFactory.class.getSimpleName();

    /**
     * Default behavior creates an OverViewTabFragment
     */
    private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior() {
        @Override
        public Fragment createFragment(String gameId) {
            return OverViewTabFragment.newInstance(gameId);
        }
    };

    /**
     * Sets the behavior for creating fragments
     */
    public static void setCreateFragmentBehavior(CreateFragmentBehavior createFragmentBehavior) {
        // Affects every later createFragment call. A null behaviour makes createFragment throw.
        BEHAVIOR = createFragmentBehavior;
    }

    /**
     * Behavior that creates the fragment for a given game id
     */
    public interface CreateFragmentBehavior {
        Fragment createFragment(String gameId);
    }

    public static Fragment createFragment(String gameId) {
        // Uses whichever behaviour is current at call time, not at class load.
        return BEHAVIOR.createFragment(gameId);
    }
}
