package com.belravel.nba.mobile.rewards;

import java.io.Serializable;

/**
 * The title and description a loyalty screen shows.
 */
public class LoyaltyConfigData implements Serializable
{
	public String title;
	public String description;
}
