package app.playback3;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drive.util.UiUtils;
import app.event.MediaHelper;

import app.player.internal.i0_2;

import ha.c_2;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import events.PlaybackEvent;
import events.PlaybackSnapshot;

import y1.p0_2;
import y1.r0_2;
import y1.t0_2;

/**
 * Wraps i0_2 through c_2. Each override first reads the live PlaybackSnapshot from MediaHelper and
 * redirects to YouTubePlayer while a YouTube track is current; otherwise it calls the wrapped
 * player.
 */
public final class YouTubeAwarePlayer extends c_2
{
	@NonNull
	public final i0_2 player;
	@NonNull
	public final MusicApplication application;

	/**
	 * True only when the snapshot, its track and the track's YouTube flag are all present.
	 */
	public static boolean isYouTubeActive(@Nullable final PlaybackSnapshot meta)
	{
		return ((meta != null) && (meta.track != null) && (meta.track.isYouTube()));
	}

	@Nullable
	public static MediaFileViewModel currentYouTubeMedia()
	{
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
	public YouTubeAwarePlayer(@NonNull final i0_2 player, @NonNull MusicApplication application)
	{
		super(player);

		this.application = application;
		this.player = player;
	}

	@Override
	public final void O(@NonNull final r0_2 listener)
	{
		super.O(listener);
	}

	@Override
	public final void Q0()
	{
		// Fixed 10 s steps (+10_000 ms here, -10_000 ms in R0), matching the increments reported
		// by V0 and d0.
		if (currentYouTubeMedia() != null)
		{
			YouTubePlayer.seekRelative(application, 10_000L);
			return;
		}
		super.Q0();
	}

	@Override
	public final void R0()
	{
		if (currentYouTubeMedia() != null)
		{
			YouTubePlayer.seekRelative(application, -10_000L);
			return;
		}
		super.R0();
	}

	@Override
	public final void U(final long positionMs)
	{
		if (currentYouTubeMedia() != null)
		{
			YouTubePlayer.seekTo(application, positionMs);
			return;
		}
		super.U(positionMs);
	}

	@Override
	public final long U0()
	{
		final PlaybackSnapshot meta = MediaHelper.getPlaybackState();
		final MediaFileViewModel t = (meta != null) ? meta.track : null;
		if (isYouTubeActive(meta) && t != null)
		{
			// For YouTube, position and duration come from the snapshot, not from the wrapped
			// player.
			return meta.position;
		}
		else
		{
			return ((t0_2) this.b).U0();
		}
	}

	@Override
	public final long V0()
	{
		return 10_000L; // 10s
	}

	@Override
	public final void b0(final boolean playWhenReady)
	{
		final MediaFileViewModel yt = currentYouTubeMedia();
		if (yt != null)
		{
			// True restarts through startMedia, which launches the activity by intent. False
			// pauses.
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
		super.b0(playWhenReady);
	}

	@Override
	public final void d()
	{
		if (playOrPauseYouTube(application))
		{
			return;
		}
		super.d();
	}

	@Override
	public final long d0()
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
			return ((t0_2) this.b).getDuration();
		}
	}

	@Override
	public final boolean l0()
	{
		if (currentYouTubeMedia() != null)
		{
			// Always true while a YouTube track is current.
			return true;
		}
		return ((t0_2) this.b).l0();
	}

	@Override
	public final int m()
	{
		final PlaybackSnapshot meta = MediaHelper.getPlaybackState();
		final MediaFileViewModel t = (meta != null) ? meta.track : null;
		// Playing is checked first, so it wins over a FINISH event: 3 while playing, 4 after
		// FINISH, otherwise 1.
		if (isYouTubeActive(meta) && t != null)
		{
			meta.isPlaying();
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
		final i0_2 local = this.player;
		local.m();
		final Handler handler = UiUtils.mainHandler;
		return local.m();
	}

	@Override
	public final p0_2 p()
	{
		this.player.u1();
		final p0_2 trackFormat = this.player.n0;
		trackFormat.a.a.size();
		return trackFormat;
	}

	@Override
	public final boolean q0()
	{
		final PlaybackSnapshot s = MediaHelper.getPlaybackState();
		final MediaFileViewModel t = (s != null) ? s.track : null;
		if (isYouTubeActive(s) && (t != null))
		{
			final PlaybackEvent event = s.event;
			s.isPlaying();
			return s.isPlaying();
		}
		return ((t0_2) this.b).q0();
	}

	@Override
	public final void t0()
	{
		if (playOrPauseYouTube(application))
		{
			return;
		}
		super.t0();
	}

	@Override
	public final void v(@NonNull final r0_2 listener)
	{
		super.v(listener);
	}

	@Override
	public final boolean w0(final int i)
	{
		// Goes straight to the wrapped player even while YouTube is active.
		final boolean applied = this.player.w0(i);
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
		// A non-null t implies a non-null meta, so meta.isPlaying() below cannot meet a null
		// snapshot.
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
