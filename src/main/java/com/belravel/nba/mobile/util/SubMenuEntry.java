/*
 * Holds one submenu entry read from an XML node. The constructor turns the Type attribute into a
 * SubMenuEntryType and reads the HighMemory and Web boolean attributes. It also reads title,
 * description, url, background image, analytics, icon, config, web config and app-launch values
 * from child elements. All fields are public and are assigned only in the constructor.
 */
package com.belravel.nba.mobile.util;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

public class SubMenuEntry {
    public enum SubMenuEntryType {
        TWITTER,
        SOCIAL_HUB,
        LIVE_VIDEO,
        SUBMENU,
        WEB_SUBMENU,
        CONTEST,
        CHEER,
        CHEER_CAL,
        JUMBOTRON,
        KEEPSAKE,
        DRAFT,
        LOCATOR,
        SOUNDBOARD,
        NOTIFY,
        APP_DL_LAUNCH,
        WEBSITE,
        BROWSER,
        WIDE_WEBSITE,
        SOCIAL_SETTINGS,
        APPLICATION_SETTINGS,
        NOTIFICATION_SETTINGS,
        HELP,
        FEEDBACK,
        PRIVACY,
        QR,
        LEMON,
        ZOS_SETTINGS,
        FLASH_VIDEO,
        GET_GLUE,
        WALL,
        INSTAGRAM,
        TICKETS,
        NBA_VIDEO,
        WALLPAPERS,
        ROW27_WEBSITE,
        WHAM_CITY,
        GOOGLE_MAPS_LOCATOR,
        APPETIZE,
        GIMBAL_MESSAGES,
        MSG_GTTG,
        EXPERIENCE,
        MEDIA,
        EVENTS_LIST,
        DOC_VIEWER,
        CAPTIONS,
        AUDIO_DL,
        GENERIC_ASK,
        VOD,
        STANDALONE_BLOGS,
        EVENT_CAL,
        @Deprecated GOODSNITCH,
        TM_MGR,
        ASK_PLAYER,
        TEAM,
        STANDINGS,
        SCHEDULE,
        GAMETRACKER;

        /**
         * Returns null instead of throwing when the text names no constant. valueOf matches exact
         * constant names, so "TWITTER" maps to TWITTER while "twitter" or "Twitter" gives null.
         */
        public static SubMenuEntryType fromString(String val) {
            SubMenuEntryType type = null;
            try {
                type = SubMenuEntryType.valueOf(val);
            } catch (IllegalArgumentException e) {
                // default to null
            }

            return type;
        }
    }

    /**
     * Null when the Type attribute does not name a constant.
     */
    public SubMenuEntryType type;
    public boolean high_memory,web_feature;
    public String title, description, alt_name, resource_major, resource_minor, icon_uri, ramex_resource_uri, web_config_url, url;
    public String backgroundImageUrl;
    public String app_launch_app_name, app_launch_package_name, app_launch_class_name;

    public SubMenuEntry (Node n){

        this.type = SubMenuEntryType.fromString(n.getAttributeWithName("Type"));
        this.high_memory = n.getBooleanAttributeWithName("HighMemory");
        this.title = n.getTextForChild("Title");
        this.description = n.getTextForChild("Description");
        this.web_feature = n.getBooleanAttributeWithName("Web");
        // The alternate name prefers an AltTitle child, then an AltName child, and otherwise falls
        // back to the title.
        if(n.hasChildWithName("AltTitle"))
            this.alt_name = n.getTextForChild("AltTitle");
        else if(n.hasChildWithName("AltName"))
            this.alt_name = n.getTextForChild("AltName");
        else
            this.alt_name = this.title;

        // The link is read from a child named "Url", except when Config.isNRLApp() is true, where
        // the child is named "URL" in upper case.
        if(!Config.isNRLApp())
            this.url = n.getTextForChild("Url");
        else
            this.url = n.getTextForChild("URL");

        this.backgroundImageUrl = n.getTextForChild("BackgroundImageURL");

        this.resource_major = n.getTextForChild("AnalyticsMajorResource");
        this.resource_minor = n.getTextForChild("AnalyticsMinorResource");
        this.icon_uri = n.getTextForChild("Icon");
        // The Config child supplies this value and WebConfig supplies web_config_url. Both are
        // kept as text for whoever reads the entry.
        this.ramex_resource_uri  = n.getTextForChild("Config");
        this.web_config_url = n.getTextForChild("WebConfig");
        this.app_launch_app_name = n.getTextForChild("AppLaunchAppName");
        this.app_launch_package_name = n.getTextForChild("AppLaunchPackageName");
        this.app_launch_class_name = n.getTextForChild("AppLaunchClassName");
    }
}
