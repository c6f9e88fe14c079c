/*
 * Wraps a notification read from an XML node's Title, Message and Type children, or built directly
 * from those three values.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

public class Notification {
	
	public enum Type {
		REJECTED, OTHER;
		
		/**
		 * Matches case-insensitively, so "Rejected_Achievement" gives REJECTED and any other text
		 * gives OTHER; a null string throws NullPointerException.
		 */
		public static Type fromString(String str) {
			return str.toLowerCase().equals("rejected_achievement") ? REJECTED : OTHER;
		}
	}
	
	public final String title, message;
	public final Type type;
	
	public Notification(Node node) {
		this(node.getTextForChild("Title"), node.getTextForChild("Message"), Type.fromString(node.getTextForChild("Type")));
	}
	
	public Notification(String title, String message, Type type) {
		this.title = title;
		this.message = message;
		this.type = type;
	}
	
	
}
