package com.belravel.common.android.onboarding;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

/**
 * One page of the onboarding config, from a node
 * {@code <Page Id="..." Action="LOCATION|PUSH|OPEN_URL|GIMBAL">} with the children Title,
 * Description, Instructions, ActionButton, SkipButton, TermsTitle, TermsLink, Image and Url.
 * Texts are "" when missing; action is null when the page has no Action.
 */
public class OnboardingPage
{
	public enum PageActionType
	{
		LOCATION, PUSH, OPEN_URL, GIMBAL, NONE;

		/** The type named (any case); NONE for an unknown name, null for none. */
		public static PageActionType fromString(String s)
		{
			if (s == null || s.trim().isEmpty())
				return null;
			String v = s.trim().toUpperCase(Locale.US);
			for (PageActionType t : values())
				if (t.name().equals(v))
					return t;
			return NONE;
		}
	}

	public final String id;
	public final PageActionType action;
	public final String title;
	public final String description;
	public final String instructions;
	public final String actionButtonTitle;
	public final String skipButtonTitle;
	public final String termsTitle;
	public final String termsLink;
	public final String imageUrl;
	public final String url;

	public OnboardingPage(Node node)
	{
		this.id = node.getAttributeWithName("Id");
		this.action = PageActionType.fromString(node.getAttributeWithName("Action"));
		this.title = text(node, "Title");
		this.description = text(node, "Description");
		this.instructions = text(node, "Instructions");
		this.actionButtonTitle = text(node, "ActionButton");
		this.skipButtonTitle = text(node, "SkipButton");
		this.termsTitle = text(node, "TermsTitle");
		this.termsLink = text(node, "TermsLink");
		this.imageUrl = text(node, "Image");
		this.url = text(node, "Url");
	}

	private static String text(Node node, String child)
	{
		String s = node.getTextForChild(child);
		return (s == null) ? "" : s.trim();
	}
}
