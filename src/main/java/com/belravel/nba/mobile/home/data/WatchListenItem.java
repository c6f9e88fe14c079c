/*
 * Builds one entry of a watch or listen list, either from a parsed XML node or directly from a
 * type, URL, id and text. The node constructor reads the entry's type, label, optional URL and id.
 * It then copies the geofence and unavailability alert fields out of child nodes. The fence object
 * is kept so that the stream queries can read its market status and enabled flag.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.radio.Fence;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

public class WatchListenItem {

    public enum Type {
        HEADER,
        BUTTON,
        RADIO_BUTTON,
        BODY;

        /**
         * Maps the node's Type attribute to a constant, and any unrecognised value, such as
         * "Link", falls back to BODY. A null argument throws NullPointerException, because a Java
         * switch on a String calls its hashCode.
         */
        public static Type fromString(String string){
            switch (string){
                case "Button": return BUTTON;
                case "RadioButton": return RADIO_BUTTON;
                case "Body": return BODY;
                case "Header": return HEADER;
                default: return BODY;
            }
        }
    }

    private String text;
    private YCUrl ycUrl;
    private Type type;
    private Fence fence;
    private String id;
    public String fenceAlertTitle;
    public String fenceAlertMessage;
    public boolean unavailable;
    public String unavailableAlertTitle;
    public String unavailableAlertMessage;

    public WatchListenItem(Node node){
        this.type = Type.fromString(node.getAttributeWithName("Type"));
        this.text = node.getTextForChild("Text");
        if (node.hasChildWithName("Url")){
            this.ycUrl = new YCUrl(node.getTextForChild("Url"));
        }
        // An explicit Id attribute wins; otherwise the id comes from the URL's id query parameter,
        // and it stays null when neither exists.
        if (node.hasAttributeWithName("Id")){
            this.id = node.getAttributeWithName("Id");
        }
        else {
            if (this.ycUrl != null){
                this.id = this.ycUrl.getQueryParameter("id");
            }
        }
        // The fence is read from the node here, and its alert strings are copied so callers can
        // read them as plain fields.
        this.fence = new Fence(node.getChildWithName("Fence"));
        this.fenceAlertTitle = this.fence.alertTitle;
        this.fenceAlertMessage = this.fence.alertDescription;
        this.unavailable =
                node.getChildWithName("Unavailable").getBooleanAttributeWithName("Unavailable");
        this.unavailableAlertTitle =
                node.getChildWithName("Unavailable").getChildWithName("Alert").getTextForChild("Title");
        this.unavailableAlertMessage =
                node.getChildWithName("Unavailable").getChildWithName("Alert").getTextForChild("Description");
    }

    public WatchListenItem(Type type, YCUrl ycUrl, String id, String text){
        this.type = type;
        this.text = text;
        this.ycUrl = ycUrl;
        this.id = id;
    }

    public YCUrl getYcUrl() {
        // When no URL was set, this returns a new YCUrl made from an empty string instead of null,
        // so callers can chain on the result.
        return ycUrl == null ? new YCUrl("") : ycUrl;
    }

    public void setYcUrl(YCUrl ycUrl) {
        this.ycUrl = ycUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public BaseConfig.MarketMode marketStatusForStream(){
        return this.fence.marketStatus;
    }

    public boolean marketStatusKnownForStream(){
        return this.fence.marketStatus != BaseConfig.MarketMode.UNKNOWN;
    }

    public boolean inMarketForStream(){
        return this.fence.marketStatus == BaseConfig.MarketMode.IN_MARKET;
    }

    public boolean isStreamFenced() {
        return this.fence.enabled;
    }

    public String getId() {
        return id;
    }

}
