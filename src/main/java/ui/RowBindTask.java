/*
 * Runs one of five row-binding steps chosen by taskId, with target the view holder. Steps 2, 5, 9
 * and 10 take the bound item in owner and a context in extra. Each first compares the item it was
 * queued with against the item the holder shows now, since a recycled row may have been rebound;
 * on a mismatch it does nothing. On a match it starts cover-art loading through RowCoverArtTask
 * and marks the row when it holds the current media. Step 5 also loads the folder's artwork itself
 * and may store a media count. Step 12 sets up a page title button or a sort header.
 */
package ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import callbacks.FlagTask;
import app.event.MediaHelper;
import app.database.GoogleDriveFileStatements;
import app.database.PodcastEpisodeToDriveFile;
import app.database.UpdateMediaCount;
import app.artwork.Artwork;
import dao.PeriodicTiming;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

/**
 * Work a list row queues when it is bound (tasks 2, 5, 9, 10 and 12 of DispatchTask, which stays
 * out of the build): each checks that the row still shows the same item, loads its cover art and
 * marks the row of the item now playing; 12 shows a page title or sort header. Task 5 runs for a
 * Drive folder row (FileItemViewHolder), task 9 for a playlist row (FolderViewHolder).
 */
public final class RowBindTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    public RowBindTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Used by steps 2 and 9. It stays false unless the shown item accepts the current media
        // file, so a row with no item or no current file gets false.
        boolean matched = false;
        // Any other taskId matches no case and does nothing.
        switch (this.taskId) {
            case 2:
                ChipViewHolder chipViewHolder = (ChipViewHolder) this.target;
                LibraryItem libraryItem = (LibraryItem) this.owner;
                Context context = (Context) this.extra;
                if (libraryItem.isSameFile(chipViewHolder.currentEntity)) {
                    // The chip's artwork loads on the CPU pool. RowCoverArtTask checks the chip's
                    // item again on the UI thread before showing it.
                    ThreadPools.cpuPool.execute(new RowCoverArtTask(chipViewHolder, 14, libraryItem));
                    MediaFileViewModel currentFile = MediaHelper.getCurrentMedia(context);
                    LibraryItem shownItem = chipViewHolder.currentEntity;
                    if (shownItem != null && currentFile != null && shownItem.accepts(currentFile)) {
                        matched = true;
                    }
                    // The flag is posted as FlagTask kind 3 for false as well as true.
                    UiUtils.postToMainThread(new FlagTask(chipViewHolder, matched, 3));
                    break;
                }
                break;
            case 5:
                FileItemViewHolder folderRow = (FileItemViewHolder) this.target;
                DriveFolderViewModel folderViewModel2 = (DriveFolderViewModel) this.owner;
                Context context2 = (Context) this.extra;
                DriveItem driveItem2 = folderRow.boundItem;
                if (driveItem2 != null) {
                    // Folder rows compare file ids with the null-safe TextUtils.equals rather than
                    // isSameFile.
                    if (TextUtils.equals(folderViewModel2.fileId, driveItem2.fileId)) {
                        FragmentActivity rowActivity = folderRow.host;
                        // loadSongs runs on this thread. The artwork goes to RowCoverArtTask kind
                        // 16 as a pair with the folder, so the folder can be checked again on the
                        // UI thread before the art is shown.
                        Artwork artwork = folderViewModel2.loadSongs(rowActivity);
                        UiUtils.runOnUiThreadSafely(rowActivity, new RowCoverArtTask(folderRow, 16, Pair.create(folderViewModel2, artwork)));
                        MediaFileViewModel currentFile2 = MediaHelper.getCurrentMedia(context2);
                        // The highlight is false when there is no current media.
                        UiUtils.setControlBackground(folderRow.itemView, currentFile2 != null && folderRow.boundItem.accepts(currentFile2));
                        String folderId = folderViewModel2.fileId;
                        // Rows are only counted for a folder that syncs and has never been synced
                        // itself (lastSyncTime <= 0); the count of its media rows becomes its
                        // num_media. The update is skipped when there are zero rows.
                        if (folderViewModel2.isSyncing() && folderViewModel2.lastSyncTime <= 0) {
                            // Example: a syncing, never-synced folder with 12 media rows gets
                            // UpdateMediaCount(12, folderId, 0) run in a write transaction.
                            int rowCount = AppDatabase.instance.googleDriveFileDao().getRowCount(folderId);
                            if (rowCount > 0) {
                                ((Integer) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) AppDatabase.instance.googleDriveFileDao().database, false, true, new UpdateMediaCount(rowCount, folderId, 0))).intValue();
                            }
                        }
                    }
                } else {
                    folderViewModel2.getClass();
                }
                break;
            case 9:
                FolderViewHolder playlistRow = (FolderViewHolder) this.target;
                PlaylistViewModel playlistViewModel = (PlaylistViewModel) this.owner;
                Context context3 = (Context) this.extra;
                if (playlistViewModel.isSameFile(playlistRow.playlist)) {
                    // Playlist art loads on the CPU pool with the row's activity; only the
                    // highlight is set from this thread.
                    ThreadPools.cpuPool.execute(new RowCoverArtTask(playlistRow, 25, playlistViewModel));
                    MediaFileViewModel currentFile3 = MediaHelper.getCurrentMedia(context3);
                    View view3 = playlistRow.itemView;
                    PlaylistViewModel shownPlaylist = playlistRow.playlist;
                    if (shownPlaylist != null && currentFile3 != null && shownPlaylist.accepts(currentFile3)) {
                        matched = true;
                    }
                    // Cleared when the playlist or the current file is null, so a recycled row does
                    // not keep an old highlight.
                    UiUtils.setControlBackground(view3, matched);
                    break;
                }
                break;
            case 10:
                PodcastViewHolder podcastViewHolder = (PodcastViewHolder) this.target;
                PodcastListViewModel podcastListViewModel = (PodcastListViewModel) this.owner;
                Context context4 = (Context) this.extra;
                if (podcastListViewModel.isSameFile(podcastViewHolder.entity)) {
                    // Podcast art loads on the CPU pool; the highlight below needs a database
                    // lookup instead of accepts.
                    ThreadPools.cpuPool.execute(new RowCoverArtTask(podcastViewHolder, 28, podcastListViewModel));
                    DriveItem currentItem = MediaHelper.getCurrentMedia(context4);
                    PodcastListViewModel shownPodcast = podcastViewHolder.entity;
                    // Unlike the playlist case, a null podcast or current item leaves the existing
                    // highlight as it was.
                    if (shownPodcast != null && currentItem != null) {
                        View view4 = podcastViewHolder.itemView;
                        // String.valueOf turns a null rssUri into the text "null" rather than
                        // throwing.
                        String feedUrl = String.valueOf(shownPodcast.rssUri);
                        PeriodicTiming podcastRepository = AppDatabase.instance.podcastToGoogleDriveFileDao();
                        String mediaId = currentItem.fileId;
                        // The read-only query is built from the feed URL and the current file's
                        // id. The row is highlighted when it returns a PodcastEpisodeToDriveFile
                        // and cleared when it returns null.
                        UiUtils.setControlBackground(view4, (PodcastEpisodeToDriveFile) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) podcastRepository.database, true, false, new GoogleDriveFileStatements(5, feedUrl, mediaId)) != null);
                        break;
                    }
                }
                break;
            case 12:
                PageViewHolder pageViewHolder = (PageViewHolder) this.target;
                MaterialButton materialButton = pageViewHolder.titleButton;
                String label = (String) this.owner;
                LocalSetting headerItem = (LocalSetting) this.extra;
                // A null label hides the title button (8 is View.GONE) and leaves the sort header
                // as it was. headerItem is read only when a label is present.
                if (label == null) {
                    materialButton.setVisibility(8);
                } else if (headerItem.key.equals("sort_header")) {
                    materialButton.setVisibility(8);
                    String title = headerItem.getTitle(pageViewHolder.appContext);
                    SortHeaderClickListener clickAction = new SortHeaderClickListener(pageViewHolder);
                    TextView textView = pageViewHolder.sortHeader;
                    textView.setVisibility(0);
                    textView.setText(title);
                    textView.setOnClickListener(clickAction);
                } else {
                    // Any other key shows the button with the label as its text.
                    materialButton.setVisibility(0);
                    materialButton.setText(label);
                }
                break;
        }
    }
}
