package ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import callbacks.FlagTask;
import core.PairTask;
import app.event.MediaHelper;
import app.database.GoogleDriveFileStatements;
import data.PlaylistQuery;
import app.database.PodcastEpisodeToDriveFile;
import dao.PeriodicTiming;
import listeners.ClickAction;
import prefs.AppPreferences;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.HeaderItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

/**
 * Work a list row queues when it is bound (tasks 2, 5, 9, 10 and 12 of DispatchTask, which stays
 * out of the build): each checks that the row still shows the same item, loads its cover art and
 * marks the row of the item now playing; 12 shows a page title or sort header. Task 5 runs for a
 * playlist row (FolderViewHolder), task 9 for a Drive folder row (FileItemViewHolder).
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
        boolean matched = false;
        switch (this.taskId) {
            case 2:
                ChipViewHolder chipViewHolder = (ChipViewHolder) this.target;
                LibraryItem libraryItem = (LibraryItem) this.owner;
                Context context = (Context) this.extra;
                // The holder may have been rebound to another item after this task was queued.
                // Skip the work unless it still shows the same item.
                if (libraryItem.isSameAs(chipViewHolder.currentEntity)) {
                    ThreadPools.cpuPool.execute(new PairTask(chipViewHolder, 14, libraryItem));
                    MediaFileViewModel currentFile = MediaHelper.getCurrentMedia(context);
                    LibraryItem shownItem = chipViewHolder.currentEntity;
                    if (shownItem != null && currentFile != null && shownItem.accepts(currentFile)) {
                        matched = true;
                    }
                    // The highlight stays false when the shown item or the current file is null.
                    UiUtils.postToMainThread(new FlagTask(chipViewHolder, matched, 3));
                    break;
                }
                break;
            case 5:
                FolderViewHolder playlistQueueRow = (FolderViewHolder) this.target;
                PlaylistViewModel playlistViewModel2 = (PlaylistViewModel) this.owner;
                Context context2 = (Context) this.extra;
                DriveItem driveItem2 = playlistQueueRow.playlist;
                if (driveItem2 != null) {
                    if (TextUtils.equals(playlistViewModel2.fileId, driveItem2.fileId)) {
                        FragmentActivity rowActivity = playlistQueueRow.activity;
                        AppPreferences preferences = playlistViewModel2.getPreferences(rowActivity);
                        UiUtils.runOnUiThreadSafely(rowActivity, new PairTask(playlistQueueRow, 16, preferences));
                        MediaFileViewModel currentFile2 = MediaHelper.getCurrentMedia(context2);
                        UiUtils.setControlBackground(playlistQueueRow.exceptCoverArtView, currentFile2 != null && playlistQueueRow.playlist.contains(currentFile2));
                        String playlistId = playlistViewModel2.fileId;
                        // Rows are only counted for a playlist that needs sync and has never been
                        // synced (syncedAt <= 0). The query is skipped when there are zero rows.
                        if (playlistViewModel2.needsSync() && playlistViewModel2.syncedAt <= 0) {
                            int rowCount = AppDatabase.instance.googleDriveFileDao().getRowCount(playlistId);
                            if (rowCount > 0) {
                                ((Integer) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) AppDatabase.instance.googleDriveFileDao().database, false, true, new PlaylistQuery(rowCount, playlistId, 0))).intValue();
                            }
                        }
                    }
                } else {
                    playlistViewModel2.getClass();
                }
                break;
            case 9:
                FileItemViewHolder folderViewHolder = (FileItemViewHolder) this.target;
                DriveFolderViewModel folderViewModel = (DriveFolderViewModel) this.owner;
                Context context3 = (Context) this.extra;
                if (folderViewModel.isSameAs(folderViewHolder.boundItem)) {
                    ThreadPools.cpuPool.execute(new PairTask(folderViewHolder, 25, folderViewModel));
                    MediaFileViewModel currentFile3 = MediaHelper.getCurrentMedia(context3);
                    View view3 = folderViewHolder.itemView;
                    DriveFolderViewModel shownFolder = folderViewHolder.boundItem;
                    if (shownFolder != null && currentFile3 != null && shownFolder.accepts(currentFile3)) {
                        matched = true;
                    }
                    // Cleared when the folder or the current file is null, so a recycled row does
                    // not keep an old highlight.
                    UiUtils.setControlBackground(view3, matched);
                    break;
                }
                break;
            case 10:
                PodcastViewHolder podcastViewHolder = (PodcastViewHolder) this.target;
                PodcastListViewModel podcastListViewModel = (PodcastListViewModel) this.owner;
                Context context4 = (Context) this.extra;
                if (podcastListViewModel.isSameAs(podcastViewHolder.entity)) {
                    ThreadPools.cpuPool.execute(new PairTask(podcastViewHolder, 28, podcastListViewModel));
                    DriveItem currentItem = MediaHelper.getCurrentMedia(context4);
                    PodcastListViewModel shownPodcast = podcastViewHolder.entity;
                    // Unlike the folder case, a null podcast or current item leaves the existing
                    // highlight as it was.
                    if (shownPodcast != null && currentItem != null) {
                        View view4 = podcastViewHolder.itemView;
                        String feedUrl = String.valueOf(shownPodcast.rssUri);
                        PeriodicTiming podcastRepository = AppDatabase.instance.podcastToGoogleDriveFileDao();
                        String mediaId = currentItem.fileId;
                        // Highlighted only when a progress row exists for this feed URL and media
                        // id.
                        UiUtils.setControlBackground(view4, (PodcastEpisodeToDriveFile) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) podcastRepository.database, true, false, new GoogleDriveFileStatements(5, feedUrl, mediaId)) != null);
                        break;
                    }
                }
                break;
            case 12:
                PageViewHolder pageViewHolder = (PageViewHolder) this.target;
                MaterialButton materialButton = pageViewHolder.titleButton;
                String label = (String) this.owner;
                HeaderItem headerItem = (HeaderItem) this.extra;
                // A null label hides the button (8 is View.GONE, 0 is View.VISIBLE). A sort header
                // hides the button and shows the clickable sort text instead.
                if (label == null) {
                    materialButton.setVisibility(8);
                } else if (headerItem.type.equals("sort_header")) {
                    materialButton.setVisibility(8);
                    String title = headerItem.getTitle(pageViewHolder.appContext);
                    ClickAction clickAction = new ClickAction(8, pageViewHolder);
                    TextView textView = pageViewHolder.sortHeader;
                    textView.setVisibility(0);
                    textView.setText(title);
                    textView.setOnClickListener(clickAction);
                } else {
                    materialButton.setVisibility(0);
                    materialButton.setText(label);
                }
                break;
        }
    }
}
