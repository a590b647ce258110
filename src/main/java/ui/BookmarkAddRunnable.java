/*
 * Adds the given playback position, in milliseconds, to a media file's bookmark list and saves the
 * sorted list as JSON through a blocking Room write inside a transaction. After the save attempt,
 * it posts a UI action for the player fragment to the main thread. It then logs a "bookmarkAdded"
 * analytics event with the file duration and the bookmark position in whole seconds. A position
 * already in the list is not written again, but the UI post and the analytics event still happen.
 */
package ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import analytics.Analytics;
import app.database.ComponentHolder;
import app.database.GoogleDriveFileStatements;
import app.drive.util.UiUtils;
import events.PlaybackSnapshot;
import logging.AppLog;

public final class BookmarkAddRunnable implements Runnable {
    public final long position;
    public final PlaybackSnapshot info;
    public final MediaPlayerFragment player;
    public final MediaFileViewModel entity;

    public BookmarkAddRunnable(@NonNull MediaPlayerFragment player,
                               @NonNull MediaFileViewModel entity, long position,
                               @NonNull PlaybackSnapshot info) {
        this.player = player;
        this.entity = entity;
        this.position = position;
        this.info = info;
    }

    @Override
    public void run() {
        MediaFileViewModel media = entity;
        // The list is changed in place, so the view model holds the new position even when the
        // database write below fails.
        @NonNull ArrayList<Long> bookmarks = media.getBookmarks();
        if (!bookmarks.contains(position)) {
            bookmarks.add(position);
            // Sorting keeps the list ascending: adding 30000 to [5000, 90000] gives [5000, 30000,
            // 90000].
            Collections.sort(bookmarks);
            String fileBookmarks = MediaFileViewModel.gson.toJson(bookmarks);
            ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
            String cloudId = entity.fileId;
            // The statement stores the JSON against this file's id, and the result is the number
            // of rows changed, so 1 means the single matching row was updated.
            int writeSuccessful = ((Integer) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) dao.database,
                    /* readOnly= */ false, /* inTransaction= */ true,
                            new GoogleDriveFileStatements(1, fileBookmarks, cloudId))).intValue();
            if (writeSuccessful == 1) {
                // The cached JSON string is replaced only after a confirmed write.
                media.bookmarks = fileBookmarks;
            } else {
                AppLog.error(null, "Failed to write bookmarks for %s",
                        media.title);
            }
            // The cached description HTML is cleared after both outcomes of the write.
            media.cachedDescriptionHtml = null;
        }
        // Integer division truncates to whole seconds: 95500 ms becomes 95, which formats as
        // "1:35".
        long seekPositionSeconds = position / 1000;
        String seekPositionStr = DateUtils.formatElapsedTime(seekPositionSeconds);
        int size = bookmarks.size();
        String allBookmarksBeforeNow = TextUtils.join(", ", bookmarks);

        // The UI work is posted to the main thread instead of being done in this runnable.
        UiUtils.postToMainThread(new DeferredUiAction(player, media, 1));
        long duration = info.durationMs;
        AtomicReference reference = Analytics.currentScreen;
        Bundle bundle = new Bundle();
        // The duration is truncated to whole seconds in the same way as the position.
        bundle.putLong("fileDurationInSeconds", duration / 1000);
        bundle.putLong("fileSeekPositionInSeconds", seekPositionSeconds);
        Analytics.firebaseAnalytics.logEvent("bookmarkAdded", bundle);
    }
}
