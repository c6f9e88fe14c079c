package com.belravel.sobek.agent.android.trackers;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.VideoView;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Instances of this class track state changes and progress events occurring during video playback on a specified {@link VideoView}.
 * </p>
 * 
 * <p>
 * Instances of this class post the following log entries:
 * </p>
 * 
 * <table summary="VideoTracker log entries">
 *  <tr>
 *   <th>Section</th>
 *   <th>Description</th>
 *   <th>Tags</th>
 *  </tr>
 *  <tr>
 *   <td><code>progress</code></td>
 *   <td>A progress event.</td>
 *   <td>
 *    <table>
 *     <tr>
 *      <th>Tag</th>
 *      <th>Datatype</th>
 *      <th>Description</th>
 *     </tr>
 *     <tr>
 *      <td><code>buffer percentage</code></td>
 *      <td>Integer.</td>
 *      <td>Percentage of video that is buffered.</td>
 *     </tr>
 *     <tr>
 *      <td><code>buffering</code></td>
 *      <td>Boolean.</td>
 *      <td>Whether or not the video was buffering at the progress event.</td>
 *     </tr>
 *     <tr>
 *      <td><code>rendering</code></td>
 *      <td>Boolean.</td>
 *      <td>Whether or not the video had rendered its first frame yet.</td>
 *     </tr>
 *     <tr>
 *      <td><code>playback position</code></td>
 *      <td>Integer.</td>
 *      <td>Playback position in the video. Playback position is in milliseconds from the start.</td>
 *     </tr>
 *     <tr>
 *      <td><code>playing</code></td>
 *      <td>Boolean.</td>
 *      <td>Whether or not the video was playing at the progress event.</td>
 *     </tr>
 *     <tr>
 *      <td><code>state</code></td>
 *      <td>String.</td>
 *      <td>
 *       The state of the video player at the progress event. Possible values are:
 *       <ul>
 *        <li><code>initialized</code> - the video player was initialized by the caller and polling was started</li>
 *        <li><code>prepared</code> - the video player was prepared and is ready for playback</li>
 *        <li><code>completed</code> - the video player has completed all playback and reached the end</li>
 *        <li><code>finalized</code> - the video player was destroyed by the caller and polling was stopped</li>
 *       </ul>
 *       <p><emph>Note:</emph> Polling is only performed between the states <code>initialized</code> and <code>finalized</code>, inclusive.</p>
 *      </td>
 *     </tr>
 *    </table>
 *   </td>
 *  </tr>
 *  <tr>
 *   <td><code>information</code></td>
 *   <td>Information related to video that was not collected directly from {@link VideoView}.</td>
 *   <td>
 *    <table>
 *     <tr>
 *      <th>Tag</th>
 *      <th>Datatype</th>
 *      <th>Description</th>
 *     </tr>
 *     <tr>
 *      <td><code>bad interleaving</code></td>
 *      <td>String.</td>
 *      <td>Video is too interleaved for playback.</td>
 *     </tr>
 *     <tr>
 *      <td><code>not seekable</code></td>
 *      <td>Boolean.</td>
 *      <td>Video is not seekable.</td>
 *     </tr>
 *     <tr>
 *      <td><code>uri</code></td>
 *      <td>String.</td>
 *      <td>Uniform resource indicator of the video.</td>
 *     </tr>
 *     <tr>
 *      <td><code>video track lagging</code></td>
 *      <td>Boolean.</td>
 *      <td>Video is taking too long to decode and to present.</td>
 *     </tr>
 *     <tr>
 *      <td><code>what</code> and <code>extra</code></td>
 *      <td>Integers.</td>
 *      <td>
 *       The integers <code>what</code> and <code>extra</code> as passed to the callback {@link MediaPlayer.OnInfoListener#onInfo(MediaPlayer, int, int)}.
 *      </td>
 *     </tr>
 *    </table>
 *   </td>
 *  </tr>
 *  <tr>
 *   <td><code>error</code></td>
 *   <td>Any error related to the video.</td>
 *   <td>
 *    <table>
 *     <tr>
 *      <th>Tag</th>
 *      <th>Datatype</th>
 *      <th>Description</th>
 *     </tr>
 *     <tr>
 *      <td><code>description</code></td>
 *      <td>String.</td>
 *      <td>A description of the failure.</td>
 *     </tr>
 *     <tr>
 *      <td><code>what</code> and <code>extra</code></td>
 *      <td>Integers.</td>
 *      <td>
 *       The integers <code>what</code> and <code>extra</code> as passed to the callback {@link VideoTrackerCallbacks#onError(int, int)}.
 *      </td>
 *     </tr>
 *    </table>
 *   </td>
 *  </tr>
 * </table>
 */
public class VideoTracker extends AbstractTracker
 {
	/**
	 * Set by startTracking and cleared by stopTracking. The poller and all callbacks read it
	 * through VideoTracker.this, so it must be set before polling starts.
	 */
	private VideoView view;
	/**
	 * Set only in onPrepared. It stays null if tracking stops before preparation, so stopTracking
	 * checks it before detaching the info listener.
	 */
	private MediaPlayer mp;

	/**
	 * Tracking state lives here: hasStartedTracking() asks the poller, not a flag in this class.
	 */
	private final VideoViewPoller poller;
	private final VideoTrackerCallbacksHandler handler;
	private final VideoViewInfoListener listener;

	/**
	 * Every value of what maps to a non-empty label. Codes other than the listed MediaPlayer
	 * constants give "unknown code".
	 */
	private static String getErrorString(int what, int extra)
	{
		String result = "";

		switch(what)
		{
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				result = "progressive unavailable";
				break;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				result = "internal media server died";
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				result = "operation timeout";
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				result = "unspecified error";
				break;
			case MediaPlayer.MEDIA_ERROR_IO:
				result = "input output";
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				result = "media malformed";
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				result = "format unsupported";
				break;
			default:
				result = "unknown code";
				break;
		}

		return result;
	}

	/**
	 * @param cbs the {@link SobekAgentTrackerCallbacks} used to post log entries and query agent configuration
	 */
	public VideoTracker(final SobekAgentTrackerCallbacks cbs)
	 {
	 	super(cbs, "video");
		// Created after super(...) because the poller's constructor reads this tracker's section.
		// Its entries then land under "video" too.
		this.poller = new VideoViewPoller(cbs);
		this.handler = new VideoTrackerCallbacksHandler();
		this.listener = new VideoViewInfoListener();
		this.view = null;
		this.mp = null;
	}
	
	/**
	 * <p>
	 * Starts tracking the given {@link VideoView}.
	 * </p>
	 * 
	 * <p>
	 * This method posts an initial <code>progress</code> log entry with tag <code>state = initialized</code> and starts periodic polling of the given {@link VideoView}.
	 * After <code>interval</code> <code>unit</code>s have elapsed since calling this method, a <code>progress</code> log entry is posted for the {@link VideoView}.
	 * Calling {@link #stopTracking()} stops polling and posts a final <code>progress</code> log entry.
	 * </p>
	 * 
	 * <p>
	 * The returned {@link VideoTrackerCallbacks} must be passed to the given {@link VideoView}'s
	 * {@link VideoView#setOnErrorListener(android.media.MediaPlayer.OnErrorListener)} and
	 * {@link VideoView#setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener)} so that the progress and errors of the {@link VideoView} are collected.
	 * This method must be called prior to the methods that accept the {@link VideoTrackerCallbacks} as arguments.
	 * The {@link VideoTrackerCallbacks}'s methods should not be called elsewhere in order to prevent posting of duplicate log entries.
	 * </p>
	 * 
	 * <p>
	 * If this method is called multiple times before calling {@link #stopTracking()}, then after the first invocation this method performs no operation and returns the
	 * {@link VideoTrackerCallbacks}.
	 * </p>
	 * 
	 * @param view the {@link VideoView} to track
	 * @param uri a uniform resource indicator for the {@link VideoView}
	 * @param interval the frequency with which to poll the given {@link VideoView} for state
	 * @param unit the {@link TimeUnit} used with <code>interval</code>
	 * @return the {@link VideoTrackerCallbacks} to track the given {@link VideoView}
	 */
	public synchronized VideoTrackerCallbacks startTracking(final VideoView view, final String uri, final long interval, final TimeUnit unit)
	 {
	 	// A repeat call returns the same handler without posting or replacing the view. The new
	 	// view, uri, interval and unit are ignored until stopTracking runs.
	 	if(hasStartedTracking())
		 {
			return this.handler;
		}

		// Assigned before the first entry and before polling starts, because both dereference the
		// view.
		this.view = view;

		// A null view throws here, after the field is set but before polling starts.
		this.postLogEntry("progress", SobekTags.newBuilder().addTag("state", "initialized").addTag("playing", view.isPlaying()).addTag("buffer percentage", view.getBufferPercentage()).addTag("playback position", view.getCurrentPosition()).build());
		this.postLogEntry("information", SobekTags.newBuilder().addTag("uri", uri).build());

		// Started last, so the first scheduled poll finds the view and the initial entries already
		// in place.
		this.poller.startTracking(interval, unit);
		return this.handler;
	}

	/**
	 * Not synchronized. It only reports the poller's state.
	 */
	@Override
	public boolean hasStartedTracking()
	 {
		return this.poller.hasStartedTracking();
	}

	/**
	 * <p>
	 * Stops any active tracking: removes the info listener from the media player, stops polling and posts a final <code>progress</code> log entry
	 * with tag <code>state = finalized</code>.
	 * </p>
	 * 
	 * <p>
	 * This method is synchronized with {@link #startTracking(VideoView, String, long, TimeUnit)}. 
	 * </p>
	 */
	@Override
	public synchronized void stopTracking()
	 {
		if(!hasStartedTracking())
		 {
			return;
		}

		// Removing the listener stops info events from posting entries after the finalized entry.
		if(this.mp != null)
		 {
			this.mp.setOnInfoListener(null);
		}

		this.mp = null;

		// Polling stops before the final entry is built and before the view is cleared at the end.
		this.poller.stopTracking();

		// Reads the view one last time. This must come before the field is nulled below.
		this.postLogEntry("progress", SobekTags.newBuilder().addTag("state", "finalized").addTag("playing", view.isPlaying()).addTag("buffer percentage", view.getBufferPercentage()).addTag("playback position", view.getCurrentPosition()).build());
		this.view = null;
	}

//////////////////////////////////////////////////////////////////////////////////////////////////

	private class VideoViewPoller extends AbstractScheduledTracker
	 {
		public VideoViewPoller(final SobekAgentTrackerCallbacks cbs)
		 {
			// Shares the outer tracker's section, so periodic entries appear under the same
			// "video" section.
			super(cbs, VideoTracker.this.section);
		}

		@Override
		public void run()
		 {
		 	try
			 {
				// Periodic entries carry no "state" tag. Only initialized, prepared, completed and
				// finalized entries have one. If reading the view throws, including on a null
				// view, the exception is logged and no entry is posted.
				this.postLogEntry("progress", SobekTags.newBuilder().addTag("playing", VideoTracker.this.view.isPlaying()).addTag("buffer percentage", VideoTracker.this.view.getBufferPercentage()).addTag("playback position", VideoTracker.this.view.getCurrentPosition()).build());
			} catch(Exception e)
			 {
				Log.e("VideoTracker", "caught exception during data collection", e);
			}
		}
	}

	/**
	 * Attached to the MediaPlayer in onPrepared and detached in stopTracking. Buffering changes go
	 * to "progress"; other info events go to "information".
	 */
	private class VideoViewInfoListener implements MediaPlayer.OnInfoListener
	 {
		@Override
		public boolean onInfo(final MediaPlayer mp, final int what, final int extra)
		 {
		 	try
			 {
				switch(what)
				 {
					case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
						VideoTracker.this.postLogEntry("information", SobekTags.newBuilder().addTag("bad interleaving", "true").build());
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						VideoTracker.this.postLogEntry("progress", SobekTags.newBuilder().addTag("buffering", false).addTag("playing", VideoTracker.this.view.isPlaying()).addTag("buffer percentage", VideoTracker.this.view.getBufferPercentage()).addTag("playback position", VideoTracker.this.view.getCurrentPosition()).build());
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						VideoTracker.this.postLogEntry("progress", SobekTags.newBuilder().addTag("buffering", true).addTag("playing", VideoTracker.this.view.isPlaying()).addTag("buffer percentage", VideoTracker.this.view.getBufferPercentage()).addTag("playback position", VideoTracker.this.view.getCurrentPosition()).build());
						break;
					case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						VideoTracker.this.postLogEntry("information", SobekTags.newBuilder().addTag("not seekable", true).build());
						break;
					// Unknown info posts only extra. Unlisted codes, handled by the default case,
					// post both what and extra.
					case MediaPlayer.MEDIA_INFO_UNKNOWN:
						VideoTracker.this.postLogEntry("information", SobekTags.newBuilder().addTag("extra", extra).build());
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						// Marks the first rendered frame. This entry has no playback fields.
						VideoTracker.this.postLogEntry("progress", SobekTags.newBuilder().addTag("rendering", true).build());
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
						VideoTracker.this.postLogEntry("information", SobekTags.newBuilder().addTag("video track lagging", true).build());
						break;
					default:
						VideoTracker.this.postLogEntry("information", SobekTags.newBuilder().addTag("what", what).addTag("extra", extra).build());
						break;
				}
			} catch(Exception e)
			 {
				Log.e("VideoTracker", "caught exception during data collection", e);
				return false;
			}

			return true;
		}
	}

	/**
	 * The object returned by startTracking. Its methods only post entries, so each call posts
	 * exactly one entry.
	 */
	private class VideoTrackerCallbacksHandler implements VideoTrackerCallbacks
	 {
		@Override
		public void onPrepared(final MediaPlayer mp)
		 {
		 	try
			 {
			 	// The listener is attached before mp is stored and before the entry is posted.
			 	// That way stopTracking can detach it even if posting throws.
			 	mp.setOnInfoListener(VideoTracker.this.listener);
			 	VideoTracker.this.mp = mp;
				VideoTracker.this.postLogEntry("progress", SobekTags.newBuilder().addTag("state", "prepared").addTag("playing", VideoTracker.this.view.isPlaying()).addTag("buffer percentage", VideoTracker.this.view.getBufferPercentage()).addTag("playback position", VideoTracker.this.view.getCurrentPosition()).build());
			} catch(Exception e)
			 {
				Log.e("VideoTracker", "caught exception during data collection", e);
			}
		}

		@Override
		public void onCompletion()
		 {
		 	try
			 {
				VideoTracker.this.postLogEntry("progress", SobekTags.newBuilder().addTag("state", "completed").addTag("playing", VideoTracker.this.view.isPlaying()).addTag("buffer percentage", VideoTracker.this.view.getBufferPercentage()).addTag("playback position", VideoTracker.this.view.getCurrentPosition()).build());
			} catch(Exception e)
			 {
				Log.e("VideoTracker", "caught exception during data collection", e);
			}
		}

		@Override
		public void onError(final int what, final int extra)
		 {
		 	try
			 {
				// The raw what and extra are kept next to the text label, so codes that map to
				// "unknown code" stay identifiable.
				VideoTracker.this.postLogEntry("error", SobekTags.newBuilder().addTag("description", getErrorString(what, extra)).addTag("what", what).addTag("extra", extra).build());
			} catch(Exception e)
			 {
				Log.e("VideoTracker", "caught exception during data collection", e);
			}
		}
	}
}
