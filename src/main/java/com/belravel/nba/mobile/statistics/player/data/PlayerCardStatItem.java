/*
 * Reads one stat entry's attributes, keeping each raw string and, for StatValue and StatMax, a
 * parsed float copy; absent attributes leave fields null or 0.
 */
package com.belravel.nba.mobile.statistics.player.data;

import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PlayerCardStatItem implements Serializable {

	public String title;

	@GraphType
	@Nullable
	public String graphType;

	public float statValueNum;
	public float statMaxNum;

	// PlayerCardStats items
	public String stat;
	public String statValue;
	public String statMax;

	public PlayerCardStatItem(Node node) {

		if (node.hasAttributeWithName("Title"))
			this.title = node.getAttributeWithName("Title");

		// Matching is exact and case-sensitive, so a Type other than "Bar" or "PercentCircle"
		// leaves graphType null.
		if (node.hasAttributeWithName("Type")) {
			if (node.getAttributeWithName("Type").equals(GraphType.BAR)) {
				this.graphType = GraphType.BAR;
			} else if (node.getAttributeWithName("Type").equals(GraphType.PERCENT_CIRCLE)) {
				this.graphType = GraphType.PERCENT_CIRCLE;
			}
		}

		if (node.hasAttributeWithName("Stat"))
			this.stat = node.getAttributeWithName("Stat");

		if (node.hasAttributeWithName("StatValue")) {
			this.statValue = node.getAttributeWithName("StatValue");
			try {
				statValueNum = Float.valueOf(this.statValue);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}

		if (node.hasAttributeWithName("StatMax")) {
			this.statMax = node.getAttributeWithName("StatMax");
			try {
				statMaxNum = Float.valueOf(this.statMax);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Source-retention string constraint: lint limits graphType to these two constants, with no
	 * check at runtime.
	 */
	@StringDef({GraphType.BAR, GraphType.PERCENT_CIRCLE})
	@Retention(RetentionPolicy.SOURCE)
	@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
	public @interface GraphType {
		String BAR = "Bar";
		String PERCENT_CIRCLE = "PercentCircle";
	}
}
