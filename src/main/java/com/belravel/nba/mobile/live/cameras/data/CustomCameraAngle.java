/*
 * Holds one camera feed parsed from an XML Camera node and carries it between Android components
 * as a Parcelable. The node constructor fills every field except index, which stays 0 until a
 * caller sets it. The Parcel constructor restores all six fields in exactly the order
 * writeToParcel writes them.
 */
package com.belravel.nba.mobile.live.cameras.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravel.common.android.xml.Node;

public class CustomCameraAngle implements Parcelable {
    private static final String ATTR_ID = "Id";
    private static final String ATTR_TITLE = "Title";
    private static final String ATTR_MULTICAST_PLAYER = "UseMulticastPlayer";
    private static final String NODE_URL = "Url";
    private static final String NODE_THUMB = "ThumbUrl";

    public String id, title, thumbUrl, url;
    public boolean useMulticastPlayer = true;

    public int index;

    public CustomCameraAngle(Node node) {
        super();

        id = node.getAttributeWithName(ATTR_ID);
        title = node.getAttributeWithName(ATTR_TITLE);
        // This overwrites the true default with the UseMulticastPlayer attribute as the Node
        // helper interprets it.
        useMulticastPlayer = node.getBooleanAttributeWithName(ATTR_MULTICAST_PLAYER);

        thumbUrl = node.getTextForChild(NODE_THUMB);
        url = node.getTextForChild(NODE_URL);
    }

    protected CustomCameraAngle(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbUrl = in.readString();
        url = in.readString();
        // Booleans travel as a single byte, so any nonzero value reads back as true, matching the
        // 1/0 written in writeToParcel.
        useMulticastPlayer = in.readByte() != 0;
        index = in.readInt();
    }

    public static final Creator<CustomCameraAngle> CREATOR = new Creator<CustomCameraAngle>() {
        @Override
        public CustomCameraAngle createFromParcel(Parcel in) {
            return new CustomCameraAngle(in);
        }

        @Override
        public CustomCameraAngle[] newArray(int size) {
            return new CustomCameraAngle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields are positional, so this write order must match the Parcel constructor's
        // read order exactly; a new field has to go at the same position in both.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbUrl);
        dest.writeString(url);
        dest.writeByte((byte) (useMulticastPlayer ? 1 : 0));
        dest.writeInt(index);
    }
}
