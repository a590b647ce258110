/*
 * Converts HTML to styled text and tidies break tags in HTML strings. fromHtml returns null for
 * null input. It uses the flag-taking Html.fromHtml on API 24 and up, and the one-argument form
 * below that.
 */
package app.drive.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public abstract class HtmlUtils {
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        if (source == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Collapses redundant line breaks and empty paragraphs in HTML.
     */
    public static String normalizeBreaks(String s) {
        // The argument must not be null. Example: "<p><br/><br/>x</p>" becomes "<p><br/>x</p>" and
        // then "<p>x</p>" within one pass; the recursive call finds nothing to change and returns
        // it.
        String normalized = s.trim()
                .replaceAll("<br>\\s+<br/>", "<br/>")
                .replace("<br/><br/>", "<br/>")
                .replace("</p><br/><p>", "</p><p>")
                .replaceAll("<p>\\s+</p>", "")
                .replace("<p><br/>", "<p>")
                .replace("</p><br/>", "</p>");

        // Repeat until nothing changes, since one replacement can expose another.
        if (!normalized.equals(s)) {
            return normalizeBreaks(normalized);
        }
        return normalized;
    }
}
