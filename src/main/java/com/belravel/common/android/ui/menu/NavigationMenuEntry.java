package com.belravel.common.android.ui.menu;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Locale;

/**
 * One entry of the navigation menu, read from an &lt;Item&gt; of the menu XML. Each value may be
 * given as an attribute or as a child element of the same name: Title, Description, Url, Icon,
 * Type, BackgroundImage, AppName, PackageName, Platforms and Devices (comma lists; empty = all).
 */
public class NavigationMenuEntry implements Serializable
{
    private static final long serialVersionUID = 1L;

    public enum EntryType
    {
        ITEM, SECTION, DIVIDER, BACKGROUNDIMAGE, IMAGE, TEAM_LOGO, RADIO, KEEPSAKE, APP_DL_LAUNCH;

        /** Unknown or empty types are plain items. */
        public static EntryType fromString(String s)
        {
            if (s == null || s.trim().length() == 0)
                return ITEM;
            try
            {
                return EntryType.valueOf(s.trim().toUpperCase(Locale.US));
            }
            catch (IllegalArgumentException e)
            {
                return ITEM;
            }
        }
    }

    public String id = "";
    public EntryType type = EntryType.ITEM;
    public String title = "";
    public String description = "";
    public String url = "";
    public String icon_uri = "";
    public String background_img_url = "";
    public String app_launch_app_name = "";
    public String app_launch_package_name = "";
    public String platforms = "";
    public String devices = "";

    public NavigationMenuEntry(EntryType type, String id)
    {
        this.type = type;
        this.id = id;
    }

    public NavigationMenuEntry(Node item, String id)
    {
        this.id = id;
        type = EntryType.fromString(value(item, "Type"));
        title = value(item, "Title");
        description = value(item, "Description");
        url = value(item, "Url");
        if (url.length() == 0)
            url = value(item, "URL");
        icon_uri = value(item, "Icon");
        background_img_url = value(item, "BackgroundImage");
        app_launch_app_name = value(item, "AppName");
        app_launch_package_name = value(item, "PackageName");
        platforms = value(item, "Platforms").toLowerCase(Locale.US);
        devices = value(item, "Devices").toLowerCase(Locale.US);
    }

    /** The attribute of that name, else the text of the child of that name, else "". */
    protected static String value(Node item, String name)
    {
        String v = null;
        if (item.hasAttributeWithName(name))
            v = item.getAttributeWithName(name);
        else if (item.hasChildWithName(name))
            v = item.getTextForChild(name);
        return (v != null) ? v.trim() : "";
    }

    private static boolean listed(String list, String value)
    {
        if (list.length() == 0)
            return true;
        for (String s : list.split(","))
            if (s.trim().equals(value))
                return true;
        return false;
    }

    public boolean isAndroidEntry()
    {
        return listed(platforms, "android");
    }

    public boolean isMobileEntry()
    {
        return listed(devices, "mobile");
    }

    public boolean isTabletEntry()
    {
        return listed(devices, "tablet");
    }

    @Override
    public String toString()
    {
        return type + " " + title + " " + url;
    }
}
