package com.belravel.common.android.util;

/**
 * The app's typeface registry: the one the sobek agent's views read, so Config's faces reach
 * every font view.
 */
public class FontService extends com.belravel.sobek.agent.android.ui.FontService {
}
