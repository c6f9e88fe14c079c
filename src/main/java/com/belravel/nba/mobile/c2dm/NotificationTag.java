package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A push tag the user can turn on or off, from the notification config:
 * {@code <Tag Id="" Pref="" Default="true" Exclusive="" Hidden="false" Test="false" Header="false">Description</Tag>}.
 * Its choice is saved under pref_string ("Pref " + id when the tag names none); enabled is the
 * current choice, set by BetterC2DMManager.
 */
public class NotificationTag implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String tag_id = "";
	public String pref_string = "";
	public String description = "";
	public boolean enabled;
	public boolean enabled_by_default;
	/** The tag turned off when this one is turned on ("" for none). */
	public String exclusive_id = "";
	public boolean hidden;
	public boolean isTest;
	/** A section header in the settings list, not a tag of its own. */
	public boolean isHeader;

	public NotificationTag()
	{
	}

	public NotificationTag(Node node)
	{
		tag_id = node.getAttributeWithName("Id");
		pref_string = node.hasAttributeWithName("Pref") ? node.getAttributeWithName("Pref") : "Pref " + tag_id;
		String text = node.getText();
		description = (text == null) ? "" : text.trim();
		enabled_by_default = node.getBooleanAttributeWithName("Default");
		exclusive_id = node.getAttributeWithName("Exclusive");
		hidden = node.getBooleanAttributeWithName("Hidden");
		isTest = node.getBooleanAttributeWithName("Test");
		isHeader = node.getBooleanAttributeWithName("Header");
		enabled = false;
	}
}
