/*
 * Chooses between a StandaloneClock driven by a TimeSource and the media clock of at most one
 * enabled renderer, and keeps their playback parameters aligned. enableRendererClock adopts a
 * renderer's clock, and setParameters and getParameters prefer that clock when it is present.
 * Reads of position and of a pending change follow useStandaloneClock, which the constructor sets
 * to true.
 */
package app.player.internal;

import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.ExoPlaybackException;

import common.ClockParameters;
import render.RendererMediaClock;
import util.TimeSource;

public final class RendererClockSelector implements PlaybackClock {
    public PlaybackClock rendererClock;
    public BaseRenderer activeRenderer;

    public boolean useStandaloneClock;
    public final StandaloneClock standaloneClock;
    public final PlaybackEngine rendererHolder;
    public boolean clockDisabled;

    public RendererClockSelector(PlaybackEngine rendererHolder, TimeSource source) {
        this.rendererHolder = rendererHolder;
        this.standaloneClock = new StandaloneClock(source);
        this.useStandaloneClock = true;
    }

    public final void enableRendererClock(BaseRenderer renderer) {
        try {
            PlaybackClock mediaClock= renderer.getMediaClock();
            // A renderer without a clock, or one whose clock is already the active one, changes
            // nothing.
            if (mediaClock != null && mediaClock != this.rendererClock) {
                if (this.rendererClock != null) {
                    // A second, different renderer clock is rejected; the exception passes through
                    // the catch and sneakyThrow unchanged.
                    throw new ExoPlaybackException(2, new IllegalStateException("Multiple renderer media clocks enabled."), 1000);
                }
                this.rendererClock = mediaClock;
                this.activeRenderer = renderer;
                // The adopted clock starts from the standalone clock's parameters, so both clocks
                // begin with the same parameters.
                ClockParameters playbackParameters = (ClockParameters) this.standaloneClock.parameters;
                ((RendererMediaClock) mediaClock).setParameters(playbackParameters);

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void setParameters(ClockParameters parameters) {
        PlaybackClock clock = this.rendererClock;
        if (clock != null) {
            clock.setParameters(parameters);
            // The renderer clock may adjust what it accepts, so its effective parameters are read
            // back and mirrored into the standalone clock.
            parameters = this.rendererClock.getParameters();
        }
        this.standaloneClock.setParameters(parameters);
    }

    @Override
    public final ClockParameters getParameters() {
        PlaybackClock clock = this.rendererClock;
        return clock != null ? clock.getParameters() : (ClockParameters) this.standaloneClock.parameters;
    }

    @Override
    public final long currentPosition() {
        if (this.useStandaloneClock) {
            return this.standaloneClock.currentPosition();
        }
        PlaybackClock clock = this.rendererClock;
        clock.getClass();
        return clock.currentPosition();
    }

    @Override
    public final boolean hasPendingChange() {
        if (this.useStandaloneClock) {
            this.standaloneClock.getClass();
            // The standalone clock never reports a pending change.
            return false;
        }
        PlaybackClock clock = this.rendererClock;
        clock.getClass();
        return clock.hasPendingChange();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
