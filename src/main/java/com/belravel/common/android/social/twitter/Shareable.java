package com.belravel.common.android.social.twitter;

/** Something the share popup can share: each method shares it one way. */
public interface Shareable
{
	void shareOnFacebook();

	void shareOnTwitter();

	void shareInEmail();

	void shareInTextMessage();
}
