package app.drive.util;

import android.text.Html;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class TitleNormalizer {

    public static final Pattern WHITESPACE = Pattern.compile("\\s");

    public static final Pattern NOISE_PATTERN = Pattern.compile(TextUtils.join("|", new String[]{"official videos?", "official \\S+ videos?", "official audios?", "official \\S+ audios?", "lyrical videos?", "lyrical \\S+ videos?", "lyrical audios?", "lyrical \\S+ audios?", "video songs?", "full video", "full songs?", "romantic songs?", "original motion picture soundtrack", "original motion picture track", "with subtitles", "latest\\s+\\S+\\s+songs?", "audiocutter", "y2mate.is", "\\(\\d+\\)", "\\d+\\s*kbps", "^[_-]+", "[_-]+$", "\\(\\s*\\)", "\\[\\s*]", "\\(HD\\)", "\\[HD\\]", "\\( *\\)", "new\\s+\\S+\\s+songs?(\\s+\\d{4})?", "new\\s+songs?(\\s+\\d{4})?"}), Pattern.CASE_INSENSITIVE);
    public static final Pattern UNDERSCORES = Pattern.compile("_+");
    public static final Pattern DASH_SPACED = Pattern.compile("-\\s*-");
    public static final Pattern WHITESPACE_RUNS = Pattern.compile("\\s+");
    public static final Pattern SPACE_BEFORE_PUNCT = Pattern.compile("\\s+([.,])");
    public static final Pattern HTML_ENTITY = Pattern.compile("&.*;");

    /**
     * Splits on single whitespace characters and skips the empty pieces, so runs collapse. For
     * example, "hello  WORLD" becomes "Hello World".
     */
    public static String toTitleCase(String s) {
        StringBuilder sb = new StringBuilder();
        for (String text : WHITESPACE.split(s)) {
            if (!text.isEmpty()) {
                if (text.startsWith("(") && text.length() >= 2) {
                    text = text.charAt(0) + text.substring(1, 2).toUpperCase(Locale.getDefault()) + text.substring(2).toLowerCase(Locale.getDefault());
                    sb.append(" ");
                    sb.append(text);
                    continue;
                }
                sb.append(" ");
                sb.append(text.substring(0, 1).toUpperCase(Locale.getDefault()));
                sb.append(text.substring(1).toLowerCase(Locale.getDefault()));
            }
        }
        return sb.toString().trim();
    }

    /**
     * Strips common noise (quality tags, "official video" phrases, bracketed web addresses,
     * stray underscores and dashes) from a title and fixes its case.
     *
     * @param input The input which might have noise
     * @return The cleaned title
     */
    public static String cleanTitle(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String previous;
        String output = input;

        // Repeat until a pass no longer changes the title.
        do {
            // Later steps in a pass can leave input for earlier ones, such as spaces around a
            // removed bracket that the trim and collapse then handle.
            previous = output;

            output = output.trim();
            // Replace HTML entity.
            if (HTML_ENTITY.matcher(output).find()) {
                output = Html.fromHtml(output).toString();
            }
            // Noise becomes a space rather than nothing, so neighbouring words stay apart. The
            // whitespace collapse below tidies the extra spaces.
            output = NOISE_PATTERN.matcher(output).replaceAll(" ");
            // Each run of underscores becomes one dash, and a dash next to a space gets padded.
            // The doubled spaces this can produce are collapsed below.
            output = UNDERSCORES.matcher(output).replaceAll("-")
                    .replace("- ", " - ")
                    .replace(" -", " - ")
                    .replace(" _ ", " ");

            // Because of other substitutions this can now be duplicated too.
            output = DASH_SPACED.matcher(output).replaceAll("-");

            // Collapse whitespace runs.
            output = WHITESPACE_RUNS.matcher(output).replaceAll(" ");

            // Drop whitespace before "." and ",".
            output = SPACE_BEFORE_PUNCT.matcher(output).replaceAll("$1");
            // Drops a dash left just before a dot: "title-.mp3" becomes "title.mp3".
            output = output.replace("-.", ".");

            output = removeBracketedInfo(output);
        } while (!TextUtils.equals(previous, output));

        // If the title contains a file extension.
        final int lastDotPos = output.lastIndexOf('.');
        // Text from the last dot on is treated as an extension and lowercased. For example,
        // "SONG.MP3" becomes "Song.mp3".
        if (lastDotPos != -1) {
            String namePart = TitleNormalizer.fixCase(output.substring(0, lastDotPos));
            String extPart = output.substring(lastDotPos);

            output = namePart + extPart.toLowerCase(Locale.getDefault());
        } else {
            output = TitleNormalizer.fixCase(output);
        }

        output = TitleNormalizer.fixCase(output);

        return output;
    }

    /**
     * Only text that is entirely upper or lower case, including text with no letters, is recased.
     * Mixed case is returned unchanged.
     */
    public static String fixCase(final String str) {
        if (str.toUpperCase(Locale.getDefault()).equals(str) ||
                str.toLowerCase(Locale.getDefault()).equals(str)) {
            return toTitleCase(str);
        }
        return str;
    }

    /**
     * Removes anything in-between square or circular brackets which contains a dot.
     *
     * @return The input string with all the brackets and their content containing a dot removed.
     */
    public static String removeBracketedInfo(final String input) {
        // Lazy matching removes each bracket pair on its own. The content must hold a dot between
        // non-space characters, e.g. "(v1.2)".
        final Pattern roundBracketDotPattern = Pattern.compile("\\(.*?\\S+\\.\\S+.*?\\)");
        // Square brackets match only when whitespace precedes them, and that whitespace is removed
        // along with them.
        final Pattern squareBracketDotPattern = Pattern.compile("\\s+\\[.*?\\S+\\.\\S+.*?]");

        String output = roundBracketDotPattern.matcher(input).replaceAll("");
        output = squareBracketDotPattern.matcher(output).replaceAll("");
        return output.trim();
    }
}
