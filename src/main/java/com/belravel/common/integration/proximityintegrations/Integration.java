package com.belravel.common.integration.proximityintegrations;

import java.util.ArrayList;

/**
 * Shared state of the proximity integrations: the names of the app files in which each one keeps
 * its received messages (a serialized ArrayList of Message).
 */
public class Integration
{
	public static final ArrayList<String> IntegrationMessageFiles = new ArrayList<String>();
}
