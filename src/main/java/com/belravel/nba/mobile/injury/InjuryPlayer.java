/*
 * Models one injured player read from a Player node: name, number, injury and id come from
 * attributes. Wed/Thu/Fri practice participation comes from child text, and a shortened status
 * comes from the Status attribute.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Locale;

public class InjuryPlayer implements Serializable {
    private static final String ATTR_NAME = "Name";
    private static final String ATTR_INJURY = "Injury";
    private static final String ATTR_NUMBER = "Number";
    private static final String ATTR_ID = "Id";

    public enum PracticeStatus {
        NONE, LIMITED, FULL, UNKNOWN;

        public static PracticeStatus fromString(String str) {
            // "N" gives NONE, "L" LIMITED and "U" UNKNOWN; any other string, including an empty
            // one, gives FULL. The argument must be non-null.
            return str.equals("N") ? NONE : str.equals("L") ? LIMITED : str.equals("U") ? UNKNOWN : FULL;
        }
    }

    public String name;
    public String number;
    public String injury;
    public String id;

    public PracticeStatus wed, thu, fri;
    public String week_status;

    public InjuryPlayer(Node node) {
        this.name = node.getAttributeWithName(ATTR_NAME);
        this.injury = node.getAttributeWithName(ATTR_INJURY);
        this.number = node.getAttributeWithName(ATTR_NUMBER);
        this.id = node.getAttributeWithName(ATTR_ID);

        this.wed = PracticeStatus.fromString(node.getTextForChild("Wed"));
        this.thu = PracticeStatus.fromString(node.getTextForChild("Thu"));
        this.fri = PracticeStatus.fromString(node.getTextForChild("Fri"));

        // The status is condensed for the player row's week column.
        this.week_status = statusString(node.getAttributeWithName("Status"));
    }

    /**
     * Prefixes are matched without regard to case, in order: "Questionable - ankle" gives "QUEST",
     * and "probable" gives "PROB". An unmatched status such as "out" is returned in upper case as
     * "OUT".
     */
    private String statusString(String status) {
        return
                status.toUpperCase(Locale.US).startsWith("QUESTIONABLE") ?
                        "QUEST"    :

                status.toUpperCase(Locale.US).startsWith("DOUBTFUL") ?
                        "DOUBT"    :

                status.toUpperCase(Locale.US).startsWith("PROBABLE") ?
                        "PROB"     :

                status.toUpperCase(Locale.US).startsWith("UNKNOWN") ?
                        "?"        :

                status.toUpperCase(Locale.US);
    }
}
