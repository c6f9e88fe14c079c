/*
 * Reads one player entry from an XML node: id and depth from attributes, name and image URL from
 * child text. When a Stats child exists, it folds the named stat values into two display lines.
 * Goalies get goals-against average, save percentage and wins; skaters get goals, assists and
 * points.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class LinesPlayer implements Serializable
{
    private static final long serialVersionUID = -5675892404395293969L;
    
    public static final int MAX_STAT_ITEMS = 3;

    public enum Type { SKATER, GOALIE }
    
    /**
     * statLine1 and statLine2 stay null when the node has no Stats child.
     */
    public String id, depth, name, imageUrl, statLine1, statLine2;
    
    public ArrayList<String> stats = new ArrayList<String>(MAX_STAT_ITEMS);
    
    public LinesPlayer(Node node, Type type)
    {
        this.id    = node.getAttributeWithName("Id");
        this.depth = node.getAttributeWithName("Depth");
        this.name      = node.getTextForChild("Name");
        this.imageUrl  = node.getTextForChild("ImageUrl");
        
        Node statsNode = node.getChildWithName("Stats");
        
        if (statsNode != null) {
            // Each value starts as an empty string, so a missing stat still formats, e.g. a skater
            // with only P=12 gets " G -  A" and "12 PTS".
            String goal = "", assist = "", pts = "", wins = "", gaa = "", sv = "";
            // Stats are matched on their Name attribute. A repeated name overwrites the earlier
            // value, and unknown names are ignored.
            for(Node stat : statsNode.getAllChildren())
                if("G".equals(stat.getAttributeWithName("Name")))         goal   = stat.getAttributeWithName("Value");
                else if("A".equals(stat.getAttributeWithName("Name")))    assist = stat.getAttributeWithName("Value");
                else if("P".equals(stat.getAttributeWithName("Name")))    pts    = stat.getAttributeWithName("Value");
                else if("W".equals(stat.getAttributeWithName("Name")))    wins   = stat.getAttributeWithName("Value");
                else if("GAA".equals(stat.getAttributeWithName("Name")))  gaa    = stat.getAttributeWithName("Value");
                else if("SV%".equals(stat.getAttributeWithName("Name")))  sv     = stat.getAttributeWithName("Value");
            // Example goalie: GAA=2.10, SV%=.920, W=30 gives "2.10 GAA - .920 SV%" and "30 W".
            if (type == Type.GOALIE) {
                this.statLine1 = gaa+" GAA - "+sv+" SV%";
                this.statLine2 = wins+" W";
            } else {
                this.statLine1 = goal+" G - "+assist+" A";
                this.statLine2 = pts+" PTS";
            }
        }
    }

}
