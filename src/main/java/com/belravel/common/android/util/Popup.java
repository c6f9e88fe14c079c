package com.belravel.common.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belravel.common.android.social.twitter.Shareable;

/**
 * The app's message dialogs: plain messages with an OK button, and action dialogs with up to
 * three buttons, each running its Runnable (on the given Handler, or the main thread) when
 * tapped. A button whose label is null is left out. Dialogs are shown on the main thread; a
 * context that is not a live Activity gets a toast instead.
 */
public class Popup
{
	public static void popup(Context context, String title, String message)
	{
		popup(context, null, title, message);
	}

	/** A message with an OK button that calls the listener. */
	public static void popup(final Context context, final DialogInterface.OnClickListener listener, final String title, final String message)
	{
		show(context, title, message, new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton("OK", listener)
						.show();
			}
		});
	}

	/** A message whose OK button (or dismissal) finishes the activity. */
	public static void popupAndPop(final Activity activity, final String title, final String message)
	{
		show(activity, title, message, new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(activity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton("OK", null)
						.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialog)
							{
								activity.finish();
							}
						})
						.show();
			}
		});
	}

	public static void serverError(Context context)
	{
		popup(context, "Server Error", "There was a problem communicating with the server. Please try again later.");
	}

	public static void actionPopup(Context context, String title, String message, Runnable action, String label)
	{
		actionPopup(context, null, title, message, action, label, null, null, null, null, true);
	}

	public static void actionPopup(Context context, Handler handler, String title, String message, Runnable action, String label)
	{
		actionPopup(context, handler, title, message, action, label, null, null, null, null, true);
	}

	public static void actionPopup(Context context, String title, String message, Runnable action1, String label1,
			Runnable action2, String label2)
	{
		actionPopup(context, null, title, message, action1, label1, action2, label2, null, null, true);
	}

	public static void actionPopup(Context context, Handler handler, String title, String message, Runnable action1,
			String label1, Runnable action2, String label2)
	{
		actionPopup(context, handler, title, message, action1, label1, action2, label2, null, null, true);
	}

	public static void actionPopup(Context context, String title, String message, Runnable action1, String label1,
			Runnable action2, String label2, Runnable action3, String label3)
	{
		actionPopup(context, null, title, message, action1, label1, action2, label2, action3, label3, true);
	}

	/** Like actionPopup, but the dialog cannot be dismissed without choosing a button. */
	public static void forcedPopup(Context context, String title, String message, Runnable action1, String label1,
			Runnable action2, String label2, Runnable action3, String label3)
	{
		actionPopup(context, null, title, message, action1, label1, action2, label2, action3, label3, false);
	}

	private static void actionPopup(final Context context, final Handler handler, final String title, final String message,
			final Runnable action1, final String label1, final Runnable action2, final String label2,
			final Runnable action3, final String label3, final boolean cancelable)
	{
		show(context, title, message, new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(message)
						.setCancelable(cancelable);
				if (label1 != null)
					builder.setPositiveButton(label1, clicker(handler, action1));
				if (label2 != null)
					builder.setNegativeButton(label2, clicker(handler, action2));
				if (label3 != null)
					builder.setNeutralButton(label3, clicker(handler, action3));
				builder.show();
			}
		});
	}

	/** Offers the ways to share: Facebook, Twitter, email and text message. */
	public static void sharePopup(final Context context, final Shareable shareable)
	{
		final String[] choices = {"Facebook", "Twitter", "Email", "Text Message"};
		show(context, "Share", "", new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(context)
						.setTitle("Share")
						.setItems(choices, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
									case 0: shareable.shareOnFacebook(); break;
									case 1: shareable.shareOnTwitter(); break;
									case 2: shareable.shareInEmail(); break;
									default: shareable.shareInTextMessage(); break;
								}
							}
						})
						.setNegativeButton("Cancel", null)
						.show();
			}
		});
	}

	private static DialogInterface.OnClickListener clicker(final Handler handler, final Runnable action)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (action == null)
					return;
				if (handler != null)
					handler.post(action);
				else
					action.run();
			}
		};
	}

	private static void show(final Context context, final String title, final String message, final Runnable showDialog)
	{
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				if (context instanceof Activity && !((Activity) context).isFinishing())
				{
					showDialog.run();
				}
				else if (context != null)
				{
					String text = (title == null ? "" : title) + (message == null || message.length() == 0 ? "" : ": " + message);
					Toast.makeText(context, text, Toast.LENGTH_LONG).show();
				}
			}
		};
		// posted, so a screen that closes right after asking is finishing by then and its message stays seen as a toast
		new Handler(Looper.getMainLooper()).post(r);
	}
}
