/*
 * Turns one card element of an XML home-screen description into a plain data object, or wraps an
 * ad or venue event in one. The Node constructor reads attributes into enums, then reads the
 * Parameters and Header children. It keeps only the views and buttons whose URL the resolver
 * supports here, and finally sets hideCard when required data is absent. nodeToCardList runs that
 * constructor over each Card child of a Cards element and drops hidden cards. Equality and hashing
 * go only by analyticsId.
 */
package com.belravel.nba.mobile.home.cards;

import android.content.Context;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class Card {

	public ContentType contentType;
	public CardType cardType;
	/**
	 * Set by the Node constructor when any kept view is GameFlow, GameMatchup, ShotTracker or
	 * Standings.
	 */
	public boolean containsStats = false;
	/**
	 * Only ever set to true, by the checks at the end of the Node constructor; nodeToCardList
	 * skips such cards.
	 */
	public boolean hideCard;
	public BackgroundType backgroundType;
	public boolean isFullWidth;

	/**
	 * Analytics ID for reporting interactions for this card
	 */
	public String analyticsId;

	/**
	 * Card Header elements
	 */
	public Header header;
	/**
	 * Members of the "Parameters" element:
	 */
	public String id;
	public String path;

	/**
	 * Null when the element has no Views child; otherwise holds only the kept views and may be
	 * empty.
	 */
	public View[] views;
	public Button[] buttons;

	/**
	 * ContentType
	 */
	public static enum ContentType {
		Schedule, GameStats, Media, Views, Highlights, LiveCameras, Players, Playoffs, Draft, MenuItem
	}

	/**
	 * CardType
	 */
	public static enum CardType {
		CustomPhoto, Table, Carousel, Pager, Single, MenuSection
	}

	public static enum BackgroundType {
		Default, None
	}

	public boolean isEvent;
	public VenueEvent event;

	public boolean isInlineAd = false;
	public AdsData.Ad ad;

	public Card() {

	}

	public Card(AdsData.Ad ad, boolean isInlineAd) {
		this.ad = ad;
		this.isInlineAd = isInlineAd;
	}

	public Card(VenueEvent event) {
		isEvent = true;
		this.event = event;
	}

	public Card(Node card, Context context) {
		/**
		 * Card Attributes
		 */
		try {
			// An unknown Type name makes valueOf throw; the null left behind later hides the card
			// unless Players content replaces it.
			cardType = CardType.valueOf(card.getAttributeWithName("Type"));
		} catch (IllegalArgumentException e) {
			cardType = null;

			e.printStackTrace();
		}

		try {
			contentType = ContentType.valueOf(card.getAttributeWithName("ContentType"));

			// Players content forces a carousel whatever the Type attribute says. For example,
			// Type="Foo" with ContentType="Players" ends with cardType Carousel, so this check
			// does not hide the card.
			if(contentType == ContentType.Players) {
				cardType = CardType.Carousel;
			}
		} catch (IllegalArgumentException e) {
			contentType = null;
			e.printStackTrace();
		}

		// A missing or empty BackgroundType falls back to Default; only a present, unknown name
		// leaves null and hides the card.
		boolean hasBGAttribute = (card.hasAttributeWithName("BackgroundType"))
		, blankAttribute = card.getAttributeWithName("BackgroundType").equals("");
		isFullWidth = card.getBooleanAttributeWithName("FullWidth");

		if(hasBGAttribute && !blankAttribute) {
			try {
				backgroundType = BackgroundType.valueOf(card.getAttributeWithName("BackgroundType"));
			} catch (IllegalArgumentException e) {
				backgroundType = null;
				e.printStackTrace();
			}
		} else {
			backgroundType = BackgroundType.Default;
		}

		analyticsId = card.getTextForChild("AnalyticsID");

		/**
		 * Parameters
		 */
		Node parameters = card.getChildWithName("Parameters");

		id = parameters.getTextForChild("ID");
		path = parameters.getTextForChild("Path");

		DLog.v("hideCard", "Parameters.id = " + id + " Parameters.path = " + path);

		/**
		 * Header
		 */
		header = new Header(card.getChildWithName("Header"));

		/**
		 * Views
		 * Some of these will be nil if not populated, hence the null/content checks here.
		 */
		if(card.hasChildWithName("Views")) {
			ArrayList<View> validViews = new ArrayList<View>();

			// A view is kept only if its type parsed and one of its URLs is supported in this
			// context.
			for (Node view : card.getChildWithName("Views").getChildrenWithName("View")) {
				View v = new View(view, id);

				if(v.type != null && v.pickValidUrl(context)) {
					validViews.add(v);
					if(v.type == View.ViewType.GameFlow || v.type == View.ViewType.GameMatchup
							|| v.type == View.ViewType.ShotTracker
							|| v.type == View.ViewType.Standings) {
						containsStats = true;
					}

					// In the AFL build, a standings view widens the card whatever the FullWidth
					// attribute said.
					if(Config.isAFLApp() && v.type == View.ViewType.Standings) {
						this.isFullWidth = true;
					}
				}

			}
			views = validViews.toArray(new View[validViews.size()]);
		}

		/**
		 * Buttons
		 */
		if(card.hasChildWithName("Buttons")) {
			ArrayList<Button> validButtons = new ArrayList<Button>();

			for (Node button : card.getChildWithName("Buttons").getChildrenWithName("Button")) {
				Button b = new Button(button);
				if(b.pickValidUrl(context))
					validButtons.add(b);
			}
			buttons = validButtons.toArray(new Button[validButtons.size()]);
		}

        /**
         * Handle cases in which we would not want to auto-populate this card
         */

        if(cardType == null || contentType == null || backgroundType == null) {
            hideCard = true;
			DLog.v("hideCard", "cardType = " + cardType + " contentType = "
					+ contentType + " backgroundType = " + backgroundType);
        }

        // A Views card with no Views child, or with none surviving the URL check, is hidden.
        if(contentType == ContentType.Views) {
            if(views == null || views.length == 0) {
                hideCard = true;
				DLog.v("hideCard", "ContentType = Views and views == null = " + (views == null));
            }
        }

		if(contentType == ContentType.Players || contentType == ContentType.GameStats) {
			// Players and GameStats cards need ID or Path to be non-empty: id "" with path "x"
			// stays visible, while both "" hides the card.
			if("".equals(id) && "".equals(path)) {
				hideCard = true;
				DLog.v("hideCard", "ContentType = " + contentType + " and id = " + id);
			}
		}
	}

	/**
	 * Equals and hashCode:
	 */
	@Override
	public boolean equals(Object c) {
		boolean isEqual = true;
		if(c instanceof Card) {
			Card card = (Card)c;
			isEqual = super.equals(card);
			// Cards are equal when they are the same object or their analyticsIds are both null or
			// equal, which matches hashCode.
			isEqual = this == card || (analyticsId == null ? card.analyticsId == null : analyticsId.equals(card.analyticsId));
		} else {
			isEqual = false;
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		return analyticsId == null ? 0 : analyticsId.hashCode();
	}

	/**
	 * Nested Classes:
	 */

	/**
	 * Button
	 */
	public class Button {
		public String title;
		public String URL;
		public String analyticsId;
		public String[] urls;

		public Button (Node button) {
			title = button.getTextForChild("Title");
			URL = button.getTextForChild("URL");
			analyticsId = button.getTextForChild("AnalyticsID");

			if(button.hasChildWithName("URLs")) {
				ArrayList<Node> urlsList = button.getChildWithName("URLs").getChildrenWithName("URL");
				urls = new String[urlsList.size()];
				for(int i = 0; i < urlsList.size(); i++) {
					urls[i] = urlsList.get(i).text;
				}
			}
		}

		/**
		 * Tries each URLs entry in order and stores the first supported one in URL. If none is
		 * supported, or the list is absent, the result is the check on the single URL child.
		 */
		public boolean pickValidUrl(Context context) {
			if(urls != null) {
				for (String url : urls) {
					if (YCUrlResolver.get().isYCUrlSupported(new YCUrl(url), context)) {
						URL = url;
						return true;
					}
				}
			}
			return YCUrlResolver.get().isYCUrlSupported(new YCUrl(URL), context);
		}
	}

	/**
	 * Header
	 */
	public class Header {
		public String title;
		public String description;
		public String iconUrl;
		public String analyticsId;

		/**
		 * Headers built this way leave iconUrl and analyticsId null.
		 */
		public Header(String t, String d) {
			title = t;
			description = d;
		}

		public Header(String t, String d, String i) {
			this(t, d);
			iconUrl = i;
		}

		public Header(Node header) {
			title = header.getTextForChild("Title");
			description = header.getTextForChild("Description");
			iconUrl = header.getTextForChild("IconURL");
			analyticsId = header.getTextForChild("IconAnalyticsId");
		}
	}

	/**
	 * Array util:
	 */

	public static ArrayList<Card> nodeToCardList(Node node, Context context) {
		ArrayList<Card> ret = new ArrayList<Card>();
		Node cards = node.getChildWithName("Cards");

		// Cards keep document order; hidden ones are parsed and then left out.
		for(Node card : cards.getChildrenWithName("Card")) {
			Card c = new Card(card, context);
			if(c.isEvent) {
			}
			if(!c.hideCard) ret.add(c);
		}
		return ret;
	}
}
