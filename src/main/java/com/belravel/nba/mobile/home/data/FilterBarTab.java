/*
 * Holds one home filter bar tab, either parsed from a tab XML node or built from a ListType alone.
 * The node constructor takes the type from a Type attribute or the node text, then derives the id
 * from that type when no Id attribute exists. The type-only constructors set the text fields to
 * empty strings so callers can fill title and path afterwards.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.data.HomeData.ListType;

public class FilterBarTab {

	private static final String TITLE  = "Title";

	public String url;
	public String title;
    public String icon_url;
    public String id;

	public ListType list_type;
	public String list_type_string;

	public String path;
    public String card_path;

	public FilterBarTab(Node filter_bar_tab_node){
        // A Type attribute overrides the element text, so a node with Type S and other text is
        // typed SCORES.
        list_type_string = filter_bar_tab_node.hasAttributeWithName("Type") ? filter_bar_tab_node.getAttributeWithName("Type") : filter_bar_tab_node.text;
		list_type = ListType.fromString(list_type_string);

		if(filter_bar_tab_node.hasAttributeWithName("Id")) {
            id = filter_bar_tab_node.getAttributeWithName("Id");
        } else {
            // Without an Id attribute the id is the enum name, such as SCORES, or an empty string
            // when the type is unknown.
            id = ListType.getId(list_type);
        }

		title = filter_bar_tab_node.hasAttributeWithName(TITLE) ? filter_bar_tab_node.getAttributeWithName(TITLE) : filter_bar_tab_node.getTextForChild(TITLE);
		icon_url = filter_bar_tab_node.getTextForChild(HomeData.NODE_ICON_URL);
		url = filter_bar_tab_node.getTextForChild(HomeData.NODE_URL);
		path = filter_bar_tab_node.getAttributeWithName(HomeData.ATTR_PATH);
		card_path = filter_bar_tab_node.getAttributeWithName(HomeData.ATTR_CARD_PATH);
	}

	public FilterBarTab(ListType type) {
		list_type = type;
        this.id = ListType.getId(type);
		title = "";
		icon_url = "";
		url = "";
		path = "";
	}

    public FilterBarTab(ListType type, String id) {
        list_type = type;
        this.id = id;
        title = "";
        icon_url = "";
        url = "";
        path = "";
    }
}
