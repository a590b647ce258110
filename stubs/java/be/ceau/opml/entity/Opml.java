/*
 * Stands in for the be.ceau:opml library (https://github.com/mdewilde/opml), which is not served
 * here. Same package, class names and the members the app calls; parsing and writing are real
 * (XmlPullParser / XmlSerializer).
 */
package be.ceau.opml.entity;

/** A whole OPML document: version attribute, head and body. */
public class Opml {
    private final String version;
    private final Head head;
    private final Body body;

    public Opml(String version, Head head, Body body) {
        this.version = version;
        this.head = head;
        this.body = body;
    }

    public String getVersion() {
        return version;
    }

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "Opml [version=" + version + ", head=" + head + ", body=" + body + "]";
    }
}
