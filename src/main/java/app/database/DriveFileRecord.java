/*
 * Builds a new record from a podcast entry by copying each entry string into one record field and
 * stamping the current wall-clock time. The title falls back to the RSS link, and the optional
 * last-modified info supplies the thumbnail field and size.
 */
package app.database;

import android.text.TextUtils;
import app.podcast.LastModifiedInfo;
import app.podcast.PodcastInfo;

public final class DriveFileRecord {
    public int uid;
    public long timestamp;
    public int sizeValue;

    public String title;
    public String displayName;
    public String fileId;
    public String mimeType;
    public String parentId;
    public String checksum;
    public String path;
    public String thumbnailUrl;

    public static DriveFileRecord fromEntry(PodcastInfo entry) {
        DriveFileRecord record = new DriveFileRecord();

        record.displayName = entry.rssLink;
        String finalTitle = entry.title;
        // TextUtils.isEmpty treats null and "" alike, so a null title with rssLink "x" gives title
        // "x", while fileId below still takes the raw null.
        if (TextUtils.isEmpty(finalTitle)) {
            finalTitle = entry.rssLink;
        }
        record.title = finalTitle;

        record.mimeType = entry.websiteLink;
        record.fileId = entry.title;
        record.parentId = entry.description;
        record.checksum = entry.imageUrl;
        record.timestamp = System.currentTimeMillis();
        record.path = entry.getLastModified();

        final LastModifiedInfo info = entry.lastModifiedInfo;

        record.thumbnailUrl = (info != null) ? info.etag : null;
        // sizeValue is set only when contentLength is non-null, so a missing length leaves the int
        // default 0 and avoids unboxing null.
        if (((info != null) ? info.contentLength : null) != null) {
            record.sizeValue = (info != null) ? info.contentLength : 0;
        }

        return record;
    }
}
