/*
 * Maps a tab style code: exactly T gives TEXT, anything else ICON.
 */
package com.belravel.nba.mobile.home.data;

public enum FilterBarTabType {

	TEXT,
	ICON;
	
	public static FilterBarTabType fromString(String str){
		return str.equals("T") ? TEXT : ICON;
	}
}
