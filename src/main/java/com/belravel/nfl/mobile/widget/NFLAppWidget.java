package com.belravel.nfl.mobile.widget;

import com.belravel.nba.mobile.widget.AppWidgetV2;

/**
 * The home-screen widget as football apps register it: the AppWidgetV2 widget under its own
 * component name (AppWidgetV2.getWidgetClass picks it for NFL apps).
 */
public class NFLAppWidget extends AppWidgetV2 {
}
