package net.renvetix.androidmusicplayer.service;

import android.media.AudioTrack;
import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Audio output that plays at the rate of the (Robolectric) clock, as a device does. Robolectric's
 * AudioTrack counts every written frame as played at once, so ExoPlayer would run through a whole
 * file in a few of its 10 ms steps; here the playback head moves only while the track plays, by the
 * time passed, and never past what was written.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long playedUs;
    private long lastUptimeMs = -1;

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.uptimeMillis();
        if (lastUptimeMs >= 0 && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            playedUs += (now - lastUptimeMs) * 1000;
        }
        lastUptimeMs = now;
        long written = super.getPlaybackHeadPosition();
        long played = playedUs * track.getSampleRate() / 1_000_000;
        if (played > written) {
            played = written;
            playedUs = written * 1_000_000 / track.getSampleRate();
        }
        return (int) played;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        playedUs = 0;
    }
}
