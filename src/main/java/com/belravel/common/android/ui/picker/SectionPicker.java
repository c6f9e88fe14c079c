package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;

/**
 * Picks a seat location: a seat type (a &lt;Type Name="..."&gt; of the raw file RES_RAW_SECTIONS)
 * on the left and one of its &lt;Number&gt;s on the right.
 */
public class SectionPicker extends LinearLayout
{
    public static int RES_LAYOUT_PICKER_VIEW = 0;
    public static int RES_ID_LIST_TYPE = 0;
    public static int RES_ID_LIST_NUMBER = 0;
    public static int RES_RAW_SECTIONS = 0;

    private final ArrayList<String> types = new ArrayList<String>();
    private final ArrayList<ArrayList<String>> numbers = new ArrayList<ArrayList<String>>();
    private SectionPickerTypeAdapter typeAdapter;
    private SectionPickerNumberAdapter numberAdapter;

    public SectionPicker(Context context)
    {
        super(context);
        readSections(context);

        View root = (RES_LAYOUT_PICKER_VIEW != 0) ? LayoutInflater.from(context).inflate(RES_LAYOUT_PICKER_VIEW, this, true) : this;
        ListView typeList = (RES_ID_LIST_TYPE != 0) ? (ListView) root.findViewById(RES_ID_LIST_TYPE) : null;
        ListView numberList = (RES_ID_LIST_NUMBER != 0) ? (ListView) root.findViewById(RES_ID_LIST_NUMBER) : null;
        if (typeList == null)
        {
            typeList = new ListView(context);
            addView(typeList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (numberList == null)
        {
            numberList = new ListView(context);
            addView(numberList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }

        typeAdapter = new SectionPickerTypeAdapter(context, types);
        numberAdapter = new SectionPickerNumberAdapter(context, numbers.isEmpty() ? new ArrayList<String>() : numbers.get(0));
        typeList.setAdapter(typeAdapter);
        numberList.setAdapter(numberAdapter);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                typeAdapter.setSelected(position);
                numberAdapter.setItems(numbers.get(position));
            }
        });
        numberList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                numberAdapter.setSelected(position);
            }
        });
    }

    private void readSections(Context context)
    {
        if (RES_RAW_SECTIONS == 0)
            return;
        try
        {
            Node root = NodeFactory.nodeFromRawXmlResource(context, RES_RAW_SECTIONS);
            for (Node type : root.getChildrenWithName("Type"))
            {
                types.add(type.getAttributeWithName("Name"));
                ArrayList<String> list = new ArrayList<String>();
                for (Node n : type.getChildrenWithName("Number"))
                    list.add(n.text);
                numbers.add(list);
            }
        }
        catch (Exception e)
        {
            DLog.e("SectionPicker", "Sections unreadable: " + e);
        }
    }

    /** The chosen seat type, e.g. "Section"; "" when there are none. */
    public String getType()
    {
        return types.isEmpty() ? "" : types.get(typeAdapter.getSelected());
    }

    /** The chosen number of that type; "" when there are none. */
    public String getSection()
    {
        return (numberAdapter.getCount() == 0) ? "" : numberAdapter.getItem(numberAdapter.getSelected());
    }
}
