/*
 * Parses a keepsake feature node into display text, a list of web link buttons and a list of
 * Keepsake items, each list kept in document order. Each Button element under the Buttons child
 * becomes a WebLinkButton built from its Text and Url attributes. Each direct Keepsake child
 * becomes a Keepsake.
 */
package com.belravel.nba.mobile.keepsake;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class KeepsakeData implements Serializable
{
    private static final long serialVersionUID = -3964007831264338087L;



    public String unavailable_text;
    public String title;
    public String description;
    public String share_label;

    public ArrayList<WebLinkButton> buttons;
    public ArrayList<Keepsake> keepsakes;


    public KeepsakeData(Node node)
    {
        this.unavailable_text = node.getTextForChild("Unavailable");
        this.title = node.getTextForChild("Title");
        this.description =  node.getTextForChild("Description");
        this.share_label = node.getTextForChild("ShareLabel");

        buttons = new ArrayList<>();
        // Buttons are read from inside a Buttons wrapper element, while Keepsake elements are read
        // as direct children of this node.
        Node buttonsNode = node.getChildWithName("Buttons");
        ArrayList<Node> buttonNodes = buttonsNode.getChildrenWithName("Button");
        for (Node buttonNode :  buttonNodes) {
            buttons.add(new WebLinkButton(buttonNode));
        }

        keepsakes = new ArrayList<>();
        ArrayList<Node> keepsakesNodes = node.getChildrenWithName("Keepsake");
        for (Node keepsakeNode :  keepsakesNodes) {
            keepsakes.add(new Keepsake(keepsakeNode));
        }
    }

    /**
     * Holds the label and link for one button, taken from its Text and Url attributes.
     */
    static public class WebLinkButton implements Serializable
    {
        public String label;
        public YCUrl ycUrl;

        public WebLinkButton(Node buttonNode) {
            label = buttonNode.getAttributeWithName("Text");
            ycUrl = new YCUrl(buttonNode.getAttributeWithName("Url"));
        }
    }


}
