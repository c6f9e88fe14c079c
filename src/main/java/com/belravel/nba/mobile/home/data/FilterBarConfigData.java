/*
 * Parses a filter bar configuration from the node's Tabs child: the Layout text, plus one
 * FilterBarTab per Tab child in document order. The constructor fills only tabs and layout.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

public class FilterBarConfigData {

	public ArrayList<FilterBarTab> tabs = new ArrayList<FilterBarTab>();

	public String title;
    public String icon_url;

	public String layout;
	public String url;

	public HomeData.ListType list_type;

	public FilterBarConfigData(Node home_node){

		Node tabs = home_node.getChildWithName("Tabs");
		layout = tabs.getTextForChild("Layout");

		List<Node> tab_children = tabs.getChildrenWithName("Tab");
		for(Node filter_bar_tab_node : tab_children){
            this.tabs.add(new FilterBarTab(filter_bar_tab_node));
        }

	}

}
