package app.text;

/**
 * Base of the string helpers: the message concatenations shared by StringUtils' callers.
 */
public abstract class TextBase {

    /** "index: 3, size: 2" style message: prefix, first value, infix, second value. */
    public static String concat(int first, int second, String prefix, String infix) {
        return prefix + first + infix + second;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
