package spans;

import android.text.style.URLSpan;

/**
 * A web address (kind 0) or an e-mail address (kind 1) in a media description; a tap opens it
 * with the app the system picks (browser or mail app).
 */
public final class LinkSpan extends URLSpan {
    public final int kind;

    public LinkSpan(String text, int kind) {
        super(kind == 1 ? "mailto:" + text : text);
        this.kind = kind;
    }
}
