package com.belravel.common.android.ui.menu.side;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The side (drawer) menu: a list of headers, dividers, images and items built from the menu
 * entries. Sub-entries follow their parent as plain items. Tapping an item opens its screen
 * through the activity.
 */
public class SideNavigationMenu implements AdapterView.OnItemClickListener
{
    public static int RESOURCE_ID_CONFIG_FILE = 0;
    /** 0 = the older menu XML, 1 = the current one; both are read the same way. */
    public static int MENU_XML_VERSION = 1;

    public static int RESOURCE_ID_LAYOUT_MENU = 0;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM = 0;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER = 0;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER = 0;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE = 0;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO = 0;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO = 0;
    public static int RESOURCE_ID_LIST = 0;
    public static int RESOURCE_ID_MENU_LIST_ITEM_LABEL = 0;
    public static int RESOURCE_ID_MENU_LIST_ITEM_ICON = 0;
    public static int RESOURCE_ID_MENU_LIST_HEADER_IMAGE = 0;
    public static int RESOURCE_ID_MENU_LIST_HEADER_LABEL = 0;
    public static int RESOURCE_ID_IMAGE_VIEW = 0;
    public static int RESOURCE_ID_ITEM_BG_STATE = 0;
    public static int RESOURCE_ID_ITEM_BG_SELECTED = 0;
    public static int RESOURCE_ID_TEXT_COLOR = 0;
    public static int RESOURCE_ID_TEXT_COLOR_SEL = 0;

    /** One row of the menu list. */
    public static class MenuRow
    {
        public enum RowType
        {
            ITEM, HEADER, DIVIDER, IMAGE, TEAM_LOGO, RADIO, PARENT, CHILD
        }

        public NavigationMenuEntry entry;
        public RowType row_type;
        public boolean expanded = false;

        public MenuRow(NavigationMenuEntry entry, RowType row_type)
        {
            this.entry = entry;
            this.row_type = row_type;
        }
    }

    protected final YinzMenuActivity activity;
    protected final List<NavigationSideMenuEntry> entries;
    protected final ArrayList<MenuRow> rows = new ArrayList<MenuRow>();
    protected final LayoutInflater inflater;
    protected View root;
    protected ListView list;
    protected final MenuAdapter adapter = new MenuAdapter();
    protected String selectedUrl;

    public SideNavigationMenu(YinzMenuActivity activity, List<NavigationSideMenuEntry> entries)
    {
        this.activity = activity;
        this.entries = entries;
        this.inflater = LayoutInflater.from(activity);
        buildRows();
    }

    /** The menu's view, made on first use. */
    public View getView()
    {
        if (root == null)
        {
            if (RESOURCE_ID_LAYOUT_MENU != 0)
            {
                root = inflater.inflate(RESOURCE_ID_LAYOUT_MENU, null);
                list = (ListView) root.findViewById(RESOURCE_ID_LIST);
            }
            if (list == null)
            {
                list = new ListView(activity);
                root = list;
            }
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
        }
        return root;
    }

    public ArrayList<MenuRow> getRows()
    {
        return rows;
    }

    /** Marks the row whose link is the given yc:// url (null marks none). */
    public void setSelected(String url)
    {
        selectedUrl = url;
        adapter.notifyDataSetChanged();
    }

    protected void buildRows()
    {
        rows.clear();
        for (NavigationSideMenuEntry e : entries)
        {
            rows.add(new MenuRow(e, rowTypeOf(e)));
            for (NavigationSideMenuEntry child : e.children)
                rows.add(new MenuRow(child, rowTypeOf(child)));
        }
    }

    protected static MenuRow.RowType rowTypeOf(NavigationMenuEntry e)
    {
        switch (e.type)
        {
            case SECTION:
                return MenuRow.RowType.HEADER;
            case DIVIDER:
                return TextUtils.isEmpty(e.title) ? MenuRow.RowType.DIVIDER : MenuRow.RowType.HEADER;
            case BACKGROUNDIMAGE:
            case IMAGE:
                return MenuRow.RowType.IMAGE;
            case TEAM_LOGO:
                return MenuRow.RowType.TEAM_LOGO;
            case RADIO:
                return MenuRow.RowType.RADIO;
            default:
                return MenuRow.RowType.ITEM;
        }
    }

    protected boolean isClickable(MenuRow row)
    {
        return row.row_type != MenuRow.RowType.HEADER && row.row_type != MenuRow.RowType.DIVIDER;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MenuRow row = adapter.getItem(position);
        if (isClickable(row))
            rowClicked(row);
    }

    protected void rowClicked(MenuRow row)
    {
        activity.navigationItemClicked(row.entry);
    }

    protected int layoutFor(MenuRow row)
    {
        switch (row.row_type)
        {
            case HEADER:
                return RESOURCE_ID_LAYOUT_MENU_LIST_HEADER;
            case DIVIDER:
                return RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER;
            case IMAGE:
                return RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE;
            case TEAM_LOGO:
                return RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO;
            case RADIO:
                return RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO;
            default:
                return RESOURCE_ID_LAYOUT_MENU_LIST_ITEM;
        }
    }

    /** Fills a row view; headers show their title, images their picture, items label and icon. */
    protected void bindRow(View v, MenuRow row)
    {
        NavigationMenuEntry e = row.entry;
        if (row.row_type == MenuRow.RowType.HEADER)
        {
            setText(v, RESOURCE_ID_MENU_LIST_HEADER_LABEL, e.title);
            loadImage(v, RESOURCE_ID_MENU_LIST_HEADER_IMAGE, e.icon_uri);
            return;
        }
        if (row.row_type == MenuRow.RowType.IMAGE || row.row_type == MenuRow.RowType.TEAM_LOGO)
        {
            loadImage(v, RESOURCE_ID_IMAGE_VIEW, !TextUtils.isEmpty(e.background_img_url) ? e.background_img_url : e.icon_uri);
            return;
        }
        if (row.row_type == MenuRow.RowType.DIVIDER)
            return;

        TextView label = setText(v, RESOURCE_ID_MENU_LIST_ITEM_LABEL, e.title);
        loadImage(v, RESOURCE_ID_MENU_LIST_ITEM_ICON, e.icon_uri);
        boolean selected = selectedUrl != null && selectedUrl.equals(e.url);
        if (selected && RESOURCE_ID_ITEM_BG_SELECTED != 0)
            v.setBackgroundResource(RESOURCE_ID_ITEM_BG_SELECTED);
        else if (RESOURCE_ID_ITEM_BG_STATE != 0)
            v.setBackgroundResource(RESOURCE_ID_ITEM_BG_STATE);
        int color = selected ? RESOURCE_ID_TEXT_COLOR_SEL : RESOURCE_ID_TEXT_COLOR;
        if (label != null && color != 0)
            label.setTextColor(ContextCompat.getColor(activity, color));
    }

    protected static TextView setText(View v, int id, String text)
    {
        View t = (id != 0) ? v.findViewById(id) : null;
        if (!(t instanceof TextView))
            return null;
        ((TextView) t).setText(text);
        return (TextView) t;
    }

    protected void loadImage(View v, int id, String uri)
    {
        View i = (id != 0) ? v.findViewById(id) : null;
        if (!(i instanceof ImageView))
            return;
        if (TextUtils.isEmpty(uri))
            i.setVisibility(View.GONE);
        else
        {
            i.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(uri).into((ImageView) i);
        }
    }

    protected class MenuAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return visibleRows().size();
        }

        @Override
        public MenuRow getItem(int position)
        {
            return visibleRows().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            return MenuRow.RowType.values().length;
        }

        @Override
        public int getItemViewType(int position)
        {
            return getItem(position).row_type.ordinal();
        }

        @Override
        public boolean isEnabled(int position)
        {
            return isClickable(getItem(position));
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            MenuRow row = getItem(position);
            View v = convertView;
            if (v == null)
            {
                int layout = layoutFor(row);
                if (layout != 0)
                    v = inflater.inflate(layout, parent, false);
                else
                {
                    TextView t = new TextView(activity);
                    t.setId(RESOURCE_ID_MENU_LIST_ITEM_LABEL != 0 ? RESOURCE_ID_MENU_LIST_ITEM_LABEL : View.generateViewId());
                    v = t;
                }
            }
            bindRow(v, row);
            return v;
        }
    }

    /** The rows shown now; all of them here, the expanded ones in the expandable menu. */
    protected List<MenuRow> visibleRows()
    {
        return rows;
    }
}
