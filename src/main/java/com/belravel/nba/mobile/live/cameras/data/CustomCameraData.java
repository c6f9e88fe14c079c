/*
 * Extends the camera list model with header text and a default camera id, and makes the whole list
 * Parcelable so it can pass between Android components. From XML, the constructor turns each
 * Camera child into a CustomCameraAngle and reads the optional Previous and Next neighbours. The
 * Parcel constructor rebuilds the seven strings and then the angles, mirroring writeToParcel step
 * by step.
 */
package com.belravel.nba.mobile.live.cameras.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class CustomCameraData extends ArrayList<CustomCameraAngle> implements Parcelable{
    private static final long serialVersionUID = -8611034569601955172L;

    private static final String NODE_ANGLE = "Camera";
    private static final String NODE_NEXT = "Next";
    private static final String NODE_PREVIOUS = "Previous";

    public String unavailable_text;
    public String headerText;
    public String defaultCameraID;

    public String prevReplayId, prevReplayTitle, nextReplayId, nextReplayTitle;

    public CustomCameraData(Node replayNode) {
        // The capacity is the Camera child count, so the loop below never resizes the list.
        super(replayNode.countChildrenWithName(NODE_ANGLE));

        ArrayList<Node> cams = replayNode.getChildrenWithName(NODE_ANGLE);
        for (Node n : cams) {
            add(new CustomCameraAngle(n));
        }

        this.unavailable_text = replayNode.getTextForChild("Unavailable");
        this.headerText = replayNode.getTextForChild("HeaderText");
        this.defaultCameraID = replayNode.getTextForChild("DefaultCameraId");

        // Without a Previous or Next child, the matching id and title stay null, both from XML and
        // after a parcel round trip.
        if (replayNode.hasChildWithName(NODE_PREVIOUS)) {
            Node prevNode = replayNode.getChildWithName(NODE_PREVIOUS);
            this.prevReplayId = prevNode.getAttributeWithName("Id");
            this.prevReplayTitle = prevNode.getAttributeWithName("Title");
        }
        if (replayNode.hasChildWithName(NODE_NEXT)) {
            Node nextNode = replayNode.getChildWithName(NODE_NEXT);
            this.nextReplayId = nextNode.getAttributeWithName("Id");
            this.nextReplayTitle = nextNode.getAttributeWithName("Title");
        }
    }

    protected CustomCameraData(Parcel in) {
        unavailable_text = in.readString();
        headerText = in.readString();
        defaultCameraID = in.readString();
        // Here the next id comes before the previous id, matching the write order; if the two
        // sequences drift apart, ids and titles would land in the wrong fields on restore.
        nextReplayId = in.readString();
        prevReplayId = in.readString();
        prevReplayTitle = in.readString();
        nextReplayTitle = in.readString();
        // The angles are read last and appended to this list itself; each element is rebuilt
        // through CustomCameraAngle's CREATOR, located with that class's loader.
        in.readList(this, CustomCameraAngle.class.getClassLoader());
    }

    public static final Creator<CustomCameraData> CREATOR = new Creator<CustomCameraData>() {
        @Override
        public CustomCameraData createFromParcel(Parcel in) {
            return new CustomCameraData(in);
        }

        @Override
        public CustomCameraData[] newArray(int size) {
            return new CustomCameraData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unavailable_text);
        dest.writeString(headerText);
        dest.writeString(defaultCameraID);
        dest.writeString(nextReplayId);
        dest.writeString(prevReplayId);
        dest.writeString(prevReplayTitle);
        dest.writeString(nextReplayTitle);
        dest.writeList(this);
    }
}
