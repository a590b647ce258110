/*
 * Stands in for the be.ceau:opml library (https://github.com/mdewilde/opml), which is not served
 * here. Same package, class names and the members the app calls; parsing and writing are real
 * (XmlPullParser / XmlSerializer).
 */
package be.ceau.opml.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One outline element: its attributes in document order and its child outlines. */
public class Outline {
    private final Map<String, String> attributes;
    private final List<Outline> subElements;

    public Outline(Map<String, String> attributes, List<Outline> subElements) {
        this.attributes = attributes == null ? Collections.<String, String>emptyMap()
            : Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
        this.subElements = subElements == null ? Collections.<Outline>emptyList()
            : Collections.unmodifiableList(subElements);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public String getText() {
        return attributes.get("text");
    }

    public List<Outline> getSubElements() {
        return subElements;
    }

    public Outline getSubElement(int index) {
        return subElements.get(index);
    }

    @Override
    public String toString() {
        return "Outline [attributes=" + attributes + ", subElements=" + subElements + "]";
    }
}
