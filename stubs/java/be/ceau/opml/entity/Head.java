/*
 * Stands in for the be.ceau:opml library (https://github.com/mdewilde/opml), which is not served
 * here. Same package, class names and the members the app calls; parsing and writing are real
 * (XmlPullParser / XmlSerializer).
 */
package be.ceau.opml.entity;

import java.util.Collections;
import java.util.List;

/** The head element of OPML 1.0/2.0; every field may be null. */
public class Head {
    private final String title;
    private final String dateCreated;
    private final String dateModified;
    private final String ownerName;
    private final String ownerEmail;
    private final String ownerId;
    private final String docs;
    private final List<Integer> expansionState;
    private final Integer vertScrollState;
    private final Integer windowTop;
    private final Integer windowLeft;
    private final Integer windowBottom;
    private final Integer windowRight;

    public Head(String title, String dateCreated, String dateModified, String ownerName,
                String ownerEmail, String ownerId, String docs, List<Integer> expansionState,
                Integer vertScrollState, Integer windowTop, Integer windowLeft,
                Integer windowBottom, Integer windowRight) {
        this.title = title;
        this.dateCreated = dateCreated;
        this.dateModified = dateModified;
        this.ownerName = ownerName;
        this.ownerEmail = ownerEmail;
        this.ownerId = ownerId;
        this.docs = docs;
        this.expansionState = expansionState == null ? Collections.<Integer>emptyList()
            : Collections.unmodifiableList(expansionState);
        this.vertScrollState = vertScrollState;
        this.windowTop = windowTop;
        this.windowLeft = windowLeft;
        this.windowBottom = windowBottom;
        this.windowRight = windowRight;
    }

    public String getTitle() { return title; }
    public String getDateCreated() { return dateCreated; }
    public String getDateModified() { return dateModified; }
    public String getOwnerName() { return ownerName; }
    public String getOwnerEmail() { return ownerEmail; }
    public String getOwnerId() { return ownerId; }
    public String getDocs() { return docs; }
    public List<Integer> getExpansionState() { return expansionState; }
    public Integer getVertScrollState() { return vertScrollState; }
    public Integer getWindowTop() { return windowTop; }
    public Integer getWindowLeft() { return windowLeft; }
    public Integer getWindowBottom() { return windowBottom; }
    public Integer getWindowRight() { return windowRight; }

    @Override
    public String toString() {
        return "Head [title=" + title + ", dateCreated=" + dateCreated + ", ownerName=" + ownerName + "]";
    }
}
