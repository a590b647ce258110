/*
 * Sends YouTube playback commands to CustomYouTubeVideoActivity. Each command first asks
 * getInstance for a running activity. If one exists, it acts on it directly, mostly by running a
 * JavaScript line in its web view. If none does, an Intent with an action extra and that command's
 * own parameter extra is started. The static methods need only a context, while play also needs
 * the media field, which PlaybackRouter also checks before its YouTube commands.
 */
package app.playback3;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import logging.AppLog;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import player.BasePlayer;

import app.checks.Preconditions;

/**
 * This class is a delegate for all the YouTube related playback.
 *
 * Commands are run as scripts in the web view of {@link CustomYouTubeVideoActivity}, or sent to
 * the activity by intent when it is not running.
 */
public final class YouTubePlayer extends BasePlayer
{
	/**
	 * Current YouTube track; play returns false while it is null, and PlaybackRouter skips its
	 * YouTube commands in that case.
	 */
	public MediaFileViewModel media;
	@NonNull
	public final MusicApplication application;

	/**
	 * Primary constructor.
	 *
	 * @param application Application context
	 */
	public YouTubePlayer(@NonNull final MusicApplication application)
	{
		super();
		this.application = application;
	}

	public static void seekTo(@NonNull final MusicApplication application, final long positionMillis)
	{
		final CustomYouTubeVideoActivity activity = CustomYouTubeVideoActivity.getInstance();
		if (activity != null)
		{
			WebView w = activity.webView;
			if (w == null)
			{
				// With a running activity but no web view, the seek is logged and dropped, and no
				// Intent is sent instead.
				AppLog.log("absoluteSeek/web view is not initialized");
				return;
			}
			// Converts to whole seconds by integer division: 90_500 ms becomes 90, so sub-second
			// precision is lost here while the Intent path carries the raw milliseconds.
			CustomYouTubeVideoActivity.runScript(w, "document.querySelector('video').currentTime = %d;",
					positionMillis / 1_000L);
		}
		else
		{
			Intent intent = new Intent(application, CustomYouTubeVideoActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("action", "absoluteSeek");
			intent.putExtra("absoluteSeekMs", positionMillis);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
		}
	}

	public static void checkYouTubeMedia(MediaFileViewModel track)
	{
		if (track.isYouTube())
		{
			return;
		}
		// Only non-YouTube tracks reach Preconditions.fail, which receives the track together with
		// the message.
		Preconditions.fail(track, "Not a YouTube media file: ");
	}

	public static boolean pause(@NonNull final Context context)
	{
		final CustomYouTubeVideoActivity activity = CustomYouTubeVideoActivity.getInstance();
		if (activity != null)
		{
			// With a running activity the result is whatever pauseVideo returns; the Intent path
			// returns true once the Intent is started, without confirming the pause.
			return activity.pauseVideo();
		}
		else
		{
			Intent intent = new Intent(context, CustomYouTubeVideoActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("action", "pause");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
	}

	public static boolean startMedia(@NonNull final Context context, @NonNull MediaFileViewModel media)
	{
		media.getYoutubeVideoId();
		final Intent intent = CustomYouTubeVideoActivity.createIntent(context, media);
		// createIntent may return null, in which case nothing is started and false is returned.
		if (intent == null)
		{
			return false;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static void seekRelative(@NonNull final MusicApplication application, final long duration)
	{
		final CustomYouTubeVideoActivity activity = CustomYouTubeVideoActivity.getInstance();
		if (activity != null)
		{
			WebView w = activity.webView;
			if (w == null)
			{
				AppLog.log("relativeSeek/web view is not initialized");
				return;
			}
			// Division truncates toward zero: -10_000 ms adds -10 s, while -1_500 ms adds -1 s and
			// 500 ms adds 0.
			CustomYouTubeVideoActivity.runScript(w,
					"document.querySelector('video').currentTime = document.querySelector('video').currentTime + %d;",
					duration / 1_000L);
		}
		else
		{
			Intent intent = new Intent(application, CustomYouTubeVideoActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("action", "relativeSeek");
			intent.putExtra("relativeSeekMs", duration);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
		}
	}

	@Override
	public final boolean play()
	{
		if (this.media == null)
		{
			return false;
		}
		// A non-null media must be a YouTube track before any command is sent.
		checkYouTubeMedia(this.media);

		final CustomYouTubeVideoActivity activity = CustomYouTubeVideoActivity.getInstance();
		if (activity != null)
		{
			WebView w = activity.webView;
			if (w == null)
			{
				AppLog.log("Cannot play as web view is not initialized");
				return false;
			}
			CustomYouTubeVideoActivity.runScript(w, "document.querySelector('video').play();");
			return true;
		}
		else
		{
			Intent intent = new Intent(application, CustomYouTubeVideoActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			// Without a running activity, play sends an unpause action and attaches the media so
			// the activity has the track to resume.
			intent.putExtra("action", "unpause");
			intent.putExtra("mediaFile", this.media);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
			return true;
		}
	}
}
