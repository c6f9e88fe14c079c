/*
 * Builds six position lists of lines players from an XML node, then orders each list by depth.
 * Every "Player" child under the LW, RW, C, LD and RD elements becomes a skater entry, and those
 * under G become goalie entries. Each list is then sorted by its depth string.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LinesData implements Serializable
{
    private static final long serialVersionUID = -5675892404395293909L;
    
    /**
     * One list per position. Each list is filled and then sorted once by the constructor, and is
     * public so callers read it directly.
     */
    public ArrayList<LinesPlayer> LW = new ArrayList<LinesPlayer>(), RW = new ArrayList<LinesPlayer>(), C = new ArrayList<LinesPlayer>(), LD = new ArrayList<LinesPlayer>(), RD = new ArrayList<LinesPlayer>(), G = new ArrayList<LinesPlayer>();

    /**
     * Compares depth as text, not as a number, so "10" sorts before "2". A null depth on the first
     * player throws NullPointerException.
     */
    private static final Comparator<LinesPlayer> depthComparator = new Comparator<LinesPlayer>()
    {
        @Override
        public int compare(LinesPlayer p1, LinesPlayer p2)
        {
            return p1.depth.compareTo(p2.depth);
        }
    };

    public LinesData(Node node)
    {
        // Players are added in document order. The sort below puts them in depth order afterwards.
        for(Node player : node.getChildWithName("LW").getChildrenWithName("Player"))
            LW.add(new LinesPlayer(player, LinesPlayer.Type.SKATER));
        for(Node player : node.getChildWithName("RW").getChildrenWithName("Player"))
            RW.add(new LinesPlayer(player, LinesPlayer.Type.SKATER));
        for(Node player : node.getChildWithName("C").getChildrenWithName("Player"))
            C.add(new LinesPlayer(player, LinesPlayer.Type.SKATER));
        for(Node player : node.getChildWithName("LD").getChildrenWithName("Player"))
            LD.add(new LinesPlayer(player, LinesPlayer.Type.SKATER));
        for(Node player : node.getChildWithName("RD").getChildrenWithName("Player"))
            RD.add(new LinesPlayer(player, LinesPlayer.Type.SKATER));
        for(Node player : node.getChildWithName("G").getChildrenWithName("Player"))
            G.add(new LinesPlayer(player, LinesPlayer.Type.GOALIE));
        // Collections.sort is stable, so players with equal depth keep their XML order.
        Collections.sort(LW, depthComparator);
        Collections.sort(RW, depthComparator);
        Collections.sort(C, depthComparator);
        Collections.sort(LD, depthComparator);
        Collections.sort(RD, depthComparator);
        Collections.sort(G, depthComparator);
    }
}
