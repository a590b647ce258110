package app.text;

/**
 * Index searches on strings, optionally ignoring case.
 */
public final class StringSearch {

    private StringSearch() {
    }

    public static int indexOf(String text, String target, int startIndex, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.indexOf(target, startIndex);
        }
        int from = Math.max(startIndex, 0);
        for (int i = from; i <= text.length() - target.length(); i++) {
            if (text.regionMatches(true, i, target, 0, target.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Last index of ch, case-sensitive. Bit 2 of defaults means "search from the end" (startIndex
     * unused).
     */
    public static int lastIndexOfChar(String text, char ch, int startIndex, int defaults) {
        int from = (defaults & 2) != 0 ? text.length() - 1 : startIndex;
        return text.lastIndexOf(ch, from);
    }

    /** Last index of target searching from the end; defaults as in lastIndexOfChar. */
    public static int lastIndexOfString(int defaults, String text, String target) {
        return text.lastIndexOf(target);
    }
}
