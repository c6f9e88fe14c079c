package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * The event detail feed: &lt;Event Id=""&gt;&lt;Title/&gt;&lt;Info/&gt;&lt;ImageUrl/&gt;&lt;CardsUrl/&gt;&lt;TicketUrl/&gt;
 * &lt;Date Timestamp=""/&gt;&lt;Social/&gt;&lt;/Event&gt;. date stays null when the timestamp is missing or
 * does not parse.
 */
public class EventDetailData implements Serializable, ShareData {
    private static final long serialVersionUID = 1L;

    public String id;
    public Date date;
    public String title;
    public String info;
    public String imageUrl;
    public String cardsUrl;
    public String ticketUrl;
    public SocialShareData social;

    public EventDetailData(Node root) {
        Node node = root.hasChildWithName("Event") ? root.getChildWithName("Event") : root;
        id = node.getAttributeWithName("Id");
        title = node.getTextForChild("Title");
        info = node.getTextForChild("Info");
        imageUrl = node.getTextForChild("ImageUrl");
        cardsUrl = node.getTextForChild("CardsUrl");
        ticketUrl = node.getTextForChild("TicketUrl");
        social = new SocialShareData(node.getChildWithName("Social"));
        try {
            date = DateFormatter.parseIso8601(node.getChildWithName("Date").getAttributeWithName("Timestamp"));
        } catch (ParseException e) {
            date = null;
        }
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public SocialShareData getSocial() {
        return social;
    }

    @Override
    public String getHeadline() {
        return title;
    }

    @Override
    public String getId() {
        return id;
    }
}
