package com.belravel.nba.mobile.cheerleaders.roster;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A container for {@link CheerleaderRosterPhoto}s, which in turn are the current iteration of the Cheerleader roster (or gallery when used in the grid view).
 *
 */
public class CheerleaderRosterData extends ArrayList<CheerleaderRosterPhoto> implements Serializable{

    /**
     * Kept fixed so that instances serialized into intent extras deserialize against this class.
     */
    private static final long serialVersionUID = -1698065167467211229L;

    /**
     * Creates a cheerleader roster from its XML node
     * @param node The XML node of the cheerleader roster
     */
    public CheerleaderRosterData(Node node){

        // Presized to the number of Photo children, so the loop below never grows the backing
        // array.
        super(node.getChildWithName("Photos").countChildrenWithName("Photo"));

        //loop through and get each cheerleader and place it in the array
        for(Node n : node.getChildWithName("Photos").getChildrenWithName("Photo")){
            super.add(new CheerleaderRosterPhoto(n));
        }
    }

    /**
     * Creates a cheerleader roster from an existing array of cheerleader roster photos
     * @param photos The array of cheerleader photos
     */
    public CheerleaderRosterData(ArrayList<CheerleaderRosterPhoto> photos){
        // Copies the elements of photos into this list. A null list throws here.
        super(photos);
    }
}
