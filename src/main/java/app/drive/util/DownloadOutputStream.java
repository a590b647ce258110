/*
 * Wraps a buffered stream for one download, counts every byte passed through, and publishes
 * DownloadProgressEvent on the EventBus. The constructor posts a first event, starts a
 * ProgressTimer that drives a TaskRunnable polling this stream, and registers for
 * DownloadCancelEvent. close stops the timer, closes the inner stream, posts a final event and
 * unregisters. The stream can be ended by a matching cancel event, by the polling task when the
 * download entry is no longer downloading, or after 30 seconds without progress, each through
 * closeSafely.
 */
package app.drive.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.ThreadMode;

import events.DownloadCancelEvent;
import events.DownloadProgressEvent;
import logging.AppLog;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import app.database.ProgressTimer;

public final class DownloadOutputStream extends OutputStream {
    public final BufferedOutputStream out;
    public final long startTime;
    public final MediaFileViewModel downloadItem;
    /**
     * Starts from the constructor value, not zero, so progress includes bytes counted before this
     * stream was created. Each write adds the number of bytes handed to the inner stream.
     */
    public long bytesWritten;
    public long totalBytes;
    /**
     * TaskRunnable updates this whenever bytesWritten has moved. It closes the stream once more
     * than 30 seconds pass with no change.
     */
    public long lastProgressTime;
    public final ProgressTimer progressTimer;

    public DownloadOutputStream(MediaFileViewModel downloadItem, BufferedOutputStream out, long bytesWritten, long bytesTotal) {
        this.downloadItem = downloadItem;
        this.out = out;
        this.bytesWritten = bytesWritten;
        this.totalBytes = bytesTotal;

        this.startTime = System.currentTimeMillis();
        this.lastProgressTime = System.currentTimeMillis();

        this.postProgress(false);

        // Start a background timer to post a progress notification.
        final TaskRunnable progressRunnable = new TaskRunnable(this);
        this.progressTimer = new ProgressTimer(progressRunnable);
        this.progressTimer.startTimer();
        // Registering lets onMessageEvent receive cancel events on a background thread. The
        // finally block in close undoes it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void close() throws IOException {
        this.progressTimer.stopTimer();
        try {
            this.out.close();
            // Runs after the inner close, so a failed close posts no final event. Example: with
            // totalBytes 1000 and 600 written, the event is flagged canceled; with equal counts it
            // reports completion.
            this.postProgress(bytesWritten != totalBytes);
        } finally {
            // Check the registration under the bus lock before unregistering.
            org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
            boolean registered;
            // close can be reached more than once, from the cancel event, the polling task and the
            // caller. It therefore unregisters only while the bus still lists this object.
            synchronized (bus) {
                registered = bus.isRegistered(this);
            }
            if (registered) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    /**
     * Logs an IOException with the file name and id instead of throwing it. This lets the event
     * handler and the timer task end the download.
     */
    public void closeSafely() {
        try {
            this.close();
        } catch (IOException e) {
            final MediaFileViewModel item = this.downloadItem;
            AppLog.log(5, "Failed to close (%s, %s)", e, new Object[]{item.fileName, item.fileId});
        }
    }

    @Override
    public final void write(int oneByte) throws IOException {
        this.out.write(oneByte);
        bytesWritten += 1;
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        int len = buffer.length;
        this.out.write(buffer, 0, len);
        bytesWritten += len;
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        this.out.write(buffer, offset, length);
        bytesWritten += length;
    }


    public void postProgress(final boolean isCanceled) {
        if (this.downloadItem != null) org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadProgressEvent(
                this.downloadItem, this.bytesWritten, this.totalBytes, isCanceled, this.startTime));
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(DownloadCancelEvent event) {
        final MediaFileViewModel eventItem = event.item;
        // Matches by isSameFileAs, not by reference. Cancel events for other files leave this
        // stream running.
        if (!eventItem.isSameFileAs(this.downloadItem)) {
            final String eventFileName = this.downloadItem.fileName;
            return;
        }

        this.closeSafely();
    }
}
