/*
 * Parses a date string with each SimpleDateFormat the shared holder returns, in order, and returns
 * the first result. Null or empty input returns null without logging. Input that no format accepts
 * is reported to analytics and also returns null.
 */
package app.drive.util;

import android.text.TextUtils;

import java.util.Objects;

import analytics.Analytics;
import gj.DateFormatHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateParser {

    public static final DateFormatHolder formats = new DateFormatHolder(2);

    public static Date parseDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }

        SimpleDateFormat[] dateFormats = (SimpleDateFormat[]) formats.get();
        Objects.requireNonNull(dateFormats);
        // DateFormat.parse ignores any text after the part it matches, so the first format that
        // fits the start of the string wins; the order of the formats matters.
        for (DateFormat format : dateFormats) {
            try {
                return format.parse(dateString);
            } catch (Exception e) {
                // Try the next format.
            }
        }

        Analytics.logException(new Exception("Failed to parse date: '" + dateString + "'"));
        return null;
    }
}
