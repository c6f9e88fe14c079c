/*
 * Holds made and attempted shot counts per quarter, plus overtime, for one shot zone. The counts
 * are either read straight from an XML node with one child per period, or tallied from a list of
 * parsed shots filtered to the zone. Callers read a period's pair through getQuarter.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class ShotBreakdown implements Serializable {
	
	private static final long serialVersionUID = -3474922657255094728L;
	
	/**
	 * These are the positions inside each two-element period array: index 0 is shots made, index 1
	 * is shots attempted.
	 */
	public static final int INDEX_MADE = 0;
	public static final int INDEX_ATTEMPTED = 1;
	
	public int[] Q1 = new int[2];
	public int[] Q2 = new int[2];
	public int[] Q3 = new int[2];
	public int[] Q4 = new int[2];
	public int[] OT = new int[2];
	
	public ShotTrackerShot.Zone zone;
	
	public ShotBreakdown(Node xml, ShotTrackerShot.Zone zone) {
		this.zone = zone;
		
		Q1[INDEX_MADE] = xml.getChildWithName("Q1").getIntAttributeWithName("Made", 0);
		Q1[INDEX_ATTEMPTED] = xml.getChildWithName("Q1").getIntAttributeWithName("Attempted", 0);
		
		Q2[INDEX_MADE] = xml.getChildWithName("Q2").getIntAttributeWithName("Made", 0);
		Q2[INDEX_ATTEMPTED] = xml.getChildWithName("Q2").getIntAttributeWithName("Attempted", 0);
		
		Q3[INDEX_MADE] = xml.getChildWithName("Q3").getIntAttributeWithName("Made", 0);
		Q3[INDEX_ATTEMPTED] = xml.getChildWithName("Q3").getIntAttributeWithName("Attempted", 0);
		
		Q4[INDEX_MADE] = xml.getChildWithName("Q4").getIntAttributeWithName("Made", 0);
		Q4[INDEX_ATTEMPTED] = xml.getChildWithName("Q4").getIntAttributeWithName("Attempted", 0);
		
		OT[INDEX_MADE] = xml.getChildWithName("OT").getIntAttributeWithName("Made", 0);
		OT[INDEX_ATTEMPTED] = xml.getChildWithName("OT").getIntAttributeWithName("Attempted", 0);
	}
	
	/**
	 * Builds the counts by tallying shots instead of reading them from XML, and counts only shots
	 * whose zone equals the given one.
	 */
	public ShotBreakdown(ArrayList<ShotTrackerShot> shots, ShotTrackerShot.Zone zone) {
		this.zone = zone;
		breakdownShots(shots, zone);
	}
	
	/**
	 * Used for free-throw data, so the zone is fixed to FOUL.
	 */
	public ShotBreakdown(Node xml) {
		this(xml, ShotTrackerShot.Zone.FOUL);
	}
	
	/**
	 * Returns the stored array itself, so writing into it changes this breakdown; the default
	 * branch returns a fresh {0, 0}.
	 */
	public int[] getQuarter(ShotTrackerShot.Quarter quarter) {
		int[] result;
		switch (quarter) {
		case Q1: result = Q1;
			break;
		case Q2: result = Q2;
			break;
		case Q3: result = Q3;
			break;
		case Q4: result = Q4;
			break;
		case OT: result = OT;
			break;
		default: result = new int[] {0, 0};
			break;
		}
		return result;
	}
	
	/**
	 * Each shot in the zone adds one attempt to its period, and one make if its type is MAKE.
	 * Example for zone TWO, with a Q1 make, a Q1 miss, a Q3 make and a THREE-zone Q1 make: Q1
	 * becomes {1, 2}, Q3 becomes {1, 1}, and every other period stays {0, 0}.
	 */
	private void breakdownShots(ArrayList<ShotTrackerShot> shots, ShotTrackerShot.Zone zone) {
		int q1m, q1a, q2m, q2a, q3m, q3a, q4m, q4a, qOm, qOa;
		q1m = q1a = q2m = q2a = q3m = q3a = q4m = q4a = qOm = qOa = 0;
		for (ShotTrackerShot shot : shots) {
			if (shot.zone != zone) {
				continue;
			}
			switch (shot.quarter) {
			case Q1: {
				q1a++;
				if (shot.type == ShotTrackerShot.Type.MAKE) {
					q1m++;
				}	
				break;
			}
			case Q2: {
				q2a++;
				if (shot.type == ShotTrackerShot.Type.MAKE) {
					q2m++;
				}
				break;
			}
			case Q3: {
				q3a++;
				if (shot.type == ShotTrackerShot.Type.MAKE) {
					q3m++;
				}
				break;
			}
			case Q4: {
				q4a++;
				if (shot.type == ShotTrackerShot.Type.MAKE) {
					q4m++;
				}
				break;
			}
			case OT: {
				qOa++;
				if (shot.type == ShotTrackerShot.Type.MAKE) {
					qOm++;
				}
				break;
			}
			default: break;
			}
		}
		
		// Indices 0 and 1 here match INDEX_MADE and INDEX_ATTEMPTED.
		Q1[0] = q1m;
		Q1[1] = q1a;
		Q2[0] = q2m;
		Q2[1] = q2a;
		Q3[0] = q3m;
		Q3[1] = q3a;
		Q4[0] = q4m;
		Q4[1] = q4a;
		OT[0] = qOm;
		OT[1] = qOa;
	}

}
