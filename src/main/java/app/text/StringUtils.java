/*
 * Null-aware string helpers: case-insensitive equality, replace-all of a literal target, a
 * startsWith that rejects null arguments, and base-10 parsers that return null instead of throwing
 * on bad or overflowing input.
 */
package app.text;

import kotlin.text.CharsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class StringUtils
        extends TextBase {

    /**
     * Two nulls are equal; a null against any string is not.
     */
    public static boolean equalsIgnoreCaseNullSafe(String a, String b) {
        if (a == null) return b == null;
        return a.equalsIgnoreCase(b);
    }

    /**
     * Replaces every non-overlapping occurrence of target, scanning left to right from the end of
     * each match; text comes back unchanged when there is no match.
     */
    public static String replaceAll(String text, String target, String replacement) {
        text.getClass(); // null check

        int i = StringSearch.indexOf(text, target, 0, false);
        if (i < 0) {
            return text;
        }
        int targetLen = target.length();
        // The search resumes at least one character later, so an empty target still advances
        // instead of matching the same index forever.
        int step = Math.max(targetLen, 1);
        // Capacity is sized for one replacement, and a negative sum means int overflow, which is
        // thrown as OutOfMemoryError. For text "aXbX", target "X" and replacement "YY", it starts
        // at 4 - 1 + 2 = 5 and grows as needed.
        int expectedLen = text.length() - targetLen;
        if (replacement.length() > 0) {
            expectedLen += replacement.length();
            if (expectedLen < 0)
                throw new OutOfMemoryError();
        }
        StringBuilder sb = new StringBuilder(expectedLen);
        int lastEnd = 0;
        do {
            sb.append(text, lastEnd, i).append(replacement);
            lastEnd = i + targetLen;
            // A match at the very end of text ends the loop.
            if (i >= text.length())
                break;
            i = StringSearch.indexOf(text, target, i + step, false);
        } while (i > 0);

        return sb.append(text, lastEnd, text.length()).toString();
    }

    public static boolean startsWithChecked(String text, String target) {
        text.getClass();
        target.getClass();
        return text.startsWith(target);
    }

    /**
     * Parses a base-10 int and returns null for empty text, a lone sign, any other leading
     * character below '0', a non-digit, or overflow. Digits accumulate as a negative number so
     * Integer.MIN_VALUE fits, and the result is negated at the end unless a '-' was read.
     */
    public static Integer parseInteger(String text) {
        text.getClass();
        int radix = 10;
        boolean negativeValue = false;
        int result = 0, toCompare = 0, toSubtract = -2147483647;
        int value, length = text.length(), index = 0;

        CharsKt.checkRadix(radix);

        if (length == 0)
            return null;
        char firstChar = text.charAt(index);
        if (Intrinsics.compare(firstChar, '0') < 0) {
            if (length == 1)
                return null;
            index++;
            if (firstChar == '-') {
                negativeValue = true;
                toSubtract = Integer.MIN_VALUE;
            } else if (firstChar != '+')
                return null;
        }

        // -59652323 marks the limit as not computed yet
        toCompare = -59652323;
        while (index < length) {
            // Character.digit also accepts non-ASCII decimal digits.
            value = Character.digit((int) text.charAt(index++), radix);
            if (value >= 0) {
                // Once the running value passes the sentinel, the real limit toSubtract / 10 is
                // computed, which is -214748364 for either sign; being below it means another
                // digit would overflow.
                if (result < toCompare) {
                    if (toCompare == -59652323) {
                        toCompare = ((toSubtract) / radix);
                        if (result < toCompare) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                result *= radix;
                // Checks that subtracting the digit stays in range. For "2147483648", the last
                // step has -2147483640 < -2147483647 + 8, so it returns null. For "-2147483648",
                // the limit is MIN_VALUE, and -2147483640 is not below -2147483640, so it gives
                // MIN_VALUE.
                if (result < toSubtract + value) {
                    return null;
                }
                result -= value;
            } else {
                return null;
            }
        }
        return (negativeValue ? result : -result);
    }

    /**
     * Same algorithm as parseInteger over long, so Long.MIN_VALUE parses and anything beyond the
     * long range gives null.
     */
    public static Long parseLong(String text) {
        text.getClass();
        int radix = 10;
        boolean negativeValue = false;
        long result = 0, toCompare = 0, toSubtract = -9223372036854775807L;
        int value, length = text.length(), index = 0;

        CharsKt.checkRadix(radix);

        if (length == 0)
            return null;
        char firstChar = text.charAt(index);
        if (Intrinsics.compare(firstChar, '0') < 0) {
            if (length == 1)
                return null;
            index++;
            if (firstChar == '-') {
                negativeValue = true;
                toSubtract = Long.MIN_VALUE;
            } else if (firstChar != '+')
                return null;
        }

        // -256204778801521550L marks the limit as not computed yet
        toCompare = -256204778801521550L;
        while (index < length) {
            value = Character.digit((int) text.charAt(index++), radix);
            if (value >= 0) {
                if (result < toCompare) {
                    if (toCompare == -256204778801521550L) {
                        toCompare = (toSubtract) / radix;
                        if (result < toCompare) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                result *= radix;
                // For "9223372036854775808", the last step has -9223372036854775800 <
                // -9223372036854775799, so it returns null.
                if (result < toSubtract + value) {
                    return null;
                }
                result -= value;
            } else {
                return null;
            }
        }
        return (negativeValue ? result : -result);
    }
}
