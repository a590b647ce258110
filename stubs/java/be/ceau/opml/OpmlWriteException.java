/*
 * Stands in for the be.ceau:opml library (https://github.com/mdewilde/opml), which is not served
 * here. Same package, class names and the members the app calls; parsing and writing are real
 * (XmlPullParser / XmlSerializer).
 */
package be.ceau.opml;

/** Thrown when an OPML document can't be written. */
public class OpmlWriteException extends Exception {
    public OpmlWriteException(String message) {
        super(message);
    }

    public OpmlWriteException(Throwable cause) {
        super(cause);
    }

    public OpmlWriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
