/*
 * Runs an embedded HTTP server that hands media and cover art on this device to Cast devices.
 * getInstance keeps one shared server behind a weak reference, and getServerUri builds the address
 * a receiver should call. serve routes each request by path prefix: /cover_art renders a bitmap to
 * PNG, and /media_file opens either a content URI or a file under the audio cache directory. Both
 * media sources go through serveStream, which turns an optional Range header into a 200, 206, 304
 * or 416 response. Content URIs and cover art strings are served only after they have been added
 * to castUris.
 */
package media.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.artwork.WebUrlArtwork;
import app.localmedia.LocalMediaScanner;
import media.cache.AudioCacheManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.service.BackgroundService;

import fi.iki.elonen.NanoHTTPD;

import logging.AppLog;

public final class MediaServer extends NanoHTTPD {

    /**
     * Holds the shared server weakly. Once no caller keeps a strong reference it may be collected,
     * and the next getInstance builds a new server on a newly chosen random port.
     */
    public static WeakReference cachedInstance = new WeakReference<>(null);

    /**
     * Double-checked lookup: the unlocked read is the fast path, and the second read under the
     * class lock stops two threads from each building a server when the reference is empty or
     * cleared.
     */
    public static MediaServer getInstance(final BackgroundService service) {
        final MediaServer cachedMediaServer = (MediaServer) cachedInstance.get();
        if (cachedMediaServer != null) {
            // Already configured
            return cachedMediaServer;
        }

        synchronized (MediaServer.class) {
            // Checking again
            final MediaServer mediaServer = (MediaServer) cachedInstance.get();
            if (mediaServer != null) {
                // It finally got configured
                return mediaServer;
            }

            final MediaServer newInstance = new MediaServer(service);
            cachedInstance = new WeakReference(newInstance);
            return newInstance;
        }
    }

    /**
     * Used to resolve cover art strings, to open content URIs and to locate the audio cache
     * directory.
     */
    public final Context context;

    /** Content URIs handed to a Cast device. The server streams no other content URI. */
    public final Set<String> castUris = Collections.synchronizedSet(new HashSet<>());

    public MediaServer(final Context context) {
        // The port is chosen once here, from 1024 to 11023, since nextInt(10000) gives 0 to 9999.
        super(1024 + (new Random().nextInt(10000)));
        this.context = context;
    }

    /**
     * Serve a stream of data.
     */
    public static Response serveStream(final Map<String, String> headers,
                                           final InputStream inputStream, final long contentLength,
                                           final String mimeType, final String eTag, final String lastModifiedString) {
        // Long.MIN_VALUE marks a bound that was not parsed. For bytes=100- the start parses, the
        // empty end throws, and end stays at this marker.
        long start = Long.MIN_VALUE;
        long end = Long.MIN_VALUE;

        final String valueRange = headers.get("range");
        if (valueRange != null) {
            if (valueRange.startsWith("bytes=")) {
                final String newValueRange = valueRange.substring("bytes=".length());
                final int minusPos = newValueRange.indexOf('-');
                // minusPos > 0 requires a start before the dash, so a suffix range such as
                // bytes=-500 is not parsed and the whole stream is sent with 200.
                if (minusPos > 0) {
                    try {
                        final String startStr = newValueRange.substring(0, minusPos);
                        start = Long.parseLong(startStr);

                        final String endStr = newValueRange.substring(minusPos + 1);
                        // A list such as bytes=0-1,5-6 fails here on "1,5-6", leaving start 0 and
                        // an open end, so it is served as one range from 0 to the last byte.
                        end = Long.parseLong(endStr);
                    } catch (NumberFormatException ignore) {
                        // Ignore, start and end will be "invalid", the next case will take care of it
                    }
                }
            }
        }

        ByteRange range = null;
        if (start != Long.MIN_VALUE) {
            range = new ByteRange(start, end);
        }

        // Without a usable start this is an ordinary full response. A matching If-None-Match gets
        // a 304 with an empty body, and the stream is closed because it will not be sent.
        if (range == null || range.start < 0) {
            if (eTag.equals(headers.get("if-none-match"))) {
                closeQuietly(inputStream);
                final Response response = newFixedLengthResponse(Response.Status.NOT_MODIFIED, mimeType, "");
                response.addHeader("Accept-Ranges", "bytes");
                return response;
            }

            // Content-Range should be omitted
            final Response response = newFixedLengthResponse(Response.Status.OK, mimeType, inputStream, -1);
            // The body is passed with length -1, so the whole size is stated in the Content-Length
            // header.
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Content-Length", String.valueOf(contentLength));
            response.addHeader("ETag", eTag);
            response.addHeader("Last-Modified", lastModifiedString);
            return response;
        }

        Response response;
        // A start at or past the end cannot be met. For example, bytes=1000- on a 1000-byte stream
        // closes the stream and returns 416 with the total size in Content-Range.
        if (range.start >= contentLength) {
            closeQuietly(inputStream);
            response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Content-Range", "bytes 0-0/" + contentLength);
            response.addHeader("ETag", eTag);
            response.addHeader("Last-Modified", lastModifiedString);
            return response;
        }

        final long startFrom = range.start;
        // An open end runs to the last byte: bytes=100- on 1000 bytes becomes 100-999.
        if (range.end < 0) {
            range = new ByteRange(range.start, contentLength - 1);
        }
        // Inclusive length, clamped at 0: 100-999 gives 900 and 100-199 gives 100. An end before
        // the start, such as 200-100, gives 0.
        final long newLen = range.end - range.start + 1 > 0 ? range.end - range.start + 1 : 0;

        // The skip below goes through this wrapper's buffer, so the bytes before the range are
        // discarded before anything is sent.
        final InputStream limitedInputStream = new LengthLimitedInputStream(inputStream, newLen);
        long cursor = 0;
        // skip may move fewer bytes than asked, so it is repeated until the cursor reaches the
        // range start.
        while (cursor < startFrom) {
            final long skipped;
            try {
                skipped = limitedInputStream.skip(startFrom - cursor);
            } catch (final IOException e) {
                AppLog.log(5, "Failed to skip, cannot seek", e);
                // Serve everything, seek will just not work
                final Response serveEverythingResponse =
                        newFixedLengthResponse(Response.Status.OK, mimeType, inputStream, -1);
                serveEverythingResponse.addHeader("Accept-Ranges", "bytes");
                serveEverythingResponse.addHeader("Content-Length", String.valueOf(contentLength));
                serveEverythingResponse.addHeader("ETag", eTag);
                serveEverythingResponse.addHeader("Last-Modified", lastModifiedString);
                return serveEverythingResponse;
            }
            cursor += skipped;
        }

        // NanoHTTPD sends a body of unknown length (-1) chunked until the stream ends, so the
        // range's own length is given here.
        response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, limitedInputStream, newLen);
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Content-Length", String.valueOf(newLen));
        // For example, bytes=100- on 1000 bytes gives "bytes 100-999/1000" with Content-Length
        // 900.
        response.addHeader("Content-Range",
                "bytes " + startFrom + "-" + range.end + "/" + contentLength);
        response.addHeader("ETag", eTag);
        response.addHeader("Last-Modified", lastModifiedString);
        return response;
    }

    /**
     * Used on paths that send no body from the stream. A close failure is only logged, so the
     * response is still returned.
     */
    private static void closeQuietly(final InputStream inputStream) {
        try {
            inputStream.close();
        } catch (final IOException e) {
            AppLog.log(5, "Failed to close stream", e);
        }
    }

    /**
     * The result has only a scheme and host:port and no path, so /cover_art or /media_file and
     * their parameters must be appended to it.
     */
    public final Uri getServerUri() {
        final String myIpAddressString;
        InetAddress address = null;
        try {
            // Interfaces and addresses are taken in the order the platform lists them, so that
            // order decides which address wins. Loopback is used when none qualifies or the
            // enumeration throws.
            Enumeration<NetworkInterface> networkInterfaces =
                    NetworkInterface.getNetworkInterfaces();
            // Take the first address that is neither loopback nor link-local
            searchInterfaces:
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    final InetAddress candidate = inetAddresses.nextElement();
                    if (candidate.isLoopbackAddress() || candidate.isLinkLocalAddress()) {
                        continue;
                    }
                    address = candidate;
                    break searchInterfaces;
                }
            }
        } catch (SocketException e) {
            AppLog.d(null, e.toString());
        }
        if (address == null) {
            address = InetAddress.getLoopbackAddress();
        }

        // An IPv6 literal needs square brackets in a URI authority, or the colons inside the
        // address would be read as the port separator.
        if (address instanceof Inet6Address) {
            myIpAddressString = "[" + address.getHostAddress() + "]";
        } else {
            myIpAddressString = address.getHostAddress();
        }

        String medaServerUri = new StringBuilder(myIpAddressString).append(":")
                .append(getListeningPort()).toString();
        // encodedAuthority keeps the brackets and the port colon as written instead of escaping
        // them.
        return new Uri.Builder()
                .scheme("http")
                .encodedAuthority(medaServerUri)
                .build();
    }

    @Override
    public final Response serve(IHTTPSession session) {
        // Paths are matched by prefix, so a path such as /cover_art.png also lands here.
        if (session.getUri().startsWith("/cover_art")) {
            final String uriString = (String) session.getParms().get("cover_art_uri");
            if (TextUtils.isEmpty(uriString)) {
                return newFixedLengthResponse(Response.Status.OK, "text/html",
                        context.getString(R.string.cover_art_not_found));
            }

            // Only strings already in castUris are rendered. An unknown or missing value gets a
            // 200 with the not-found text rather than an error status.
            if (!castUris.contains(uriString)) {
                return newFixedLengthResponse(Response.Status.OK, "text/html",
                        context.getString(R.string.cover_art_not_found));
            }
            final Uri uri = Uri.parse(uriString);
            final Bitmap bitmap = new WebUrlArtwork(context, uri, false).getBitmap();
            // The bitmap's raw byte count is only the starting buffer size for the in-memory PNG.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmap.getByteCount());
            bitmap.compress(Bitmap.CompressFormat.PNG, 0/*ignored for PNG*/, baos);
            final byte[] byteArray = baos.toByteArray();
            final ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
            // For a ByteArrayInputStream, available() is the whole array length, which becomes the
            // fixed response length.
            final long size = bais.available();
            return newFixedLengthResponse(Response.Status.OK, "image/png", bais, size);
        } else if (session.getUri().startsWith("/media_file")) {
            final String mediaUriString = (String) session.getParms().get("media_uri");
            final Uri uri = Uri.parse(mediaUriString);

            final String mimeType = (String) session.getParms().get("media_mime_type");

            final String scheme = uri.getScheme();
            // Any scheme other than file, content included, is treated as a content URI and must
            // have been added to castUris.
            final boolean isContentScheme = scheme.equals("file") ? false : true;
            if (isContentScheme) {
                if (!castUris.contains(mediaUriString)) {
                    AppLog.warn("serve/Not handed to a cast device: \"%s\"", session.getUri());
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "File not accessible");
                }
                InputStream stream;
                try {
                    stream = context.getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    AppLog.log(5, "File not found: %s", e, uri);
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "File not accessible");
                }

                // The size comes from the media scanner, not the stream, and feeds Content-Length
                // and Content-Range.
                final long fileSize = LocalMediaScanner.getFileSize(context, uri);

                // Content URIs have no ETag or modification time here, so both headers are sent
                // empty.
                final String eTag = "";
                final String lastModifiedString = "";

                return serveStream(session.getHeaders(), stream, fileSize, mimeType,
                        eTag, lastModifiedString);
            } else {
                final String filePath = uri.getPath();
                final File file = new File(filePath);

                boolean isFileInCache = false;
                try {
                    // Canonical paths resolve .. and symbolic links before the prefix test, so a
                    // path like cache/../x is refused. indexOf(...) == 0 means the file path
                    // starts with the cache directory path.
                    final boolean isInCacheDir =
                            file.getCanonicalPath().indexOf(AudioCacheManager.getCacheDir(context).getCanonicalPath()) == 0;
                    if (!isInCacheDir) {
                        AppLog.warn("isFileInCacheDir/security issue/File %s not in cache dir: %s",
                                file.getCanonicalPath(),
                                context.getCacheDir().getCanonicalPath());
                    }
                    // If a canonical path cannot be read, this stays false and the file is
                    // refused.
                    isFileInCache = isInCacheDir;
                } catch (final IOException e) {
                    AppLog.log(5, "isFileInCacheDir/Failed to access canonical" +
                            " path", e);
                }

                Response res;
                // A file outside the cache gets a 200 page that names the HTML-escaped URL instead
                // of the file's content.
                if (!isFileInCache) {
                    AppLog.warn("serve/Not in cache: \"%s\"", session.getUri());
                    res = newFixedLengthResponse(Response.Status.OK, "text/html",
                            "<html><body>Unexpected URL: " + TextUtils.htmlEncode(session.getUri()) + "</body></html>\n");
                } else {
                    try {
                        // The ETag is the hex hash of path, modification time and length, so it
                        // changes when the file is rewritten or resized. serveStream compares it
                        // with If-None-Match.
                        final String eTag = Integer.toHexString(
                                (file.getAbsolutePath() + file.lastModified() + String.valueOf(file.length()))
                                        .hashCode());
                        final long lastModified = file.lastModified();

                        final Date lastModifiedDate = new Date(lastModified);
                        // HTTP date format in GMT. Locale.US keeps day and month names in English
                        // whatever the device language.
                        final DateFormat dateFormat = new SimpleDateFormat(
                                "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        final String lastModifiedString = dateFormat.format(lastModifiedDate);

                        // Opening the file can throw FileNotFoundException, an IOException, which
                        // is answered with 403.
                        res = serveStream(session.getHeaders(),
                                new BufferedInputStream(new FileInputStream(file)), file.length(),
                                mimeType, eTag, lastModifiedString);
                    } catch (IOException ioe) {
                        AppLog.log(5, "Failed to read file: %s", ioe, file);
                        res = newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "Forbidden: Reading " +
                                "file failed.");
                        res.addHeader("Accept-Ranges", "bytes");
                    }
                }
                return res;
            }
        }

        // Any other path gets a 200 HTML page that echoes the escaped request path.
        return newFixedLengthResponse(Response.Status.OK, "text/html",
                "<html><body>Unexpected request: " + TextUtils.htmlEncode(session.getUri()) + "</body></html>\n");
    }

    public final void start() throws IOException {
        // Calling start on a running server does nothing, so start may be called each time the
        // shared instance is obtained.
        if (isAlive()) {
            return;
        }
        // NanoHTTPD.start() binds a reusable server socket on a daemon thread named
        // "NanoHttpd Main Listener" and waits until the listener has bound or failed.
        super.start();
    }

}
