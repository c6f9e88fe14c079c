/*
 * Parses the home screen XML node into one model: game ids, alerts, home and list states,
 * offseason, draft and widget data, two tab lists with their defaults, game-day flags and
 * timestamp, headline items, games and links, and venue events. All parsing happens in the
 * constructor, which fills the fields; the query methods afterwards only read them. Headline items
 * take precedence over headline games: when any item exists, the page count, the default index and
 * the headline list all come from the items. The nested enums turn short server codes into typed
 * states.
 */
package com.belravel.nba.mobile.home.data;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.widget.HomeWidgetData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeData {
    private final static String NODE_GAMES = "Games",
            NODE_CURR = "Current",
            NODE_NEXT = "Right",
            NODE_PREV = "Left",
            NODE_STATS = "StatBox",
            NODE_BAR = "ScoreBar",
            NODE_STATE = "State";
    static final String ATTR_TITLE = "Title";
    /**
     * These four names are package-visible because FilterBarTab reads path, card path, icon URL
     * and URL with them.
     */
    static final String ATTR_PATH = "Path";
    static final String ATTR_CARD_PATH = "CardPath";
    static final String NODE_ICON_URL = "IconUrl";
    static final String NODE_URL = "Url";
    private static final String NODE_CHECK = "Checkin";
    private static final String NODE_LIST = "List";
    private static final String NODE_OFF = "Offseason";
    private static final String NODE_DRAFT = "Draft";
    private static final String NODE_WIDGET = "Widget";
    private static final String NODE_LISTS = "Lists";
    private static final String NODE_HEADLINE_GAMES = "HeadlineGames";
    private static final String NODE_GAME = "Game";
    private static final String ATTR_DEFAULT = "Default";
    private static final String ATTR_ICON = "IconType";
    private static final String NODE_CARD_TABS = "CardTabs";
    private static final String GAMEDAY = "GameDay";
    private static final String NODE_GAMEDAY_ATTRIBUTE = "IsGameDay";
    private static final String NODE_GAMEDAY_UNAVAILABLE_TEXT = "UnavailableText";
    private static final String NODE_GAME_TIMESTAMP = "GameTimestamp";
    private static final String NODE_HEADLINE_ITEMS = "HeadlineItems";
    private static final String NODE_ITEM = "Item";
    private static final String EVENTS = "Events";
    private static final String EVENT = "Event";
    private static final String NODE_HEADLINE_LINKS = "HeadlineLinks";
    private static final String NODE_HEADLINE_LINK = "HeadlineLink";

	/**
	 * Tabs from the Lists node in document order, keeping only List children whose text maps to a
	 * ListType.
	 */
	public ArrayList<FilterBarTab> tabs;

	public HomeState state;
	/**
	 * True when the Offseason node holds at least one KeyDate, whatever its Enabled flag says.
	 */
	public boolean hasOffseasonDates;
    public HomeDraftData draftData;

    public ListState listState;

    private static final String NODE_ALERTS = "Alerts";
    public String currentGameId;
    public String leftGameId;
    public String rightGameId;
    public ArrayList<HomeAlert> alerts;
    /**
     * Filled in the constructor and never reassigned; getHeadlineGames hands out this same list
     * object.
     */
    private final List<HeadlineGame> headlineGames = new ArrayList<>();
    private final List<HeadlineLink> headlineLinks = new ArrayList<>();

    private static final String NODE_ALERT = "Alert";
    public HomeWidgetData widgetData;
    public String defaultTabId;
    public FilterBarTabType tabType;

    public ArrayList<FilterBarTab> cardTabs;
    public String defaultCardTabId;
    public boolean isGameday;
    public String gamedayUnavailableText;

    public String gameTimestamp;
    public Date gameDate;

    public ArrayList<HeadlineItem> headlineItems;
    public HashMap<String, VenueEvent> events;
    public OffseasonData offseasonData;

    public HomeData(Node home_node) {
        // Alerts and game ids come first, each from its own child node, through the private
        // helpers further down.
        initAlerts(home_node.getChildWithName(NODE_ALERTS));
        initGameIds(home_node.getChildWithName(NODE_GAMES));

        // State letters map through HomeState.fromString; text that matches no case becomes
        // CURRENT.
        state = HomeState.fromString(home_node.getTextForChild(NODE_STATE));
        offseasonData = new OffseasonData(home_node.getChildWithName(NODE_OFF));

        hasOffseasonDates = offseasonData.size() > 0;

        // Only the code W gives COUNTDOWN; other text gives NORMAL.
        listState = ListState.fromString(home_node.getTextForChild(NODE_LIST));

        draftData = new HomeDraftData(home_node.getChildWithName(NODE_DRAFT));

		widgetData = new HomeWidgetData(home_node.getChildWithName(NODE_WIDGET));

		tabs = new ArrayList<FilterBarTab>();

		Node lists_node = home_node.getChildWithName(NODE_LISTS);
        // Each Game under HeadlineGames becomes a HeadlineGame, in document order, so page
        // positions follow the XML.
        for (Node headlineGameNodes : home_node.getChildWithName(NODE_HEADLINE_GAMES).getChildrenWithName(NODE_GAME)) {
            headlineGames.add(new HeadlineGame(headlineGameNodes));
        }

		for (Node tab_node : lists_node.getChildrenWithName(NODE_LIST)) {

			// The element text is matched here; unknown codes give null and the tab is dropped,
			// while FilterBarTab itself prefers a Type attribute over this text.
			ListType list_type = ListType.fromString(tab_node.text);

			if (list_type != null) {
				FilterBarTab tab = new FilterBarTab(tab_node);
				tabs.add(tab);
			}
		}

		// Get the default list type
        ListType def = ListType.fromString(lists_node.getAttributeWithName(HomeData.ATTR_DEFAULT));
		// A recognised Default attribute wins, then the first kept tab's id, then MEDIA. For
		// example Default S yields SCORES, while an unrecognised Default with two tabs kept picks
		// the first tab's id.
		if (def != null) {
			defaultTabId = ListType.getId(ListType.fromString(lists_node.getAttributeWithName(HomeData.ATTR_DEFAULT)));
		} else if (!tabs.isEmpty()) {
			defaultTabId = tabs.get(0).id;
		} else {
			defaultTabId = ListType.MEDIA.name();
        }

		// Only the value T selects text tabs; any other value selects icons.
		tabType = FilterBarTabType.fromString(lists_node.getAttributeWithName(HomeData.ATTR_ICON));


        cardTabs = new ArrayList<>();
        Node cardTabsNode = home_node.getChildWithName(NODE_CARD_TABS);

        for (Node tab_node : cardTabsNode.getChildrenWithName(NODE_LIST)) {

            ListType card_list_type = ListType.fromString(tab_node.text);

            if (card_list_type != null) {
                // Card tabs use the type-only constructor, so their id is the enum name and icon
                // and URL stay empty; title and path are then copied from the List node's
                // attributes.
                FilterBarTab tab = new FilterBarTab(card_list_type);
                tab.title = tab_node.getAttributeWithName(HomeData.ATTR_TITLE);
                DLog.v("TABS", "added TAB: " + tab_node.getAttributeWithName(HomeData.ATTR_TITLE));
                tab.path = tab_node.getAttributeWithName(HomeData.ATTR_PATH);
                cardTabs.add(tab);
            }
        }

        // Same fallback order as for the filter tabs, ending at CARDS when no card tab is kept.
        def = ListType.fromString(cardTabsNode.getAttributeWithName(HomeData.ATTR_DEFAULT));
        if (def != null) {
            defaultCardTabId = ListType.getId(ListType.fromString(cardTabsNode.getAttributeWithName(HomeData.ATTR_DEFAULT)));
        } else if (!cardTabs.isEmpty()) {
            defaultCardTabId = cardTabs.get(0).id;
        } else {
            defaultCardTabId = ListType.CARDS.name();
        }

        // Both game-day values come from the GameDay node: the IsGameDay attribute and the
        // UnavailableText child.
        isGameday = home_node.getChildWithName(GAMEDAY).getBooleanAttributeWithName(NODE_GAMEDAY_ATTRIBUTE);
        gamedayUnavailableText = home_node.getChildWithName(GAMEDAY).getTextForChild(NODE_GAMEDAY_UNAVAILABLE_TEXT);
        gameTimestamp = home_node.getTextForChild(NODE_GAME_TIMESTAMP);
        // An empty or missing timestamp leaves gameDate null; a malformed one is logged and also
        // leaves it null.
        try {
            if (!TextUtils.isEmpty(gameTimestamp)) {
                gameDate = DateFormatter.parseIso8601(gameTimestamp);
            }
        } catch (ParseException e) {
            DLog.e("Could not parse gameTimestamp", e);
        }

        headlineItems = new ArrayList<>(home_node.getChildWithName(NODE_HEADLINE_ITEMS).countChildrenWithName(NODE_ITEM));
        for (Node headlineItem : home_node.getChildWithName(NODE_HEADLINE_ITEMS).getChildrenWithName(NODE_ITEM)) {
            headlineItems.add(new HeadlineItem(headlineItem));
        }

        events = new HashMap<>(home_node.getChildWithName(EVENTS).countChildrenWithName(EVENT));
        // Events are keyed by their id, so a later event with the same id replaces an earlier one;
        // an event whose constructor throws ParseException is skipped after printing its stack
        // trace.
        for (Node event_node : home_node.getChildWithName(EVENTS).getChildrenWithName(EVENT)) {
            try {
                VenueEvent event = new VenueEvent(event_node);
                events.put(event.id, event);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Headline links are kept for lookup by id through getHeadlineLink.
        for (Node headlineLinkXml : home_node.getChildWithName(NODE_HEADLINE_LINKS).getChildrenWithName(NODE_HEADLINE_LINK)) {
            headlineLinks.add(new HeadlineLink(headlineLinkXml));
        }
	}

    public boolean containsHeadlineItems() {
        return !headlineItems.isEmpty();
    }

    /**
     * Scans the items for a KEYDATES entry and stops at the first one; false when there are no
     * items.
     */
    public boolean containsKeyDatesHeadlineItem() {
        boolean keyDatesIsInHeadlineItems = false;
        if(containsHeadlineItems()){
            for(HeadlineItem h : headlineItems) {
                if(h.type == HeadlineItemType.KEYDATES) {
                    keyDatesIsInHeadlineItems = true;
                    break;
                }
            }
        }
        return keyDatesIsInHeadlineItems;
    }

    /**
     * Items take precedence: once any item exists, headline games are not counted.
     */
    public int getHeadlinePageCount() {
        return containsHeadlineItems() ? headlineItems.size() : headlineGames.size();
    }

    /**
     * Same precedence as getHeadlinePageCount, so an index from getDefaultHeadlineIndex lines up
     * with the page count.
     */
    private List<? extends Headline> getHeadlines() {
        return containsHeadlineItems() ? headlineItems : headlineGames;
    }

    /**
     * Returns the index of the first headline flagged default, or the middle one otherwise: five
     * headlines with none flagged give 2, four give 2, and none at all give 0.
     */
    public int getDefaultHeadlineIndex() {
        int defaultIndex =  getHeadlines().size() / 2;
        for (int i = 0; i < getHeadlines().size(); i++) {
            if (getHeadlines().get(i).isDefault()) {
                defaultIndex = i;
                break;
            }
        }
        return defaultIndex;
    }

    /**
     * Kinds of list tab; fromString and getServerString convert between these and the server's
     * codes.
     */
    public enum ListType {
        MEDIA,
        TWITTER,
        HIGHLIGHTS,
        SCHEDULE,
        PLAYS,
        SCORES,
        TEAM,
        SUBMENU,
        CARDS,
        EVENTS,
        WEBSITE,
        LIVE;

		/**
		 * Maps server codes, single letters or full words, to a type; unknown text gives null,
		 * which the HomeData constructor uses to drop a tab. Both M and MEDIA give MEDIA, and both
		 * MENU and SUBMENU give SUBMENU. A null argument throws NullPointerException from the
		 * string switch.
		 */
		public static ListType fromString(String text) {

			ListType type = null;

			switch (text) {
				case "MEDIA":
				case "M":
					type = MEDIA;
					break;
				case "T":
					type = TWITTER;
					break;
				case "G":
					type = SCHEDULE;
					break;
				case "P":
					type = PLAYS;
					break;
				case "S":
					type = SCORES;
					break;
                case "H":
                    type = HIGHLIGHTS;
                    break;
                case "E":
                    type = EVENTS;
                    break;
                case "TEAM":
                    type = TEAM;
                    break;
                case "SUBMENU":
                case "MENU":
                    type = SUBMENU;
                    break;
                case "CARDS":
                    type = CARDS;
                    break;
                case "LIVE":
                    type = LIVE;
                    break;
                case "WEBSITE":
                    type = WEBSITE;
                    break;
            }

			return type;
		}

        /**
         * Tab ids are the enum name, or an empty string for null, so a tab of type S gets the id
         * SCORES.
         */
        public static String getId(ListType type) {

			if (type == null)
				return "";

			return type.name();
		}

		/**
		 * Returns the code for a type; MEDIA comes back as the full word rather than M. PLAYS has
		 * no case and falls to the default empty string, and a null type throws
		 * NullPointerException from the switch.
		 */
		public static String getServerString(ListType type) {
			switch (type) {
				case MEDIA:
					return "MEDIA";
				case HIGHLIGHTS:
					return "H";
				case TWITTER:
					return "T";
				case SCHEDULE:
					return "G";
				case SCORES:
					return "S";
				case EVENTS:
					return "E";
				case TEAM:
					return "TEAM";
                case SUBMENU:
                    return "SUBMENU";
                case CARDS:
                    return "CARDS";
                case LIVE:
                    return "LIVE";
                case WEBSITE:
                    return "WEBSITE";
                default:
                    return "";
            }
        }
    }

    public enum ListState {
        NORMAL,
        COUNTDOWN;

        public static ListState fromString(String text) {
            return text.equals("W") ? COUNTDOWN : NORMAL;
        }
    }

    public enum HomeState {
        PREVIEW,
        RECAP,
        CURRENT,
        OFFSEASON,
        NEWS,
        DRAFT;

        /**
         * Any code other than P, R, O, N or D, including empty text, falls back to CURRENT.
         */
        public static HomeState fromString(String text) {
            switch (text) {
                case "P":
                    return PREVIEW;
                case "R":
                    return RECAP;
                case "O":
                    return OFFSEASON;
                case "N":
                    return NEWS;
                case "D":
                    return DRAFT;
                default:
                    return CURRENT;
            }
        }
    }

    /**
     * Replaces each $d{timestamp|pattern} token with the ISO 8601 timestamp rendered by that
     * SimpleDateFormat pattern; for example "Tip $d{ts|h:mm a}" becomes "Tip " followed by the
     * time of ts in h:mm a form. A token whose timestamp fails to parse stays in the text
     * unchanged, because later appends and appendTail copy everything after the last replaced
     * match. An invalid pattern throws IllegalArgumentException, which is not caught here.
     */
    public static String dateFormattedStringFromRaw(String rawTitle) {
        // Group 1 is the timestamp and group 2 the pattern; neither may contain a closing brace.
        Pattern p = Pattern.compile("\\$d\\{([^}]*)\\|([^}]*)\\}");
        Matcher m = p.matcher(rawTitle);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            String format = m.group(2);
            String dateString = m.group(1);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                Date d = DateFormatter.parseIso8601(dateString);
                m.appendReplacement(result, sdf.format(d));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        m.appendTail(result);

        return result.toString();
    }

    /**
     * Receives the Alerts node; each Alert child becomes one HomeAlert, in document order.
     */
    private void initAlerts(Node home_node) {
        alerts = new ArrayList<>(home_node.countChildrenWithName(NODE_ALERT));
        for (Node alert_node : home_node.getChildrenWithName(NODE_ALERT))
            alerts.add(new HomeAlert(alert_node));
    }

    /**
     * Receives the Games node, whose Current, Left and Right children hold the three game ids.
     */
    private void initGameIds(Node home_node) {
        currentGameId = home_node.getTextForChild(NODE_CURR);
        leftGameId = home_node.getTextForChild(NODE_PREV);
        rightGameId = home_node.getTextForChild(NODE_NEXT);
    }

    public List<HeadlineGame> getHeadlineGames() {
        return headlineGames;
    }

    /**
     * Linear search by id; returns null when no link matches, and a null id throws
     * NullPointerException.
     */
    public HeadlineLink getHeadlineLink(String id) {
        for (HeadlineLink link : headlineLinks) {
            if (id.equals(link.id)) {
                return link;
            }
        }
        return null;
    }


}
