/*
 * A fixed-size square button that shows a text label for one depth-chart position and carries an
 * id. It inflates a TextView and forwards that view's clicks to a single listener, passing itself
 * as the source. select and deselect swap the background between the tapped and normal drawables.
 * An icon counts as equal to any other icon with the same id.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;

public class DepthChartIcon extends FrameLayout implements View.OnClickListener{

    private Context context;
    private View content;
    private OnClickListener listener;

    private String text, id;

    public DepthChartIcon(Context context, String text, String id) {
        super(context);

        this.context = context;
        this.text = text;
        this.id = id;

        populate();
    }

    public String getText(){
        return text;
    }

    public String getIconId(){
        return id;
    }

    private void populate(){

        super.removeAllViews();

        TextView content = (TextView)LayoutInflater.from(context).inflate(R.layout.depth_chart_icon, null);
        content.setText(text);
        content.setOnClickListener(this);
        this.content = content;

        super.addView(content);

        super.postInvalidate();
    }


    /**
     * Overrides the View method without calling it, so the FrameLayout itself never gets the
     * listener; only clicks on the inner TextView reach the listener, through onClick.
     */
    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    public void select(){
        content.setBackgroundResource(R.drawable.depth_button_tap);
    }

    public void deselect(){
        content.setBackgroundResource(R.drawable.depth_button_state);
    }


    /**
     * Equality and hash use only the id, so two icons with the same id act as one key in a map or
     * set.
     */
    public int hashCode(){
        return id.hashCode();
    }

    public boolean equals(Object other){
        if(!(other instanceof DepthChartIcon)) return false;
        DepthChartIcon icon = (DepthChartIcon)other;
        return icon.id.equals(id);
    }

    public void onClick(View v) {
        if(listener != null){
            listener.onClick(this);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources r = getResources();
        // 40 dp converted to pixels; at a display density of 2 this gives 80. Both dimensions are
        // forced to that size whatever the parent asks for.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());

        super.onMeasure(MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY));
    }

}
