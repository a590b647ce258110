package app.database;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

import functions.l_2;
import app.playback.IdentityStorage;
import sqlite.SupportDatabase;

/**
 * Runs a write against the connection passed to a(), using the entity array captured at
 * construction. The third constructor argument picks the target.
 */
public final class DatabaseTask implements l_2 {
    public final int $r8$classId;
    public final ComponentHolder this$0;
    public final GoogleDriveFileEntity[] val$podcastEntities;

    public DatabaseTask(ComponentHolder componentHolder, GoogleDriveFileEntity[] googleDriveFileEntityArr, int i) {
        this.$r8$classId = i;
        this.this$0 = componentHolder;
        this.val$podcastEntities = googleDriveFileEntityArr;
    }

    @Override // pg.l_2
    public final Object a(Object obj) {
        int i = this.$r8$classId;
        SupportDatabase _connection = (SupportDatabase) obj;
        switch (i) {
            case 0:
                // With selector 0 this returns the result of replaceEntities. Every other selector
                // saves through the quaternary slot and returns null.
                return ((EntityQueryDao) this.this$0.tertiarySlot).replaceEntities(_connection, this.val$podcastEntities);
            default:
                ((IdentityStorage) this.this$0.quaternarySlot).saveEntities(_connection, this.val$podcastEntities);
                return null;
        }
    }
}
