package com.belravel.nba.mobile.widget;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One slot of the home-screen widget: its type and the id of what it shows (a media item, a
 * game), from {@code <View Type="MEDIA" Id="..."/>}.
 */
public class WidgetView implements Serializable {

    private static final long serialVersionUID = 1L;

    public final WidgetViewType type;
    public final String id;

    public WidgetView(WidgetViewType type, String id) {
        this.type = type;
        this.id = id;
    }

    public WidgetView(Node node) {
        this(WidgetViewType.fromString(node.getAttributeWithName("Type")), node.getAttributeWithName("Id"));
    }
}
