package com.belravel.nba.mobile.gimbal;

import java.io.Serializable;
import java.util.Date;

/**
 * A message of the message centre: its title, text and the in-app link a tap opens, and the
 * date it came in. Kept in gimbal_messages.ser.
 */
public class Message implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String title;
    public String description;
    public String yc_url;
    /** Delivered by an integration (kept in its own file), not stored in the message centre's. */
    public boolean fromIntegration;
    private Date date;

    public Message(String title, String description, String yc_url)
    {
        this.title = title;
        this.description = description;
        this.yc_url = yc_url;
    }

    /** A message an integration delivered: its url is the link. */
    public Message(com.belravel.common.integration.proximityintegrations.Message message)
    {
        this(message.title, message.description, message.url);
        fromIntegration = true;
        if (message.time > 0)
            date = new Date(message.time);
    }

    public void setDate(Date date)
    {
        this.date = date;
    }
}
