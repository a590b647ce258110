/*
 * Wraps one write of the held GoogleDriveFileEntity array as a function over a SQLiteConnection.
 * Selector 0 passes the array to the EntityDeleteOrUpdateAdapter in the holder's tertiarySlot and
 * returns handleMultiple's result; any other value upserts through the EntityUpsertAdapter in
 * quaternarySlot and returns null.
 */
package app.database;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

import kotlin.jvm.functions.Function1;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.sqlite.SQLiteConnection;

public final class DatabaseTask implements Function1 {
    public final int $r8$classId;
    public final ComponentHolder this$0;
    public final GoogleDriveFileEntity[] val$podcastEntities;

    public DatabaseTask(ComponentHolder componentHolder, GoogleDriveFileEntity[] googleDriveFileEntityArr, int i) {
        this.$r8$classId = i;
        this.this$0 = componentHolder;
        this.val$podcastEntities = googleDriveFileEntityArr;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        SQLiteConnection _connection = (SQLiteConnection) obj;
        switch (i) {
            case 0:
                // The slot is cast on every call, so a holder whose slot holds a different type
                // throws ClassCastException here.
                return ((EntityDeleteOrUpdateAdapter) this.this$0.tertiarySlot).handleMultiple(_connection, this.val$podcastEntities);
            default:
                ((EntityUpsertAdapter) this.this$0.quaternarySlot).upsert(_connection, this.val$podcastEntities);
                return null;
        }
    }
}
