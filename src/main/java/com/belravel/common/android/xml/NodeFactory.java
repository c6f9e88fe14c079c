package com.belravel.common.android.xml;

import android.content.Context;
import android.util.Xml;

import com.belravel.common.android.util.DLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayDeque;

/**
 * Builds Node trees from XML given as bytes, a string or a raw resource. Input that is null or
 * not well-formed XML gives null.
 */
public class NodeFactory
{
	private static final String TAG = "NodeFactory";

	/** Logs every parsed document (config Print@xml). */
	public static boolean PRINT_XML = false;

	public static Node nodeFromBytes(byte[] bytes)
	{
		if (bytes == null)
			return null;
		return nodeFromStream(new ByteArrayInputStream(bytes));
	}

	public static Node nodeFromString(String xml)
	{
		if (xml == null)
			return null;
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			return parse(parser);
		}
		catch (Exception e)
		{
			DLog.e(TAG, "Unable to parse XML: " + e);
			return null;
		}
	}

	public static Node nodeFromRawXmlResource(Context context, int resourceId)
	{
		InputStream in = null;
		try
		{
			in = context.getResources().openRawResource(resourceId);
			return nodeFromStream(in);
		}
		catch (Exception e)
		{
			DLog.e(TAG, "Unable to read raw resource " + resourceId + ": " + e);
			return null;
		}
		finally
		{
			if (in != null)
			{
				try { in.close(); } catch (Exception ignored) { }
			}
		}
	}

	public static Node nodeFromStream(InputStream in)
	{
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			return parse(parser);
		}
		catch (Exception e)
		{
			DLog.e(TAG, "Unable to parse XML: " + e);
			return null;
		}
	}

	private static Node parse(XmlPullParser parser) throws Exception
	{
		ArrayDeque<Node> stack = new ArrayDeque<Node>();
		ArrayDeque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
		Node root = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			switch (event)
			{
				case XmlPullParser.START_TAG:
					Node node = new Node(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++)
						node.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					if (stack.isEmpty())
						root = node;
					else
						stack.peek().addChild(node);
					stack.push(node);
					texts.push(new StringBuilder());
					break;
				case XmlPullParser.TEXT:
				case XmlPullParser.CDSECT:
					if (!texts.isEmpty())
						texts.peek().append(parser.getText());
					break;
				case XmlPullParser.END_TAG:
					Node done = stack.pop();
					String text = texts.pop().toString();
					// the indentation around an element's children goes; a one-line text keeps its spaces (" by game")
					done.text = text.indexOf('\n') >= 0 ? text.trim() : text;
					break;
				default:
					break;
			}
			event = parser.next();
		}
		if (!stack.isEmpty())
			throw new IllegalStateException("Unclosed element " + stack.peek().name);
		if (PRINT_XML && root != null)
			DLog.v(TAG, root.toNetworkString());
		return root;
	}
}
