/*
 * Supplies recycled views for an adapter-backed list of HighlightRow items. getView dispatches on
 * the row's type to a builder, which inflates its layout only when no view is offered for reuse
 * and then binds that row's data. Each Type constant is its own view type, so a reused view always
 * comes from the same layout. The static iconForType picks a drawable for a highlight type
 * according to the app configuration, and HighlightRecyclerAdapter also calls it.
 */
package com.belravel.nba.mobile.live.highlights.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.util.config.Config;

public class HighlightAdapter extends ArrayListAdapter<HighlightRow> {
    
		public HighlightAdapter(Context context) {
	        super(context);
	    }
		       
	    /**
	     * convertView is either null or a view built earlier for the same type, because
	     * getItemViewType and getViewTypeCount keep the types apart.
	     */
	    @Override
	    protected View getView(View convertView, HighlightRow item, int position) {
	                
	        switch (item.type) {
	        case CAMERAS:
	        	convertView = getCamerasView(convertView);
	        	break;
	        case HIGHLIGHT:
	        	convertView = getHighlightView(convertView, item);
	        	break;
	        case HEADER:
	        	convertView = getHeaderView(convertView, item);
	        	break;
	        case REWIND:
	        	convertView = getRewindView(convertView, item);
	        	break;
	        case DRIVES:
	        	convertView = getDrivesView(convertView, item);
	        	break;
	        case NO_HIGHLIGHTS:
	        	convertView = getNoHighlightView(convertView, item);
	        	break;
	        }
	        
	        return convertView;
	    }

    /**
     * The rewind row is a static layout, and item is not read.
     */
    private View getRewindView(View convertView, HighlightRow item){
        if(convertView == null)
            convertView = inflate.inflate(R.layout.highlight_row_rewind, null);

        return convertView;
    }
	    
	    /**
	     * Only the description's visibility depends on the row. It is set on every bind because a
	     * reused view may carry the other state.
	     */
	    private View getDrivesView(View convertView, HighlightRow item){
	        if (convertView == null)
	        	convertView = inflate.inflate(R.layout.live_drives_item_view, null);

	        format.setViewVisibility(convertView, R.id.drives_list_item_description, item.showDescription ? View.VISIBLE : View.GONE);
	        
	        return convertView;
	    }

	    private View getHeaderView (View convertView, HighlightRow item) {
	        if (convertView == null)
	            convertView = inflate.inflate(R.layout.header_in_page, null);

	        format.formatTextView(convertView, R.id.header_in_page_text, item.section.heading);
	        
	        return convertView;
	    }
	    
		private View getCamerasView(View convertView){
	        if(convertView == null)
	            convertView = inflate.inflate(R.layout.live_cameras_item_view, null);

			return convertView;
		}
		
	    /**
	     * Binds the description, the title and a type icon; this list does not use the thumbnail
	     * URL.
	     */
	    private View getHighlightView (View convertView, HighlightRow item){
	        if (convertView == null)
	            convertView = inflate.inflate(R.layout.highlight_item_view, null);
	        
	        format.formatTextView(convertView, R.id.highlight_item_description, item.highlight.description, true);
	        format.formatTextView(convertView, R.id.highlight_item_title, item.highlight.title);
				format.formatImageView(convertView, R.id.highlight_icon, iconForType(item.highlight.type));
			return convertView;
	    }
		
		/**
		 * The sponsor image is hidden when its URL is empty, and otherwise loaded by Picasso and
		 * shown. Both branches set visibility, so a reused view does not keep the previous row's
		 * state.
		 */
		private View getNoHighlightView (View convertView, HighlightRow item){
			if (convertView == null)
				convertView = inflate.inflate(R.layout.highlight_row_no_highlights, null);
			
			TextView tv = ButterKnife.findById(convertView, R.id.no_highlights_text);
			tv.setText(item.unavailableText);
			
			ImageView iv = ButterKnife.findById(convertView, R.id.no_highlights_sponsor);
			if(TextUtils.isEmpty(item.unavailableSponsorImage)){
				iv.setVisibility(View.GONE);
			}
			else{
				Picasso.with(convertView.getContext()).load(item.unavailableSponsorImage).into(iv);
				iv.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}

		/**
		 * One view type per Type constant. getItemViewType returns the ordinal, which always lies
		 * between 0 and this count minus one.
		 */
		@Override
		public int getViewTypeCount(){
			return HighlightRow.Type.values().length;
		}
			
		@Override
		public int getItemViewType(HighlightRow item){
			return item.type.ordinal();
		}

    /**
     * NFL uses the football table, All Blacks and NRL use the same play icon for every type, and
     * any other app uses the basketball table. For example, Three gives icon_basketball_bucket_3
     * in the basketball case.
     */
    public static int iconForType(Highlight.Type type) {
			if (Config.isNFLApp())
				return nflIconForType(type);
			else if (Config.isAllBlacksApp() || Config.isNRLApp())
				return R.drawable.icon_play;
			return nbaIconForType(type);
	}
	
	/**
	 * Starts from the pass icon, which the basketball types, Other_Football and Pass all end with.
	 * Drive yields icon_drives.
	 */
	private static int nflIconForType(Highlight.Type type){
		
		int icon = R.drawable.icon_football_pass; //default
		
		switch(type){
			case Two:
			case Three:
				break;
			case Dunk:
			case Block:
			case Steal:
			case Foul:
				break;
			case Rush:
				icon = R.drawable.icon_football_run;
				break;
			case Pass:
				icon = R.drawable.icon_football_pass;
				break;
			case Hit:
				icon = R.drawable.icon_football_hit;
				break;
			case Turnover:
				icon = R.drawable.icon_football_turnover;
				break;
			case Kick:
				icon = R.drawable.icon_football_kick;
				break;
			case Punt:
				icon = R.drawable.icon_football_punt;
				break;
			case Penalty:
				icon = R.drawable.icon_football_penalty;
				break;
			case Drive:
				icon = R.drawable.icon_drives;
			case Other_Football:
				break;
			
		}
		
		return icon;
	}
	
	/**
	 * Dunk and every type not listed, including all the football types, keep the dunk icon.
	 */
	private static int nbaIconForType(Highlight.Type type) {
        
		int icon = R.drawable.icon_basketball_dunk;
		
        switch (type) {
         case Dunk:
             break;
         case Two:
        	 icon = R.drawable.icon_basketball_bucket_2;
             break;
         case Three:
        	 icon = R.drawable.icon_basketball_bucket_3;
             break;
         case Block:
        	 icon = R.drawable.icon_basketball_block;
             break;
         case Foul:
        	 icon = R.drawable.icon_basketball_penalty;
             break;
         case Steal:
        	 icon = R.drawable.icon_basketball_steal;
             break;
        default:
			break;
        
        }
        
        return icon;
    }
}
