package com.belravel.nba.mobile.gamestats.fragment;

/**
 * Implemented by a parent fragment that waits for its child fragments; each child reports its tag
 * once its data is shown.
 */
public interface LoadingCompleteListener {
	void onLoadingComplete(String tag);
}
