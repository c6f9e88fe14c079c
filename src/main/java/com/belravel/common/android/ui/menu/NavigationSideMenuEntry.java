package com.belravel.common.android.ui.menu;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * An entry of the side (drawer) menu: a menu entry plus its group id (sent with the screen it
 * opens) and the sub-entries listed inside its &lt;Item&gt;.
 */
public class NavigationSideMenuEntry extends NavigationMenuEntry
{
    private static final long serialVersionUID = 1L;

    public String group_id = "";
    public ArrayList<NavigationSideMenuEntry> children = new ArrayList<NavigationSideMenuEntry>();

    public NavigationSideMenuEntry(EntryType type, String id)
    {
        super(type, id);
    }

    public NavigationSideMenuEntry(Node item, String id)
    {
        super(item, id);
        group_id = value(item, "GroupId");
    }

    public boolean hasChildren()
    {
        return !children.isEmpty();
    }
}
