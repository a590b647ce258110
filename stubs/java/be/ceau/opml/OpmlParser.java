/*
 * Stands in for the be.ceau:opml library (https://github.com/mdewilde/opml), which is not served
 * here. Same package, class names and the members the app calls; parsing and writing are real
 * (XmlPullParser / XmlSerializer).
 */
package be.ceau.opml;

import be.ceau.opml.entity.Body;
import be.ceau.opml.entity.Head;
import be.ceau.opml.entity.Opml;
import be.ceau.opml.entity.Outline;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** Reads an OPML document into an {@link Opml}. */
public class OpmlParser {

    public Opml parse(InputStream inputStream) throws OpmlParseException {
        if (inputStream == null) {
            throw new IllegalArgumentException("argument can not be null");
        }
        return parse(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    }

    public Opml parse(String xml) throws OpmlParseException {
        if (xml == null) {
            throw new IllegalArgumentException("argument can not be null");
        }
        return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    public Opml parse(Reader reader) throws OpmlParseException {
        if (reader == null) {
            throw new IllegalArgumentException("argument can not be null");
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);
            return read(parser);
        } catch (XmlPullParserException | IOException e) {
            throw new OpmlParseException(e);
        }
    }

    private static Opml read(XmlPullParser parser)
            throws XmlPullParserException, IOException, OpmlParseException {
        String version = null;
        boolean haveOpml = false;
        boolean haveHead = false;
        boolean haveBody = false;
        boolean inHead = false;
        boolean inBody = false;
        Map<String, String> headValues = new HashMap<>();
        String headElement = null;
        StringBuilder text = new StringBuilder();
        Deque<String> open = new ArrayDeque<>();
        // Each open outline: its attributes and the children collected so far.
        Deque<Map<String, String>> outlineAttributes = new ArrayDeque<>();
        Deque<List<Outline>> outlineChildren = new ArrayDeque<>();
        List<Outline> bodyOutlines = new ArrayList<>();

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                open.push(name);
                if ("opml".equals(name) && open.size() == 1) {
                    if (haveOpml) {
                        throw new OpmlParseException("OPML documents can have only one opml section");
                    }
                    haveOpml = true;
                    version = parser.getAttributeValue(null, "version");
                } else if ("head".equals(name) && open.size() == 2) {
                    if (haveHead) {
                        throw new OpmlParseException("OPML documents can have only one head section");
                    }
                    haveHead = true;
                    inHead = true;
                } else if ("body".equals(name) && open.size() == 2) {
                    if (haveBody) {
                        throw new OpmlParseException("OPML documents can have only one body section");
                    }
                    haveBody = true;
                    inBody = true;
                } else if (inHead && open.size() == 3) {
                    headElement = name;
                    text.setLength(0);
                } else if (inBody && "outline".equals(name)) {
                    Map<String, String> attributes = new LinkedHashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    outlineAttributes.push(attributes);
                    outlineChildren.push(new ArrayList<>());
                }
            } else if (event == XmlPullParser.TEXT) {
                if (headElement != null) {
                    text.append(parser.getText());
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                open.pop();
                if (inHead && headElement != null && open.size() == 2) {
                    headValues.put(headElement, text.toString().trim());
                    headElement = null;
                } else if ("head".equals(name) && open.size() == 1) {
                    inHead = false;
                } else if ("body".equals(name) && open.size() == 1) {
                    inBody = false;
                } else if (inBody && "outline".equals(name) && !outlineAttributes.isEmpty()) {
                    Outline outline = new Outline(outlineAttributes.pop(), outlineChildren.pop());
                    if (outlineChildren.isEmpty()) {
                        bodyOutlines.add(outline);
                    } else {
                        outlineChildren.peek().add(outline);
                    }
                }
            }
            event = parser.next();
        }

        if (!open.isEmpty()) {
            throw new OpmlParseException(String.format("XML invalid, unclosed tags %s", open));
        } else if (!haveOpml) {
            throw new OpmlParseException("XML invalid, no <opml> element");
        } else if (!haveHead) {
            throw new OpmlParseException("XML invalid, no <head> element");
        } else if (!haveBody) {
            throw new OpmlParseException("XML invalid, no <body> element");
        }

        Head head = new Head(headValues.get("title"), headValues.get("dateCreated"),
            headValues.get("dateModified"), headValues.get("ownerName"),
            headValues.get("ownerEmail"), headValues.get("ownerId"), headValues.get("docs"),
            parseIntList(headValues.get("expansionState")), parseInt(headValues.get("vertScrollState")),
            parseInt(headValues.get("windowTop")), parseInt(headValues.get("windowLeft")),
            parseInt(headValues.get("windowBottom")), parseInt(headValues.get("windowRight")));
        return new Opml(version, head, new Body(bodyOutlines));
    }

    private static Integer parseInt(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<Integer> parseIntList(String value) {
        List<Integer> list = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                Integer number = parseInt(part);
                if (number != null) {
                    list.add(number);
                }
            }
        }
        return list;
    }
}
