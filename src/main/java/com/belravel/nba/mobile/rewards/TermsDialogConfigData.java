package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The terms dialog shown before registering: its texts, button labels and the terms page.
 */
public class TermsDialogConfigData implements Serializable
{
	public String title, description, acceptLabel, termsLabel, termsUrl;

	public TermsDialogConfigData(Node node)
	{
		title = node.getTextForChild("Title");
		description = node.getTextForChild("Description");
		acceptLabel = node.getTextForChild("AcceptLabel");
		termsLabel = node.getTextForChild("TermsLabel");
		termsUrl = node.getTextForChild("TermsUrl");
	}
}
