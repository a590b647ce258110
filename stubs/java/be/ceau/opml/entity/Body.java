/*
 * Stands in for the be.ceau:opml library (https://github.com/mdewilde/opml), which is not served
 * here. Same package, class names and the members the app calls; parsing and writing are real
 * (XmlPullParser / XmlSerializer).
 */
package be.ceau.opml.entity;

import java.util.Collections;
import java.util.List;

/** The body element: the top-level outlines. */
public class Body {
    private final List<Outline> outlines;

    public Body(List<Outline> outlines) {
        this.outlines = outlines == null ? Collections.<Outline>emptyList()
            : Collections.unmodifiableList(outlines);
    }

    public List<Outline> getOutlines() {
        return outlines;
    }

    public Outline getOutline(int index) {
        return outlines.get(index);
    }

    @Override
    public String toString() {
        return "Body [outlines=" + outlines + "]";
    }
}
