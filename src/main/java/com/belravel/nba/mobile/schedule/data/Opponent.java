package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The other team of a schedule game, read from its Opponent node.
 */
public class Opponent implements Serializable
{
    private static final long serialVersionUID = 4410393051384279466L;

    public String name;
    public String record;
    public String tricode;
    public String logo_url;

    public Opponent(final Node el)
    {
        name = el.getAttributeWithName(ATTR_NAME);
        record = el.getAttributeWithName(ATTR_RECORD);
        tricode = el.getAttributeWithName(ATTR_TRI);
        logo_url = el.getAttributeWithName(ATTR_LOGO_URL);
    }

    private static final String ATTR_TRI = "TriCode";
    private static final String ATTR_NAME = "Name";
    private static final String ATTR_RECORD = "Record";
    private static final String ATTR_LOGO_URL = "LogoUrl";
}
