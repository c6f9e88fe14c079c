/*
 * Builds a team from the attributes of one XML node: full name, short name, tricode, id, record
 * and logo URL. It logs the short name when it is created. The same type serves as the schedule's
 * own team, a game's optional team, and each entry of a TeamData list.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Team implements Serializable
{
    private static final long serialVersionUID = -7401814670851585833L;

    public String full_name;
    public String name;
    public String tricode;
    public String id;
    public String record;
    /**
     * Taken directly from the feed. The schedule list uses it only when a game carries its own
     * team; otherwise it builds the logo URL from tricode.
     */
    public String logo_url;


    public Team(final Node el)
    {
        full_name = el.getAttributeWithName(ATTR_FULL_NAME);
        name = el.getAttributeWithName(ATTR_NAME);
        tricode = el.getAttributeWithName(ATTR_TRI);
        id = el.getAttributeWithName(ATTR_ID);
        record = el.getAttributeWithName(ATTR_RECORD);
        logo_url = el.getAttributeWithName(ATTR_LOGO_URL);

        DLog.v("ADDING TEAM: " + name);
    }

    private static final String ATTR_TRI = "TriCode";
    private static final String ATTR_ID = "Id";
    private static final String ATTR_FULL_NAME = "FullName";
    private static final String ATTR_NAME = "Name";
    private static final String ATTR_RECORD = "Record";
    private static final String ATTR_LOGO_URL = "LogoUrl";
}
