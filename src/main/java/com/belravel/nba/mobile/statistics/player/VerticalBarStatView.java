/*
 * Draws a vertical bar graph from a BarGraphData. setData stores the data and type, then populate
 * clears the view, inflates a header layout, fills its labels and adds one inflated column per
 * point to the stats frame. Each bar's height is its value scaled against the data's largest
 * value, and the number label takes the leftover height, so before clamping bar and label together
 * fill the bar area. Nothing is shown until setData gets non-null data.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.nba.mobile.statistics.player.data.BarGraphData;

public class VerticalBarStatView extends FrameLayout {


    /**
     * Both constants take the same layout path; only the x-axis label differs, the literal "OPP"
     * for PLAYER_SEASON and the data's own label for PLAYER_CAREER.
     */
    public enum Type {
        PLAYER_SEASON,
        PLAYER_CAREER
    }

    private ViewFormatter format;
    private Context context;

    private BarGraphData data;
    private Type type;

    private LinearLayout statsFrame;
    private HorizontalScrollView scrollView;

    public VerticalBarStatView(Context context) {
        this(context, null);
    }

    public VerticalBarStatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBarStatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        format = new ViewFormatter();
    }

    private void populate() {
        if(data != null) {
            // Clearing first makes each setData call replace the old graph rather than add a
            // second one below it.
            super.removeAllViews();
            switch(type) {
                case PLAYER_SEASON:
                case PLAYER_CAREER:
                    View v = inflate(context, R.layout.player_vertical_bar_stat_view, null);
                    super.addView(v);
                    format.formatTextView(v, R.id.primary_value, data.primary_label);
                    format.formatTextView(v, R.id.x_label, type == Type.PLAYER_SEASON ? "OPP" : data.x_axis_label);
                    format.formatTextView(v, R.id.title, data.title + data.description);
                    View avg = format.formatTextView(v, R.id.average, data.primary_average + " " + data.primary_label + "/" + data.x_axis_label);
                    // Hidden when the feed sends an empty average string.
                    avg.setVisibility(data.primary_average.length() > 0 ? View.VISIBLE : View.GONE);


                    statsFrame = (LinearLayout)v.findViewById(R.id.stats_frame);

                    for(BarGraphData.GraphPoint p : data.points) {
                        View stat = inflate(context, R.layout.vertical_bar_stat, null);
                        format.formatTextView(stat, R.id.primary_value, String.valueOf((int)p.value));
                        format.formatTextView(stat, R.id.x_label, p.label);

                        float height = getResources().getDimension(R.dimen.player_bar_graph_bar_height);
                        View valueLabel = stat.findViewById(R.id.primary_value);
                        // The label gets the space the bar leaves: with a 200 px area, max_value
                        // 30 and value 10 it is (30 - 10) * 200 / 30 = 133 px; a max_value of 0
                        // gives the full height.
                        float label_height = data.max_value != 0 ? (data.max_value - p.value) * height / data.max_value : height;
                        // Clamped to at least 24 dp, then to at most the area minus 5 dp.
                        label_height = Math.max(label_height, UiUtils.pixelsFromDips(24, getContext()));
                        label_height = Math.min(label_height, height - UiUtils.pixelsFromDips(5, getContext()));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)label_height);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        valueLabel.setLayoutParams(params);

                        View bar = stat.findViewById(R.id.bar);
                        // Same scale as the label: the example gives 10 * 200 / 30 = 66 px after
                        // the int cast, and the largest point fills the whole area.
                        float bar_height =  p.value * height / data.max_value;
                        float width = getResources().getDimension(R.dimen.player_bar_graph_bar_width);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)width, (int)bar_height);
                        params2.gravity = Gravity.CENTER_HORIZONTAL;
                        bar.setLayoutParams(params2);

                        statsFrame.addView(stat);
                    }

                    statsFrame = (LinearLayout)v.findViewById(R.id.stats_frame);

                    break;
            }
            super.invalidate();
        }
    }

    public void setData(BarGraphData data, Type type) {
        this.data = data;
        this.type = type;
        populate();
    }

}
