package com.belravel.common.android.ui.menu;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;

/**
 * The navigation menu's configuration: the raw XML file of the app, or the copy of the MenuConfig
 * URL that the app stored in the prefs "Navigation Menu Prefs File" when the network menu is on.
 * The XML holds &lt;Item&gt;s, directly under the root or inside &lt;Items&gt;; an item may hold
 * sub-items the same way.
 */
public class NavigationMenu
{
    public static int RESOURCE_ID_CONFIG_FILE = 0;
    /** Shows the modified navigation toggle button. */
    public static boolean TOGGLE_MODIFIED = false;

    public static final String PREFS_FILE = "Navigation Menu Prefs File";
    public static final String PREFS_MENU_CONFIG = "Navigation Menu Prefs Menu Config";

    /** The menu XML in force: the stored network copy if there is one, else the raw file. */
    public static Node loadConfig(Context context)
    {
        if (YinzMenuActivity.NETWORK_MENU_CONFIG)
        {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String xml = prefs.getString(PREFS_MENU_CONFIG, null);
            if (xml != null && xml.length() > 0)
            {
                try
                {
                    return NodeFactory.nodeFromString(xml);
                }
                catch (Exception e)
                {
                    DLog.e("NavigationMenu", "Stored menu unreadable, using the built-in one: " + e);
                }
            }
        }
        if (RESOURCE_ID_CONFIG_FILE == 0)
            return new Node("Menu");
        return NodeFactory.nodeFromRawXmlResource(context, RESOURCE_ID_CONFIG_FILE);
    }

    /** The entries for this device (platform and mobile/tablet), sub-entries inside their parents. */
    public static ArrayList<NavigationSideMenuEntry> loadEntries(Context context)
    {
        ArrayList<NavigationSideMenuEntry> entries = new ArrayList<NavigationSideMenuEntry>();
        Node root = loadConfig(context);
        if (root == null)
            return entries;
        int[] counter = new int[] { 0 };
        for (Node item : items(root))
        {
            NavigationSideMenuEntry entry = readEntry(item, counter);
            if (entry != null)
                entries.add(entry);
        }
        return entries;
    }

    private static NavigationSideMenuEntry readEntry(Node item, int[] counter)
    {
        NavigationSideMenuEntry entry = new NavigationSideMenuEntry(item, String.valueOf(counter[0]));
        if ((BaseConfig.isTABLET && !entry.isTabletEntry()) || (!BaseConfig.isTABLET && !entry.isMobileEntry())
                || !entry.isAndroidEntry())
            return null;
        if (entry.type == NavigationMenuEntry.EntryType.KEEPSAKE && !BaseConfig.memoryRichDevice())
            return null;
        counter[0]++;
        for (Node sub : items(item))
        {
            NavigationSideMenuEntry child = readEntry(sub, counter);
            if (child != null)
                entry.children.add(child);
        }
        return entry;
    }

    static ArrayList<Node> items(Node parent)
    {
        if (parent.hasChildWithName("Items"))
            return parent.getChildWithName("Items").getChildrenWithName("Item");
        return parent.getChildrenWithName("Item");
    }
}
