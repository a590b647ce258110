package app.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import kotlin.jvm.functions.Function1;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.ContentRange;
import net.renvetix.androidmusicplayer.viewmodel.DriveFileQueries;

/**
 * The live query of the "local_files" playlist: the WhatsApp flag (19), then the requested range
 * (20), then the sort order (21) each switch to the next step, and the last one queries the
 * GoogleDriveFileEntity rows (opcodes 19, 20 and the default branch of LogEventData, which stays
 * out of the build).
 */
public final class LocalFilesQuery implements Function1 {
	public final int opcode;

	public final Object payload;

	public final Object extra;

	public LocalFilesQuery(Object x, int opcode, Object y) {

		this.opcode = opcode;
		this.payload = x;
		this.extra = y;
	}

	@Override
	public final Object invoke(Object input) {
			Object x = this.payload;
			Object y = this.extra;

			switch (this.opcode) {
			case 19:
				LiveData source = (LiveData) x;
				LiveData nested = (LiveData) y;
				Boolean flag = (Boolean) input;
				// The flag received here is carried through opcode 20 into the default branch as
				// queryFlag.
				return Transformations.switchMap(source, new LocalFilesQuery(nested, 20, flag));
			case 20:
				LiveData rangeSource = (LiveData) x;
				Boolean forwardedFlag = (Boolean) y;
				// The range received here becomes the payload of the opcode 21 instance.
				return Transformations.switchMap(rangeSource, new LocalFilesQuery((ContentRange) input, 21, forwardedFlag));
			default:
				ContentRange range = (ContentRange) x;
				Boolean queryFlag = (Boolean) y;
				// With a null range both start and count are passed as null.
				return AppDatabase.instance.googleDriveFileDao().queryFileEntitiesLive(DriveFileQueries.s(
					"local_files", (Integer) input, true, queryFlag, false, false,
					range == null ? null : Integer.valueOf(range.start), range != null ? Integer.valueOf(range.count) : null));
			}
	}
}
