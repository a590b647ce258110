/*
 * Packs many small callbacks into one Function1: the constructor captures two values and an
 * opcode, and invoke applies the chosen operation to its argument. Most opcodes take a
 * SupportDatabase as input and write through a DAO reached from the first captured value. Others
 * build LiveData pipelines or finish a job. Opcodes 19 and 20 each return a switchMap whose
 * function is a new instance with the next opcode, so one Boolean flows through two LiveData
 * sources into the query in the default branch.
 */
package app.util;

import android.database.SQLException;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.LiveData;

import kotlin.jdk7.AutoCloseableKt;

import net.renvetix.androidmusicplayer.viewmodel.DriveFileQueries;

import kotlin.Unit;

import coroutines.LazyCoroutine;

import app.database.ComponentHolder;
import dao.DaoHolder;
import dao.EntityInsertDao;
import app.database.EntityQueryDao;
import dao.IdentityHolder;
import app.database.MetaInfo;
import app.database.PlaylistEntity;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.ResourceHolder;
import app.database.SongSuggestionDao;
import app.database.SyncTask;

import dbutil.ChangeCounter;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import app.jobs.JobHandle;

import app.coroutines.DispatchFunction;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.BrowseState;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.ContentRange;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.ViewModelFunction;

import query.AlbumQuery;
import query.AlbumRow;
import query.ArtistQuery;
import query.ArtistRow;
import query.CacheQuery;
import query.CacheRow;
import query.ChannelQuery;
import query.ChannelRow;
import query.GenreQuery;
import query.GenreRow;
import app.work.query.StackTraceUtils;
import query.WorkSpecQuery;
import query.WorkSpecRow;

import result.Outcome;

import serialization.ParcelWriter;

import sqlite.QueryStatement;
import sqlite.SupportDatabase;

import app.playback.IdentityStorage;

import ads.client.bridge.TaskRunnable;

import androidx.work.Data;
import work.PodcastQueueRow;

// One function class for several operations; opcode selects which one runs on the captured values.
public final class LogEventData implements Function1 {
	/**
	 * Selects the branch in invoke; values outside 0 to 20 fall to the default branch, which
	 * expects a ContentRange payload.
	 */
	public final int opcode;

	/**
	 * Passed first to the constructor; each branch casts it to the owner, DAO holder or LiveData
	 * source it needs.
	 */
	public final Object payload;

	/**
	 * Passed last to the constructor; the row, list, id or flag the branch acts on.
	 */
	public final Object extra;

	/**
	 * The opcode sits between the two captured values, so call sites read (payload, opcode,
	 * extra).
	 */
	public LogEventData(Object x, int opcode, Object y) {

		this.opcode = opcode;
		this.payload = x;
		this.extra = y;
	}

	@Override
	public final Object invoke(Object input) {
		// Every failure goes through sneakyThrow, so checked exceptions from DAO and statement
		// calls leave invoke unchanged even though its signature declares none.
		try {
			Object x = this.payload;
			Object y = this.extra;

			switch (this.opcode) {
			case 0:
				HandlerDispatcher handlerDispatcher = (HandlerDispatcher) x;
				TaskRunnable taskRunnable = (TaskRunnable) y;
				Throwable cause = (Throwable) input;
				// Unschedules the captured task so it does not run after this callback fires.
				handlerDispatcher.handler.removeCallbacks(taskRunnable);
				return Unit.INSTANCE;
			case 1:
				ComponentHolder holder = (ComponentHolder) x;
				EntityQueryDao googleDriveFileDao = (EntityQueryDao) holder.secondarySlot;
				List list = (List) y;
				SupportDatabase supportDatabase = (SupportDatabase) input;
				// getClass() throws NullPointerException for a null database before any statement
				// is compiled.
				supportDatabase.getClass();
				// A null list deletes nothing and returns 0.
				if (list != null) {
					QueryStatement compileStatement = supportDatabase.compileStatement("DELETE FROM `GoogleDriveFileEntity` WHERE `uid` = ?");
					int numChanges = 0;
					try {
						for (Object entity : list) {
							// Null entries are skipped. Each other entity is bound through the DAO
							// and deleted, and reset clears the binding so the statement can be
							// reused for the next one.
							if (entity != null) {
								googleDriveFileDao.bind(compileStatement, entity);
								compileStatement.execute();
								compileStatement.reset();
								// For three entities that each match one row, the total is 3; an
								// entity with no row adds 0.
								numChanges += ChangeCounter.changes(supportDatabase);
							}
						}
					} catch (Throwable error) {
						// On failure the statement is closed with the error attached and the same
						// error is rethrown, so no partial count is returned.
						try {
							throw error;
						} finally {
							AutoCloseableKt.closeFinally(compileStatement, error);
						}
					}
					AutoCloseableKt.closeFinally(compileStatement, null);
					return numChanges;
				}
				return 0;
			case 2:
				((EntityQueryDao) ((DaoHolder) x).queryDao).insert((SupportDatabase) input, (PlaylistEntity) y);
				return null;
			case 3:
				((EntityInsertDao) ((DaoHolder) x).insertDao).insertAll((SupportDatabase) input, (PlaylistEntity[]) y);
				return null;
			case 4:
				((IdentityStorage) ((ResourceHolder) x).extra).insertAll((SupportDatabase) input, (PlaylistToGoogleDriveFileEntity[]) y);
				return null;
			case 5:
				// Unlike the neighbouring insert branches, this one returns the DAO's insert
				// result instead of null.
				return ((EntityQueryDao) ((ResourceHolder) x).store).insert((SupportDatabase) input, (PlaylistToGoogleDriveFileEntity) y);
			case 6:
				IdentityStorage identityStorage = (IdentityStorage) ((IdentityHolder) x).storage;
				ArrayList arrayList = (ArrayList) y;
				IdentityStorage upsertStorage = identityStorage;
				SupportDatabase upsertDatabase = (SupportDatabase) input;
				upsertStorage.getClass();
				upsertDatabase.getClass();
				// Each key is inserted on its own. An SQLException for one key is logged and that
				// key goes to the fallback writer, then the loop continues with the rest.
				for (Object newKey : arrayList) {
					try {
						((EntityInsertDao) upsertStorage.insertDao).insert(upsertDatabase, newKey);
					} catch (SQLException sQLiteException) {
						IdentityStorage.logError(sQLiteException);
						((StackTraceUtils) upsertStorage.fallback).insertFallback(upsertDatabase, newKey);
					}
				}
				return null;
			case 7:
				((EntityInsertDao) ((SongSuggestionDao) x).secondary).insertAll((SupportDatabase) input, (MetaInfo[]) y);
				return null;
			case 8:
				((EntityQueryDao) ((SongSuggestionDao) x).extra).insert((SupportDatabase) input, (MetaInfo) y);
				return null;
			// Opcodes 9 to 13 and 16 share one shape: null-check the database, insert the captured
			// row through the query's dao, and return Unit.
			case 9:
				CacheQuery cacheManagerDb = (CacheQuery) x;
				CacheRow pathTreeNodeEntity = (CacheRow) y;
				SupportDatabase database = (SupportDatabase) input;
				database.getClass();
				cacheManagerDb.dao.insert(database, pathTreeNodeEntity);
				return Unit.INSTANCE;
			case 10:
				ChannelQuery channelQuery = (ChannelQuery) x;
				ChannelRow channelRow = (ChannelRow) y;
				SupportDatabase channelDatabase = (SupportDatabase) input;
				channelDatabase.getClass();
				channelQuery.dao.insert(channelDatabase, channelRow);
				return Unit.INSTANCE;
			case 11:
				AlbumQuery albumQuery = (AlbumQuery) x;
				AlbumRow albumRow = (AlbumRow) y;
				SupportDatabase albumDatabase = (SupportDatabase) input;
				albumDatabase.getClass();
				albumQuery.dao.insert(albumDatabase, albumRow);
				return Unit.INSTANCE;
			case 12:
				ArtistQuery artistQuery = (ArtistQuery) x;
				ArtistRow artistRow = (ArtistRow) y;
				SupportDatabase artistDatabase = (SupportDatabase) input;
				artistDatabase.getClass();
				artistQuery.dao.insert(artistDatabase, artistRow);
				return Unit.INSTANCE;
			case 13:
				GenreQuery genreQuery = (GenreQuery) x;
				GenreRow genreRow = (GenreRow) y;
				SupportDatabase genreDatabase = (SupportDatabase) input;
				genreDatabase.getClass();
				genreQuery.dao.insert(genreDatabase, genreRow);
				return Unit.INSTANCE;
			case 14:
				PodcastQueueRow state = (PodcastQueueRow) x;
				String name = (String) y;
				SupportDatabase stateDatabase = (SupportDatabase) input;
				stateDatabase.getClass();
				// The state is turned into an int by ChangeCounter.stateName and stored for the
				// row with the given id.
				QueryStatement statement = stateDatabase.compileStatement("UPDATE workspec SET state=? WHERE id=?");
				try {
					statement.bindInt(1, ChangeCounter.stateName(state));
					statement.bindString(2, name);
					statement.execute();
					// Returns the number of rows changed, which is 0 when no row has that id;
					// finally closes the statement on both paths.
					return Integer.valueOf(ChangeCounter.changes(stateDatabase));
				} finally {
					statement.close();
				}
			case 15:
				Data output = (Data) x;
				String workSpecId = (String) y;
				SupportDatabase outputDatabase = (SupportDatabase) input;
				outputDatabase.getClass();
				QueryStatement outputStatement = outputDatabase.compileStatement("UPDATE workspec SET output=? WHERE id=?");
				try {
					Data empty = Data.EMPTY;
					// The Data is serialized to bytes and stored as the output blob for this id.
					byte[] write = ParcelWriter.write(output);
					outputStatement.bindBlob(1, write);
					outputStatement.bindString(2, workSpecId);
					outputStatement.execute();
					return Unit.INSTANCE;
				} finally {
					outputStatement.close();
				}
			case 16:
				WorkSpecQuery workSpecQuery = (WorkSpecQuery) x;
				WorkSpecRow workSpecEntity = (WorkSpecRow) y;
				SupportDatabase workSpecDatabase = (SupportDatabase) input;
				workSpecDatabase.getClass();
				workSpecQuery.dao.insert(workSpecDatabase, workSpecEntity);
				return Unit.INSTANCE;
			case 17:
				LibraryViewModel libraryViewModel = (LibraryViewModel) x;
				SyncTask libraryRepository = (SyncTask) y;
				LibraryItem libraryItem = (LibraryItem) input;
				libraryViewModel.getClass();
				// A null item yields LiveData already holding an empty BrowseState, so observers
				// still receive a value.
				if (libraryItem == null) {
					return new MutableLiveData(new BrowseState(null, Children.EMPTY));
				}
				libraryItem.getName();
				// Observed with the view model's sortOrder, showWhatsAppFiles and refreshTrigger.
				// The resulting LiveData goes into a ViewModelFunction, and the item into a
				// DispatchFunction, which are then applied to mergedFolder.
				LiveData observe = libraryItem.observe(libraryRepository, libraryViewModel.sortOrder, libraryViewModel.showWhatsAppFiles, libraryViewModel.refreshTrigger);
				libraryItem.getName();
				ViewModelFunction switchFunction = new ViewModelFunction(libraryRepository, libraryItem, observe, 0);
				DispatchFunction mapFunction = new DispatchFunction(9, libraryItem);
				return Transformations.f(Transformations.g(libraryViewModel.mergedFolder, switchFunction), mapFunction);
			case 18:
				((LazyCoroutine) x).cancel(null);
				((JobHandle) y).resolve((Outcome) input);
				return Unit.INSTANCE;
			case 19:
				LiveData source = (LiveData) x;
				LiveData nested = (LiveData) y;
				Boolean flag = (Boolean) input;
				// source must emit ContentRange values; each reaches an opcode 20 instance that
				// holds nested as its source and keeps this flag.
				return Transformations.switchMap(source, new LogEventData(nested, 20, flag));
			case 20:
				LiveData rangeSource = (LiveData) x;
				Boolean forwardedFlag = (Boolean) y;
				// nested must emit Integer values; each goes to an opcode 21 instance holding this
				// range and flag.
				return Transformations.switchMap(rangeSource, new LogEventData((ContentRange) input, 21, forwardedFlag));
			default:
				ContentRange range = (ContentRange) x;
				Boolean queryFlag = (Boolean) y;
				// A null range passes null for both start and count; a range with start 40 and
				// count 20 passes 40 and 20.
				return AppDatabase.instance.googleDriveFileDao().queryFileEntitiesLive(DriveFileQueries.s(
					"local_files", (Integer) input, true, queryFlag, false, false,
					range == null ? null : Integer.valueOf(range.start), range != null ? Integer.valueOf(range.count) : null));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
