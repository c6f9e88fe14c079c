package com.belravel.nba.mobile.video;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches a hardware switch of the kernel (for example "hdmi" under /sys/class/switch) and tells
 * its listeners the switch's state each time it changes. The constructor throws when the device
 * has no such switch.
 */
public class HardwareObserver {

    public interface HardwareStateChangeListener {
        void onHardwareStateChange(String stateValue);
    }

    private static final long POLL_MILLIS = 1000;

    private final File stateFile;
    private final List<HardwareStateChangeListener> listeners = new ArrayList<>();
    private Thread poller;
    private String lastState;

    public HardwareObserver(String name) {
        stateFile = new File("/sys/class/switch/" + name + "/state");
        if (!stateFile.canRead()) {
            throw new IllegalArgumentException("No hardware switch " + name);
        }
    }

    public void addHardwareChangeListener(HardwareStateChangeListener listener) {
        listeners.add(listener);
    }

    /** Reports the current state at once, then each change until stop(). */
    public synchronized void start() {
        if (poller != null) return;
        lastState = null;
        poller = new Thread("HardwareObserver") {
            @Override
            public void run() {
                while (!isInterrupted()) {
                    String state = readState();
                    if (state != null && !state.equals(lastState)) {
                        lastState = state;
                        for (HardwareStateChangeListener l : listeners) l.onHardwareStateChange(state);
                    }
                    try {
                        sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        poller.start();
    }

    public synchronized void stop() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    private String readState() {
        try (BufferedReader reader = new BufferedReader(new FileReader(stateFile))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
