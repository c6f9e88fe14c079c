/*
 * Builds a list of Twitter timeline definitions from an XML node. Each Item child becomes an Item
 * carrying its type, title, flags, order and search terms, and the list is sorted by order.
 * getQuery turns an item into a query string, and getDefault picks the item to show first.
 */
package com.belravel.nba.mobile.social.hub;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwitterKitData implements Serializable {

    public List<Item> twitterKitItems;
    public String composeText;
    public TwitterKitType type;
    public String queryString;

    public static class Item implements Comparable<Item>, Serializable {

        public TwitterKitType type;
        public String id;
        public String title;
        public boolean isDefault;
        public boolean includeRetweets;
        public boolean useSlugAndOwner;
        public String listSlug;
        public String owner;
        private List<String> terms;
        private int order;

        public Item(Node node) {
            terms = new ArrayList<>();

            // A Type other than collection, search or list, in any case, leaves type null, and
            // getQuery then returns an empty string.
            if ("collection".equalsIgnoreCase(node.getAttributeWithName("Type"))) {
                type = TwitterKitType.COLLECTION;
            } else if ("search".equalsIgnoreCase(node.getAttributeWithName("Type"))) {
                type = TwitterKitType.SEARCH;
            } else if ("list".equalsIgnoreCase(node.getAttributeWithName("Type"))) {
                type = TwitterKitType.LIST;
            }

            id = node.getAttributeWithName("Id");
            title = node.getAttributeWithName("Title");
            isDefault = node.getBooleanAttributeWithName("Default");
            includeRetweets = node.getBooleanAttributeWithName("InludeRetweets");
            useSlugAndOwner = node.getBooleanAttributeWithName("UseSlugAndOwner");
            // ListSlug and ListOwner are read only when UseSlugAndOwner is set; otherwise both
            // stay null.
            if (useSlugAndOwner) {
                listSlug = node.getAttributeWithName("ListSlug");
                owner = node.getAttributeWithName("ListOwner");
            }

            // Items without an order attribute get 0 and sort before any with a positive order.
            order = node.getIntAttributeWithName("order", 0);

            // Terms must be present, since its result is used without a null check; each Term's
            // text becomes one search term.
            Node terms = node.getChildWithName("Terms");
            ArrayList<Node> children = terms.getChildrenWithName("Term");
            for (Node term : children) {
                this.terms.add(term.text);
            }
        }

        public String getQuery() {
            if (type == TwitterKitType.SEARCH) {
                // Terms are ORed: terms a and b give "a OR b", and no terms give an empty string.
                return TextUtils.join(" OR ", terms);
            } else if(type == TwitterKitType.COLLECTION) {
                return id;
            }
            return "";
        }

        @Override
        public int compareTo(@NonNull Item another) {
            // Sorts ascending by order: order 2 against 5 gives -3, so the order-2 item comes
            // first.
            return order - another.order;
        }
    }

    public enum TwitterKitType {
        COLLECTION, SEARCH, LIST
    }

    public TwitterKitData(Node node) {
        twitterKitItems = new ArrayList<>();

        composeText = node.getTextForChild("ComposeText");

        Node twitterKitItems = node.getChildWithName("TwitterKitItems");
        ArrayList<Node> children = twitterKitItems.getChildrenWithName("Item");
        for(Node child:children) {
            this.twitterKitItems.add(new Item(child));
        }
        // Collections.sort is stable, so items with equal order keep their XML order.
        Collections.sort(this.twitterKitItems);
    }

    public Item getDefault() {
        Item item = null;
        // After sorting, the first item flagged Default wins; with none flagged the lowest-order
        // item is used, and an empty list gives null.
        for(Item twitterKitItem: twitterKitItems) {
            if (twitterKitItem.isDefault) {
                item = twitterKitItem;
                break;
            }
        }

        if(item == null && twitterKitItems.size() > 0) {
            item = twitterKitItems.get(0);
        }

        return item;
    }
}
