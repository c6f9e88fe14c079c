package com.belravel.common.android;

import android.app.Application;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The parsing rules the feeds rest on: Node/NodeFactory, YCUrl and DateFormatter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkParsingTest {

    private static final String XML = "<?xml version=\"1.0\"?>\n"
            + "<Feed Count=\"2\" Live=\"true\">\n"
            + "  <Title>  Scores &amp; More </Title>\n"
            + "  <Item Id=\"1\"><![CDATA[<b>first</b>]]></Item>\n"
            + "  <Item Id=\"2\" Score=\"x\">second</Item>\n"
            + "  <Tags>a, b,,c</Tags>\n"
            + "</Feed>";

    @Test
    public void nodeFactoryBuildsTheTreeAndLookupsNeverReturnNull() throws Exception {
        Node root = NodeFactory.nodeFromBytes(XML.getBytes("UTF-8"));
        assertEquals("Feed", root.name);
        assertEquals("  Scores & More ", root.getTextForChild("Title"));   // entities decoded, a one-line text kept as it stands
        assertEquals("", root.text);                                         // the indentation around children trimmed
        assertEquals(2, root.countChildrenWithName("Item"));
        assertEquals("<b>first</b>", root.getChildrenWithName("Item").get(0).text);
        assertEquals(2, root.getIntAttributeWithName("Count", 0));
        assertTrue(root.getBooleanAttributeWithName("Live"));
        assertEquals(7, root.getChildrenWithName("Item").get(1).getIntAttributeWithName("Score", 7)); // not a number: default
        assertEquals(3, root.getCSVTextForChild("Tags").size());

        // missing children, texts and attributes chain to "" without null checks
        assertFalse(root.hasChildWithName("Nope"));
        assertEquals("", root.getChildWithName("Nope").getChildWithName("Deeper").getAttributeWithName("X"));
        assertEquals("", root.getTextForChild("Nope"));
        assertFalse(root.getBooleanChildWithName("Nope"));
        assertEquals(5L, root.getLongChildWithName("Nope", 5L));

        assertEquals(root.toNetworkString(), NodeFactory.nodeFromString(root.toNetworkString()).toNetworkString());
        assertNull(NodeFactory.nodeFromBytes("<Open><Unclosed></Open>".getBytes("UTF-8")));
        assertNull(NodeFactory.nodeFromBytes(null));
    }

    @Test
    public void nodesAreBuiltSentAndSerialized() throws Exception {
        Node report = new Node("Report");
        report.addChild(new Node("Section", "101"));
        report.addChild(new Node("Comment", "a < b & \"c\""));
        report.addChild(new Node("Empty"));
        assertEquals("<Report><Section>101</Section><Comment>a &lt; b &amp; &quot;c&quot;</Comment><Empty/></Report>",
                report.toNetworkString());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(report);
        Node copy = (Node) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("101", copy.getTextForChild("Section"));
    }

    @Test
    public void ycUrlParts() {
        YCUrl feature = new YCUrl("yc://feature/MEDIA/?id=42&title=Top%20Plays&path=/Media/List&flag");
        assertTrue(feature.isYCLink());
        assertEquals("feature", feature.getAuthority());
        assertEquals("MEDIA", feature.getFirstPathSegment());
        assertEquals("MEDIA", feature.getBelraVelId());
        assertTrue(feature.isBelraVelFeature("media"));
        assertEquals("Top Plays", feature.getQueryParameter("title"));
        assertEquals("/Media/List", feature.getQueryParameter("path"));
        assertEquals("", feature.getQueryParameter("flag"));
        assertEquals("", feature.getQueryParameter("missing"));          // callers chain .toUpperCase()
        assertEquals("id=42&title=Top%20Plays&path=/Media/List&flag", feature.getRequestQueryString());

        YCUrl home = new YCUrl("yc://");
        assertTrue(home.isYCLink());
        assertEquals("", home.getAuthority());
        assertEquals("", home.getFirstPathSegment());

        YCUrl web = new YCUrl("https://example.org/page?url=x");
        assertFalse(web.isYCLink());
        assertEquals("example.org", web.getAuthority());
        assertEquals("x", web.getQueryParameter("url"));
        assertEquals("https://example.org/page?url=x", web.toStringUrl());
    }

    @Test
    public void dateFormatterReadsIso8601AndFormats() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Date utc = DateFormatter.parseIso8601("2024-03-05T00:30:00Z");
            Date offset = DateFormatter.parseIso8601("2024-03-04T19:30:00-05:00");
            assertEquals(utc, offset);
            assertEquals(utc, DateFormatter.parseIso8601("2024-03-04T19:30:00"));   // no zone: local
            assertEquals(utc.getTime() + 250, DateFormatter.parseIso8601("2024-03-05T00:30:00.25Z").getTime());
            assertEquals("7:30 PM", DateFormatter.formatTime(utc, false));
            assertEquals("Mar 4", DateFormatter.formatDate(utc, false));
            assertEquals("Mar 4, 2024", DateFormatter.formatDate(utc, true));
            assertEquals("3/4", DateFormatter.formatNumericDate(utc));
            try {
                DateFormatter.parseIso8601("tonight");
                fail("not a timestamp");
            } catch (ParseException expected) {
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
