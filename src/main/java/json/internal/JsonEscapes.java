/*
 * Builds two lookup tables for escaping JSON strings, both indexed by character code from 0 to 92.
 * escapeStrings holds the escaped text for each control character and for quote and backslash.
 * escapeFlags marks the same codes with a nonzero byte.
 */
package json.internal;

public abstract class JsonEscapes {
    /**
     * Only the low four bits of i are used. Values 0 to 9 give '0' to '9', and values 10 to 15
     * give 'W' plus 10 to 15, which is 'a' to 'f'. For example, 11 gives 'b'.
     */
    public static final char hexDigit(int i) {
        int i2 = i & 15;
        char charValue = (char) (i2 < 10 ? '0' + i2 : 'W' + i2);
        return charValue;
    }

    static {
        int i2;
        String[] strArr = (String[]) new String[93];
        for (i2 = 0; i2 < 32; i2 += 1) {
            String str = "\\u";
            strArr[i2] = new StringBuilder().append(str).append(JsonEscapes.hexDigit(i2 >> 12)).append(JsonEscapes.hexDigit(i2 >> 8)).append(JsonEscapes.hexDigit(i2 >> 4)).append(JsonEscapes.hexDigit(i2)).toString();
        }
        strArr[34] = "\\\"";
        strArr[92] = "\\\\";
        strArr[9] = "\\t";
        strArr[8] = "\\b";
        strArr[10] = "\\n";
        strArr[13] = "\\r";
        strArr[12] = "\\f";
        escapeStrings = strArr;
        byte[] buf = new byte[93];
        for (int i = 0; i < 32; i += 1) {
            buf[i] = 1;
        }
        buf[34] = 34;
        buf[92] = 92;
        buf[9] = 116;
        buf[8] = 98;
        buf[10] = 110;
        buf[13] = 114;
        buf[12] = 102;
        escapeFlags = buf;
    }

    public static final String[] escapeStrings;
    public static final byte[] escapeFlags;
}
