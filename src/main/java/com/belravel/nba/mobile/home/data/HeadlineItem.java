/*
 * Immutable headline card parsed from an Item node: id, type, title, subtitle and blur flag come
 * from attributes, and the two URLs from child text. Title and subtitle pass through
 * HomeData.dateFormattedStringFromRaw, so any $d{...} date tokens are already formatted by the end
 * of construction.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

public class HeadlineItem implements Headline {
    public final HeadlineItemType type;
    public final String imageUrl;
    public final String title;
    public final String subTitle;
    public final String id;
    public final String featureUrl;
    public final boolean isDefault;
    public final boolean disableBlur;

    public HeadlineItem(Node xml) {
        id = xml.getAttributeWithName("Id");
        isDefault = xml.getBooleanAttributeWithName("Default");
        // The value is upper-cased with Locale.US before lookup; a value that names no
        // HeadlineItemType leaves type null.
        type = HeadlineItemType.fromValue(xml.getAttributeWithName("Type").toUpperCase(Locale.US));
        String title = xml.getAttributeWithName("Title");
        String subTitle = xml.getAttributeWithName("Subtitle");
        this.title = HomeData.dateFormattedStringFromRaw(title);
        this.subTitle = HomeData.dateFormattedStringFromRaw(subTitle);
        disableBlur = xml.getBooleanAttributeWithName("DisableBlur");
        featureUrl = xml.getTextForChild("FeatureURL");
        imageUrl = xml.getTextForChild("ImageURL");
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

}
