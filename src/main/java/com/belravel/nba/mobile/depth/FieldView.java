package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A football field with one DepthChartIcon per position, each at its usual place in the formation
 * (offense at the bottom, defense at the top, special teams spread out). Positions it has no place for
 * go in a row along the bottom. Tapping an icon selects it and tells the listener its position id.
 */
public class FieldView extends ViewGroup implements View.OnClickListener {

    /** Position id -> {x, y} as fractions of the field's width and height. */
    private static final Map<String, float[]> PLACES = new HashMap<String, float[]>();

    private static void place(float y, String... ids) {
        for (int i = 0; i < ids.length; i++) {
            PLACES.put(ids[i], new float[]{(i + 1f) / (ids.length + 1f), y});
        }
    }

    static {
        // offense
        place(0.55f, "LWR", "LT", "LG", "C", "RG", "RT", "TE", "RWR");
        place(0.70f, "SWR", "QB", "FB");
        place(0.85f, "RB");
        // defense
        place(0.45f, "LDE", "LDT", "RDT", "RDE");
        place(0.30f, "WLB", "MLB", "SLB");
        place(0.15f, "LCB", "SS", "FS", "RCB");
        // special teams
        place(0.20f, "KR", "PR");
        place(0.50f, "LS", "H");
        place(0.80f, "K", "P");
    }

    private OnPositionClickListener listener;
    private final ArrayList<DepthChartIcon> icons = new ArrayList<DepthChartIcon>();

    public FieldView(Context context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
    }

    public FieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF2E7D32);
    }

    public void setOnPositionClickListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Lays out one icon per position id, labelled from labels, then selects the position whose label
     * equals selectedLabel (if any) and tells the listener.
     */
    public void init(ArrayList<String> ids, Map<String, String> labels, String selectedLabel) {
        removeAllViews();
        icons.clear();
        DepthChartIcon selected = null;
        for (String id : ids) {
            String label = labels.get(id);
            DepthChartIcon icon = new DepthChartIcon(getContext(), label == null ? id : label, id);
            icon.setOnClickListener(this);
            icon.deselect();
            icons.add(icon);
            addView(icon);
            if (selected == null && label != null && label.length() > 0 && label.equals(selectedLabel)) {
                selected = icon;
            }
        }
        requestLayout();
        if (selected != null) {
            onClick(selected);
        }
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof DepthChartIcon)) return;
        for (DepthChartIcon icon : icons) {
            if (icon == v) icon.select();
            else icon.deselect();
        }
        if (listener != null) {
            listener.onPositionClick(((DepthChartIcon) v).getIconId());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width * 3 / 4 : MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int unplaced = 0;
        for (DepthChartIcon icon : icons) {
            if (!PLACES.containsKey(icon.getIconId())) unplaced++;
        }
        int extra = 0;
        for (DepthChartIcon icon : icons) {
            float[] p = PLACES.get(icon.getIconId());
            if (p == null) {
                p = new float[]{(++extra) / (unplaced + 1f), 0.95f};
            }
            int w = icon.getMeasuredWidth();
            int h = icon.getMeasuredHeight();
            int x = Math.max(0, Math.min(width - w, (int) (p[0] * width) - w / 2));
            int y = Math.max(0, Math.min(height - h, (int) (p[1] * height) - h / 2));
            icon.layout(x, y, x + w, y + h);
        }
    }
}
