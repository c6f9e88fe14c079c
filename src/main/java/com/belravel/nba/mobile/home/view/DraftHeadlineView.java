/*
 * Shows draft picks in a list and sends a tap on any pick to the draft results screen. The
 * RecyclerView is looked up in onFinishInflate, so populate must run after inflation. populate
 * installs a vertical layout manager, an adapter over the given data, and a touch listener that
 * keeps collapsing-toolbar ancestors from taking drags. Each pick uses one of two row layouts,
 * chosen by whether it shows a clock.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.util.LogoFactory;

public class DraftHeadlineView extends LinearLayout {
    public DraftHeadlineView(Context context) {
        super(context);
    }

    public DraftHeadlineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DraftHeadlineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until onFinishInflate finds it by id.
     */
    private RecyclerView recycler;

    /**
     * Each call replaces the layout manager and adapter, and adds the touch listener again
     * alongside any added by earlier calls.
     */
    public void populate(HomeDraftData data) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(new DraftPicksAdapter(data));
        recycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction() ) {
                    default:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // keep collapsing/app bar parents from stealing the scroll gesture
                        ViewParent p = rv.getParent();
                        // On each move the whole ancestor chain is walked, and every
                        // CollapsingToolbarLayout or AppBarLayout found is asked not to intercept,
                        // so the drag stays with this list.
                        while (p != null) {
                            if (p instanceof CollapsingToolbarLayout) {
                                p.requestDisallowInterceptTouchEvent(true);
                            }
                            if (p instanceof AppBarLayout) {
                                p.requestDisallowInterceptTouchEvent(true);
                            }
                            p = p.getParent();
                        }
                        break;
                }
                // Returning false means this listener never claims the gesture; it acts only
                // through the requests it sends to ancestors.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recycler = (RecyclerView) findViewById(R.id.draft_item_recycler_view);
    }

    private static class DraftPicksAdapter extends RecyclerView.Adapter<DraftItemHolder> {
        /**
         * View type ids passed from getItemViewType to onCreateViewHolder to choose the row
         * layout.
         */
        private static final int CLOCK_ITEM = 1;
        private static final int NO_CLOCK_ITEM = 2;

        HomeDraftData data;

        DraftPicksAdapter(HomeDraftData data) {
            this.data = data;
        }

        @Override
        public DraftItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed as root without attaching, so the item layout's own layout_
            // attributes are applied to the row.
            final View v = LayoutInflater.from(parent.getContext()).inflate(viewType == CLOCK_ITEM ?
                    R.layout.home_draft_list_item_clock : R.layout.home_draft_list_item_no_clock, parent, false);
            return new DraftItemHolder(v);
        }

        @Override
        public void onBindViewHolder(DraftItemHolder holder, int position) {
            final Pick pickData = data.get(position);

            holder.bind(pickData);
        }

        @Override
        public int getItemCount() {
            // A null data object gives an empty list, so data.get is never called on it.
            return data != null ? data.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            Pick pick = data.get(position);
            // A pick with showClock uses the clock layout; every other pick uses the plain layout.
            return pick.showClock ? CLOCK_ITEM : NO_CLOCK_ITEM ;
        }
    }

    private static class DraftItemHolder extends RecyclerView.ViewHolder {
        /**
         * These initializers run after super(v) has set itemView, so the lookups find views in
         * this row.
         */
        TextView team = ButterKnife.findById(itemView, R.id.home_draft_list_item_team);
        TextView desc = ButterKnife.findById(itemView, R.id.home_draft_list_item_line2);
        TextView round = ButterKnife.findById(itemView, R.id.home_draft_list_item_round);
        TextView pick = ButterKnife.findById(itemView, R.id.home_draft_list_item_pick);
        ImageView logo = ButterKnife.findById(itemView, R.id.home_draft_list_item_logo);
        TextView clock;

        DraftItemHolder(View v) {
            super(v);

            // Every row opens the results screen with no extras, whichever pick it shows.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent i = new Intent(itemView.getContext(), DraftResultsActivity.class);
                    itemView.getContext().startActivity(i);
                }
            });
        }

        public void bind(Pick data) {
            // With no tricode, no logo load is started, any pending load is cancelled and the
            // image is cleared.
            if (!TextUtils.isEmpty(data.tricode)) {
                final String url = LogoFactory.logoUrl(data.tricode, LogoFactory.BackgroundType.LIGHT);
                Picasso.with(itemView.getContext()).load(url).into(logo);
            } else {
                Picasso.with(itemView.getContext()).cancelRequest(logo);
                logo.setImageDrawable(null);
            }
            team.setText(data.title);

            if (TextUtils.isEmpty(data.description)) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setText(data.description);
                desc.setVisibility(View.VISIBLE);
            }

            // Round and overall pick numbers are filled only for rows without a clock; clock rows
            // leave those views as inflated.
            if (!data.showClock) {
                round.setText(data.round);
                pick.setText(data.overall);
            }
        }
    }
}
