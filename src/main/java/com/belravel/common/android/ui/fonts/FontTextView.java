package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView in the app's fonts (FontService): the primary or the title face, regular, bold,
 * italic or both, chosen by the styleable attributes named by ATTRS.
 */
public class FontTextView extends com.belravel.sobek.agent.android.ui.FontTextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
