/*
 * Resolves team logo image URLs and team colours from a league teams config. init(Context) must
 * run first: it fills four static colour maps from the config node, keyed by upper-cased tricode
 * or logo id, and sets the base URL and file prefix that assembleUrl joins. Optionally,
 * multiLeagueInit followed by addLeague calls registers per-league configs; after that the URL and
 * most colour lookups first read Config.getCurrentOverrideLeague() and use that league's config,
 * falling back to the single-league state when no league is set. logoForTriCode hands the
 * resulting URL to ThumbnailCache, and the colour getters return stored hex either as strings or
 * as packed ints, defaulting to black.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Locale;

/**
 * Team logo service
 */
public class LogoFactory {

	/**
	 * Selects the file-name suffix of a logo; backgroundTypeForColor chooses between LIGHT and
	 * DARK.
	 */
	public enum BackgroundType {
		LIGHT,
		DARK,
		FLAG, 
		WORDMARK,
		ALT;

		/**
		 * Maps each constant to the suffix placed between tricode and ".png". Every constant has a
		 * case, so the final "_light" is reached by none of them, and a null type throws
		 * NullPointerException at the switch.
		 */
		public static String toFileNameString(BackgroundType type)
		{
			switch(type)
			{
			case ALT:
				return "_alt";
			case LIGHT:
				return "_light";
			case DARK:
				return "_dark";
			case FLAG:
				return "_flag";
			case WORDMARK:
				return "_word";
			}

			return "_light";
		}
	};

	/**
	 * Single-league colour maps, created and filled only by init; keys are upper-cased tricodes
	 * and values are hex colours without '#'.
	 */
	private static HashMap<String, String> primaryColors;
	private static HashMap<String, String> secondaryColors;
	/**
	 * Same colours, keyed by the upper-cased LogoId attribute instead of the tricode.
	 */
	private static HashMap<String, String> primaryColorsLogoId;
	private static HashMap<String, String> secondaryColorsLogoId;

	private static final String NHL_RESOURCE_URL = "http://yc-app-resources.s3.amazonaws.com/nhl/shared/logos/nhl_";
	private static final String MLS_RESOURCE_URL = "http://yc-app-resources.s3.amazonaws.com/mls/shared/logos/mls_";
	private static final String NBAD_RESOURCE_URL = "http://s3.amazonaws.com/yc-app-resources/nba/shared/logos/nbad_";
	private static final String NBA_RESOURCE_URL = "http://s3.amazonaws.com/yc-app-resources/nba/shared/logos/nba_";
	private static final String WNBA_RESOURCE_URL = "http://s3.amazonaws.com/yc-app-resources/wnba/shared/logos/wnba_";
	private static final String NRL_RESOURCE_URL = "http://resources-nrl.belravel.com.s3.amazonaws.com/shared/logos/nrl_";
	private static final String NRL_VODWAR_RESOURCE_URL = "http://resources-nrl.belravel.com.s3.amazonaws.com/shared/logos/vod_";
	private static final String NFL_RESOURCE_URL = "http://s3.amazonaws.com/yc-app-resources/nfl/logos/nfl_";
	private static final String NBL_RESOURCE_URL = "http://resources-nbl.belravel.com.s3.amazonaws.com/shared/logos/nbl_";
	private static final String ALF_RESOURCE_URL = "https://s3-ap-southeast-2.amazonaws.com/resources-afl.belravel.com/shared/logos/afl_";
	private static final String RU_RESOURCE_URL = "https://s3-ap-southeast-2.amazonaws.com/resources-au.belravel.com/ru/shared/logos/";
	private static final String CFL_RESOURCE_URL = "http://s3.amazonaws.com/yc-app-resources/cfl/logos/cfl_";
	/**
	 * Base URL and file prefix, both set in init; assembleUrl concatenates them with the tricode,
	 * suffix and extension.
	 */
	private static String RESOURCE_URL;

	private static String FILE_PREFIX;
	private static final String FILE_EXTENSION = ".png";
	
	/**
	 * Set to true by multiLeagueInit and never reset; while true, tricode lookups route through
	 * the override league.
	 */
	private static boolean isMultiLeague = false;
	
	/**
	 * League name to its logo config; created by multiLeagueInit, so addLeague needs that call
	 * first.
	 */
	private static HashMap<String, LeagueLogoConfig> leagueTeamMap;
	
	/**
	 * Per-league colours and URL parts; init loads only the tricode-keyed colours, passing
	 * throwaway maps for the logo-id ones.
	 */
	private static class LeagueLogoConfig {
		
		public final String league;
		public final String configName;
		public final String resUrl;
		public final String filePrefix;
		public final HashMap<String, String> leaguePrimaryColors;
		public final HashMap<String, String> leagueSecondaryColors;
		
		public LeagueLogoConfig(String theLeague, String conf, String resources, String prefix)
		{
			league = theLeague;
			configName = conf;
			resUrl = resources;
			filePrefix = prefix;
			leaguePrimaryColors = new HashMap<String, String>();
			leagueSecondaryColors = new HashMap<String, String>();
		}
		
		/**
		 * addLeague calls this once, right after construction and before storing the config.
		 */
		public void init()
		{
			Node n = ConfigLoader.retrieveConfig(configName);
			LogoFactory.loadColorHashesFromNode(n, leaguePrimaryColors, leagueSecondaryColors, new HashMap<String, String>(), new HashMap<String, String>());
		}
	}
	
	public static String getTeamTricode(String appName)
	{
		// Example: "NBAXYZ" gives "XYZ", while "ABCXYZ" gives "". A null appName throws.
		return (appName.startsWith("NFL")||appName.startsWith("NBA")) ? appName.substring(3) : "";
	}
	
	public static void multiLeagueInit()
	{
		isMultiLeague = true;
		leagueTeamMap = new HashMap<String, LeagueLogoConfig>();
	}
	
	/**
	 * Loads the league's colours immediately, so its config must be retrievable at this point; a
	 * repeated league name replaces the earlier entry.
	 */
	public static void addLeague(String league, String config, String resUrl, String filePrefix)
	{
		LeagueLogoConfig logoConfig = new LeagueLogoConfig(league, config, resUrl, filePrefix);
		logoConfig.init();
		leagueTeamMap.put(league, logoConfig);
	}

	/**
	 * Accepts two layouts: Team nodes grouped under Division nodes, or Team nodes directly under
	 * the root. Division wins whenever present, so root-level Team nodes are then ignored. Each
	 * team writes one entry into each of the four maps, and a repeated tricode or logo id
	 * overwrites the earlier colour. The '#' is stripped, so values are bare hex such as "FF0000".
	 */
	private static void loadColorHashesFromNode(Node n, HashMap<String, String> primaryColorHash, HashMap<String, String> secondaryColorHash, HashMap<String, String> primaryColorHashLogoId, HashMap<String, String> secondaryColorHashLogoId)
	{
		if (n.hasChildWithName("Division")) {
			for (Node division : n.getChildrenWithName("Division")) {

				for (Node team : division.getChildrenWithName("Team")) {
					primaryColorHash.put(team.getAttributeWithName("TriCode")
							.toUpperCase(Locale.US), team.getAttributeWithName(
							"PrimaryColor").replaceAll("#", ""));
					secondaryColorHash.put(team.getAttributeWithName("TriCode")
							.toUpperCase(Locale.US), team.getAttributeWithName(
							"SecondaryColor").replaceAll("#", ""));

					primaryColorHashLogoId.put(team.getAttributeWithName("LogoId")
							.toUpperCase(Locale.US), team.getAttributeWithName(
							"PrimaryColor").replace("#", ""));

					secondaryColorHashLogoId.put(team.getAttributeWithName("LogoId")
							.toUpperCase(Locale.US), team.getAttributeWithName(
							"SecondaryColor").replace("#", ""));
				}
			}
		} else
		{
			for (Node team : n.getChildrenWithName("Team")) {
				primaryColorHash.put(team.getAttributeWithName("TriCode")
						.toUpperCase(Locale.US), team.getAttributeWithName(
						"PrimaryColor").replaceAll("#", ""));
				secondaryColorHash.put(team.getAttributeWithName("TriCode")
						.toUpperCase(Locale.US), team.getAttributeWithName(
						"SecondaryColor").replaceAll("#", ""));

				primaryColorHashLogoId.put(team.getAttributeWithName("LogoId")
									 .toUpperCase(Locale.US), team.getAttributeWithName(
													"PrimaryColor").replace("#", ""));
				
				secondaryColorHashLogoId.put(team.getAttributeWithName("LogoId")
										  .toUpperCase(Locale.US), team.getAttributeWithName(
															"SecondaryColor").replace("#", ""));
			}
		}
	}
	
	public static void init(Context c) {
		primaryColors = new HashMap<String, String>();
		secondaryColors = new HashMap<String, String>();
		primaryColorsLogoId = new HashMap<String, String>();
		secondaryColorsLogoId = new HashMap<String, String>();

		// The config name comes from a string resource, and the returned node feeds
		// loadColorHashesFromNode.
		Node n = ConfigLoader.retrieveConfig(c
				.getString(R.string.league_teams_config_name));
		loadColorHashesFromNode(n, LogoFactory.primaryColors, LogoFactory.secondaryColors, LogoFactory.primaryColorsLogoId, LogoFactory.secondaryColorsLogoId);
		
		DLog.v(primaryColors.keySet().toString());

		// Determine which URL prefix for the team logo assets based on app
		int resId;
		RESOURCE_URL = c.getString(R.string.league_logo_directory);
		FILE_PREFIX = c.getString(R.string.league_logo_file_prefix);
		
	    // An optional "logo_base_url" resource overrides the directory when its id is non-zero;
	    // the Config.isNBADLeagueApp() check below runs last and wins over both.
	    if((resId = ResourceCache.retrieveStringResourceId(c, "logo_base_url")) != 0)
		{
			RESOURCE_URL = c.getString(resId);
		}
	    
	    if (Config.isNBADLeagueApp())
		  RESOURCE_URL = NBAD_RESOURCE_URL;
	}

	/**
	 * Example: tricode "abc" with DARK yields RESOURCE_URL + FILE_PREFIX + "abc_dark.png"; callers
	 * pass the tricode already lower-cased.
	 */
	private static String assembleUrl(String tricode, BackgroundType type) {
		StringBuilder sb = new StringBuilder(100);
		sb.append(RESOURCE_URL);
		sb.append(FILE_PREFIX);
		sb.append(tricode);
		sb.append(BackgroundType.toFileNameString(type));
		sb.append(FILE_EXTENSION);
		return sb.toString();
	}	

	/**
	 * On a cache hit, the listener runs synchronously on the calling thread with o; otherwise
	 * ThumbnailCache fetches the image using handler h and calls l later. The tricode must be
	 * non-null because it is lower-cased first.
	 */
	public static void logoForTriCode(String triCode, BackgroundType type,
			Handler h, ImageCache.ImageCacheListener l, Object o) {
		String url;
		if(isMultiLeague)
		{
			url = leageLogoUrl(triCode.toLowerCase(Locale.US), type);
		}
		else
		{
			url = assembleUrl(triCode.toLowerCase(Locale.US), type);
		}

		if (ThumbnailCache.containsImageForUrl(url)) {
			l.onImageRetreived(url, ThumbnailCache.cachedImageForUrl(url), o);
		} else {
			ThumbnailCache.retreiveImage(h, url, l, o);
		}
	}

	
	/**
	 * Returns "" for an empty tricode; in multi-league mode that check happens inside
	 * leageLogoUrl.
	 */
	public static String logoUrl(String tricode, BackgroundType type)
	{
		
		if(isMultiLeague)
		{
			return leageLogoUrl(tricode.toLowerCase(Locale.US), type);
		}
		else
		{
			if(TextUtils.isEmpty(tricode))
			{
				return "";
			}
			
			return assembleUrl(tricode.toLowerCase(Locale.US), type);
		}
	}

	/**
	 * Turns on antialiasing for a logo drawable
	 * 
	 * @param v
	 *            ImageView that has already been set with a logo from
	 *            LogoFactory
	 */
	public static void antiAliasLogo(ImageView v) {
		// The cast requires the drawable to be a BitmapDrawable, since any other type throws
		// ClassCastException; a view with no drawable is left unchanged.
		BitmapDrawable d = (BitmapDrawable) v.getDrawable();
		if (d != null) {
			d.setAntiAlias(true);
		}
	}

	/**
	 * The key is matched exactly as given, while stored keys are upper case, so callers pass an
	 * upper-case tricode.
	 */
	public static boolean hasPrimaryColorForTriCode(String tri)
	{
		return isMultiLeague ? hasLeaguePrimaryColorForTricode(tri) : primaryColors.containsKey(tri);
	}
	
	/**
	 * Reads only the single-league logo-id map filled by init, in either mode, with the same
	 * exact-case matching.
	 */
	public static boolean hasPrimaryColorForLogoId(String logoId)
	{
	    return primaryColorsLogoId.containsKey(logoId);
	}
	
	public static boolean hasSecondaryColorForLogoId(String logoId)
	{
	    return secondaryColorsLogoId.containsKey(logoId);
	}
	
	
	/**
	 * @param tri
	 *            Team tricode
	 * @return A hex String representing that team's primary color, e.g.
	 *         "FF0000" . Defaults to black if we don't know the team tricode.
	 */
	public static String primaryColorForTriCode(String tri) {
		return isMultiLeague ? leaguePrimaryColorForTricode(tri) :  colorForTriCodeInternal(tri, primaryColors);
	}

	/**
	 * As primaryColorForTriCode but returns a packed integer colour
	 */
	public static int primaryColorIntForTriCode(String tri) {
		return isMultiLeague ? leaguePrimaryColorIntForTricode(tri) : colorIntForTricodeInternal(tri, primaryColors);
	}

	
	// Logo Id 
	
	/**
	 * @param logoId
	 *            Team logo id
	 * @return A hex String representing that team's primary color, e.g.
	 *         "FF0000" . Defaults to black if we don't know the logo id.
	 */
	public static String primaryColorForLogoId(String logoId) {
		return isMultiLeague ? leaguePrimaryColorForTricode(logoId) :  colorForTriCodeInternal(logoId, primaryColorsLogoId);
	}

	/**
	 * As primaryColorForLogoId but returns a packed integer colour
	 */
	public static int primaryColorIntForLogoId(String logoId) {
		return isMultiLeague ? leaguePrimaryColorIntForTricode(logoId) : colorIntForTricodeInternal(logoId, primaryColorsLogoId);
	}
	
	/**
	 * @param logoId
	 *            Team logo id
	 * @return A hex String representing that team's secondary color, e.g.
	 *         "FF0000" . Defaults to black if we don't know the logo id.
	 */
	public static String secondaryColorForLogoId(String logoId) {
		return isMultiLeague ? leagueSecondaryColorForTricode(logoId) :  colorForTriCodeInternal(logoId, secondaryColorsLogoId);
	}
	
	/**
	 * @param tri
	 *            Team tricode
	 * @return A hex String representing that team's secondary color, e.g.
	 *         "FF0000" . Defaults to black if we don't know the team tricode.
	 */
	public static String secondaryColorForTriCode(String tri) {
		return isMultiLeague ? leagueSecondaryColorForTricode(tri) : colorForTriCodeInternal(tri, secondaryColors);
	}
	
	public static int secondaryColorIntForTriCode(String tri) {
		return isMultiLeague ? leagueSecondaryColorIntForTricode(tri) : colorIntForTricodeInternal(tri, secondaryColors);
	}
	
	public static String primarColorForLogoId(String logoId)
	{
		return isMultiLeague ? leaguePrimaryColorForTricode(logoId) : colorForTriCodeInternal(logoId, primaryColorsLogoId);
	}

	/**
	 * Returns "" for an empty tricode or for an override league that was never added; with no
	 * override league it builds the single-league URL through assembleUrl.
	 */
	private static String leageLogoUrl(String tricode, BackgroundType type)
	{
		String ret = "";
		
		String league = Config.getCurrentOverrideLeague();
		
		if(TextUtils.isEmpty(tricode))
		{
			return ret;
		}
		
		if(TextUtils.isEmpty(league))
		{
			ret = assembleUrl(tricode, type);
		}
		else
		{
			if(leagueTeamMap.containsKey(league))
			{
				LeagueLogoConfig logoConfig = leagueTeamMap.get(league);
				StringBuilder sb = new StringBuilder(100);
				sb.append(logoConfig.resUrl);
				sb.append(logoConfig.filePrefix);
				sb.append(tricode);
				sb.append(BackgroundType.toFileNameString(type));
				sb.append(FILE_EXTENSION);
				ret = sb.toString();
			}
		}
		
		return ret;
	}
	
	/**
	 * With no override league it checks the single-league map; with a registered league, that
	 * league's map; with an unregistered league, the result stays false.
	 */
	private static boolean hasLeaguePrimaryColorForTricode(String tri)
	{
		boolean ret = false;
		String league = Config.getCurrentOverrideLeague();
		
		if(TextUtils.isEmpty(league))
		{
			ret = primaryColors.containsKey(tri);
		}
		else
		{
			if(leagueTeamMap.containsKey(league))
			{
				LeagueLogoConfig logoConfig = leagueTeamMap.get(league);
				ret = logoConfig.leaguePrimaryColors.containsKey(tri);
			}
		}
		
		return ret;
	}
	
	/**
	 * The routing matches hasLeaguePrimaryColorForTricode; an unregistered league keeps the
	 * default "000000".
	 */
	private static String leaguePrimaryColorForTricode(String tri)
	{
		String ret = "000000";
		String league = Config.getCurrentOverrideLeague();
		
		if(TextUtils.isEmpty(league))
		{
			ret = colorForTriCodeInternal(tri, primaryColors);
		}
		else
		{
			if(leagueTeamMap.containsKey(league))
			{
				LeagueLogoConfig logoConfig = leagueTeamMap.get(league);
				ret = colorForTriCodeInternal(tri, logoConfig.leaguePrimaryColors);
			}
		}
		
		return ret;
	}

	/**
	 * The routing matches leaguePrimaryColorForTricode, but the result is a packed int and an
	 * unregistered league yields Color.BLACK.
	 */
	private static int leaguePrimaryColorIntForTricode(String tri)
	{
		int ret = Color.BLACK;
		String league = Config.getCurrentOverrideLeague();
		
		if(TextUtils.isEmpty(league))
		{
			ret = colorIntForTricodeInternal(tri, primaryColors);
		}
		else
		{
			if(leagueTeamMap.containsKey(league))
			{
				LeagueLogoConfig logoConfig = leagueTeamMap.get(league);
				ret = colorIntForTricodeInternal(tri, logoConfig.leaguePrimaryColors);
			}
		}
		
		return ret;
	}
	
	private static String leagueSecondaryColorForTricode(String tri)
	{
		String ret = "000000";
		String league = Config.getCurrentOverrideLeague();
		
		if(TextUtils.isEmpty(league))
		{
			ret = colorForTriCodeInternal(tri, secondaryColors);
		}
		else
		{
			if(leagueTeamMap.containsKey(league))
			{
				LeagueLogoConfig logoConfig = leagueTeamMap.get(league);
				ret = colorForTriCodeInternal(tri, logoConfig.leagueSecondaryColors);
			}
		}
		
		return ret;
	}
	
	private static int leagueSecondaryColorIntForTricode(String tri)
	{
		int ret = Color.BLACK;
		String league = Config.getCurrentOverrideLeague();
		
		if(TextUtils.isEmpty(league))
		{
			ret = colorIntForTricodeInternal(tri, secondaryColors);
		}
		else
		{
			if(leagueTeamMap.containsKey(league))
			{
				LeagueLogoConfig logoConfig = leagueTeamMap.get(league);
				ret = colorIntForTricodeInternal(tri, logoConfig.leagueSecondaryColors);
			}
		}
		
		return ret;
	}
	
	/**
	 * The lookup upper-cases the tricode, so "abc" finds "ABC". Unknown keys, and any exception
	 * such as a null tricode or an uninitialised map, give "000000".
	 */
	private static String colorForTriCodeInternal(String tri, HashMap<String, String> theColors) {
		String ret;
		try {

			ret = !theColors.containsKey(tri.toUpperCase(Locale.US)) ? "000000" : theColors.get(tri
					.toUpperCase(Locale.US));
		} catch (Exception e) {
			DLog.e("Error looking up primary color for tri: " + tri, e);
			ret = "000000";
		}
		return ret;
	}

	/**
	 * Example: stored "ff0000" becomes "#FF0000" and parses to 0xFFFF0000. A missing key, null
	 * input or a value that parseColor rejects yields Color.BLACK.
	 */
	private static int colorIntForTricodeInternal(String tri, HashMap<String, String> theColors) {
		int ret;
		try {

			if(theColors.containsKey(tri.toUpperCase(Locale.US)))
			{
				String colorStr = theColors.get(tri.toUpperCase(Locale.US)).toUpperCase(Locale.US);
				if(!colorStr.startsWith("#"))
					colorStr = "#" + colorStr;
				ret = Color.parseColor(colorStr);
			}
			else
			{
				ret = Color.BLACK;
			}
		} catch (Exception e) {
			DLog.e("Error looking up primary color for tri: " + tri, e);
			ret = Color.BLACK;
		}
		return ret;
	}

	public static BackgroundType backgroundTypeForColor(int color)
	{
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		// This is a weighted brightness on a 0 to 255 scale. White gives 255 > 186, so DARK; pure
		// red gives 0.299 * 255 ≈ 76.2, so LIGHT. A bright colour therefore selects the dark logo
		// variant.
		double lum = 0.299 * r + 0.587 * g + 0.114 * b;
		
		return (lum > 186) ? BackgroundType.DARK : BackgroundType.LIGHT;
	}
}
