/*
 * Builds the two home-widget slots from the View children of a parsed XML node, filling any slot
 * that has no node with a LOADING placeholder.
 */
package com.belravel.nba.mobile.widget;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.List;

public class HomeWidgetData implements Serializable {

    public WidgetView first;
    public WidgetView second;

    public HomeWidgetData(Node widgetsNode) {
        List<Node> viewNodes = widgetsNode.getChildrenWithName("View");
        if (viewNodes.isEmpty()) {
            first = new WidgetView(WidgetViewType.LOADING, "");
            second = new WidgetView(WidgetViewType.LOADING, "");
        } else {
            // Only the first two View nodes are used; extra ones are ignored, and a single node
            // leaves the second slot loading.
            if (viewNodes.size() == 1) {
                first = new WidgetView(viewNodes.get(0));
                second = new WidgetView(WidgetViewType.LOADING, "");
            } else {
                first = new WidgetView(viewNodes.get(0));
                second = new WidgetView(viewNodes.get(1));
            }
        }
    }
}
