/*
 * Holds one amenity's placement, built either from a Location node under its parent amenity or
 * from a node with lowercase child elements, and serializes itself back to a Location node string.
 * The parent-based constructor copies name, id, type and the menu flag from the parent, so those
 * values are snapshots taken when the location is parsed.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Represents an amenity's location (stadium level, (x,y)-coordinate, and
 * stadium section to which it connects)
 *
 */
public class Location implements Serializable
{
	private static final long serialVersionUID = 1189123129L;
		
	private static final String ATTR_LVL = "Level";
	private static final String ATTR_X = "X";
	private static final String ATTR_Y = "Y";
	private static final String ATTR_RAD = "Radial";
	private static final String ATTR_SEC = "Section";
	
	public Amenity.Type type;
	public Amenity parentAmenity;
	public String name, id, section;
	public boolean hasMenu;
	public int level, radial;
	public float x, y;
	
	/**
	 * Creates a location by parsing a node
	 * 
	 * @param node Node to parse
	 */
	public Location(Node node, Amenity parentAmenity)
	{
		this.parentAmenity = parentAmenity;
		this.name = parentAmenity.name;
		// hasMenu() is ready here because Amenity fills food and beverages before it creates its
		// locations.
		this.hasMenu = parentAmenity.hasMenu();
		this.id = parentAmenity.id;
		this.type = parentAmenity.type;
		this.level = node.getIntAttributeWithName(ATTR_LVL,-1);
		this.radial = node.getIntAttributeWithName(ATTR_RAD, -1);
		this.x = node.getFloatAttributeWithName(ATTR_X,0);
		// Y is flipped around 1: an attribute of 0.25 is stored as 0.75, and a missing Y is stored
		// as 1.
		this.y = 1 - node.getFloatAttributeWithName(ATTR_Y,0);
		this.section = node.getAttributeWithName(ATTR_SEC);
	}
	
	
	/**
	 * Leaves parentAmenity null and stores y without the flip the other constructor applies.
	 * Unparsable numbers fall back to level and radial -1 and coordinates 0, and HasMenu is true
	 * only for the text "true" in any letter case.
	 */
	public Location(Node node)
	{
		this.name = node.getTextForChild("name");
		this.id = node.getTextForChild("id");
		this.type = Amenity.Type.fromString(node.getTextForChild("type"));
		hasMenu = Boolean.valueOf(node.getTextForChild("HasMenu"));

		String levelText = node.getTextForChild("level");
		try {
			level = Integer.valueOf(levelText);
		} catch (NumberFormatException e) {
			DLog.e("Unable to parse attribute (" + name + ") of node (" + name + ") as float", e);
			level = -1;
		}

		String radialText = node.getTextForChild("radial");
		try {
			radial = Integer.valueOf(radialText);
		} catch (NumberFormatException e) {
			DLog.e("Unable to parse attribute (" + name + ") of node (" + name + ") as float", e);
			radial = -1;
		}

		String xText = node.getTextForChild("x");
		try {
			x = Float.valueOf(xText);
		} catch (NumberFormatException e) {
			DLog.e("Unable to parse attribute (" + name + ") of node (" + name + ") as float", e);
			x = 0;
		}

		String yText = node.getTextForChild("y");
		try {
			y = Float.valueOf(yText);
		} catch (NumberFormatException e) {
			DLog.e("Unable to parse attribute (" + name + ") of node (" + name + ") as float", e);
			y = 0;
		}

		section = node.getTextForChild("section");
	}
	
	/*
	 * Converts a location to a node and returns the node's network string
	 * 
	 * @return Network string representing the node
	 */
	public String toNetworkString()
	{
		// Children are added in the order Name, Id, Type, Level, X, Y, Radial, Section, HasMenu,
		// and Y is written as stored, already flipped when the location came from the parent-based
		// constructor.
		Node node = new Node("Location");
		
		Node level_node = new Node("Level");
		level_node.text = String.valueOf(level);
		Node x_node = new Node("X");
		x_node.text = String.valueOf(x);
		Node y_node = new Node("Y");
		y_node.text = String.valueOf(y);
		Node rad_node = new Node("Radial");
		rad_node.text = String.valueOf(radial);
		Node sec_node = new Node("Section");
		sec_node.text = section;
		Node name = new Node("Name");
		name.text = this.name;
		Node id = new Node("Id");
		id.text = this.id;
		Node type = new Node("Type");
		type.text = this.type.name();
		Node menu = new Node("HasMenu");
		menu.text = String.valueOf(hasMenu);
		
		node.addChild(name);
		node.addChild(id);
		node.addChild(type);
		node.addChild(level_node);
		node.addChild(x_node);
		node.addChild(y_node);
		node.addChild(rad_node);
		node.addChild(sec_node);
		node.addChild(menu);
		
		return node.toNetworkString();
	}

	
	
	public boolean isVisibleFromSection(int target_section) 
	{
		return true;
	}
	
	/**
	 * Two locations match on name, level, section (null-safe) and exact x and y; id, type and
	 * radial are not compared.
	 */
	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof Location))
			return false;
		else
		{
			Location otherLocation = (Location)other;
			return (otherLocation.name.equals(name) && otherLocation.level == level
					&& (otherLocation.section == null ? section == null : otherLocation.section.equals(section))
					&& otherLocation.x == x && otherLocation.y == y);
		}
	}
}
