package com.belravel.sobek.agent.android;

import android.content.Context;

/** What the app supplies to the agent: context, storage and its identity. */
public interface SobekAgentUserCallbacks
{
	Context getApplicationContext();

	/** The stored value, or null when the key was never stored. */
	String loadPersistentData(String key);

	void storePersistentData(String key, String value);

	String getApplicationIdentifier();

	String getApplicationVersion();

	/** A folder the agent may keep its queue files in. */
	String getStorageDirectoryPath();
}
