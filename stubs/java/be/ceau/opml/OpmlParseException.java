/*
 * Stands in for the be.ceau:opml library (https://github.com/mdewilde/opml), which is not served
 * here. Same package, class names and the members the app calls; parsing and writing are real
 * (XmlPullParser / XmlSerializer).
 */
package be.ceau.opml;

/** Thrown when a document is not valid OPML or can't be read. */
public class OpmlParseException extends Exception {
    public OpmlParseException(String message) {
        super(message);
    }

    public OpmlParseException(Throwable cause) {
        super(cause);
    }

    public OpmlParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
