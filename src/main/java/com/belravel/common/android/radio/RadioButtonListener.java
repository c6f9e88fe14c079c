package com.belravel.common.android.radio;

/**
 * A radio button's view of the RadioService: told, on the main thread, when a stream starts
 * buffering, plays or stops. Register with RadioService.addRadioListener.
 */
public abstract class RadioButtonListener
{
	/** The animation a radio button runs while its stream buffers (Config sets it). */
	public static int RESOURCE_ID_RADIO_ANIMATION = 0;

	public abstract void onRadioBuffering(String streamId);

	public abstract void onRadioPlaying(String streamId);

	public abstract void onRadioStopped(String streamId);
}
