/*
 * Holds one entry of a category read from an XML node, with Id and Type taken from attributes and
 * the other fields from child text. The nested Type enum converts between the one-letter codes
 * found in the XML, single characters and display labels.
 */
package com.belravel.nba.mobile.tickets.hub.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class ExclusiveItem implements Serializable {
    private static final long serialVersionUID = 8700158335903381862L;
    public String             id;
    public String             title;
    public Type               type;

    public String             previewUrl;
    public String             downloadUrl;
    public String             ad_channel;

    public ExclusiveItem(Node node) {
        this.id = node.getAttributeWithName("Id");
        this.type = Type.fromString(node.getAttributeWithName("Type"));

        this.title = node.getTextForChild("Title");
        this.previewUrl = node.getTextForChild("PreviewUrl");
        this.downloadUrl = node.getTextForChild("DownloadUrl");
        this.ad_channel = node.getTextForChild("AdChannel");
    }

    public static enum Type {
        VIDEO, IMAGE, YCURL;

        /**
         * Matching is exact and case-sensitive, so any code other than V, Y or I (for example "v"
         * or "X") falls back to YCURL.
         */
        public static Type fromString(String typeStr) {
            if (typeStr.equals("V")) {
                return VIDEO;
            } else if (typeStr.equals("Y")) {
                return YCURL;
            } else if (typeStr.equals("I")) {
                return IMAGE;
            } else {
                return YCURL;
            }
        }

        /**
         * Reverses fromString for the three values: toChar(fromString("V")) gives 'V', and YCURL
         * gives 'Y'.
         */
        public static char toChar(Type type) {
            switch (type) {
                case VIDEO:
                    return 'V';
                case IMAGE:
                    return 'I';
                case YCURL:
                default:
                    return 'Y';
            }
        }

        /**
         * YCURL has no label and yields the empty string, while VIDEO and IMAGE give their
         * capitalized names.
         */
        public static String stringValue(Type type) {
            switch (type) {
                case VIDEO:
                    return "Video";
                case IMAGE:
                    return "Image";
                case YCURL:
                default:
                    return "";
            }
        }
    }
}
