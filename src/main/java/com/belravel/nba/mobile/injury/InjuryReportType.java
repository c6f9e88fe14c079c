package com.belravel.nba.mobile.injury;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kind of injury report: 1 for a team's report, 2 for a game's.
 */
@IntDef({InjuryReportType.TEAM, InjuryReportType.GAME})
@Retention(RetentionPolicy.SOURCE)
public @interface InjuryReportType {
    int TEAM = 1;
    int GAME = 2;
}
