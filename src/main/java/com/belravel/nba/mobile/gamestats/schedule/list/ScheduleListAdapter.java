/*
 * Binds schedule rows to list item views, choosing a header, final-game, scheduled-game or NCAA
 * layout by row type and app build. Row type ordinals double as Android view types, so a recycled
 * convertView always comes from the same row type and each binder only fills it in. Logos load
 * either from ThumbnailCache, which reports through the given handler and listener, or through
 * Picasso. Tickets and headline buttons carry the game in their tag and open WebActivity or a
 * resolved URL when tapped.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Locale;

public class ScheduleListAdapter extends ArrayListAdapter<ScheduleRow> implements View.OnClickListener
{
	/**
	 * The handler and listener are passed to every ThumbnailCache fetch this adapter starts.
	 */
	private Handler handler;
    /**
     * Used for Picasso requests and for starting activities from button taps.
     */
    private Context context;
	
	private ImageCache.ImageCacheListener listener;
	
	public ScheduleListAdapter(Context context, ArrayList<ScheduleRow> items, Handler handler, ImageCache.ImageCacheListener listener)
	{
		super(context, items);
		this.handler = handler;
        this.context = context;
		this.listener = listener;
	}

	/**
	 * Fetches started after this call report to the new listener.
	 */
	public void setImageCacheListener(ImageCache.ImageCacheListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Row types other than SECTION, GAME_FINAL and GAME_SCHEDULED get a null view. NCAA builds
	 * draw both final and scheduled games with one layout, which shows the result instead of a
	 * time when a game is not SCHEDULED.
	 */
	@Override
	protected View getView(View convertView, ScheduleRow row, int position) 
	{
		switch (row.type)
		{
		case SECTION:
			return getHeaderView(convertView, row);
		case GAME_FINAL:
            if (Config.isNCAAApp())
            {
                return getNCAAScheduleView(convertView, row);
            }
            else
            {
                return getFinalView(convertView, row);
            }
		case GAME_SCHEDULED:
            if (Config.isNCAAApp())
            {
                return getNCAAScheduleView(convertView, row);
            }
            else
            {
			    return getScheduledView(convertView,row);
            }
		default:
			return null;
		}
	}
	
	/**
	 * Inflates without a parent; a non-null convertView is a recycled header, since view types
	 * follow row type.
	 */
	private View getHeaderView(View convertView, ScheduleRow row)
	{
		if (convertView == null)
			convertView = inflate.inflate(R.layout.header_in_page, null);
		
		format.formatTextView(convertView, R.id.header_in_page_text, row.section.heading);
		
		return convertView;
	}
	
	/**
	 * Section rows have no game and so are disabled, as are games with the boxscore disabled and
	 * byes; only the remaining game rows can be selected.
	 */
	@Override
	public boolean isEnabled(ScheduleRow item)
	{
		return (item != null && item.game != null 
				&& !item.game.disable_boxscore
                && !item.game.type.equals(ScheduleGame.Type.BYE));
	}
	
	/**
	 * False because header and bye rows are disabled, which makes the list ask isEnabled for each
	 * row.
	 */
	@Override
	public boolean areAllItemsEnabled() 
	{
		return false;
	}
	
	/**
	 * Fills the shared NCAA layout with venue, opponent and formatted date, then either the start
	 * time, "TBA" or the result.
	 */
	private View getNCAAScheduleView(View convertView, ScheduleRow row)
	{
		if (convertView == null)
			convertView = inflate.inflate(R.layout.ncaa_schedule_item_view, null);

		format.formatTextView(convertView, R.id.ncaa_schedule_item_location, row.game.venue);
		format.formatTextView(convertView, R.id.ncaa_schedule_item_opponent, row.game.opponent);
		format.formatTextView(convertView, R.id.ncaa_schedule_item_sport, row.game.date_formatted);
		if (row.game.type == ScheduleGame.Type.SCHEDULED)
		{
            if (row.game.isTBA)
            {
                format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, "TBA");
            }
            else
            {
                format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.time_formatted);
            }
		}
		else
		{
			format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.result);
		}


        // A null or empty logo URL removes the logo from the layout with GONE; an uncached URL
        // keeps its space with INVISIBLE while ThumbnailCache fetches it.
        if("".equals(row.game.opponentLogoUrl) || row.game.opponentLogoUrl == null)
        {
            format.setViewVisibility(convertView, R.id.ncaa_schedule_item_logo, View.GONE);
        }
		else if (ThumbnailCache.containsImageForUrl(row.game.opponentLogoUrl))
		{
			format.formatImageView(convertView, R.id.ncaa_schedule_item_logo, ThumbnailCache.cachedImageForUrl(row.game.opponentLogoUrl));
		}
		else
		{
			format.setViewVisibility(convertView, R.id.ncaa_schedule_item_logo, View.INVISIBLE);
			ThumbnailCache.retreiveImage(handler, row.game.opponentLogoUrl, listener, row.game);
		}

        // The game goes into the button tag so onClick can read its tickets URL and label.
        FontButton ticketsButton = (FontButton)convertView.findViewById(R.id.tickets_button);
        if(row.game.has_tickets_link)
        {
            ticketsButton.setText(row.game.tickets_label);
            ticketsButton.setOnClickListener(this);
            ticketsButton.setTag(row.game);
            ticketsButton.setVisibility(View.VISIBLE);
        }
        else
        {
            ticketsButton.setVisibility(View.GONE);
        }

        convertView.setTag(row.game.id);
		
		return convertView;
	}

	/**
	 * For non-bye games the client team and the opponent sit on either side, with the home team on
	 * the right and the away score on the left.
	 */
	private View getFinalView(View convertView, ScheduleRow row)
	{
		if (convertView == null)
			convertView = inflate.inflate(R.layout.schedule_item_view_final, null);
        if (!row.game.type.equals(ScheduleGame.Type.BYE))
        {
            String leftTeamName;
            String leftLogoUrl;
            String rightTeamName;
            String rightLogoUrl;

            if (row.game.home)
            {
                leftTeamName = row.game.opponent;
                leftLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                rightTeamName = row.team.name;
                rightLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT);
            }
            else
            {
                leftTeamName = row.team.name;
                leftLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT);
                rightTeamName = row.game.opponent;
                rightLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
            }

            String leftTeamScore = row.game.awayScore;
            String rightTeamScore = row.game.homeScore;

            // Flip text/images for NRL.
            if (Config.isNRLApp())
            {
                String tempName = leftTeamName;
                String tempUrl = leftLogoUrl;
                leftTeamName = rightTeamName;
                leftLogoUrl = rightLogoUrl;
                rightTeamName = tempName;
                rightLogoUrl = tempUrl;
                // Scores swap too, so each score stays beside its team, with the home side now on
                // the left.
                leftTeamScore = row.game.homeScore;
                rightTeamScore = row.game.awayScore;
            }

            format.formatTextView(convertView, R.id.schedule_item_left_team, leftTeamName);
            format.formatTextView(convertView, R.id.schedule_item_right_team, rightTeamName);
            format.formatTextView(convertView, R.id.schedule_item_left_team_record, leftTeamScore);
            format.formatTextView(convertView, R.id.schedule_item_right_team_record, rightTeamScore);

            format.formatTextView(convertView, R.id.schedule_item_left_time, row.game.date_formatted);
            // The right time slot shows the raw GameState text rather than a formatted time.
            format.formatTextView(convertView, R.id.schedule_item_right_time, row.game.gameStateString);

            //NRL and NBL use "v" instead of the @ sign
            if (Config.isNRLApp() || Config.isNBLApp())
                format.formatTextView(convertView, R.id.schedule_item_logo_divider, "v");
            else
                format.formatTextView(convertView, R.id.schedule_item_logo_divider, "@");

            //Manual tweak to change the font size.
            TextView dividerView = (TextView)convertView.findViewById(R.id.schedule_item_logo_divider);
            // Reset to 32sp because a recycled view may still have the 45sp bye size.
            if (dividerView != null)
                dividerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            ImageView rightLogo = (ImageView)convertView.findViewById(R.id.schedule_item_logo_right);
            ImageView leftLogo = (ImageView)convertView.findViewById(R.id.schedule_item_logo_left);

            // Logos load only when both views exist. A logo with an empty URL is cleared.
            if (rightLogo != null && leftLogo != null)
            {
                if (!TextUtils.isEmpty(rightLogoUrl))
                    Picasso.with(context).load(rightLogoUrl).into(rightLogo);
                else
                {
                    // Cancelling first stops a pending load for an earlier row from filling this
                    // recycled view later.
                    Picasso.with(context).cancelRequest(rightLogo);
                    rightLogo.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(leftLogoUrl))
                    Picasso.with(context).load(leftLogoUrl).into(leftLogo);
                else
                {
                    Picasso.with(context).cancelRequest(leftLogo);
                    leftLogo.setImageDrawable(null);
                }
            }

            convertView.setTag(row.game.id);
        }
        else
        {
            // A recycled view may still hold another game's names, scores and logos, so every text
            // and image below it is blanked before the bye label is drawn.
            if (convertView instanceof ViewGroup)
            {
                emptyViewGroup((ViewGroup)convertView);
            }

            // Set the "bye" text.
            TextView dividerView = (TextView)convertView.findViewById(R.id.schedule_item_logo_divider);
            if (dividerView != null)
            {
                dividerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
                dividerView.setText(R.string.bye);
            }
        }

		return convertView;
	}

    /**
     * Recurses depth-first into nested groups, clearing images and text; other kinds of view keep
     * their content.
     */
    private void emptyViewGroup(ViewGroup viewGroup)
    {
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup)
            {
                emptyViewGroup((ViewGroup)view);
            }
            else if (view instanceof ImageView)
            {
                ((ImageView)view).setImageDrawable(null);
            }
            else if (view instanceof TextView)
            {
                ((TextView)view).setText("");
            }
        }
    }

	/**
	 * Works like the final view but shows team records, the broadcasts line and the formatted
	 * start time, and loads logos through ThumbnailCache rather than Picasso.
	 */
	private View getScheduledView(View convertView, ScheduleRow row) 
	{
		if (convertView == null)
			convertView = inflate.inflate(R.layout.schedule_item_view, null);
		
		String leftTeamName; 
		String leftTeamRecord; 
		String leftLogoUrl; 
		String rightTeamName; 
		String rightTeamRecord; 
		String rightLogoUrl;
		
		// Home games put the opponent on the left and the client team on the right; away games put
		// them the other way round.
		if (row.game.home)
		{
			leftTeamName = row.game.opponent; 
			leftTeamRecord = row.game.opponentRecord; 
			leftLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT); 
			rightTeamName = row.team.name; 
			rightTeamRecord = row.team.record; 
			rightLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT); 
		}	
		else
		{
			leftTeamName = row.team.name; 
			leftTeamRecord = row.team.record; 
			leftLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT); 
			rightTeamName = row.game.opponent; 
			rightTeamRecord = row.game.opponentRecord; 
			rightLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
		}
		
		format.formatTextView(convertView, R.id.schedule_item_left_team, leftTeamName);
		format.formatTextView(convertView, R.id.schedule_item_left_team_record, leftTeamRecord);

		format.formatTextView(convertView, R.id.schedule_item_left_time, row.game.date_formatted);
        format.formatTextView(convertView, R.id.schedule_item_left_tv, row.game.broadcasts,true);

        format.formatTextView(convertView, R.id.schedule_item_right_team, rightTeamName);
		format.formatTextView(convertView, R.id.schedule_item_right_team_record, rightTeamRecord);
		format.formatTextView(convertView, R.id.schedule_item_right_time, row.game.time_formatted);

		//THUMBNAILS
		if (ThumbnailCache.containsImageForUrl(leftLogoUrl))
		{
			format.formatImageView(convertView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftLogoUrl));
		}
		else
		{
			format.setViewVisibility(convertView, R.id.schedule_item_logo_left, View.INVISIBLE);
			ThumbnailCache.retreiveImage(handler, leftLogoUrl, listener, row.game);
		}
		
		if (ThumbnailCache.containsImageForUrl(rightLogoUrl))
		{
			format.formatImageView(convertView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightLogoUrl));
		}
		else
		{
			format.setViewVisibility(convertView, R.id.schedule_item_logo_right, View.INVISIBLE);
			ThumbnailCache.retreiveImage(handler, rightLogoUrl, listener, row.game);
		}

        FontButton ticketsButton = (FontButton)convertView.findViewById(R.id.tickets_button);
        ImageView imageButton = (ImageView)convertView.findViewById(R.id.tickets_img_button);
        // A headline button takes the place of the tickets link; in both cases the unused button
        // view is hidden.
        if(row.game.itemButton != null)
        {
            // Resolves the button's ycUrl with DO_NOT_LAUNCH and starts the returned intent
            // itself.
            View.OnClickListener itemButtonListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    context.startActivity(YCUrlResolver.get().resolveUrl(row.game.itemButton.ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH));
                }
            };
            // IMAGE buttons show the image view loaded through Picasso; every other type uses the
            // text button with the button title.
            switch (row.game.itemButton.type)
            {
                case IMAGE:
                {
                    ticketsButton.setVisibility(View.GONE);
                    imageButton.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(row.game.itemButton.ImageURL).into(imageButton);
                    imageButton.setOnClickListener(itemButtonListener);
                    break;
                }
                default:
            // The image view is null-checked before hiding because findViewById returns null when
            // the layout lacks it.
            if(imageButton != null)
            {
                imageButton.setVisibility(View.GONE);
            }
            ticketsButton.setText(row.game.itemButton.title);
            // This text button gets the game tag but the headline listener, so the adapter's
            // tickets onClick path is not used here.
            ticketsButton.setTag(row.game);
            ticketsButton.setOnClickListener(itemButtonListener);
            ticketsButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(imageButton != null)
            {
                imageButton.setVisibility(View.GONE);
            }

            // Without a headline button, the tickets button shows only when the game has a tickets
            // link, and a tap opens it through onClick.
            if(row.game.has_tickets_link)
            {
                ticketsButton.setText(row.game.tickets_label);
                ticketsButton.setOnClickListener(this);
                ticketsButton.setTag(row.game);
                ticketsButton.setVisibility(View.VISIBLE);
            }
            else
            {
                ticketsButton.setVisibility(View.GONE);
            }
        }

        convertView.setTag(row.game.id);
		
		return convertView;
	}

    /**
     * Ordinals run from zero to one below getViewTypeCount, which is the range Android requires
     * for view types.
     */
    @Override
    public int getItemViewType(ScheduleRow row)
    {
        return row.type.ordinal();
    }

    @Override
    public int getViewTypeCount()
    {
        return ScheduleRow.Type.values().length;
    }

    /**
     * Handles only views tagged with a ScheduleGame that has a tickets link; anything else is
     * ignored.
     */
    @Override
    public void onClick(View view)
    {
        if(view.getTag() instanceof ScheduleGame)
        {
            ScheduleGame sg = (ScheduleGame)view.getTag();

            if(sg.has_tickets_link)
            {
                Intent i = new Intent(context, WebActivity.class);
                i.putExtra("Web activity extra url", sg.tickets_url);
                // Locale.US keeps the upper-casing the same whatever the device locale is.
                i.putExtra("Web activity extra title", sg.tickets_label.toUpperCase(Locale.US));
                i.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_tickets));
                // The game id and the tickets resource name are passed as analytics extras.
                i.putExtra("Web activity extra analytics minor res", sg.id);

                context.startActivity(i);
            }
        }
    }

}
