/*
 * Fills a horizontal bar with one tab per navigation entry plus a final "more" tab. setTabs clears
 * the bar, reads the host activity's intent, and highlights the tab whose target matches the
 * current screen, by URL when the intent carries one and by activity class otherwise. Tapping an
 * entry tab hands it back to the activity's navigationItemClicked; tapping "more" calls the
 * BottomTabListener set with setOnMoreButtonClickedListener. Layout, view, color, drawable and
 * string IDs come from static fields that must be set before setTabs runs.
 */
package com.belravel.common.android.ui.tabs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

import java.util.List;

public class YinzBottomTabBar extends LinearLayout {

    public interface BottomTabListener {
        void moreTabClicked();
    }

    /**
     * These IDs start at 0, which names no resource, so the app must assign all of them before
     * building tabs.
     */
    public static int RESOURCE_ID_TAB_LAYOUT = 0;
    public static int RESOURCE_ID_ICON = 0;
    public static int RESOURCE_ID_LABEL = 0;
    public static int RESOURCE_ID_ICON_COLOR = 0;
    public static int RESOURCE_ID_LABEL_COLOR = 0;
    public static int RESOURCE_ID_ICON_MORE = 0;
    public static int RESOURCE_ID_ICON_MORE_TEXT = 0;
    /**
     * Must be set before the "more" tab is tapped, since its click handler calls it directly.
     */
    private BottomTabListener mListener;

    public YinzBottomTabBar (Context context) { super(context); }

    public YinzBottomTabBar (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YinzBottomTabBar (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Safe to call again: removeAllViews drops the old tabs first, so the bar always holds
     * tabs.size() + 1 children, the last being "more".
     */
    public void setTabs (final YinzMenuActivity activity, List<NavigationSideMenuEntry> tabs) {
        removeAllViews();
        String classFromIntent = "";
        Intent intent = activity.getIntent();
        // Read once before the loop; the intent variable is later reused for each entry's resolved
        // intent, so the current screen's URL and class must be captured here.
        String ycUrl = YinzMenuActivity.GET_YCURL.getYCUrlforIntent(intent);
        if (intent.getComponent() != null) {
            classFromIntent = intent.getComponent().getClassName();
        }
        for (final NavigationSideMenuEntry entry : tabs) {
                View v = inflate(activity, RESOURCE_ID_TAB_LAYOUT, null);
                // Width WRAP_CONTENT with weight 1 spreads the bar's leftover width evenly across
                // all tabs, including "more".
                v.setLayoutParams(new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1.0f
                ));
                ImageView icon = (ImageView) v.findViewById(RESOURCE_ID_ICON);
                TextView label = (TextView) v.findViewById(RESOURCE_ID_LABEL);

                String labelText = entry.title;
                String labelLogoUri = entry.icon_uri;
                // Without an icon URI the icon view keeps whatever the tab layout defines.
                if (!TextUtils.isEmpty(labelLogoUri)) {
                    Picasso.with(activity).load(labelLogoUri).into(icon);
                }
                label.setText(labelText.toUpperCase());
                intent = YinzMenuActivity.INTENT_RESOLVER.intentForEntry(activity, entry);
                // A tab can be highlighted only if its entry resolves to an intent with a
                // component, even when matching by URL.
                if (intent != null && intent.getComponent() != null) {
                    String tabClass = intent.getComponent().getClassName();
                    // Example: with no URL on the current intent and the activity class equal to
                    // this tab's target class, the tab gets the highlight colors; with a URL, only
                    // an entry whose url equals it is highlighted.
                    if (ycUrl == null) {
                        if (tabClass.equals(classFromIntent)) {
                            label.setTextColor(ContextCompat.getColor(activity, RESOURCE_ID_LABEL_COLOR));
                            icon.setColorFilter(ContextCompat.getColor(activity, RESOURCE_ID_ICON_COLOR));
                        }
                    }
                    else {
                        if (ycUrl.equals(entry.url)) {
                            label.setTextColor(ContextCompat.getColor(activity, RESOURCE_ID_LABEL_COLOR));
                            icon.setColorFilter(ContextCompat.getColor(activity, RESOURCE_ID_ICON_COLOR));
                        }
                    }
                }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.navigationItemClicked(entry);
                }
            });
            addView(v);
        }
        View v = inflate(activity, RESOURCE_ID_TAB_LAYOUT, null);
        v.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f
        ));
        ImageView icon = (ImageView) v.findViewById(RESOURCE_ID_ICON);
        TextView label = (TextView) v.findViewById(RESOURCE_ID_LABEL);
        // Picasso loads the drawable by resource ID rather than from a URI.
        Picasso.with(activity).load(RESOURCE_ID_ICON_MORE).into(icon);
        label.setText(RESOURCE_ID_ICON_MORE_TEXT);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.moreTabClicked();
            }
        });
        addView(v);
    }

    public void setOnMoreButtonClickedListener (BottomTabListener listener) {
        mListener = listener;
    }
}
