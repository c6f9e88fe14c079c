package com.belravel.common.android.util;

import android.graphics.Typeface;

/**
 * Typeface registry shared process-wide; Config sets the faces from the app's font assets at start-up,
 * before any font view reads them.
 */
public class FontService {

    /**
     * Null means unset, so the getters fall back to a platform default; passing null to a setter
     * restores that fallback.
     */
    private static Typeface PRIMARY_BOLD = null;
    private static Typeface PRIMARY_ITALIC = null;
    private static Typeface PRIMARY_REGULAR = null;
    private static Typeface PRIMARY_BOLD_ITALIC = null;

    private static Typeface TITLE_BOLD = null;
    private static Typeface TITLE_ITALIC = null;
    private static Typeface TITLE_REGULAR = null;
    private static Typeface TITLE_BOLD_ITALIC = null;

    /**
     * Bold and bold-italic fall back to DEFAULT_BOLD, regular and italic to DEFAULT; the italic
     * slant for a fallback comes from the style FontTextView passes.
     */
    public static Typeface primaryBold()        { return PRIMARY_BOLD == null ? Typeface.DEFAULT_BOLD : PRIMARY_BOLD; }
    public static void setPrimaryBold(final Typeface face)    { PRIMARY_BOLD = face; }

    public static Typeface primaryItalic()      { return PRIMARY_ITALIC == null ? Typeface.DEFAULT : PRIMARY_ITALIC; }
    public static void setPrimaryItalic(final Typeface face)  { PRIMARY_ITALIC = face; }

    public static Typeface primaryRegular()     { return PRIMARY_REGULAR == null ? Typeface.DEFAULT : PRIMARY_REGULAR; }
    public static void setPrimaryRegular(final Typeface face) { PRIMARY_REGULAR = face; }

    public static Typeface primaryBoldItalic()      { return PRIMARY_BOLD_ITALIC == null ? Typeface.DEFAULT_BOLD : PRIMARY_BOLD_ITALIC; }
    public static void setPrimaryBoldItalic(final Typeface face)    { PRIMARY_BOLD_ITALIC = face; }

    public static Typeface titleBold()                  { return TITLE_BOLD == null ? Typeface.DEFAULT_BOLD : TITLE_BOLD; }
    public static void setTitleBold(final Typeface face)    { TITLE_BOLD = face; }

    public static Typeface titleItalic()                    { return TITLE_ITALIC == null ? Typeface.DEFAULT : TITLE_ITALIC; }
    public static void setTitleItalic(final Typeface face)  { TITLE_ITALIC = face; }

    public static Typeface titleRegular()                    { return TITLE_REGULAR == null ? Typeface.DEFAULT : TITLE_REGULAR; }
    public static void setTitleRegular(final Typeface face)  { TITLE_REGULAR = face; }

    public static Typeface titleBoldItalic()                    { return TITLE_BOLD_ITALIC == null ? Typeface.DEFAULT_BOLD : TITLE_BOLD_ITALIC; }
    public static void setTitleBoldItalic(final Typeface face)  { TITLE_BOLD_ITALIC = face; }
}
