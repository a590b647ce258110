/*
 * Stands in for the be.ceau:opml library (https://github.com/mdewilde/opml), which is not served
 * here. Same package, class names and the members the app calls; parsing and writing are real
 * (XmlPullParser / XmlSerializer).
 */
package be.ceau.opml;

import android.util.Xml;

import be.ceau.opml.entity.Head;
import be.ceau.opml.entity.Opml;
import be.ceau.opml.entity.Outline;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/** Writes an {@link Opml} as an XML string. */
public class OpmlWriter {

    public String write(Opml opml) throws OpmlWriteException {
        if (opml == null) {
            throw new IllegalArgumentException("argument can not be null");
        }
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
            serializer.startTag(null, "opml");
            serializer.attribute(null, "version", opml.getVersion() == null ? "2.0" : opml.getVersion());
            serializer.startTag(null, "head");
            Head head = opml.getHead();
            if (head != null) {
                element(serializer, "title", head.getTitle());
                element(serializer, "dateCreated", head.getDateCreated());
                element(serializer, "dateModified", head.getDateModified());
                element(serializer, "ownerName", head.getOwnerName());
                element(serializer, "ownerEmail", head.getOwnerEmail());
                element(serializer, "ownerId", head.getOwnerId());
                element(serializer, "docs", head.getDocs());
                if (!head.getExpansionState().isEmpty()) {
                    StringBuilder state = new StringBuilder();
                    for (Integer line : head.getExpansionState()) {
                        if (state.length() > 0) {
                            state.append(',');
                        }
                        state.append(line);
                    }
                    element(serializer, "expansionState", state.toString());
                }
                element(serializer, "vertScrollState", head.getVertScrollState());
                element(serializer, "windowTop", head.getWindowTop());
                element(serializer, "windowLeft", head.getWindowLeft());
                element(serializer, "windowBottom", head.getWindowBottom());
                element(serializer, "windowRight", head.getWindowRight());
            }
            serializer.endTag(null, "head");
            serializer.startTag(null, "body");
            if (opml.getBody() != null) {
                outlines(serializer, opml.getBody().getOutlines());
            }
            serializer.endTag(null, "body");
            serializer.endTag(null, "opml");
            serializer.endDocument();
            return writer.toString();
        } catch (IOException | RuntimeException e) {
            throw new OpmlWriteException(e);
        }
    }

    private static void element(XmlSerializer serializer, String name, Object value) throws IOException {
        if (value == null) {
            return;
        }
        serializer.startTag(null, name);
        serializer.text(value.toString());
        serializer.endTag(null, name);
    }

    private static void outlines(XmlSerializer serializer, List<Outline> outlines) throws IOException {
        for (Outline outline : outlines) {
            serializer.startTag(null, "outline");
            for (Map.Entry<String, String> attribute : outline.getAttributes().entrySet()) {
                if (attribute.getValue() != null) {
                    serializer.attribute(null, attribute.getKey(), attribute.getValue());
                }
            }
            outlines(serializer, outline.getSubElements());
            serializer.endTag(null, "outline");
        }
    }
}
