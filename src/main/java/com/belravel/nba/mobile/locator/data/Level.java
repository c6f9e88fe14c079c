/*
 * Reads one level's name, id and Visible attribute, which the shared Tokenizer splits into the
 * list of strings kept in visible_levels.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class Level implements Serializable
{
	private static final long serialVersionUID = -6938578440841722874L;
	
	private static final String ATTR_ID = "Id";
	private static final String ATTR_NAME = "Name";
	private static final String ATTR_VIS = "Visible";
	
	public String name, id;
	public ArrayList<String> visible_levels;
	
	public Level(Node node)
	{
		this.name = node.getAttributeWithName(ATTR_NAME);
		this.id = node.getAttributeWithName(ATTR_ID);
		
		String visible = node.getAttributeWithName(ATTR_VIS);
		visible_levels = Tokenizer.tokenizeString(visible);
	}
}
