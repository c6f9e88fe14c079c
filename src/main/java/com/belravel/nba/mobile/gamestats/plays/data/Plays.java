/*
 * Holds a titled list of Play objects built from a Node's "Play" children in document order, and
 * keeps the largest time_val seen in lastPlayTime.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class Plays extends ArrayList<Play> implements Serializable
{	
	public int lastPlayTime = 0;
	public String heading;

	public Plays(Node n) 
	{
		this.heading = n.getAttributeWithName("Label");
		int id = 0;

		for(Node play : n.getChildrenWithName("Play")) 
		{
			Play p = new Play(play);

			// A play whose id is 0 gets its zero-based position instead, so the third child gets
			// 2.
			if (p.id == 0) {
				p.id = id;
			}

			super.add(p);

			id += 1;

			try
			{
				if (p.time_val > lastPlayTime) {
					lastPlayTime = p.time_val;
				}
			}
			//ignore errors
			catch (Exception e) {}
		}		
	}
}
