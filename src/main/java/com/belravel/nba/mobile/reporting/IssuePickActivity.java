/*
 * Two-level picker that lists issue names, then, for an issue that has sub-issues, that issue's
 * sub-issue names. Picks are written to static fields on NotificationActivity and the screen pops
 * itself off the NavigationManager stack. The mode field decides which list populateList shows and
 * how clicks are read, and the back key steps from the sub-issue list to the issue list before
 * leaving.
 */
package com.belravel.nba.mobile.reporting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

import java.util.ArrayList;

public class IssuePickActivity extends YinzMenuActivity implements View.OnClickListener{
	
	public final static String EXTRA_SUBISSUES_DISABLED = "Issue Pick Activity extra subissues disabled";

	private LinearLayout list;
	private Mode mode;
	private boolean paused, resumed;
	private boolean subissues_disabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the flag already holds its value while the base class
		// creates the screen.
		subissues_disabled = getIntent().getBooleanExtra(EXTRA_SUBISSUES_DISABLED, false);
		super.onCreate(savedInstanceState);
		this.mode = Mode.ISSUE;
		populate();
		populateList();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		resumed = true;
		paused = false;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		resumed = false;
		paused = true;
	}

	public enum Mode{
		ISSUE,
		SUBISSUE;
	}
	
	@Override
	public void onClick(View v) {
		String s = (String)v.getTag();
		if(mode == Mode.ISSUE){
			NotificationActivity.ISSUE = s;
			// The issue is stored first because the sub-issue lookup uses it; with sub-issues
			// disabled or an empty sub-issue list the pick finishes here.
			if(subissues_disabled || NotificationIssues.subissues.get(NotificationActivity.ISSUE).size() == 0){
				NavigationManager.popActivity();
			}
			else{
				mode = Mode.SUBISSUE;
				populateList();
			}
		}
		else{
			NotificationActivity.SUBISSUE = s;
			NavigationManager.popActivity();
		}
	}
	
	
	
	@Override
	protected void populateTitlebar(){
		super.populateTitlebar();
		this.setTitle("PICK ISSUE");
	}
	
	private void populate(){
		setContentView(R.layout.table_list);
		list = (LinearLayout)findViewById(R.id.table_list_frame);
	}
	
	private void populateList(){
		list.removeAllViews();
		ArrayList<String> strings = getStrings();
		for(String s : strings){
			View v = inflate.inflate(R.layout.table_item_row, null);
			v = getItemView(v, s);
			list.addView(v);
		}
	}

	private View getItemView(View v, String issue){
		format.formatTextView(v, R.id.table_item_title, issue);
		format.setViewVisibility(v, R.id.table_item_description, View.GONE);
		format.setViewVisibility(v, R.id.table_item_icon, View.GONE);
		// The tag carries the label so onClick can read the chosen string back.
		v.setTag(issue);
		v.setOnClickListener(this);
		return v;
	}
	
	private ArrayList<String> getStrings(){
		ArrayList<String> strings;
		if(mode == Mode.SUBISSUE){
			strings = NotificationIssues.subissues.get(NotificationActivity.ISSUE);
		}
		else{
			strings = NotificationIssues.issues;
		}
		return strings;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only while resumed is back given to onBackButtonPressed; a true result consumes the key,
		// and the || keeps super from running then.
		if(keyCode == KeyEvent.KEYCODE_BACK && resumed){
			return onBackButtonPressed() || super.onKeyDown(keyCode, event);
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public boolean onBackButtonPressed(){
		boolean result;
		if(mode == Mode.SUBISSUE){
			result = true;
			this.mode = Mode.ISSUE;
			populateList();
		}
		else{
			result = false;
		}
		return result;
	}
	
}
