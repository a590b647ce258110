package app.playback3;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.AppLog;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import player.BasePlayer;

/**
 * This class represents wrappers to the actual players.
 *
 * <p>Routes playback calls to either a local audio player or a YouTube player based on the current media
 * file. For YouTube media, playback is handled by {@link CustomYouTubeVideoActivity}, either through its
 * web view or via Intent; otherwise, operations are forwarded to the local audio player.</p>
 */
public final class PlaybackRouter extends BasePlayer
{
	/**
	 * Both players are created once in the constructor and never replaced; mediaFile alone decides
	 * which one each call goes to.
	 */
	@NonNull
	public final AudioPlayer localPlayer;
	@NonNull
	public final YouTubePlayer youtubePlayer;
	/**
	 * Null or non-YouTube routes every call to localPlayer. The YouTube branches then act on
	 * youtubePlayer.media, a separate field that has to be kept in step with this one.
	 */
	@Nullable
	public MediaFileViewModel mediaFile;

	/**
	 * Creates the local and the YouTube player.
	 *
	 * @param application Application context
	 */
	public PlaybackRouter(@NonNull final MusicApplication application)
	{
		super();
		this.localPlayer = new AudioPlayer(application);
		this.youtubePlayer = new YouTubePlayer(application);
	}

	/**
	 * Starts or resumes playback on the player matching the current media file.
	 *
	 * @return True if request was done successfully.
	 */
	@Override
	public final boolean play()
	{
		if ((this.mediaFile != null) && this.mediaFile.isYouTube())
		{
			return this.youtubePlayer.play();
		}
		return this.localPlayer.play();
	}

	/**
	 * Seek to the specified position absolute.
	 *
	 * @param positionMillis position in milliseconds where you want to seek to
	 */
	public final void seekTo(final long positionMillis)
	{
		if ((this.mediaFile != null) && this.mediaFile.isYouTube())
		{
			// Handle seeking to a particular position in YouTube video
			final MediaFileViewModel youtubeMedia = this.youtubePlayer.media;
			// With no YouTube media set, the seek is dropped without any report. checkYouTubeMedia
			// hands a non-YouTube track to Preconditions.fail.
			if (youtubeMedia != null)
			{
				YouTubePlayer.checkYouTubeMedia(youtubeMedia);
				YouTubePlayer.seekTo(this.youtubePlayer.application, positionMillis);
			}
		}
		else
		{
			// Handle seeking to a particular position for local music file
			this.localPlayer.seekTo(positionMillis);
		}
	}

	/**
	 * Returns the present playback speed.
	 *
	 * @return the dimensionless playback speed value
	 */
	public final float getPlaybackSpeed()
	{
		if ((this.mediaFile != null) && this.mediaFile.isYouTube() && (this.youtubePlayer.media != null))
		{
			return this.youtubePlayer.media.getPlaybackSpeed();
		}
		else
		{
			return (Float) localPlayer.playbackSpeed.get();
		}
	}

	/**
	 * You can query this function to know whether a media file is set.
	 *
	 * @return true if a media file is set, false otherwise.
	 */
	public final boolean hasMedia()
	{
		return (this.mediaFile != null);
	}

	/**
	 * Always true for YouTube media; for local playback, true when there is no current track
	 * or the current track is not a radio stream.
	 */
	public final boolean isPaused()
	{
		boolean isPaused;
		if ((this.mediaFile != null) && this.mediaFile.isYouTube())
		{
			isPaused = true;
		}
		else
		{
			final MediaFileViewModel currentTrack = this.localPlayer.currentTrack;
			isPaused = (currentTrack == null) || (!currentTrack.isRadio());
		}
		return isPaused;
	}

	/**
	 * Request the playback to pause.
	 *
	 * @return True if request was done successfully.
	 */
	public final boolean pausePlaying()
	{
		boolean success;
		if ((this.mediaFile != null) && this.mediaFile.isYouTube())
		{
			final MediaFileViewModel youtubeMedia = this.youtubePlayer.media;
			// Returns false without contacting the activity when no YouTube media is set.
			if (youtubeMedia == null)
			{
				success = false;
			}
			else
			{
				YouTubePlayer.checkYouTubeMedia(youtubeMedia);
				success = YouTubePlayer.pause(this.youtubePlayer.application);
			}
		}
		else
		{
			success = this.localPlayer.pause();
		}
		return success;
	}

	/**
	 * Seeks forward/back in playback by the given number of milliseconds.
	 *
	 * @param duration duration in milliseconds, can be negative
	 */
	public final void seekRelative(final int duration)
	{
		if ((this.mediaFile != null) && this.mediaFile.isYouTube())
		{
			// Handle seeking relative to the position in YouTube video
			final MediaFileViewModel youtubeMedia = this.youtubePlayer.media;
			if (youtubeMedia != null)
			{
				YouTubePlayer.checkYouTubeMedia(youtubeMedia);
				YouTubePlayer.seekRelative(this.youtubePlayer.application, duration);
			}
		}
		else
		{
			// Handle seeking relative to the position for local music file
			this.localPlayer.seekBy(duration);
		}
	}

	/**
	 * Changes the playback speed. Always returns true for YouTube media, otherwise the result of the
	 * local player.
	 */
	public final boolean setPlaybackSpeed(final float playbackSpeed)
	{
		if ((this.mediaFile != null) && this.mediaFile.isYouTube())
		{
			final Context context = this.youtubePlayer.application;
			final MediaFileViewModel youtubeMedia = this.youtubePlayer.media;
			if (youtubeMedia != null)
			{
				YouTubePlayer.checkYouTubeMedia(youtubeMedia);
				final CustomYouTubeVideoActivity activity = CustomYouTubeVideoActivity.getInstance();
				if (activity != null)
				{
					// Widened to double to match the %.2f placeholder in the script template.
					final double rate = playbackSpeed;
					final WebView w = activity.webView;
					if (w == null)
					{
						// The activity exists but its web view does not, so the change is only
						// logged and the method still returns true.
						AppLog.log("setPlaybackSpeed/webview is not initialized");
					}
					else
					{
						CustomYouTubeVideoActivity.runScript(w, "document.querySelector('video').playbackRate = %.2f",
								rate);
					}
				}
				else
				{
					// No activity instance: the float multiplier travels as an intent extra.
					// NEW_TASK is set because the context is the application.
					Intent intent = new Intent(context, CustomYouTubeVideoActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("action", "playbackRateChange");
					intent.putExtra("rateMultiplier", playbackSpeed);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
			// True once the request is dispatched or dropped, whether or not it reached the video.
			return true;
		}
		else
		{
			return this.localPlayer.setSpeed(playbackSpeed);
		}
	}

	/**
	 * Stops the playback.
	 *
	 * @return True if the stop request was handled.
	 */
	public final boolean stop()
	{
		if ((this.mediaFile != null) && this.mediaFile.isYouTube())
		{
			final Context context = this.youtubePlayer.application;
			final MediaFileViewModel youtubeMedia = this.youtubePlayer.media;
			boolean stopped;
			if (youtubeMedia == null)
			{
				stopped = false;
			}
			else
			{
				YouTubePlayer.checkYouTubeMedia(youtubeMedia);
				final CustomYouTubeVideoActivity activity = CustomYouTubeVideoActivity.getInstance();
				// Read from the same field as youtubeMedia, so it is the track already checked
				// above.
				final MediaFileViewModel current = this.youtubePlayer.media;
				if (activity != null)
				{
					CustomYouTubeVideoActivity.notifyStop(current);
				}
				else
				{
					Intent intent = new Intent(context, CustomYouTubeVideoActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("action", "stop");
					intent.putExtra("mediaFile", current);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				// True once the stop is dispatched, either directly or by intent.
				stopped = true;
			}
			return stopped;
		}
		else
		{
			return this.localPlayer.stopPlaying();
		}
	}
}
