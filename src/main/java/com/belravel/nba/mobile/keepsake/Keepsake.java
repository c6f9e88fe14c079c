/*
 * Builds one keepsake record from an XML node: the Id and Type attributes, the PreviewUrl and
 * optional ThumbnailUrl child text, and a SocialShareData made from the Social child.
 * Type.fromString turns the one-letter type code into WARP or OVERLAY. The record is Serializable,
 * so lists of keepsakes can be put into a Bundle, as KeepsakePickFragment does with its list.
 */
package com.belravel.nba.mobile.keepsake;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Contains the data for a keepsake: its ID, preview and thumbnail URLs, type and
 * social share data.
 */
public class Keepsake implements Serializable
{

    private static final long serialVersionUID = -1830547291139161025L;
    


    String id;
    String preview_url;
    String thumb_url;
    Type type;
    SocialShareData social;
    
    public static enum Type
    {
        WARP,
        OVERLAY;
        
        /**
         * Maps a one-letter code to a Type: "O" and "F" both give OVERLAY, while "W" and any other
         * non-null code give WARP, so "X" also becomes WARP. A null code makes the String switch
         * throw NullPointerException.
         */
        public static Type fromString(String type)
        {
            Type t;
            switch (type)
            {
                case "W":
                    t = WARP;
                    break;
                case "O":
                    t = OVERLAY;
                    break;
                case "F":
                    t = OVERLAY;
                    break;
                default:
                    t = WARP;
            }
            return t;
        }
    }
    
    public Keepsake(Node node)
    {
        this.id = node.getAttributeWithName("Id");
        this.preview_url =  node.getTextForChild("PreviewUrl");
        // Without a ThumbnailUrl child, the preview URL is used as the thumbnail too, so thumb_url
        // always matches preview_url in that case.
        if(node.hasChildWithName("ThumbnailUrl"))
            this.thumb_url = node.getTextForChild("ThumbnailUrl");
        else
            this.thumb_url = preview_url;
        this.type = Type.fromString(node.getAttributeWithName("Type"));
        this.social = new SocialShareData(node.getChildWithName("Social"));
    }

    @Override
    public String toString() {
        return "Keepsake{" +
                "id='" + id + '\'' +
                ", preview_url='" + preview_url + '\'' +
                ", thumb_url='" + thumb_url + '\'' +
                ", type=" + type +
                ", social=" + social +
                '}';
    }
}
