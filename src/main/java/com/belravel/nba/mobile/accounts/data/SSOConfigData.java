/*
 * Builds a serializable, in-memory model of a sign-on configuration from a parsed XML Node tree.
 * The SSOConfigData constructor reads the Config, Accounts, Features, Promos, Workflows and
 * Metadata children in that order, and hands each child element to a nested class whose
 * constructor reads its own attributes and child text. Two enums map the string keys found in the
 * XML to typed values, and their toString helpers produce the keys under which promos and
 * workflows are stored. Each Workflow owns its WorkflowStepConfig objects, and each step holds a
 * reference back to its workflow. Lookups for absent accounts or steps return newly built default
 * objects rather than null.
 */
package com.belravel.nba.mobile.accounts.data;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.rewards.TermsDialogConfigData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SSOConfigData implements Serializable {

    private static final long serialVersionUID = -8619156253019818293L;

    /**
     * SSOFeatureType.toString returns these constants, so for recognized promo types they become
     * the keys of the promos map.
     */
    public static final String KEY_EXPERIENCE_FEATURE_CONFIG = "EXPERIENCE";
    public static final String KEY_LOYALTY_FEATURE_CONFIG = "LOYALTY";
    public static final String KEY_FF_LOYALTY_FEATURE_CONFIG = "500_FRIENDS";
    public static final String KEY_STH_HUB_FEATURE_CONFIG = "STH_HUB";
    public static final String KEY_TM_MGR_FEATURE_CONFIG = "TM_MGR";
    public static final String KEY_VERITIX_FEATURE_CONFIG = "VERITIX";
    public static final String KEY_APPETIZE_FEATURE_CONFIG = "APPETIZE";
    public static final String KEY_SETTINGS_FEATURE_CONFIG = "SETTINGS";
    public static final String KEY_PROMOTIONS_WEB_FEATURE_CONFIG = "PROMOTIONS_WEB";
    public static final String KEY_REFRESH_FEATURE_CONFIG = "REFRESH_TICKET";
    public static final String KEY_PICKS_GAME_FEATURE_CONFIG = "PICKS_GAME";
    public static final String KEY_FORTRESS_GB_FEATURE_CONFIG = "FORTRESS_GB";
    public static final String KEY_STH_CARD_FEATURE_CONFIG = "STH_CARD";
    public static final String KEY_AR_FEATURE_CONFIG = "AR_FEATURE";
    public static final String KEY_IN_STADIUM_FEATURE_CONFIG = "IN_STADIUM";
    public static final String KEY_HUB_2 = "STH_HUB_2";
    public static final String KEY_FEED_FM = "FEED_FM";

    public static final String KEY_PICKS_GATED_OOYALA_CONFIG = "GATED_OOYALA_VIDEO";
    public static final String KEY_GATED_OOYALA_VIDEO = "GATED_OOYALA_VIDEO";

    /**
     * WorkflowType.fromString compares upper-cased input against these constants, and
     * WorkflowType.toString returns them, which makes them the keys of the workflows map.
     */
    public static final String KEY_WORKFLOW_TYPE_YC_LOGIN = "BELRAVEL_LOGIN";
    public static final String KEY_WORKFLOW_TYPE_YC_REGISTER = "BELRAVEL_REGISTER";
    public static final String KEY_WORKFLOW_TYPE_TM = "TICKETMASTER";
    public static final String KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER = "TICKETMASTER_REGISTER";
    public static final String KEY_WORKFLOW_TYPE_FB = "FACEBOOK";
    public static final String KEY_WORKFLOW_TYPE_TWITTER = "TWITTER";
    public static final String KEY_WORKFLOW_TYPE_FF_LOGIN = "500_FRIENDS_LOGIN";
    public static final String KEY_WORKFLOW_TYPE_FF_REGISTER = "500_FRIENDS_REGISTER";
    public static final String KEY_WORKFLOW_TYPE_ONESPORT = "ONESPORT";
    public static final String KEY_WORKFLOW_TYPE_CLEENG = "CLEENG";
    public static final String KEY_WORKFLOW_TYPE_VERITIX = "VERITIX";
    public static final String KEY_WORKFLOW_TYPE_INVISION = "INVISION";
    public static final String KEY_WORKFLOW_TYPE_VERITIX2 = "VERITIX2";
    public static final String KEY_WORKFLOW_TYPE_YC_URL = "YC_URL";
    public static final String KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN = "SPORTSGROUND_LOGIN";
    public static final String KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER = "SPORTSGROUND_REGISTER";

    /**
     * Of these step keys, only KEY_STEP_FORGOT is compared in this class: a button carrying that
     * key sets hideForgotButton on its step.
     */
    public static final String KEY_STEP_LOGIN = "login";
    public static final String KEY_STEP_REGISTER = "register";
    public static final String KEY_STEP_FORGOT = "forgot";

    public static final String KEY_FORM_FIELD_ACCOUNT_HINT = "account";
    public static final String KEY_FORM_FIELD_PASSWORD_HINT = "password";

    public static final String KEY_PASSWORD_STEP = "password";
    public static final String KEY_PIN_STEP = "pin";

    public enum SSOFeatureType {
        EXPERIENCE, APPETIZE, SETTINGS, LOYALTY, FF_LOYALTY, STH_HUB, TM_MGR, PROMOTIONS_WEB,
		PICKS_GAME, REFRESH_TICKET, GATED_OOYALA, GATED_OOYALA_VIDEO, FORTRESS_GB, STH_CARD, AR_FEATURE, IN_SADIUM, STH_HUB_2, FEED_FM, FAN_COMPASS, UNKNOWN;

        /**
         * Matching ignores case because the input is upper-cased before every comparison, so
         * "sth_hub" gives STH_HUB and "500_friends" gives FF_LOYALTY. A null or unmatched string
         * gives UNKNOWN. The checks run in order and the first match wins.
         */
        public static SSOFeatureType fromString(String s) {
            if (s == null) {
                return UNKNOWN;
            }
            if (s.toUpperCase().equals("EXPERIENCE")) {
                return EXPERIENCE;
            } else if (s.toUpperCase().equals("STH_HUB")) {
                return STH_HUB;
            } else if (s.toUpperCase().equals("TM_MGR")) {
                return TM_MGR;
            } else if (s.toUpperCase().equals("APPETIZE")) {
                return APPETIZE;
            } else if (s.toUpperCase().equals("SETTINGS")) {
                return SETTINGS;
            } else if (s.toUpperCase().equals("PROMOTIONS_WEB")) {
                return PROMOTIONS_WEB;
            } else if (s.toUpperCase().equals("LOYALTY")) {
                return LOYALTY;
            } else if (s.toUpperCase().equals("500_FRIENDS")) {
                return FF_LOYALTY;
            } else if (s.toUpperCase().equals("REFRESH_TICKET")) {
                return REFRESH_TICKET;
            } else if (s.toUpperCase().equals("PICKS_GAME")) {
                return PICKS_GAME;
            } else if (s.toUpperCase().equals(KEY_PICKS_GATED_OOYALA_CONFIG)) {
                return GATED_OOYALA;
            } else if (s.toUpperCase().equals(KEY_GATED_OOYALA_VIDEO)) {
                return GATED_OOYALA_VIDEO;
            } else if (s.toUpperCase().equals("FORTRESS_GB")){
                return FORTRESS_GB;
            } else if (s.toUpperCase().equals("STH_CARD")){
				return STH_CARD;
			} else if (s.toUpperCase().equals("AR_FEATURE")){
                return AR_FEATURE;
            } else if (s.toUpperCase().equals("IN_STADIUM")){
                return IN_SADIUM;
            } else if (s.toUpperCase().equals(KEY_HUB_2)){
                return STH_HUB_2;
            } else if (s.toUpperCase().equals(KEY_FEED_FM)){
                return FEED_FM;
            } else if (s.toUpperCase().equals(FAN_COMPASS.name())){
                return FAN_COMPASS;
            }

            return UNKNOWN;
        }

        /**
         * Maps a type back to the key string used for the promos map, for example FF_LOYALTY to
         * "500_FRIENDS" and IN_SADIUM to "IN_STADIUM". Both null and UNKNOWN come out as
         * "UNKNOWN".
         */
        public static String toString(SSOFeatureType type) {
            if (type == null) {
                return UNKNOWN.name();
            }

            switch (type) {
                case EXPERIENCE:
                    return KEY_EXPERIENCE_FEATURE_CONFIG;
                case APPETIZE:
                    return KEY_APPETIZE_FEATURE_CONFIG;
                case STH_HUB:
                    return KEY_STH_HUB_FEATURE_CONFIG;
                case TM_MGR:
                    return KEY_TM_MGR_FEATURE_CONFIG;
                case SETTINGS:
                    return KEY_SETTINGS_FEATURE_CONFIG;
                case PROMOTIONS_WEB:
                    return KEY_PROMOTIONS_WEB_FEATURE_CONFIG;
                case LOYALTY:
                    return KEY_LOYALTY_FEATURE_CONFIG;
                case FF_LOYALTY:
                    return KEY_FF_LOYALTY_FEATURE_CONFIG;
                case REFRESH_TICKET:
                    return KEY_REFRESH_FEATURE_CONFIG;
                case PICKS_GAME:
                    return KEY_PICKS_GAME_FEATURE_CONFIG;
                case GATED_OOYALA:
                    return KEY_PICKS_GATED_OOYALA_CONFIG;
                case GATED_OOYALA_VIDEO:
                    return KEY_GATED_OOYALA_VIDEO;
                case FORTRESS_GB:
                    return KEY_FORTRESS_GB_FEATURE_CONFIG;
                case STH_CARD:
                    return KEY_STH_CARD_FEATURE_CONFIG;
                case AR_FEATURE:
                    return KEY_AR_FEATURE_CONFIG;
                case STH_HUB_2:
                    return KEY_HUB_2;
                case FEED_FM:
                    return KEY_FEED_FM;
                case IN_SADIUM:
                    return KEY_IN_STADIUM_FEATURE_CONFIG;
                case FAN_COMPASS:
                    return FAN_COMPASS.name();
            }
            // UNKNOWN has no case in the switch above, so it reaches this line.
            return UNKNOWN.name();
        }
    }

    public enum WorkflowType {
        BELRAVEL_LOGIN, BELRAVEL_REGISTER, TICKETMASTER, TICKETMASTER_REGISTER, FACEBOOK, TWITTER,
        FF_LOGIN, FF_REGISTER, ONESPORT, CLEENG, VERITIX, INVISION, VERITIX2, UNKNOWN, ANONYMOUS, YC_URL,
        SPORTSGROUND_LOGIN,
        SPORTSGROUND_REGISTER;

        /**
         * The switch runs on the upper-cased input, so "facebook" and "FACEBOOK" both give
         * FACEBOOK. A null or unlisted value gives UNKNOWN. ANONYMOUS is matched by literal text
         * because it has no key constant.
         */
        public static WorkflowType fromString(String type) {
            if (type == null) {
                return UNKNOWN;
            }

            switch (type.toUpperCase()) {
                case KEY_WORKFLOW_TYPE_ONESPORT:
                    return ONESPORT;
                case KEY_WORKFLOW_TYPE_CLEENG:
                    return CLEENG;
                case KEY_WORKFLOW_TYPE_YC_LOGIN:
                    return BELRAVEL_LOGIN;
                case KEY_WORKFLOW_TYPE_YC_REGISTER:
                    return BELRAVEL_REGISTER;
                case KEY_WORKFLOW_TYPE_TM:
                    return TICKETMASTER;
                case KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER:
                    return TICKETMASTER_REGISTER;
                case KEY_WORKFLOW_TYPE_FB:
                    return FACEBOOK;
                case KEY_WORKFLOW_TYPE_TWITTER:
                    return TWITTER;
                case KEY_WORKFLOW_TYPE_FF_LOGIN:
                    return FF_LOGIN;
                case KEY_WORKFLOW_TYPE_FF_REGISTER:
                    return FF_REGISTER;
                case KEY_WORKFLOW_TYPE_VERITIX:
                    return VERITIX;
                case KEY_WORKFLOW_TYPE_INVISION:
                    return INVISION;
                case KEY_WORKFLOW_TYPE_VERITIX2:
                    return VERITIX2;
                case KEY_WORKFLOW_TYPE_YC_URL:
                    return YC_URL;
                case KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN:
                    return SPORTSGROUND_LOGIN;
                case KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER:
                    return SPORTSGROUND_REGISTER;
                case "ANONYMOUS":
                    return ANONYMOUS;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * There is no null check here, so a null type throws NullPointerException at the switch.
         * Any type without its own case comes out as "UNKNOWN".
         */
        public static String toString(WorkflowType type) {

            switch (type) {
                case ONESPORT:
                    return KEY_WORKFLOW_TYPE_ONESPORT;
                case CLEENG:
                    return KEY_WORKFLOW_TYPE_CLEENG;
                case BELRAVEL_LOGIN:
                    return KEY_WORKFLOW_TYPE_YC_LOGIN;
                case BELRAVEL_REGISTER:
                    return KEY_WORKFLOW_TYPE_YC_REGISTER;
                case TICKETMASTER:
                    return KEY_WORKFLOW_TYPE_TM;
                case TICKETMASTER_REGISTER:
                    return KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER;
                case FACEBOOK:
                    return KEY_WORKFLOW_TYPE_FB;
                case TWITTER:
                    return KEY_WORKFLOW_TYPE_TWITTER;
                case FF_LOGIN:
                    return KEY_WORKFLOW_TYPE_FF_LOGIN;
                case FF_REGISTER:
                    return KEY_WORKFLOW_TYPE_FF_REGISTER;
                case VERITIX:
                    return KEY_WORKFLOW_TYPE_VERITIX;
                case INVISION:
                    return KEY_WORKFLOW_TYPE_INVISION;
                case VERITIX2:
                    return KEY_WORKFLOW_TYPE_VERITIX2;
                // This literal matches the one in fromString, so ANONYMOUS converts to a string
                // and back to the same value.
                case ANONYMOUS:
                    return "ANONYMOUS";
                case YC_URL:
                    return KEY_WORKFLOW_TYPE_YC_URL;
                case SPORTSGROUND_LOGIN:
                    return KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN;
                case SPORTSGROUND_REGISTER:
                    return KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER;
                default:
                    return UNKNOWN.name();
            }
        }
    }

    /**
     * Keyed by each feature's raw Key attribute rather than a normalized form, so a lookup must
     * use exactly the text written in the XML.
     */
    public HashMap<String, SSOFeature> features;
    /**
     * Kept in document order; getAuthAccount searches it linearly and returns the first account
     * whose type matches.
     */
    public ArrayList<AuthAccount> accounts;
    /**
     * Keyed by SSOFeatureType.toString of the promo type, or by the raw Key attribute when the
     * type is UNKNOWN.
     */
    public HashMap<String, PromoConfig> promos;
    /**
     * Keyed by WorkflowType.toString. Every unrecognized workflow type maps to "UNKNOWN", so those
     * share a single entry.
     */
    public HashMap<String, Workflow> workflows;

    /**
     * Assigned only when the Config node has an SSOv2Disabled child; otherwise it keeps the Java
     * default of false.
     */
    public boolean v2Enabled;

    public boolean segmentationTokenEnabled = false;
    public boolean useSegmentationTokenWhenLoggedOut = false;



    public static class SSOFeature implements Serializable {
        private static final long serialVersionUID = -1876760232327803611L;

        public String typeString;
        public SSOFeatureType type;
        public ArrayList<AuthAccount> optionalAccounts;
        public ArrayList<AuthAccount> requiredAccounts;

        public String ooyalaTokenPath;

        /**
         * Each Login element's text is converted with AuthenticationType.fromString into an
         * AuthAccount that carries only a type. Title, description and button label are therefore
         * empty strings, and permissions is null. For details, callers need the fully parsed entry
         * from SSOConfigData.getAuthAccount.
         */
        public SSOFeature(Node node) {
            typeString = node.getAttributeWithName("Key");
            type = SSOFeatureType.fromString(typeString);
            optionalAccounts = new ArrayList<>();
            requiredAccounts = new ArrayList<>();
            for (Node n : node.getChildWithName("OptionalLogins").getChildrenWithName("Login")) {
                optionalAccounts.add(new AuthAccount(AuthenticationType.fromString(n.text)));
            }
            for (Node n : node.getChildWithName("RequiredLogins").getChildrenWithName("Login")) {
                requiredAccounts.add(new AuthAccount(AuthenticationType.fromString(n.text)));
            }

            // Holds the text of the GetOoyalaToken child, which this class stores but never reads.
            ooyalaTokenPath = node.getTextForChild("GetOoyalaToken");
        }

    }

    public static class AuthAccount implements Serializable {

        private static final long serialVersionUID = 4658087261674947857L;
        public AuthenticationType type;
        /**
         * These empty-string defaults survive only with the type-only constructor; the Node
         * constructor overwrites all three fields.
         */
        public String title = "";
        public String description = "";
        public String buttonLabel = "";
        public String unlinkDialogTitle;
        public String unlinkDialogMessage;
        public ArrayList<String> permissions;

        public AuthAccount(AuthenticationType type) {
            this.type = type;
        }
        /**
         * Reads one Account element: Type is converted through AuthenticationType.fromString, and
         * the other fields are child texts copied as they are.
         */
        public AuthAccount(Node node) {
            type = AuthenticationType.fromString(node.getTextForChild("Type"));
            title = node.getTextForChild("Title");
            description = node.getTextForChild("Description");
            buttonLabel = node.getTextForChild("ButtonTitle");
            unlinkDialogTitle = node.getTextForChild("UnlinkAlertTitle");
            unlinkDialogMessage = node.getTextForChild("UnlinkAlertMessage");
            // An empty Permissions text gives an empty list rather than a null one; otherwise the
            // text goes to Tokenizer with a comma delimiter.
            String permString = node.getTextForChild("Permissions");
            if (permString.length() > 0) {
                permissions = Tokenizer.tokenizeString(permString, ",");
            } else {
                permissions = new ArrayList<>();
            }
        }
    }

    /**
     * Counts the workflows that do not skip the link-accounts screen. For example, three workflows
     * with one marked SkipLinkAccountsScreen give 2. It relies on the constructor having filled
     * workflows.
     */
    public int getNumberOfWorflowsWithLinkAccountsEnabled(){
        int ret = 0;
        for(Workflow workflow : workflows.values()){
            if(!workflow.skipLinkAccountsScreen){
                ret++;
            }
        }
        return ret;
    }

    public static class PromoConfig implements Serializable {
        private static final long serialVersionUID = 4757915987890015583L;
        public SSOFeatureType type;
        public String title;
        public String description;
        public String pageTitle;
        public String imageUrl;
        public String mobileBackgroundUrl;
        public String tabletBackgroundUrl;
        /**
         * Package-private raw Key attribute, kept so the SSOConfigData constructor can key a promo
         * whose type is UNKNOWN by its original text.
         */
        String key;
        public ArrayList<AuthButton> buttons;

        //this contains the main fields from the promo
        public PromoConfig(Node node) {
            type = SSOFeatureType.fromString(node.getAttributeWithName("Key"));
            key = node.getAttributeWithName("Key");
            title = node.getTextForChild("Title");
            description = node.getTextForChild("Description");
            pageTitle = node.getTextForChild("PageTitle");
            imageUrl = node.getTextForChild("ImageUrl");
            // A device-specific background wins and the shared BackgroundImageUrl is the fallback.
            // For example, a promo with BackgroundImageUrlMobile and BackgroundImageUrl but no
            // tablet child gets its own mobile URL and the shared URL for tablet.
            if(node.hasChildWithName("BackgroundImageUrlMobile")){
                mobileBackgroundUrl = node.getTextForChild("BackgroundImageUrlMobile");
            }else{
                mobileBackgroundUrl = node.getTextForChild("BackgroundImageUrl");
            }
            if(node.hasChildWithName("BackgroundImageUrlTablet")){
                tabletBackgroundUrl = node.getTextForChild("BackgroundImageUrlTablet");
            }else{
                tabletBackgroundUrl = node.getTextForChild("BackgroundImageUrl");
            }
            buttons = new ArrayList<>();
            // Buttons are kept in document order, which is the order callers will see them.
            for (Node b : node.getChildWithName("Buttons").getChildrenWithName("Button")) {
                buttons.add(new AuthButton(b));
            }
        }
    }

    public static class AuthButton implements Serializable {
        private static final long serialVersionUID = -8519290566554415320L;
        public WorkflowType type;
        public String typeString;
        public String label;
        public String ycurl;

        public AuthButton(Node node) {
            type = WorkflowType.fromString(node.getAttributeWithName("WorkflowType"));
            // The raw attribute is kept next to the parsed enum, so a value that maps to UNKNOWN
            // can still be read as written.
            typeString = node.getAttributeWithName("WorkflowType");
            label = node.getAttributeWithName("Title");
            ycurl = node.getAttributeWithName("YCUrl");
        }
    }

    public static class Workflow implements Serializable {

        private static final long serialVersionUID = 1297336280602306375L;
        public WorkflowType type;
        public boolean disableYCCredentials;
        private HashMap<String, WorkflowStepConfig> stepConfigs;
        public String url;
        public TermsDialogConfigData termsData;
        public boolean skipLinkAccountsScreen;

        public Workflow(Node node) {
            type = WorkflowType.fromString(node.getAttributeWithName("WorkflowType"));
            // Both flags come straight from attributes on the Workflow element;
            // getNumberOfWorflowsWithLinkAccountsEnabled reads skipLinkAccountsScreen.
            disableYCCredentials = node.getBooleanAttributeWithName("DisableBelraVelCredentials");
            skipLinkAccountsScreen = node.getBooleanAttributeWithName("SkipLinkAccountsScreen");
            stepConfigs = new HashMap<>();
            // Steps are keyed by their Configuration Key, so a repeated key replaces the earlier
            // step. Each step receives this workflow, which is only stored during construction and
            // not read.
            for (Node n : node.getChildWithName("Configurations").getChildrenWithName("Configuration")) {
                stepConfigs.put(n.getAttributeWithName("Key"), new WorkflowStepConfig(n, this));
            }
            // termsData stays null when the workflow has no AccountDisclaimer child, so callers
            // must check it before use.
            if (node.hasChildWithName("AccountDisclaimer")) {
                termsData = new TermsDialogConfigData(node.getChildWithName("AccountDisclaimer"));
            }
        }

        /**
         * Never returns null. For an unknown key it builds a new step from an empty Node on each
         * call, without caching it, so changes made to that step are not kept between calls.
         */
        public WorkflowStepConfig getStepConfig(String key) {
            if (stepConfigs.containsKey(key)) {
                return stepConfigs.get(key);
            }
            return new WorkflowStepConfig(new Node(), this);
        }
    }

    public static class WorkflowStepConfig implements Serializable {

        private static final long serialVersionUID = 9178162958432519072L;
        public Workflow parentWorkflow;
        public String title;
        public String pageTitle;
        public String description;
        public HashMap<String, WorkflowButton> buttons;
        public HashMap<String, FormField> fields;
        /**
         * fieldList keeps every text field in document order, including those with an empty key,
         * while fields indexes only the fields that have a key.
         */
        public ArrayList<FormField> fieldList;
        public HashMap<String, Object> extraData;
        public boolean hideForgotButton;
        public String imageUrl;

        public WorkflowStepConfig(Node node, Workflow workflow) {
            parentWorkflow = workflow;
            title = node.getTextForChild("Title");
            pageTitle = node.getTextForChild("PageTitle");
            description = node.getTextForChild("Description");
            buttons = new HashMap<>();
            fields = new HashMap<>();
            fieldList = new ArrayList<>();
            extraData = new HashMap<>();
            for (Node b : node.getChildWithName("Buttons").getChildrenWithName("Button")) {
                WorkflowButton button = new SSOConfigData.WorkflowButton(b);
                // hideForgotButton defaults to false and copies the Hidden flag of the button
                // keyed "forgot". If several such buttons exist, the last one wins, as it also
                // does in the buttons map.
                if (button.key.equals(KEY_STEP_FORGOT)) {
                    hideForgotButton = button.hidden;
                }
                buttons.put(button.key, button);
            }
            for (Node f : node.getChildWithName("TextFields").getChildrenWithName("TextField")) {
                FormField field = new SSOConfigData.FormField(f);
                fieldList.add(field);
                if (!TextUtils.isEmpty(field.key)) {
                    fields.put(field.key, field);
                }
            }
            for(Node d : node.getChildWithName("Data").getChildrenWithName("Entry")){
                String key = d.getAttributeWithName("Key");
                String value = d.getAttributeWithName("Value");
                // Values that read "true" or "false" in any case are stored as Boolean and all
                // others as String. For example, Value="True" becomes Boolean.TRUE, while
                // Value="yes" stays the string "yes". Readers of extraData must check the type
                // before casting.
                if(value.toUpperCase().equals("TRUE") || value.toUpperCase().equals("FALSE")){
                    extraData.put(key, value.toUpperCase().equals("TRUE"));
                }else{
                    extraData.put(key, value);
                }
            }
        }
    }

    public static class WorkflowButton implements Serializable {

        private static final long serialVersionUID = 5596191787042355960L;
        public String label;
        public String key;
        public boolean hidden;
        public String ycUrl;

        public WorkflowButton(Node node) {
            label = node.getAttributeWithName("Title");
            key = node.getAttributeWithName("Key");
            hidden = node.getBooleanAttributeWithName("Hidden");
            ycUrl = node.getAttributeWithName("YCUrl");
        }
    }

    public static class FormField implements Serializable {

        private static final long serialVersionUID = -142349466580011050L;
        public String label;
        public String key;
        public String hint;

        public FormField(Node node) {
            key = node.getAttributeWithName("Key");
            // The label is taken from the Description attribute, not from a Title attribute.
            label = node.getAttributeWithName("Description");
            hint = node.getAttributeWithName("Hint");
        }
    }

    /**
     * Compares enum values by identity and returns the first match. With no match it returns a
     * new, mostly empty AuthAccount built from an empty Node on each call, so the result is never
     * null.
     */
    public AuthAccount getAuthAccount(AuthenticationType type) {
        for (AuthAccount a : accounts) {
            if (a.type == type) {
                return a;
            }
        }
        return new AuthAccount(new Node());
    }

    /**
     * Expects a root node with Config, Accounts, Features, Promos, Workflows and Metadata
     * children. Each section is read into a newly created collection, in that order.
     */
    public SSOConfigData(Node node) {

        Node config = node.getChildWithName("Config");

        if (config.hasChildWithName("SSOv2Disabled")) {
            v2Enabled = !config.getBooleanChildWithName("SSOv2Disabled");
        }

        accounts = new ArrayList<>();
        for (Node n : node.getChildWithName("Accounts").getChildrenWithName("Account")) {
            accounts.add(new AuthAccount(n));
        }

        features = new HashMap<>();
        for (Node n : node.getChildWithName("Features").getChildrenWithName("Feature")) {
            SSOFeature f = new SSOFeature(n);
            // A repeated feature Key replaces the earlier feature in the map.
            features.put(f.typeString, f);
        }

        promos = new HashMap<>();
        for (Node p : node.getChildWithName("Promos").getChildrenWithName("Promo")) {
            PromoConfig pConfig = new PromoConfig(p);
            DLog.v("SSO", "Found promo config in file: " + pConfig.type);
            // The key is normalized whenever the type is known. Key="sth_hub" and Key="STH_HUB"
            // both store under "STH_HUB", while an unrecognized Key="MY_PROMO" stores under
            // "MY_PROMO" as written. Two promos with the same normalized key keep only the last
            // one.
            String key = SSOFeatureType.toString(pConfig.type);
            if (pConfig.type == SSOFeatureType.UNKNOWN) {
                promos.put(pConfig.key, pConfig);
            } else {
                promos.put(key, pConfig);
            }
        }

        workflows = new HashMap<>();
        for (Node w : node.getChildWithName("Workflows").getChildrenWithName("Workflow")) {
            Workflow workflow = new Workflow(w);
            // Workflows whose types are unrecognized all land under "UNKNOWN", so only the last of
            // them is kept.
            workflows.put(WorkflowType.toString(workflow.type), workflow);
        }

        Node metadata = node.getChildWithName("Metadata");

        // Both segmentation flags keep their false defaults unless the Metadata node has a
        // Segmentation child.
        if (metadata.hasChildWithName("Segmentation")) {
            Node segmentation = metadata.getChildWithName("Segmentation");
            segmentationTokenEnabled = segmentation.getBooleanChildWithName("Enabled");
            useSegmentationTokenWhenLoggedOut = segmentation.getBooleanChildWithName("EnabledLoggedOut");
        }
    }
}
