package com.belravel.nba.mobile.schedule.list;

import com.belravel.common.android.ads.AdsData;
import com.belravel.nba.mobile.schedule.data.GameSection;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;

/**
 * One schedule list row: a section heading, a game, or a bye week. A game row may get a sponsor.
 */
public class ScheduleRow
{
    public enum Type
    {
        SECTION, GAME, BYE
    }

    public Type type;
    public GameSection section;
    public ScheduleGame game;
    public AdsData.GameSponsor sponsor;

    public ScheduleRow(GameSection section)
    {
        this.type = Type.SECTION;
        this.section = section;
    }

    /**
     * A bye game gives a BYE row, any other a GAME row.
     */
    public ScheduleRow(ScheduleGame game)
    {
        this.type = game.type == ScheduleGame.Type.BYE ? Type.BYE : Type.GAME;
        this.game = game;
    }
}
