package com.belravel.common.android.radio;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * A radio button whose edge glows while its stream is the one playing: the glow animates
 * (RESOURCE_ID_RADIO_ANIMATION) while the stream buffers, stays lit while it plays, and goes out
 * when it stops or another stream plays.
 */
public class EdgeGlowRadioButtonListener extends RadioButtonListener
{
	private final Activity activity;
	private final View button;
	private final ImageView glow;
	private final Stream stream;

	public EdgeGlowRadioButtonListener(Activity activity, View button, ImageView glow, Stream stream)
	{
		this.activity = activity;
		this.button = button;
		this.glow = glow;
		this.stream = stream;
		setLit(false);
	}

	/** Lights the button when currentStreamId is its stream's id, and puts it out otherwise. */
	public void updateRadioButtonState(String currentStreamId)
	{
		boolean lit = isMine(currentStreamId);
		if (!lit && glow != null)
			glow.clearAnimation();
		setLit(lit);
	}

	/** Lights the glow and runs the buffering animation on it. */
	public void startRadioAnimation()
	{
		setLit(true);
		if (glow != null && RESOURCE_ID_RADIO_ANIMATION != 0)
			glow.startAnimation(AnimationUtils.loadAnimation(activity, RESOURCE_ID_RADIO_ANIMATION));
	}

	@Override
	public void onRadioBuffering(final String streamId)
	{
		runOnUi(new Runnable()
		{
			@Override
			public void run()
			{
				if (isMine(streamId))
					startRadioAnimation();
				else
					updateRadioButtonState(streamId);
			}
		});
	}

	@Override
	public void onRadioPlaying(final String streamId)
	{
		runOnUi(new Runnable()
		{
			@Override
			public void run()
			{
				if (glow != null)
					glow.clearAnimation();
				updateRadioButtonState(streamId);
			}
		});
	}

	@Override
	public void onRadioStopped(String streamId)
	{
		runOnUi(new Runnable()
		{
			@Override
			public void run()
			{
				updateRadioButtonState("");
			}
		});
	}

	private boolean isMine(String streamId)
	{
		return streamId != null && !streamId.isEmpty() && streamId.equals(stream.id);
	}

	private void setLit(boolean lit)
	{
		if (glow != null)
			glow.setVisibility(lit ? View.VISIBLE : View.INVISIBLE);
		if (button != null)
			button.setSelected(lit);
	}

	private void runOnUi(Runnable r)
	{
		if (activity != null)
			activity.runOnUiThread(r);
		else
			r.run();
	}
}
