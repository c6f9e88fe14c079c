/*
 * Presents a titled list of media options in a bottom sheet and opens the chosen option's URL.
 * newInstance stores the title and the option list in the arguments, and setupDialog reads them
 * back, inflates the layout and hands the list to a RecyclerView adapter. Each row's holder calls
 * back through MediaOptionSelected to this fragment, which dismisses the sheet and passes the URL
 * to YCUrlResolver.
 */
package com.belravel.nba.mobile.media;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.mobile.media.data.MediaMultiSelectOption;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.List;

public class MediaMultiTypeSelectionBottomSheetDialogFragment extends BottomSheetDialogFragment implements MediaOptionSelected
{
    /**
     * The same tag string is used by MediaMultiTypeSelectionDialogFragment.
     */
    public static final String FRAGMENT_TAG = "MediaOptionSheet";
    private static final String OPTION_ARG = "OPTIONS ARG";
    private static final String TITLE_ARG = "TITLE ARG";

    private RecyclerView list;

    public static MediaMultiTypeSelectionBottomSheetDialogFragment newInstance(String title, ArrayList<MediaMultiSelectOption> options)
    {
        MediaMultiTypeSelectionBottomSheetDialogFragment ret = new MediaMultiTypeSelectionBottomSheetDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE_ARG,title);
        // Stored as Serializable; setupDialog casts it back to ArrayList, so the stored object
        // must be of this type.
        args.putSerializable(OPTION_ARG, options);

        ret.setArguments(args);

        return ret;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View content =  View.inflate(getContext(), R.layout.media_type_selection_dialog, null);
        ((TextView)content.findViewById(R.id.media_type_sel_dialog_title)).setText(getArguments().getString(TITLE_ARG));

        list = (RecyclerView) content.findViewById(R.id.media_type_sel_dialog_list );

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        list.setLayoutManager(layoutManager);

        // The fragment itself is the listener, so a row click reaches optionSelected.
        list.setAdapter(new Adapter((ArrayList<MediaMultiSelectOption>)getArguments().getSerializable(OPTION_ARG),this));

        dialog.setContentView(content);
    }

    @Override
    public void optionSelected(MediaMultiSelectOption option)
    {
        // The sheet is closed first, then the chosen option's url is resolved with this fragment's
        // context.
        dismiss();
        YCUrlResolver.get().resolveUrl(option.url,getContext());
    }

    /**
     * Adapter with one row per option, in list order; every row shares the same listener.
     */
    private static class Adapter extends RecyclerView.Adapter<Bindable<MediaMultiSelectOption>>
    {

        private List<MediaMultiSelectOption> items;
        private MediaOptionSelected listener;

        public Adapter(ArrayList<MediaMultiSelectOption> items, MediaOptionSelected listener)
        {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public Bindable<MediaMultiSelectOption> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_type_selection_item,parent,false),listener);
        }

        @Override
        public void onBindViewHolder(Bindable<MediaMultiSelectOption> holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Shows an option's title. Because bind sets a new click listener each time, a recycled row
     * always reports the option currently bound to it, not one it showed earlier.
     */
    private static class Holder extends Bindable<MediaMultiSelectOption>
    {

        TextView textView;
        MediaOptionSelected listener;

        public Holder(View itemView, MediaOptionSelected listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.media_type_sel_item_txt);
            this.listener = listener;
        }

        @Override
        public void bind(final MediaMultiSelectOption option) {
            textView.setText(option.title);

            textView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    listener.optionSelected(option);
                }
            });
        }
    }
}
