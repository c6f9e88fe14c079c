/*
 * Represents one column of the line score, such as a quarter, an overtime or the total, parsed
 * from a single period node. Home and away values come through the TeamValue superclass
 * constructor. This class adds the column, the total flag and, only in the AFL app, goals, behinds
 * and super goals. Column.fromString and Column.toString translate between XML column codes and
 * enum values, and the constructor uses both so that the inherited name holds the code of the
 * parsed column.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import android.text.TextUtils;

import com.belravel.common.android.util.TeamValue;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;

public class BoxScoreBoxPeriod extends TeamValue implements Serializable {

    private static final long serialVersionUID = 1614607632630370598L;
    
    /**
     * Enum for the possible period types for a box score period
     */
    public enum Column {
        ONE, TWO, THREE, FOUR, OT, TOTAL, R, H, E, Q1, Q2, Q3, Q4, FT;
        
        /**
         * Converts a column string into the corresponding enum type
         * @param str The column string
         * @return The column enum
         */
        public static Column fromString(String str) {
            // Matching is exact and case-sensitive, and any string not listed, including "T", "q1"
            // or null, becomes TOTAL; for example "Q3" gives Q3 and "Total" gives TOTAL.
            return "1".equals(str) ? ONE :
                "2".equals(str) ? TWO :
                "3".equals(str) ? THREE : 
                "4".equals(str) ? FOUR : 
                "OT".equals(str) ? OT : 
                "R".equals(str) ? R : 
                "H".equals(str) ? H : 
                "E".equals(str) ? E : 
                "Q1".equals(str) ? Q1 :
                "Q2".equals(str) ? Q2 :
                "Q3".equals(str) ? Q3 :
                "Q4".equals(str) ? Q4 :
                "FT".equals(str) ? FT:
                TOTAL;
        }
        
        /**
         * Returns a string representation of the column enum given
         * @param col The column being converted to string
         * @return A string representing the column
         */
        public static String toString(Column col) {
            // Each column converts to the string that fromString reads back as that column.
            String str = "";
            
            // A static method taking the column, not an override of Object.toString; a null col
            // makes the switch throw NullPointerException.
            switch (col) {
                case ONE:
                    str = "1";
                    break;
                case TWO:
                    str = "2";
                    break;
                case THREE:
                    str = "3";
                    break;
                case FOUR:
                    str = "4";
                    break;
                case OT:
                    str = "OT";
                    break;
                case TOTAL:
                    str = "T";
                    break;
                case R:
                    str = "R";
                    break;
                case E:
                    str = "E";
                    break;
                case H:
                    str = "H";
                    break;
                case Q1:
                    str = "Q1";
                    break;
                case Q2:
                    str = "Q2";
                    break;
                case Q3:
                    str = "Q3";
                    break;
                case Q4:
                    str = "Q4";
                    break;
                case FT:
                    str = "FT";
                    break;
            }
            
            return str;
        }
    }

    /**
     * Attribute and Element names used to signify parse data from XML
     */
    private final static String ATTR_COL = "Column";
    private final static String ATTR_ISTOT = "IsTotal";

    /**
     * The column type
     */
    public Column column;

    /**
     * Read from its own IsTotal attribute, independent of whether the column parsed to TOTAL.
     */
    private final boolean isTotal;

    private String homeBehinds, awayBehinds, homeGoals, awayGoals;

    private String homeSuperGoals, awaySuperGoals;

    public boolean hasSuperGoals;
    
    public BoxScoreBoxPeriod(Node node) {
        super(node);

        // An absent or unrecognised Column attribute yields TOTAL, so such a period is stored
        // under the TOTAL key by BoxScoreBoxData.
        column = Column.fromString(node.getAttributeWithName(ATTR_COL));
        isTotal = node.getBooleanAttributeWithName(ATTR_ISTOT);

        // Goal, behind and super goal attributes are read only in the AFL app; in other apps these
        // fields and their getters stay null and hasSuperGoals stays false.
        if (Config.isAFLApp())
        {
            homeBehinds = node.getAttributeWithName("HomeBehinds");
            awayBehinds = node.getAttributeWithName("AwayBehinds");
            homeGoals = node.getAttributeWithName("HomeGoals");
            awayGoals = node.getAttributeWithName("AwayGoals");
            homeSuperGoals = node.getAttributeWithName("HomeSuperGoals");
            awaySuperGoals = node.getAttributeWithName("AwaySuperGoals");

            // Only the home super goals attribute decides hasSuperGoals; TextUtils.isEmpty treats
            // both null and an empty value as absent.
            if (!TextUtils.isEmpty(homeSuperGoals))
                hasSuperGoals = true;
        }

        // The inherited name is set from the parsed column, so an unrecognised Column attribute
        // leaves name as "T".
        name = Column.toString(column);
    }

    public String getHomeGoals() {
        return homeGoals;
    }

    public String getAwayGoals() {
        return awayGoals;
    }

    public String getHomeBehinds() {
        return homeBehinds;
    }

    public String getAwayBehinds() {
        return awayBehinds;
    }

    public String getAwaySuperGoals() { return awaySuperGoals; }

    public String getHomeSuperGoals() {
        return homeSuperGoals;
    }

    public boolean isTotal() {
        return isTotal;
    }
}
