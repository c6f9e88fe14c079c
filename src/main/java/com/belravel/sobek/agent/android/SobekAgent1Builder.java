package com.belravel.sobek.agent.android;

/**
 * Collects the settings of a SobekAgent (the app reads them from its sobek_config) and makes it.
 */
public class SobekAgent1Builder
{
	String UUID_KEY;
	String ENTRY_QUEUE_FILE_NAME;
	String RETRY_QUEUE_FILE_NAME;
	int ENTRIES_PER_SEGMENT;
	long CSAE_CHECK_INTERVAL;
	long REPORT_CHECK_INTERVAL;
	long REPORT_MAX_INTERVAL;
	String SOBEK_BASE_URL;
	String REPORT_ENDPOINT;
	long REPORT_CONNECT_TIMEOUT;
	long REPORT_READ_TIMEOUT;
	long NETWORK_RETRIES;
	long MAX_REPORTS_PER_CYCLE;
	long MAX_ENTRIES_IN_QUEUE;
	String CSAE_SCRIPT_SOURCE_URL;
	String WALLED_GARDEN_URL;
	int WALLED_GARDEN_SOCKET_TIMEOUT_MS;
	SobekAgentUserCallbacks cbs;

	public SobekAgent1Builder setUUID_KEY(String value)
	{
		this.UUID_KEY = value;
		return this;
	}

	public SobekAgent1Builder setENTRY_QUEUE_FILE_NAME(String value)
	{
		this.ENTRY_QUEUE_FILE_NAME = value;
		return this;
	}

	public SobekAgent1Builder setRETRY_QUEUE_FILE_NAME(String value)
	{
		this.RETRY_QUEUE_FILE_NAME = value;
		return this;
	}

	public SobekAgent1Builder setENTRIES_PER_SEGMENT(int value)
	{
		this.ENTRIES_PER_SEGMENT = value;
		return this;
	}

	public SobekAgent1Builder setCSAE_CHECK_INTERVAL(long value)
	{
		this.CSAE_CHECK_INTERVAL = value;
		return this;
	}

	public SobekAgent1Builder setREPORT_CHECK_INTERVAL(long value)
	{
		this.REPORT_CHECK_INTERVAL = value;
		return this;
	}

	public SobekAgent1Builder setREPORT_MAX_INTERVAL(long value)
	{
		this.REPORT_MAX_INTERVAL = value;
		return this;
	}

	public SobekAgent1Builder setSOBEK_BASE_URL(String value)
	{
		this.SOBEK_BASE_URL = value;
		return this;
	}

	public SobekAgent1Builder setREPORT_ENDPOINT(String value)
	{
		this.REPORT_ENDPOINT = value;
		return this;
	}

	public SobekAgent1Builder setREPORT_CONNECT_TIMEOUT(long value)
	{
		this.REPORT_CONNECT_TIMEOUT = value;
		return this;
	}

	public SobekAgent1Builder setREPORT_READ_TIMEOUT(long value)
	{
		this.REPORT_READ_TIMEOUT = value;
		return this;
	}

	public SobekAgent1Builder setNETWORK_RETRIES(long value)
	{
		this.NETWORK_RETRIES = value;
		return this;
	}

	public SobekAgent1Builder setMAX_REPORTS_PER_CYCLE(long value)
	{
		this.MAX_REPORTS_PER_CYCLE = value;
		return this;
	}

	public SobekAgent1Builder setMAX_ENTRIES_IN_QUEUE(long value)
	{
		this.MAX_ENTRIES_IN_QUEUE = value;
		return this;
	}

	public SobekAgent1Builder setCSAE_SCRIPT_SOURCE_URL(String value)
	{
		this.CSAE_SCRIPT_SOURCE_URL = value;
		return this;
	}

	public SobekAgent1Builder setWALLED_GARDEN_URL(String value)
	{
		this.WALLED_GARDEN_URL = value;
		return this;
	}

	public SobekAgent1Builder setWALLED_GARDEN_SOCKET_TIMEOUT_MS(int value)
	{
		this.WALLED_GARDEN_SOCKET_TIMEOUT_MS = value;
		return this;
	}

	public SobekAgent1Builder setCbs(SobekAgentUserCallbacks cbs)
	{
		this.cbs = cbs;
		return this;
	}

	/** Makes the agent and starts its trackers and reporting. */
	public SobekAgent createSobekAgent1()
	{
		if (cbs == null)
			throw new IllegalStateException("SobekAgent1Builder needs callbacks");
		return new SobekAgent(this);
	}
}
