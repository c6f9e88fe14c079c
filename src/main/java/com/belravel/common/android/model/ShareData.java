package com.belravel.common.android.model;

/** Content that can be shared: its headline, image, id and share texts. */
public interface ShareData
{
	String getHeadline();

	String getImageUrl();

	String getId();

	SocialShareData getSocial();
}
