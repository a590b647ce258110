package compat;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Share-intent helper that the shrinker had inlined from androidx.core's ShareCompat, whose own
 * copy (migrateExtraStreamToClipData) is not public. It copies the streams of a SEND intent into
 * its ClipData and grants read access, so the receiving app may open the content URIs.
 */
public final class PermissionCompat {

    private PermissionCompat() {
    }

    /**
     * The first stream goes in one clip item together with the intent's text and HTML text; each
     * further stream gets an item of its own. uris must hold at least one URI.
     */
    public static void attachStreamsAsClipData(Intent intent, ArrayList<Uri> uris) {
        final ClipData.Item first = new ClipData.Item(
                intent.getCharSequenceExtra(Intent.EXTRA_TEXT),
                intent.getStringExtra(Intent.EXTRA_HTML_TEXT),
                null,
                uris.get(0));
        final ClipData clipData = new ClipData(null, new String[]{intent.getType()}, first);
        for (int i = 1; i < uris.size(); i++) {
            clipData.addItem(new ClipData.Item(uris.get(i)));
        }
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
