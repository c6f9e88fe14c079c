package com.belravel.common.android.ui.menu.side;

import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu with collapsible groups: an entry that has sub-entries is a parent row that opens
 * and closes its children instead of opening a screen.
 */
public class ExpandableNavigationMenu extends SideNavigationMenu
{
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD = 0;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT = 0;
    public static int RESOURCE_ID_ITEM_PARENT_BG_STATE = 0;
    public static int RESOURCE_ID_ITEM_CHILD_BG_STATE = 0;
    public static int RESOURCE_ID_ITEM_PARENT_BG_EXPANDED = 0;
    public static int RESOURCE_ID_ITEM_EXPAND_ICON = 0;
    public static int RESOURCE_ID_EXPAND_ICON_COLLAPSED = 0;
    public static int RESOURCE_ID_EXPAND_ICON_EXPANDED = 0;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD = 0;
    public static int RESOURCE_ID_RADIO_CHILD_ICON = 0;

    public ExpandableNavigationMenu(YinzMenuActivity activity, List<NavigationSideMenuEntry> entries)
    {
        super(activity, entries);
    }

    @Override
    protected void buildRows()
    {
        rows.clear();
        for (NavigationSideMenuEntry e : entries)
        {
            if (e.hasChildren())
            {
                rows.add(new MenuRow(e, MenuRow.RowType.PARENT));
                for (NavigationSideMenuEntry child : e.children)
                    rows.add(new MenuRow(child, rowTypeOf(child) == MenuRow.RowType.ITEM ? MenuRow.RowType.CHILD : rowTypeOf(child)));
            }
            else
                rows.add(new MenuRow(e, rowTypeOf(e)));
        }
    }

    /** Children show only under an expanded parent. */
    @Override
    protected List<MenuRow> visibleRows()
    {
        ArrayList<MenuRow> visible = new ArrayList<MenuRow>();
        MenuRow parent = null;
        for (MenuRow row : rows)
        {
            if (row.row_type == MenuRow.RowType.PARENT)
            {
                parent = row;
                visible.add(row);
            }
            else if (parent != null && ((NavigationSideMenuEntry) parent.entry).children.contains(row.entry))
            {
                if (parent.expanded)
                    visible.add(row);
            }
            else
            {
                parent = null;
                visible.add(row);
            }
        }
        return visible;
    }

    @Override
    protected void rowClicked(MenuRow row)
    {
        if (row.row_type == MenuRow.RowType.PARENT)
        {
            row.expanded = !row.expanded;
            adapter.notifyDataSetChanged();
        }
        else
            super.rowClicked(row);
    }

    @Override
    protected int layoutFor(MenuRow row)
    {
        if (row.row_type == MenuRow.RowType.PARENT && RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT != 0)
            return RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT;
        if (row.row_type == MenuRow.RowType.CHILD && RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD != 0)
            return RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD;
        return super.layoutFor(row);
    }

    @Override
    protected void bindRow(View v, MenuRow row)
    {
        super.bindRow(v, row);
        if (row.row_type == MenuRow.RowType.PARENT)
        {
            int bg = row.expanded ? RESOURCE_ID_ITEM_PARENT_BG_EXPANDED : RESOURCE_ID_ITEM_PARENT_BG_STATE;
            if (bg != 0)
                v.setBackgroundResource(bg);
            View icon = (RESOURCE_ID_ITEM_EXPAND_ICON != 0) ? v.findViewById(RESOURCE_ID_ITEM_EXPAND_ICON) : null;
            int res = row.expanded ? RESOURCE_ID_EXPAND_ICON_EXPANDED : RESOURCE_ID_EXPAND_ICON_COLLAPSED;
            if (icon instanceof ImageView && res != 0)
                ((ImageView) icon).setImageResource(res);
        }
        else if (row.row_type == MenuRow.RowType.CHILD && RESOURCE_ID_ITEM_CHILD_BG_STATE != 0)
            v.setBackgroundResource(RESOURCE_ID_ITEM_CHILD_BG_STATE);
    }
}
