package net.renvetix.androidmusicplayer.viewmodel;

import android.text.TextUtils;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the GoogleDriveFileEntity queries whose shape depends on the library filters (folder,
 * sort order, WhatsApp files, paging). Values are bound as parameters; only fixed SQL is joined.
 */
public final class DriveFileQueries {
    /** Audio and video rows, the files the player can open. */
    public static final String MEDIA = "(mime_type LIKE 'audio/%' OR mime_type LIKE 'video/%')";

    /**
     * Local files that look like WhatsApp voice notes or shared audio (the same tests as the
     * "show WhatsApp files" setting offered by PlaylistViewModel); hidden unless that is on.
     */
    public static final String WHATSAPP_LOCAL_FILE = "(parent_folder_id = 'local_files' AND ("
            + "(file_name LIKE 'aud-%') OR (file_name LIKE 'ptt-%') OR (file_name LIKE '%-wa')"
            + " OR ((artist_name IS NULL OR artist_name LIKE 'WhatsApp %'))"
            + " OR ((album_name IS NULL OR album_name LIKE 'WhatsApp %'))))";

    private static final String FOLDER = "(mime_type = 'application/vnd.google-apps.folder')";
    private static final String SHORTCUT = "(mime_type = 'application/vnd.google-apps.shortcut')";

    private DriveFileQueries() {
    }

    /**
     * Sort order as stored by SortOrderSelectionFragment: 0 name A-Z (also for null or unknown
     * values), 1 name Z-A, 2 latest first, 3 oldest first.
     */
    public static String orderBy(Integer sortOrder) {
        int order = sortOrder == null ? 0 : sortOrder;
        switch (order) {
            case 1:
                return "file_name COLLATE NOCASE DESC";
            case 2:
                return "modified_time DESC, file_name COLLATE NOCASE ASC";
            case 3:
                return "modified_time ASC, file_name COLLATE NOCASE ASC";
            default:
                return "file_name COLLATE NOCASE ASC";
        }
    }

    /**
     * Counts the media files under parentId, or in the whole library when it is null; WhatsApp-like
     * local files count only when showWhatsAppFiles is set.
     */
    public static SupportSQLiteQuery u(String parentId, boolean showWhatsAppFiles) {
        List<String> where = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        if (parentId != null) {
            where.add("parent_folder_id = ?");
            args.add(parentId);
        }
        where.add(MEDIA);
        if (!showWhatsAppFiles) {
            where.add("NOT " + WHATSAPP_LOCAL_FILE);
        }
        return build("SELECT COUNT(*) FROM GoogleDriveFileEntity", where, args, null, null, null);
    }

    /**
     * The rows of one folder in the given sort order. mediaOnly keeps audio and video rows only;
     * otherwise the media come with the subfolders (includeFolders) and shortcuts
     * (includeShortcuts) asked for. offset and limit page the result when both are set.
     */
    public static SupportSQLiteQuery s(String parentId, Integer sortOrder, boolean mediaOnly,
                                       boolean showWhatsAppFiles, boolean includeFolders,
                                       boolean includeShortcuts, Integer offset, Integer limit) {
        List<String> where = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        where.add("parent_folder_id = ?");
        args.add(parentId);
        List<String> kinds = new ArrayList<>();
        kinds.add(MEDIA);
        if (!mediaOnly && includeFolders) {
            kinds.add(FOLDER);
        }
        if (!mediaOnly && includeShortcuts) {
            kinds.add(SHORTCUT);
        }
        where.add("(" + TextUtils.join(" OR ", kinds) + ")");
        if (!showWhatsAppFiles) {
            where.add("NOT " + WHATSAPP_LOCAL_FILE);
        }
        return build("SELECT * FROM GoogleDriveFileEntity", where, args, orderBy(sortOrder),
                offset, limit);
    }

    /**
     * Every media file of the library in the given sort order (2 lists the latest first), with
     * WhatsApp-like local files only when showWhatsAppFiles is set.
     */
    public static SupportSQLiteQuery t(Integer sortOrder, Boolean showWhatsAppFiles) {
        List<String> where = new ArrayList<>();
        where.add(MEDIA);
        if (showWhatsAppFiles == null || !showWhatsAppFiles) {
            where.add("NOT " + WHATSAPP_LOCAL_FILE);
        }
        return build("SELECT * FROM GoogleDriveFileEntity", where, new ArrayList<>(),
                orderBy(sortOrder), null, null);
    }

    /**
     * The episodes of one podcast: its GoogleDriveFileEntity rows joined to
     * PodcastToGoogleDriveFileEntity. A null sortOrder keeps the feed order (number_in_queue);
     * otherwise the order is that of orderBy.
     */
    public static SupportSQLiteQuery m(String podcastId, Integer sortOrder) {
        List<Object> args = new ArrayList<>();
        args.add(podcastId);
        String order = sortOrder == null ? "PodcastToGoogleDriveFileEntity.number_in_queue ASC"
                : orderBy(sortOrder);
        return build("SELECT GoogleDriveFileEntity.* FROM GoogleDriveFileEntity INNER JOIN"
                        + " PodcastToGoogleDriveFileEntity ON GoogleDriveFileEntity.google_drive_file_id"
                        + " = PodcastToGoogleDriveFileEntity.google_drive_file_id",
                List.of("PodcastToGoogleDriveFileEntity.podcast_id = ?"), args, order, null, null);
    }

    /**
     * A query from its parts: the SELECT ... FROM text, conditions joined with AND (none for null
     * or empty), an optional ORDER BY, and an optional OFFSET and LIMIT.
     */
    public static SupportSQLiteQuery x(String select, List<String> whereClauses, String orderBy,
                                       Integer offset, Integer limit) {
        return build(select, whereClauses, new ArrayList<>(), orderBy, offset, limit);
    }

    private static SupportSQLiteQuery build(String select, List<String> where, List<Object> args,
                                            String orderBy, Integer offset, Integer limit) {
        StringBuilder sql = new StringBuilder(select);
        if (where != null && !where.isEmpty()) {
            sql.append(" WHERE ").append(TextUtils.join(" AND ", where));
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ?");
            args.add(limit);
            if (offset != null) {
                sql.append(" OFFSET ?");
                args.add(offset);
            }
        }
        return new SimpleSQLiteQuery(sql.toString(), args.toArray());
    }
}
