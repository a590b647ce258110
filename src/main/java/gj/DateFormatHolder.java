package gj;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Per-thread date formats (SimpleDateFormat is not thread-safe). Kind 2, the one DateParser
 * holds, gives the formats that podcast feeds, HTTP Last-Modified headers and Drive/YouTube
 * RFC 3339 times are written in, tried in this order by DateParser.parseDate. Entry 0, the
 * RFC 1123 form of HTTP and RSS dates, is also the one used to write a date as text.
 */
public final class DateFormatHolder extends ThreadLocal<SimpleDateFormat[]> {
    public final int kind;

    public DateFormatHolder(int kind) {
        this.kind = kind;
    }

    @Override
    protected SimpleDateFormat[] initialValue() {
        String[] patterns = {
                // RFC 1123 / RFC 822 as in RSS pubDate and Last-Modified: "Tue, 02 Jan 2024 03:04:05 GMT"
                "EEE, dd MMM yyyy HH:mm:ss zzz",
                // The same with a numeric zone: "Tue, 02 Jan 2024 03:04:05 +0100"
                "EEE, dd MMM yyyy HH:mm:ss Z",
                // Without seconds, and without the weekday, as some feeds write it
                "EEE, dd MMM yyyy HH:mm zzz",
                "dd MMM yyyy HH:mm:ss zzz",
                // RFC 3339 with and without fractions: "2024-01-02T03:04:05.000Z"
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                // A bare date
                "yyyy-MM-dd"};
        SimpleDateFormat[] formats = new SimpleDateFormat[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            // Month and day names are English in these formats whatever the device language is.
            formats[i] = new SimpleDateFormat(patterns[i], Locale.US);
            formats[i].setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return formats;
    }
}
