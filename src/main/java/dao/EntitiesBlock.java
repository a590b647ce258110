package dao;

import androidx.sqlite.SQLiteConnection;

import app.database.ComponentHolder;
import kotlin.jvm.functions.Function1;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/**
 * Deletes the given GoogleDriveFileEntity rows (matched by uid) through the file DAO's delete
 * adapter, run with DBUtil.performBlocking in a write transaction; AudioCacheManager.removeEntity
 * uses it (kind 0, the only kind) once a cached file is gone. Returns the number of rows deleted.
 */
public final class EntitiesBlock implements Function1 {
    public final ComponentHolder dao;
    public final GoogleDriveFileEntity[] entities;
    public final int kind;

    public EntitiesBlock(ComponentHolder dao, GoogleDriveFileEntity[] entities, int kind) {
        this.dao = dao;
        this.entities = entities;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        return dao.deleteAdapter.handleMultiple((SQLiteConnection) obj, entities);
    }
}
