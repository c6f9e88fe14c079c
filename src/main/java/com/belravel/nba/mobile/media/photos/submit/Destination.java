/*
 * Reads one photo submission target from an XML node. It takes the Id attribute, the display
 * texts, a disclaimer and its Enabled flag, whether input fields are shown, an email or upload
 * type, and the recipient, subject and body of the Email child. The Disclaimer and Email children
 * are dereferenced directly, so the node is expected to contain both.
 */
package com.belravel.nba.mobile.media.photos.submit;

import com.belravel.common.android.xml.Node;

public class Destination {

	public String id;
	public String titlebar;
	public String title; 
	public String description;
	public Type type;
	public boolean showInputFields; 
	public String email_address, email_subject, email_body;
	public boolean disclaimer_enabled;
	public String disclaimer;
	
	public static enum Type{
		EMAIL, UPLOAD;		
		
		public static Type fromString(String type){
			
			// Only "E", in either case, selects EMAIL, and every other value maps to UPLOAD.
			return (type.toUpperCase().equals("E")) ? EMAIL : UPLOAD; 
		}
	}
	
	public Destination(Node root){
		
		id = root.getAttributeWithName("Id");
		titlebar = root.getTextForChild("Titlebar");
		title = root.getTextForChild("Title");
		description = root.getTextForChild("Description");
		disclaimer = root.getTextForChild("Disclaimer");
		disclaimer_enabled = root.getChildWithName("Disclaimer").getBooleanAttributeWithName("Enabled");
		type = Type.fromString(root.getTextForChild("Type"));
		showInputFields = root.getBooleanChildWithName("ShowInputFields");
		
		Node emailNode = root.getChildWithName("Email");
		email_address = emailNode.getTextForChild("Recipient");
		email_subject = emailNode.getTextForChild("Subject");
		email_body = emailNode.getTextForChild("Body");
	}
}
