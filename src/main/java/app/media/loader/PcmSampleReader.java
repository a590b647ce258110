/*
 * Turns raw PCM data into timed samples. The constructor checks the frame layout and sizes a
 * buffer to about a tenth of a second. startTrack publishes the seek map, format and duration.
 * sampleData then repeatedly fills the buffer and emits only whole frames, timestamped from the
 * frames already written. seek restarts that count at a new time.
 */
package app.media.loader;

import androidx.media3.common.ParserException;

import app.media.common.MimeTypeUtil;
import app.media.common.TrackFormat;
import app.media.common.TrackFormatBuilder;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import app.media.output.Migration;
import app.media.wav.PcmSeekMap;
import app.media.wav.SampleWriter;
import app.tasks.MediaUtil;
import app.tasks.PcmFormat;

import java.math.RoundingMode;

/** Reads whole PCM frames from an input and writes them as samples to a track output. */
public final class PcmSampleReader implements SampleWriter {
    public Object output;
    public Object trackOutput;
    public Object inputFormat;
    public Object outputFormat;
    public int bufferSize;
    public int bytesBuffered;
    public long framesWritten;
    public long startTimeUs;

    public PcmSampleReader(
            ExtractorOutput output, Migration trackOutput, PcmFormat pcmReader, String inputMimetype,
            int pcmEncoding) throws ParserException {
        this.output = output;
        this.trackOutput = trackOutput;
        this.inputFormat = pcmReader;
        int channelCount = pcmReader.channelCount;
        int sampleRate = pcmReader.sampleRate;
        // The frame size derived from bit depth and channel count must equal the declared frame
        // size, or the constructor throws ParserException.
        int bytesPerFrame = pcmReader.bitDepth * channelCount / 8;
        int frameSize = pcmReader.frameSize;
        if (frameSize != bytesPerFrame) {
            throw ParserException.a(
                    null, "Expected block size: " + bytesPerFrame + "; got: " + frameSize);
        }

        int bytesPerSecond = sampleRate * bytesPerFrame;
        int bitrate = bytesPerSecond * 8;
        // For example, 16-bit stereo at 44100 Hz gives 4 bytes per frame, 176400 bytes per second,
        // a bitrate of 1411200 and a buffer of max(4, 17640) = 17640. The max keeps room for at
        // least one whole frame when a tenth of a second is smaller.
        this.bufferSize = Math.max(bytesPerFrame, bytesPerSecond / 10);

        TrackFormatBuilder pcmFormat = new TrackFormatBuilder();
        pcmFormat.containerMimeType = MimeTypeUtil.normalize("audio/wav");
        pcmFormat.sampleMimeType = MimeTypeUtil.normalize(inputMimetype);
        pcmFormat.averageBitrate = bitrate;
        pcmFormat.peakBitrate = bitrate;
        pcmFormat.maxInputSize = bufferSize;
        pcmFormat.channelCount = channelCount;
        pcmFormat.sampleRate = sampleRate;
        pcmFormat.pcmEncoding = pcmEncoding;
        this.outputFormat = new TrackFormat(pcmFormat);

    }

    public PcmSampleReader() {
    }

    @Override
    public boolean sampleData(ExtractorInput input, long expectedSampleSize) {
        // Reads until the expected bytes are used up or the buffer is full. A read returning -1
        // marks end of input and zeroes the remaining count, so the method returns true.
        while (expectedSampleSize > 0 && bytesBuffered < bufferSize) {
            int bytesToRead = (int) Math.min(bufferSize - bytesBuffered, expectedSampleSize);
            int bytesRead = ((Migration) trackOutput).read(input, bytesToRead, true);
            if (bytesRead == -1) {
                expectedSampleSize = 0;
            } else {
                bytesBuffered += bytesRead;
                expectedSampleSize -= bytesRead;
            }
        }

        PcmFormat format = (PcmFormat) inputFormat;
        int frameSize = format.frameSize;
        // For example, 17642 buffered bytes with 4-byte frames give 4410 frames. 17640 bytes are
        // sent, and the 2 left over stay buffered for the next call and are passed to sendSample
        // after the size.
        int framesBuffered = bytesBuffered / frameSize;
        if (framesBuffered > 0) {
            String deviceInfo = MediaUtil.DEVICE_INFO;
            // The timestamp is startTimeUs plus the written frames converted to microseconds,
            // rounded down; 44100 frames at 44100 Hz add 1000000.
            long bufferDurationUs =
                    startTimeUs
                            + MediaUtil.scaleLargeTimestamp(
                            framesWritten, 1000000L, format.sampleRate, RoundingMode.DOWN);
            int bytesToWrite = framesBuffered * frameSize;
            bytesBuffered -= bytesToWrite;
            ((Migration) trackOutput).sendSample(
                    bufferDurationUs,
                    1,
                    bytesToWrite,
                    bytesBuffered,
                    null);
            framesWritten += framesBuffered;
        }
        return expectedSampleSize <= 0;
    }

    @Override
    public void seek(long timeUs) {
        // After a seek, timestamps restart at timeUs and any partly buffered bytes are dropped.
        startTimeUs = timeUs;
        bytesBuffered = 0;
        framesWritten = 0;
    }

    @Override
    public void startTrack(int dataStart, long dataEnd) {
        PcmSeekMap seekMap = new PcmSeekMap((PcmFormat) inputFormat, 1, dataStart, dataEnd);
        ((ExtractorOutput) output).seekMap(seekMap);
        Migration track = (Migration) trackOutput;
        track.setFormat((TrackFormat) outputFormat);
        track.setSeekTrack(seekMap.durationUs);
    }
}
