/*
 * Holds the issue names in load order, plus a map from each name to its subissue names, as static
 * fields. Each load builds new collections and then replaces both fields. The bundled raw XML
 * resource is parsed on a new thread, with optional listener callbacks. A node supplied by the
 * caller, such as a config's Issues element, is parsed synchronously.
 */
package com.belravel.nba.mobile.reporting;

import android.content.Context;
import android.content.res.Resources;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the list of reportable issues and their subissues.
 */
public class NotificationIssues
{
	
    /**
     * Both fields are null until the first load completes.
     */
    public static volatile ArrayList<String> issues;
    public static volatile Map<String, ArrayList<String>> subissues;
    
    private static final String NODE_ISSUE = "Issue";
    private static final String NODE_SUBISSUE = "SubIssue";
    private static final String ATTR_NAME = "Name";

    public static void loadIssues(final Context context)
    {
    	// Loads without a listener, so completion and errors are not reported.
    	loadIssues(context, null);
    }

    public static void loadIssues(final Context context, final NotificationIssueListener listener) {
    	new Thread() {
            public void run() { loadIssuesSync(context, listener);
        }
    }.start(); }
	
	public static interface NotificationIssueListener {
		
	    public void onIssuesLoaded();
	    
	    public void onIssueLoadError(Exception e);
		
	}
	
	/**
	 * Load issues from an externally supplied node (as from a config file)
	 */
	public static void loadIssues(Node node) {
		ArrayList<String> newIssues = new ArrayList<String>();
		Map<String, ArrayList<String>> newSubissues = new HashMap<String, ArrayList<String>>();
		
		// Each Issue child's Name attribute is added to the list. A repeated name appears twice in
		// the list, but the map keeps only the later subissue list.
		for (Node issue_node : node.getChildrenWithName(NODE_ISSUE)) {
            String name = issue_node.getAttributeWithName(ATTR_NAME);
            newIssues.add(name);
            ArrayList<String> subs = new ArrayList<String>();
            
            for (Node subissueNode : issue_node.getChildrenWithName(NODE_ISSUE)) {
            	subs.add(subissueNode.getAttributeWithName(ATTR_NAME));
			}
            
            newSubissues.put(name, subs);
		}
		// The map is assigned before the list, so a reader that sees the new list also finds its
		// entries in the map.
		subissues = newSubissues;
		issues = newIssues;
	}
	
	private static void loadIssuesSync(final Context context, final NotificationIssueListener listener)
    {
		try{
			Node node = NodeFactory.nodeFromRawXmlResource(context, R.raw.issues);

            ArrayList<String> newIssues = new ArrayList<String>();
            Map<String, ArrayList<String>> newSubissues = new HashMap<String, ArrayList<String>>();
            
            for (Node issue_node : node.getChildrenWithName(NODE_ISSUE)) {
                String name = issue_node.getAttributeWithName(ATTR_NAME);
                newIssues.add(name);
                ArrayList<String> subs = new ArrayList<String>();
                
                // Subissues come from SubIssue children of each Issue element.
                for (Node subissueNode : issue_node.getChildrenWithName(NODE_SUBISSUE)) {
                	subs.add(subissueNode.getAttributeWithName(ATTR_NAME));
				}
                
                newSubissues.put(name, subs);
			}
            NotificationIssues.subissues = newSubissues;
            NotificationIssues.issues = newIssues;
            
            if(listener != null) listener.onIssuesLoaded();
		    
		    
		} catch (Resources.NotFoundException ex){
		    // A missing resource is logged and passed to the listener; the previously loaded
		    // collections stay in place.
		    DLog.e("Unable to find xml file", ex);
		    if(listener != null) listener.onIssueLoadError(ex);
		}
           
    }
	
}
