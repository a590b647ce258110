package app.persistence;

import java.util.List;

import androidx.sqlite.SQLiteConnection;

import app.database.PodcastToGoogleDriveFileEntity;
import dao.PeriodicTiming;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Inserts a batch of podcast episode links (PodcastToGoogleDriveFileEntity rows) with the DAO's
 * insert adapter on the connection it is run with. kind is the caller's selector; 6, the one
 * used, is this insert.
 */
public final class DaoBatchFunction implements Function1 {
    public final PeriodicTiming dao;
    public final int kind;
    public final List<? extends PodcastToGoogleDriveFileEntity> rows;

    public DaoBatchFunction(PeriodicTiming dao, int kind, List<? extends PodcastToGoogleDriveFileEntity> rows) {
        this.dao = dao;
        this.kind = kind;
        this.rows = rows;
    }

    @Override
    public final Object invoke(Object obj) {
        this.dao.insertAdapter.insert((SQLiteConnection) obj, this.rows);
        return Unit.INSTANCE;
    }
}
