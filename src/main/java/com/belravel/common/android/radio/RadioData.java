package com.belravel.common.android.radio;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The radio feed: one Stream per Stream child, in document order (empty when there are none).
 */
public class RadioData extends ArrayList<Stream>
{
	private static final long serialVersionUID = 1L;

	public RadioData(Node node)
	{
		for (Node n : node.getChildrenWithName("Stream"))
			add(new Stream(n));
	}
}
