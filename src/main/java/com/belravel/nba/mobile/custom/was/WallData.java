/*
 * Parses the wall XML node into public fields that WallActivity reads: the away, home and total
 * counts, the current game's attributes and state, and the recent-game stats. The Assists
 * attribute is also parsed to an int, which sets the number of icons on the wall.
 */
package com.belravel.nba.mobile.custom.was;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;

public class WallData {

    public GameState state;
    public String away, home, total;
    public String game_opponent, game_minutes, game_assists, game_info;
    /**
     * Stays 0 when the Assists attribute is missing or not a whole number, because the constructor
     * swallows the NumberFormatException; the wall then shows no icons.
     */
    public int game_assists_int = 0;

    public RecentGameStats gameStats;

    public enum GameState{ PREVIEW, FINAL, CURRENT;

        public static GameState fromString(String s){

            // Matching ignores case: "p" or "P" gives PREVIEW, "f" or "F" gives FINAL, and any
            // other value gives CURRENT.
            if(s.toUpperCase().equals("P")) return GameState.PREVIEW;
            if(s.toUpperCase().equals("F")) return GameState.FINAL;
            return GameState.CURRENT;

        }

    }

    public WallData(Node node){

        state = GameState.fromString(node.getTextForChild("State"));
        away = node.getTextForChild("Away");
        home = node.getTextForChild("Home");
        total = node.getTextForChild("Total");

        Node game = node.getChildWithName("Game");
        game_opponent = game.getAttributeWithName("Opponent");
        game_minutes = game.getAttributeWithName("Minutes");
        game_assists = game.getAttributeWithName("Assists");
        game_info = game.getAttributeWithName("State");

        gameStats = new RecentGameStats(node.getChildWithName("StatsSection"));

        //try to parse the assists number.
        try{ game_assists_int = Integer.parseInt(game_assists); }
        catch(NumberFormatException nfe){ }

    }

}
