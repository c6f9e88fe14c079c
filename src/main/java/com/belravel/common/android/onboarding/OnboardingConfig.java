package com.belravel.common.android.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The onboarding pages of the app's "onboarding" config ({@code <Onboarding><Page .../>...}).
 * The pages to show are the configured ones the user has not viewed yet, less those whose setting
 * the settings checker (when one is set) finds already on; they are fixed when the instance is
 * made. getInstance is null while the config has no pages.
 */
public class OnboardingConfig
{
	private static final String PREFS_FILE = "Onboarding Prefs File";
	private static final String PREF_VIEWED_PAGES = "viewed pages";
	private static final String PREF_PRE_SDK23_LOCATION = "pre sdk23 location opt in";

	private static OnboardingConfig instance;
	private static OnboardingPageActionFactory pageActionFactory;
	private static OnboardingSettingsChecker settingsChecker;

	private final List<OnboardingPage> pagesToShow;

	private OnboardingConfig(List<OnboardingPage> allPages, Set<String> viewed)
	{
		this.pagesToShow = new ArrayList<OnboardingPage>();
		for (OnboardingPage page : allPages)
		{
			if (viewed.contains(page.id))
				continue;
			if (settingsChecker != null && page.action != null && settingsChecker.hasOptedIn(page.action))
				continue;
			pagesToShow.add(page);
		}
	}

	public static synchronized OnboardingConfig getInstance()
	{
		if (instance == null)
		{
			Node config = ConfigLoader.retrieveConfig("onboarding");
			ArrayList<OnboardingPage> pages = new ArrayList<OnboardingPage>();
			for (Node n : config.getChildrenWithName("Page"))
				pages.add(new OnboardingPage(n));
			if (pages.isEmpty())
				return null;
			Context context = BaseApplication.getInstance();
			Set<String> viewed = (context == null) ? new HashSet<String>()
					: new HashSet<String>(prefs(context).getStringSet(PREF_VIEWED_PAGES, new HashSet<String>()));
			instance = new OnboardingConfig(pages, viewed);
		}
		return instance;
	}

	/** The factory of page actions the app uses (null: the activity's default). */
	public static void setPageActionFactory(OnboardingPageActionFactory factory)
	{
		pageActionFactory = factory;
	}

	/** The checker that leaves out pages whose setting is already on; set before getInstance. */
	public static void setSettingsChecker(OnboardingSettingsChecker checker)
	{
		settingsChecker = checker;
	}

	public OnboardingPageActionFactory getPageActionFactory()
	{
		return pageActionFactory;
	}

	public boolean hasOnBoardingPagesToShow()
	{
		return !pagesToShow.isEmpty();
	}

	/** True when a page still to show has that action. */
	public boolean hasPage(OnboardingPage.PageActionType action)
	{
		for (OnboardingPage page : pagesToShow)
			if (page.action == action)
				return true;
		return false;
	}

	public int getNumberOfPages()
	{
		return pagesToShow.size();
	}

	public OnboardingPage getPage(int index)
	{
		return pagesToShow.get(index);
	}

	/** Remembers that the page was shown, so a later start leaves it out. */
	public void viewedPage(Context context, String pageId)
	{
		SharedPreferences p = prefs(context);
		Set<String> viewed = new HashSet<String>(p.getStringSet(PREF_VIEWED_PAGES, new HashSet<String>()));
		viewed.add(pageId);
		p.edit().putStringSet(PREF_VIEWED_PAGES, viewed).commit();
	}

	/** Before runtime permissions, onboarding's location opt-in stands for the permission. */
	public static void preSDK23OptInLocation(Context context, boolean optIn)
	{
		prefs(context).edit().putBoolean(PREF_PRE_SDK23_LOCATION, optIn).commit();
	}

	public static boolean preSDK23IsLocationOptedIn(Context context)
	{
		return prefs(context).getBoolean(PREF_PRE_SDK23_LOCATION, false);
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}
}
