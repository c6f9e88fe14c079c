/*
 * Holds one coach's name, id, title and headshot URL, each copied from a named child element of an
 * XML node; it is Serializable so a whole instance can ride in an Intent extra.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Coach implements Serializable {

	private static final long serialVersionUID = -7026261665162624098L;
	
	public String name;
	public String id;
	public String title;
	public String imageUrl;
	
	public Coach(Node cNode){
		this.name = cNode.getTextForChild("Name");
		this.id = cNode.getTextForChild("Id");
		this.title = cNode.getTextForChild("Title");
		imageUrl = cNode.getTextForChild("HeadshotUrl");
	}
}
