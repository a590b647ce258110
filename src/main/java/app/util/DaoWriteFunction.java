package app.util;

import androidx.sqlite.SQLiteConnection;

import app.database.MetaInfo;
import app.database.PlaylistEntity;
import app.database.SongSuggestionDao;
import dao.PlaylistDao;

import kotlin.jvm.functions.Function1;

/**
 * The write run inside a Room transaction (DBUtil.performBlocking) for the playlist and song
 * suggestion DAOs: 2 deletes a playlist row, 3 inserts playlist rows, 7 inserts new suggestion
 * rows, 8 rewrites a suggestion row (opcodes 2, 3, 7 and 8 of LogEventData, which stays out of the
 * build). Returns null, as Room's generated lambdas do for void writes.
 */
public final class DaoWriteFunction implements Function1 {
	public final int opcode;

	public final Object payload;

	public final Object extra;

	public DaoWriteFunction(Object x, int opcode, Object y) {

		this.opcode = opcode;
		this.payload = x;
		this.extra = y;
	}

	@Override
	public final Object invoke(Object input) {
		Object x = this.payload;
		Object y = this.extra;

		switch (this.opcode) {
		case 2:
			((PlaylistDao) x).deleteAdapter.handle((SQLiteConnection) input, (PlaylistEntity) y);
			return null;
		case 3:
			((PlaylistDao) x).insertAdapter.insert((SQLiteConnection) input, (PlaylistEntity[]) y);
			return null;
		case 7:
			((SongSuggestionDao) x).secondary.insert((SQLiteConnection) input, (MetaInfo[]) y);
			return null;
		case 8:
			((SongSuggestionDao) x).extra.handle((SQLiteConnection) input, (MetaInfo) y);
			return null;
		default:
			throw new IllegalArgumentException("opcode " + this.opcode);
		}
	}
}
