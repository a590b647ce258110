/*
 * Wraps one typeface load as a Callable so an executor can run it, delegating to
 * FontLoader.getFontSync with the stored key, context and request id. kind decides how payload is
 * read. Kind 0 expects one MediaList, and any other kind expects an ArrayList of them.
 */
package font;

import android.content.Context;

import java.util.Collections;
import java.util.Objects;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class TypefaceTask implements Callable {
    public final int kind;
    public final String fontName;
    public final Context context;
    public final Object payload;
    public final int requestId;

    public TypefaceTask(String fontName, Context context, Object payload, int requestId, int kind) {
        this.kind = kind;
        this.fontName = fontName;
        this.context = context;
        this.payload = payload;
        this.requestId = requestId;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        int requestId = this.requestId;
        Object payload = this.payload;
        Context context = this.context;
        String fontName = this.fontName;
        switch (kind) {
            case 0:
                // A null payload makes requireNonNull throw. This branch has no catch, so the
                // exception reaches whoever runs call().
                Object[] requests = {(MediaList) payload};
                ArrayList requestList = new ArrayList(1);
                Object first = requests[0];
                Objects.requireNonNull(first);
                requestList.add(first);
                return FontLoader.getFontSync(fontName, context, Collections.unmodifiableList(requestList), requestId);
            default:
                try {
                    // Any Throwable here, including a ClassCastException from a payload that is
                    // not an ArrayList, becomes FontResult(-3).
                    return FontLoader.getFontSync(fontName, context, (ArrayList) payload, requestId);
                } catch (Throwable e) {
                    return new FontResult(-3);
                }
        }
    }
}
