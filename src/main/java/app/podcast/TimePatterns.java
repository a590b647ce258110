/*
 * Regexes for durations written as H:MM:SS, M:SS or plain seconds. The last one accepts any run of
 * digits, so it also matches strings that the first two match.
 */
package app.podcast;

import java.util.regex.Pattern;

public abstract class TimePatterns {

    // Common time formats:
    //     Hours:Minutes:Seconds
    //     Minutes:Seconds
    //     Seconds

    public static final Pattern[] patterns = {
            Pattern.compile(".*?(\\d{1,2}):(\\d{2}):(\\d{2}).*?"),
            Pattern.compile(".*?(\\d{1,2}):(\\d{2}).*?"), Pattern.compile(".*?(\\d+).*?"),
    };
}
