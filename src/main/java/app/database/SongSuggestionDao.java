package app.database;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import net.renvetix.androidmusicplayer.database.AppDatabase;

/**
 * The SongSuggestionEntity DAO (AppDatabase.songSuggestionDao()). The shrinker had merged it into
 * SyncTask together with unrelated library code; this class holds only the DAO's state. Its
 * callers run their queries on database: secondary inserts new suggestion rows, extra rewrites a
 * row with the same uid (for example to raise its count).
 */
public final class SongSuggestionDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter<MetaInfo> secondary;
    public final EntityDeleteOrUpdateAdapter<MetaInfo> extra;

    public SongSuggestionDao(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.secondary = SongSuggestionAdapters.insert();
        this.extra = SongSuggestionAdapters.update();
    }
}
