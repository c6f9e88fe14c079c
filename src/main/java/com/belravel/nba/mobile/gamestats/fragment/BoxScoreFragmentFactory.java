/*
 * Builds the game-stats player fragment through a static, replaceable strategy. By default it
 * returns BoxPlayersTabFragment.newInstance, and setCreateFragmentBehavior swaps in another
 * builder for all later calls.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.v4.app.Fragment;

public class BoxScoreFragmentFactory
{
	public static final String TAG = BoxScoreFragmentFactory.class.getSimpleName();


	private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior()
	{
		@Override
		public Fragment createFragment( String game_id )
		{
			return BoxPlayersTabFragment.newInstance( game_id );
		}
	};

	public static void setCreateFragmentBehavior( CreateFragmentBehavior createFragmentBehavior )
	{
		// Shared static state, so the change affects every caller.
		BEHAVIOR = createFragmentBehavior;
	}
	
	public static Fragment createFragment( String game_id )
	{
		return BEHAVIOR.createFragment( game_id );
	}
	
	public interface CreateFragmentBehavior
	{
		public Fragment createFragment( String gameId);
	}
}
