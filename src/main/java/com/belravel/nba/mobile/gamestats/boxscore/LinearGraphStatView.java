/*
 * Renders one box-score stat as a labelled pair of home and away bar graphs inside a FrameLayout.
 * Callers give the stat and display type through setValue and the team colors through setColors.
 * Each of these stores its input and calls populate, which rebuilds the whole child layout.
 * populate sizes each team's bar and its paired trans bar with LinearLayout weights, so the two
 * weights add up to the stat's max. Nothing is built until a stat is set, so colors given first
 * are kept and applied on the later setValue call.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.util.config.Config;

public class LinearGraphStatView extends FrameLayout {
	
	/**
	 * Type only changes the colored bars' height: BOX_SCORE gives them a fixed dimension, HEADLINE
	 * leaves them wrap_content.
	 */
	public enum Type {
		HEADLINE,
		BOX_SCORE;
	}

	
	private BoxScoreStat value;
	private Context context;
	private TextView label, home_value, away_value;
	private ImageView home_bar, home_bar_trans, away_bar, away_bar_trans;
	/**
	 * Weights kept from the most recent populate; each is recomputed on every rebuild.
	 */
	private float weight_home, weight_away, weight_home_trans, weight_away_trans, weight_home_group, weight_away_group;
	private int homeColor, awayColor;
	private View home_group, away_group, graph_divider;
	private Type type;
	

	public LinearGraphStatView(Context context) {
		this(context, null);
	}

	public LinearGraphStatView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so the stored context is always the one the view was created
	 * with.
	 */
	public LinearGraphStatView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context);
	}
	
	private void init(Context context) {
	    this.context = context;
	}
	
	/**
	 * The switch has only a default branch, so every type gets the same layout; type must be
	 * non-null, because switching on a null enum throws NullPointerException.
	 */
	private int getStatLayout(Type type) {
		
		switch(type) {
		
		default:
			return R.layout.box_linear_graph_stat_view;
		
		}
		
	}
	
	private void populate() {
		
		if(value != null) {
			// Every call with a value set inflates a fresh layout in place of the previous one,
			// using whatever colors are stored at that moment.
			View view = inflate(context, this.getStatLayout(this.type), null);
			super.removeAllViews();
			super.addView(view);
			
			label = (TextView) view.findViewById(R.id.linear_graph_stat_label);
			label.setText(value.name);
			
			// In the unswapped branch content descriptions are not set here, so the bars keep
			// whatever the inflated layout gives them.
			if(!Config.isNRLApp() && !Config.isNBLApp()) {
				home_group = view.findViewById(R.id.linear_graph_home);
				away_group = view.findViewById(R.id.linear_graph_away);
				home_value = (TextView) view.findViewById(R.id.linear_graph_bar_home_value_label);
				away_value = (TextView) view.findViewById(R.id.linear_graph_bar_away_value_label);
				home_bar = (ImageView) view.findViewById(R.id.linear_graph_bar_home);
				home_bar_trans = (ImageView) view.findViewById(R.id.linear_graph_bar_home_trans);
				away_bar = (ImageView) view.findViewById(R.id.linear_graph_bar_away);
				away_bar_trans = (ImageView) view.findViewById(R.id.linear_graph_bar_away_trans);
				
			} else {
				// NRL and NBL show home and away on swapped sides of the graph
				home_group = view.findViewById(R.id.linear_graph_away);
				away_group = view.findViewById(R.id.linear_graph_home);
				home_value = (TextView) view.findViewById(R.id.linear_graph_bar_away_value_label);
				away_value = (TextView) view.findViewById(R.id.linear_graph_bar_home_value_label);
				
				home_bar = (ImageView) view.findViewById(R.id.linear_graph_bar_away);
				home_bar.setContentDescription(getContext().getString(R.string.acc_box_stat_graph_home_value_bar));
				
				home_bar_trans = (ImageView) view.findViewById(R.id.linear_graph_bar_away_trans);
				home_bar_trans.setContentDescription(getContext().getString(R.string.acc_box_stat_graph_home_value_bar));
				
				away_bar = (ImageView) view.findViewById(R.id.linear_graph_bar_home);
				away_bar.setContentDescription(context.getString(R.string.acc_box_stat_graph_away_value_bar));
				
				away_bar_trans = (ImageView) view.findViewById(R.id.linear_graph_bar_home_trans);
				away_bar_trans.setContentDescription(context.getString(R.string.acc_box_stat_graph_away_value_bar));
			}
			
			
			// Worked example: with max 100, home "60" and away "40", the home bar and its trans
			// bar share their row 60:40, and the away bar and its trans bar share theirs 40:60.
			weight_home = value.getHomeValueAsFloat();
			weight_home_trans = value.max - weight_home;
			
			weight_away = value.getAwayValueAsFloat();
			weight_away_trans = value.max - weight_away;
			
			home_value.setText(value.home);
			away_value.setText(value.away);
			
			int box_score_graph_bar_height = (int) view.getContext().getResources().getDimension(R.dimen.box_score_graph_bar_width);
			// A width of 0 with a weight makes the bar's width its weight's share of the parent's
			// free space rather than a fixed size.
			LinearLayout.LayoutParams params_a = new LinearLayout.LayoutParams(
		            0,
		            (this.type == Type.BOX_SCORE) ? box_score_graph_bar_height : LinearLayout.LayoutParams.WRAP_CONTENT,
		            weight_away);
			params_a.gravity = Gravity.CENTER_VERTICAL;
			away_bar.setLayoutParams(params_a);
			
			LinearLayout.LayoutParams params_h = new LinearLayout.LayoutParams(
		            0,
		            (this.type == Type.BOX_SCORE) ? box_score_graph_bar_height : LinearLayout.LayoutParams.WRAP_CONTENT,
		            weight_home);
			params_h.gravity = Gravity.CENTER_VERTICAL;
			home_bar.setLayoutParams(params_h);
			
			// Trans bars always use wrap_content height, whatever the type.
			LinearLayout.LayoutParams params_a_t = new LinearLayout.LayoutParams(
		            0,
		            LinearLayout.LayoutParams.WRAP_CONTENT,
		            weight_away_trans);
			params_a_t.gravity = Gravity.CENTER_VERTICAL;
			away_bar_trans.setLayoutParams(params_a_t);
			
			LinearLayout.LayoutParams params_h_t = new LinearLayout.LayoutParams(
		            0,
		            LinearLayout.LayoutParams.WRAP_CONTENT,
		            weight_home_trans);
			params_h_t.gravity = Gravity.CENTER_VERTICAL;
			home_bar_trans.setLayoutParams(params_h_t);
			
			// Only the colored bars are tinted; colors that were never set stay 0.
			home_bar.setBackgroundColor(homeColor);
			away_bar.setBackgroundColor(awayColor);	
			
			this.invalidate();
		}
	}
	
	/**
	 * Note the argument order, away before home; a call made before setValue only stores the
	 * colors, since populate does nothing while value is null.
	 */
	public void setColors(int awayColor, int homeColor) {
		this.awayColor = awayColor;
	    this.homeColor = homeColor;
	    populate();
	}
	
	/**
	 * Passing a null value stores it but leaves the current children in place, since populate
	 * skips the rebuild.
	 */
	public void setValue(BoxScoreStat value, Type type) {
		this.value = value;
		this.type = type;
	    populate();	
	}
	
	
}
