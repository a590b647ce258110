/*
 * Lets Media3 callers drive YouTube playback through the ordinary Player interface. Each
 * YouTube-sensitive override reads the PlaybackSnapshot at call time. Commands go to
 * YouTubePlayer's static methods, while queries such as position, duration, state and isPlaying
 * are answered from the snapshot's fields. Nothing is cached, so every answer reflects whatever
 * snapshot MediaHelper holds at that moment. Tracks and command availability always come from the
 * wrapped ExoPlayer.
 */
package app.playback3;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drive.util.UiUtils;
import app.event.MediaHelper;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import events.PlaybackEvent;
import events.PlaybackSnapshot;

/**
 * Wraps the ExoPlayer through ForwardingPlayer. Each override first reads the live PlaybackSnapshot from MediaHelper and
 * redirects to YouTubePlayer while a YouTube track is current; otherwise it calls the wrapped
 * player.
 */
public final class YouTubeAwarePlayer extends ForwardingPlayer
{
	@NonNull
	public final ExoPlayer player;
	@NonNull
	public final MusicApplication application;

	/**
	 * True only when the snapshot and its track are both non-null and the track reports isYouTube;
	 * a null snapshot counts as not YouTube.
	 */
	public static boolean isYouTubeActive(@Nullable final PlaybackSnapshot meta)
	{
		return ((meta != null) && (meta.track != null) && (meta.track.isYouTube()));
	}

	@Nullable
	public static MediaFileViewModel currentYouTubeMedia()
	{
		// Yields the snapshot's track only while YouTube is active, else null; the overrides treat
		// a non-null result as the signal to redirect.
		final PlaybackSnapshot live = MediaHelper.getPlaybackState();
		if (isYouTubeActive(live))
		{
			return live.track;
		}
		return null;
	}

	/**
	 * Wraps the given player.
	 *
	 * @param player      internal player to be used
	 * @param application application context
	 */
	public YouTubeAwarePlayer(@NonNull final ExoPlayer player, @NonNull MusicApplication application)
	{
		super(player);

		this.application = application;
		this.player = player;
	}

	@Override
	public final void addListener(@NonNull final Player.Listener listener)
	{
		super.addListener(listener);
	}

	@Override
	public final void seekForward()
	{
		// Fixed 10 s steps (+10_000 ms here, -10_000 ms in seekBack), matching the increments
		// reported by getSeekForwardIncrement and getSeekBackIncrement.
		if (currentYouTubeMedia() != null)
		{
			YouTubePlayer.seekRelative(application, 10_000L);
			return;
		}
		super.seekForward();
	}

	@Override
	public final void seekBack()
	{
		if (currentYouTubeMedia() != null)
		{
			YouTubePlayer.seekRelative(application, -10_000L);
			return;
		}
		super.seekBack();
	}

	@Override
	public final void seekTo(final long positionMs)
	{
		if (currentYouTubeMedia() != null)
		{
			// Position is passed in milliseconds; YouTubePlayer.seekTo truncates it to whole
			// seconds when the activity runs, so 12_345 ms seeks to 12 s.
			YouTubePlayer.seekTo(application, positionMs);
			return;
		}
		super.seekTo(positionMs);
	}

	@Override
	public final long getCurrentPosition()
	{
		final PlaybackSnapshot meta = MediaHelper.getPlaybackState();
		final MediaFileViewModel t = (meta != null) ? meta.track : null;
		if (isYouTubeActive(meta) && t != null)
		{
			// Position, and likewise duration, are read from the snapshot while YouTube is active,
			// so they are only as current as the last snapshot MediaHelper recorded.
			return meta.position;
		}
		else
		{
			return getWrappedPlayer().getCurrentPosition();
		}
	}

	@Override
	public final long getSeekForwardIncrement()
	{
		return 10_000L; // 10s
	}

	@Override
	public final void setPlayWhenReady(final boolean playWhenReady)
	{
		final MediaFileViewModel yt = currentYouTubeMedia();
		if (yt != null)
		{
			// Unlike play and pause, which toggle, this picks the action from the argument: true
			// starts the snapshot's track, false pauses.
			if (playWhenReady)
			{
				YouTubePlayer.startMedia(application, yt);
			}
			else
			{
				YouTubePlayer.pause(application);
			}
			return;
		}
		super.setPlayWhenReady(playWhenReady);
	}

	@Override
	public final void pause()
	{
		// pause and play both go through the toggle, so with a YouTube track the action follows
		// the snapshot's playing state: pause on a paused track starts it.
		if (playOrPauseYouTube(application))
		{
			return;
		}
		super.pause();
	}

	@Override
	public final long getSeekBackIncrement()
	{
		return 10_000L; // 10s
	}

	@Override
	public final long getDuration()
	{
		final PlaybackSnapshot meta = MediaHelper.getPlaybackState();
		final MediaFileViewModel t = (meta != null) ? meta.track : null;
		if (isYouTubeActive(meta) && t != null)
		{
			return meta.duration;
		}
		else
		{
			return getWrappedPlayer().getDuration();
		}
	}

	@Override
	public final boolean isCurrentMediaItemSeekable()
	{
		if (currentYouTubeMedia() != null)
		{
			// YouTube media always reports seekable, since seeks are carried out by YouTubePlayer
			// rather than by the wrapped player.
			return true;
		}
		return getWrappedPlayer().isCurrentMediaItemSeekable();
	}

	@Override
	public final int getPlaybackState()
	{
		final PlaybackSnapshot meta = MediaHelper.getPlaybackState();
		final MediaFileViewModel t = (meta != null) ? meta.track : null;
		if (isYouTubeActive(meta) && t != null)
		{
			meta.isPlaying();
			// Example mapping: a playing snapshot gives 3; a non-playing one with event FINISH
			// gives 4; any other non-playing state gives 1, so buffering (2) is never reported for
			// YouTube.
			if (meta.isPlaying())
			{
				return 3; // ready
			}
			if (meta.event == PlaybackEvent.FINISH)
			{
				return 4; // ended
			}
			return 1; // idle
		}
		// delegate to the wrapped player...
		final ExoPlayer local = this.player;
		local.getPlaybackState();
		final Handler handler = UiUtils.mainHandler;
		return local.getPlaybackState();
	}

	@Override
	public final Tracks getCurrentTracks()
	{
		// Tracks always come from the wrapped ExoPlayer, even while a YouTube track is current.
		final Tracks trackFormat = this.player.getCurrentTracks();
		trackFormat.getGroups().size();
		return trackFormat;
	}

	@Override
	public final boolean isPlaying()
	{
		final PlaybackSnapshot s = MediaHelper.getPlaybackState();
		final MediaFileViewModel t = (s != null) ? s.track : null;
		if (isYouTubeActive(s) && (t != null))
		{
			final PlaybackEvent event = s.event;
			s.isPlaying();
			return s.isPlaying();
		}
		return getWrappedPlayer().isPlaying();
	}

	@Override
	public final void play()
	{
		if (playOrPauseYouTube(application))
		{
			return;
		}
		super.play();
	}

	@Override
	public final void removeListener(@NonNull final Player.Listener listener)
	{
		super.removeListener(listener);
	}

	@Override
	public final boolean isCommandAvailable(final int i)
	{
		// Command availability reflects only the wrapped ExoPlayer, whether or not a YouTube track
		// is current.
		final boolean applied = this.player.isCommandAvailable(i);
		final Handler handler = UiUtils.mainHandler;
		return applied;
	}

	/**
	 * Toggle play/pause for YouTube if it's active. Returns true if handled.
	 */
	public static boolean playOrPauseYouTube(@NonNull final MusicApplication application)
	{
		final PlaybackSnapshot meta = MediaHelper.getPlaybackState();
		final MediaFileViewModel t = (meta != null) ? meta.track : null;
		// Checks isYouTube on the track directly, which matches isYouTubeActive; a true return
		// tells play and pause to skip the wrapped player.
		if ((t != null) && t.isYouTube())
		{
			if (meta.isPlaying())
			{
				YouTubePlayer.pause(application);
			}
			else
			{
				YouTubePlayer.startMedia(application, t);
			}
			return true;
		}
		return false;
	}
}
