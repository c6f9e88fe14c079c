package com.belravel.common.android.loading;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;

/**
 * A loading screen that shows its feed as a list: the layout RESOURCE_LAYOUT (or getLayoutId())
 * holds the list RESOURCE_ID_LIST, filled by the adapter from getAdapter(); row taps go to
 * onItemClick.
 */
public abstract class ListLoadingActivity<T> extends LoadingActivity implements AdapterView.OnItemClickListener
{
    public static int RESOURCE_LAYOUT = 0;
    public static int RESOURCE_ID_LIST = 0;

    protected ListView list;
    protected ArrayListAdapter<T> listAdapter;

    protected abstract ArrayListAdapter<T> getAdapter();

    protected int getLayoutId()
    {
        return RESOURCE_LAYOUT;
    }

    @Override
    protected void populateViews()
    {
        setContentView(getLayoutId());
        list = (ListView) findViewById(RESOURCE_ID_LIST);
        listAdapter = getAdapter();
        if (list != null)
        {
            list.setAdapter(listAdapter);
            list.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }
}
