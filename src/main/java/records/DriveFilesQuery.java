package records;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.database.ComponentHolder;
import kotlin.jvm.functions.Function1;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/**
 * The latest podcast episodes (files whose id starts with "web-podcast-"), newest first, one page
 * of limit rows after offset rows. Run on the connection Room hands over; reads
 * GoogleDriveFileEntity only.
 */
public final class DriveFilesQuery implements Function1 {
    public final int limit;
    public final int offset;

    public DriveFilesQuery(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object connection) {
        SQLiteStatement statement = ((SQLiteConnection) connection).prepare(
                "SELECT * FROM GoogleDriveFileEntity WHERE google_drive_file_id LIKE 'web-podcast-%'"
                        + " ORDER BY modified_time DESC LIMIT ? OFFSET ?");
        try {
            statement.bindLong(1, limit);
            statement.bindLong(2, offset);
            List<GoogleDriveFileEntity> files = new ArrayList<>();
            while (statement.step()) {
                files.add(ComponentHolder.cursorToFileEntity(statement));
            }
            return files;
        } finally {
            statement.close();
        }
    }
}
