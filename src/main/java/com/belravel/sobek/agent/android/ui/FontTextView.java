package com.belravel.sobek.agent.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class FontTextView extends TextView {

    /**
     * This is a list of the different use types which can be set per text view.
     */
    private enum UseType {
        PRIMARY,
        TITLE;

        /**
         * Matches only the exact lowercase names "primary" and "title"; null, other casing or
         * unknown text all give PRIMARY.
         */
        public static UseType fromString(final String type) {
            if (type == null) { return PRIMARY; }
            if (UseType.PRIMARY.name().toLowerCase(Locale.ROOT).equals(type)) { return PRIMARY; }
            if (UseType.TITLE.name().toLowerCase(Locale.ROOT).equals(type))    { return TITLE; }
            return PRIMARY;
        }
    }

    /**
     * While ATTRS is null, init applies no typeface at all and the view keeps what TextView
     * resolved.
     */
    public static int[] ATTRS = null;
    public static int ATTR_TEXT_STYLE = 0;
    /**
     * The use type is read only when this index is nonzero.
     */
    public static int ATTR_USE_TYPE = 0;

    public FontTextView(Context context) {
        super(context);
        // Without attributes, a set-up view gets the primary regular face.
        init(null, 0);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        /**
         * Here, we enable subpixel text rendering in Paint
         */
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        /**
         * Attempt to calculate the attributes from here
         */
        if (ATTRS != null) {

            boolean is_bold = false;
            boolean is_italic = false;
            UseType use_type = UseType.PRIMARY;

            if (attrs != null) {
                final TypedArray arr = getContext().obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
                final int style = arr.getInteger(ATTR_TEXT_STYLE, 0);
                if (ATTR_USE_TYPE != 0) {
                    final String type = arr.getString(ATTR_USE_TYPE);
                    use_type = UseType.fromString(type);
                }
                arr.recycle();
                // The values follow Typeface.BOLD (1), ITALIC (2) and BOLD_ITALIC (3); 0, a
                // missing attribute or anything else gives regular.
                if (style == Typeface.BOLD) {
                    is_bold = true;
                } else if (style == Typeface.ITALIC) {
                    is_italic = true;
                } else if (style == Typeface.BOLD_ITALIC) {
                    is_bold = true;
                    is_italic = true;
                }

            }

            /**
             * Now we switch between setting the title faces and the primary faces.
             */
            switch (use_type) {
                case TITLE:
                    setTitleTypeface(is_bold, is_italic);
                    break;

                case PRIMARY:
                default:
                    setPrimaryTypeface(is_bold, is_italic);
                    break;

            }
        }
    }

    /**
     * Goes with the FontService to update the font that is based upon the "main font"
     * to allow for bold/italic variations on the regular font face.
     */
    private void setPrimaryTypeface(final boolean is_bold, final boolean is_italic) {
        if (is_bold && is_italic) {
            // Only ITALIC is requested, so bold must come from the face itself, while TextView may
            // slant a face that lacks italic.
            super.setTypeface(FontService.primaryBoldItalic(), Typeface.ITALIC);
        } else if (is_bold) {
            // The one-argument form adds no synthetic style, so boldness depends entirely on the
            // face.
            super.setTypeface(FontService.primaryBold());
        } else if (is_italic) {
            super.setTypeface(FontService.primaryItalic(), Typeface.ITALIC);
        } else {
            super.setTypeface(FontService.primaryRegular());
        }
    }

    /**
     * Goes with the FontService to update the font that is based upon the "secondary,
     * font-of-titles" font face.
     */
    private void setTitleTypeface(final boolean is_bold, final boolean is_italic) {
        if (is_bold && is_italic) {
            super.setTypeface(FontService.titleBoldItalic(), Typeface.ITALIC);
        } else if (is_bold) {
            super.setTypeface(FontService.titleBold());
        } else if (is_italic) {
            super.setTypeface(FontService.titleItalic(), Typeface.ITALIC);
        } else {
            super.setTypeface(FontService.titleRegular());
        }
    }
}
