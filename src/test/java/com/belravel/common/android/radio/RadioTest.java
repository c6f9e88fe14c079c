package com.belravel.common.android.radio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Streams and fences from the feed, and the glow of a stream's radio button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadioTest {

    @Test
    public void streamsAndFencesComeFromTheFeed() {
        Node radio = NodeFactory.nodeFromString("<Radio><Stream Id=\"pbp\"><Url> http://127.0.0.1:18080/audio/pbp.mp3 </Url></Stream><Stream Id=\"pre\" /></Radio>");
        RadioData data = new RadioData(radio);
        assertEquals(2, data.size());
        assertEquals("pbp", data.get(0).id);
        assertEquals("http://127.0.0.1:18080/audio/pbp.mp3", data.get(0).url);
        assertEquals("", data.get(1).url);

        Fence fenced = new Fence(NodeFactory.nodeFromString(
                "<Fence Enabled=\"true\" MarketStatus=\"out of market\"><Alert><Title>Blacked out</Title><Description>Local only</Description></Alert></Fence>"));
        assertTrue(fenced.enabled);
        assertSame(BaseConfig.MarketMode.OUT_OF_MARKET, fenced.marketStatus);
        assertEquals("Local only", fenced.alertDescription);

        Fence none = new Fence(new Node());
        assertFalse(none.enabled);
        assertSame(BaseConfig.MarketMode.UNKNOWN, none.marketStatus);
        assertEquals("", none.alertTitle);
    }

    @Test
    public void buttonGlowsOnlyWhileItsStreamPlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        ImageView glow = new ImageView(activity);
        EdgeGlowRadioButtonListener listener = new EdgeGlowRadioButtonListener(activity, button, glow, new Stream("http://x/pbp.mp3", "pbp"));
        assertEquals(View.INVISIBLE, glow.getVisibility());

        listener.onRadioBuffering("pbp");
        assertEquals(View.VISIBLE, glow.getVisibility());
        listener.onRadioPlaying("pbp");
        assertTrue(button.isSelected());

        listener.updateRadioButtonState("other");
        assertEquals(View.INVISIBLE, glow.getVisibility());
        listener.onRadioPlaying("pbp");
        listener.onRadioStopped("pbp");
        assertFalse(button.isSelected());
    }

    @Test
    public void serviceStopsWithoutAUrlAndTellsListenersWhenItStops() {
        final String[] stopped = {null};
        RadioService.clearRadioListeners();
        RadioService.addRadioListener(new RadioButtonListener() {
            @Override public void onRadioBuffering(String streamId) { }
            @Override public void onRadioPlaying(String streamId) { }
            @Override public void onRadioStopped(String streamId) { stopped[0] = streamId; }
        });
        RadioService.url = "http://127.0.0.1:18080/audio/pbp.mp3";
        RadioService.streamId = "pbp";
        org.robolectric.android.controller.ServiceController<RadioService> c =
                Robolectric.buildService(RadioService.class, new Intent()).create().startCommand(0, 1);
        assertTrue(RadioService.RUNNING);
        c.destroy();
        assertFalse(RadioService.RUNNING);
        assertEquals("pbp", stopped[0]);

        RadioService.url = "";
        c = Robolectric.buildService(RadioService.class, new Intent()).create().startCommand(0, 2);
        assertTrue(org.robolectric.Shadows.shadowOf(c.get()).isStoppedBySelf());
        RadioService.clearRadioListeners();
    }
}
