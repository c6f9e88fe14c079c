package com.belravel.sobek.agent.android;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * Exposes agent actions and JSON HTTP helpers to a caller. Each wifi and utility method delegates
 * straight to the parent SobekAgent.
 */
public class SobekCSAEHostObject {

    // Logger
    private static final String LOG_TAG = "SobekCSAEHostObject";

    // The parent Agent
    private final SobekAgent agent;

    // Connection parameters
    private static final int CONNECT_TIMEOUT    = (int)TimeUnit.SECONDS.toMillis (2);
    /**
     * Both the connect and read timeouts are 2000 ms. A slow server therefore fails the call with
     * an IOException.
     */
    private static final int READ_TIMEOUT       = (int)TimeUnit.SECONDS.toMillis (2);

    /**
     * Creates a new SobekCSAEHostObject with a handle to the Agent itself, for getting access to Agent properties as necessary.
     * @param agent The parent Agent
     */
    public SobekCSAEHostObject(SobekAgent agent) {
        this.agent = agent;
    }

    /**
     * Wrapper for making HTTP JSON requests
     * @param url The URL to fetch
     * @param method The HTTP method
     * @param payload (Optional) The request payload, or null for none
     * @param doInput Should we get the response body?
     * @return The response string, if relevant
     * @throws IOException On Network failure
     */
    private String makeHttpRequestJson
            (
                    final String url,
                    final String method,
                    final String payload,
                    final boolean doInput
            )
            throws IOException
    {
        // Prepare for sending payload
        final boolean isPost = (payload != null);
        // A non-null payload alone decides whether a body is sent. The method string is passed
        // through unchanged and does not affect this.
        byte [] payloadBytes = null;
        if (isPost) {
            payloadBytes = payload.getBytes ("UTF-8");
        }

        // Open up connection
        final URL urlWithParams = new URL(url);
        final HttpURLConnection conn = (HttpURLConnection) urlWithParams.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);

        // Set parameters for connection
        conn.setDoInput(doInput);
        conn.setDoOutput(isPost);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestMethod (method);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        if (isPost) {
            // The length is the UTF-8 byte count, not the character count. For example, "é" is 1
            // character but 2 bytes.
            conn.setFixedLengthStreamingMode (payloadBytes.length);
        }

        // Make the request
        conn.connect();

        // The try block ensures disconnect() runs even when writing, the status check or reading
        // throws.
        try {
            // If a payload is specified, send payload
            if (isPost) {
                conn.getOutputStream().write (payloadBytes);
                conn.getOutputStream().close();
            }

            // Validate response code
            final int statusCode = conn.getResponseCode();
            // Any status of 300 or more becomes an IOException, including redirects that were not
            // followed. Codes below 300 are accepted.
            if (statusCode >= 300) {
                Log.e (LOG_TAG, "makeHttpRequest: " + url + " => FAILURE (" + statusCode + ")");
                Log.e (LOG_TAG, "makeHttpRequest: response message: " + conn.getResponseMessage());
                throw new IOException ("makeHttpRequest: error code " + statusCode);
            } else {
                Log.v (LOG_TAG, "makeHttpRequest: " + url + " => SUCCESS (" + statusCode + ")");
            }

            // Process response if necessary
            String response;

            if (doInput) {
                // The "\A" delimiter reads the whole stream as one token. An empty body has no
                // token, so "" is returned for it.
                final Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
                response = scanner.hasNext() ? scanner.next() : "";
            } else {
                response = null;
            }

            return response;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Get a unique identifier for this Agent
     * @return A string identifying this Sobek Agent
     */
    public String getAgentUuid() {
        return agent.getUuid();
    }

    /**
     * Logs the given text
     * @param msg The message
     */
    public void log (final String msg) {
        // The "JSConsoleLog" prefix marks these lines as messages passed in through this object.
        Log.i(LOG_TAG, "JSConsoleLog: " + msg);
    }

    /**
     * Makes HTTP GET to get a JSON
     * @param url URL to GET
     * @return JSON response
     * @throws IOException On failure
     */
    public String getJson (final String url) throws IOException {
        return makeHttpRequestJson(url, "GET", null, true);
    }

    /**
     * Makes HTTP POST to a JSON
     * @param url URL to POST
     * @return JSON response
     * @throws IOException On failure
     */
    public String postJson (final String url, final String json) throws IOException {
        // A null json sends a POST with no body and no fixed-length mode.
        return makeHttpRequestJson(url, "POST", json, true);
    }

    /**
     * Tells the agent to disconnect from WiFi
     * @return Whether or not operation is successful
     */
    public boolean wifiDisconnect() { return agent.wifiDisconnect(); }

    /**
     * Tells the agent to ping the supplicant
     * @return Whether or not operation is successful
     */
    public boolean wifiPingSupplicant() { return agent.wifiPingSupplicant(); }

    /**
     * Tells the agent to reassociate
     * @return Whether or not operation is successful
     */
    public boolean wifiReassociate() { return agent.wifiReassociate(); }

    /**
     * Tells the agent to reconnect with WiFi
     * @return Whether or not operation is successful
     */
    public boolean wifiReconnect() { return agent.wifiReconnect(); }

    /**
     * Tells the agent to start scanning for WiFi networks
     * @return Whether or not operation is successful
     */
    public boolean wifiStartScan() {
        return agent.wifiStartScan();
    }

    /**
     * Query if Wi-Fi is enabled
     * @return Whether WiFi is enabled on this device
     */
    public boolean wifiIsEnabled() { return agent.wifiIsEnabled(); }

    /**
     * Tell Agent to enable Wi-Fi
     * @return Success
     */
    public boolean wifiEnable() { return agent.wifiEnable(); }

    /**
     * Tell Agent to disable Wi-Fi
     * @return Success
     */
    public boolean wifiDisable() { return agent.wifiDisable(); }

    /**
     * Tell Agent to disable the current Wi-Fi network
     * @return Success
     */
    public boolean wifiDisableCurrentNetwork() { return agent.wifiDisableCurrentNetwork(); }

    /**
     * Tell Agent to disable the Wi-Fi network with this SSID
     * @param ssid SSID of the network
     * @return Success
     */
    public boolean wifiDisableNetworkSsid(String ssid) {
        return agent.wifiDisableNetworkSsid(ssid);
    }

    /**
     * Tells the agent to set a configuration on this android to connect to a network
     * @param ssid SSID of the network
     * @param bssid BSSID of the network
     * @param psk Precomputed key of the passphrase (can be {@code null})
     */
    public boolean wifiSetNetworkBssid(String ssid, String bssid, String psk) {
        // psk may be null, and it is passed to the agent as is.
        return agent.wifiSetNetworkBssid(ssid, bssid, psk);
    }

    /**
     * Tells the agent to check if it has a configuration already set for a network
     * @param ssid SSID of the network
     * @return Whether or not agent currently has a set configuration
     */
    public boolean wifiHasConfigurationForSsid(String ssid) { return agent.wifiHasConfigurationForSsid(ssid); }

    /**
     * Query whether the Sobek Agent has detected a Walled Garden signal
     * @return Whether a Walled Garden signal has been detected.
     */
    public boolean wifiIsInWalledGarden() {
        return agent.wifiIsInWalledGarden();
    }

    /**
     * Get base server URL
     * @return The Sobek base server URL
     */
    public String getServerBaseUrl() {
        return agent.getServerBaseUrl();
    }

    /**
     * Show a Toast from the Sobek Agent
     * @param msg The message for the Toast
     * @param duration The duration
     */
    public void showToast (String msg, int duration) {
        agent.showToast(msg, duration);
    }

}
