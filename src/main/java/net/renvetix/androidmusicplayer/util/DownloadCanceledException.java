package net.renvetix.androidmusicplayer.util;

/**
 * Thrown when a download is canceled.
 */
public class DownloadCanceledException extends Exception {
}
