/*
 * Routes clicks from many kinds of views through one listener class. The int kind fixed at
 * construction picks a branch in onClick, and that branch casts the stored target to the type it
 * needs. Kinds 2, 3, 5, 6 and 7 open a library item with LibraryViewModel.openFolder, and 0 and 4
 * call UiUtils.openAppSettings for an activity. Kind 1 dismisses a dialog, 8 runs an action built
 * by a page item, and every other kind posts a MainUiTask for the UI thread.
 */
package app.playback;

import android.app.Activity;
import android.view.View;

import app.drive.util.TitleNormalizer;
import app.drive.util.UiUtils;
import app.event.MainUiTask;
import app.playback2.MiniPlayer;

import dialogs.DismissibleDialog;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

import requests.RequestContext;

import ui.CarouselItemHolder;
import ui.ChipViewHolder;
import ui.FileItemViewHolder;
import ui.FolderViewHolder;
import ui.PageViewHolder;
import ui.PermissionBridge;
import ui.PodcastViewHolder;

public final class DispatchingClickListener implements View.OnClickListener {
    /**
     * Its runtime type must match the cast in the case chosen by kind, otherwise the click throws
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public DispatchingClickListener(MiniPlayer miniPlayer, MainActivity activity) {
        // The miniPlayer argument is not stored. Kind 9 has no case of its own, so its clicks take
        // the default branch with the activity as target.
        this(9, (Object) activity);
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                RequestContext requestContext = (RequestContext) target;
                // The request context's activity field is cast to Activity and supplies both the
                // screen and its own package name.
                UiUtils.openAppSettings((Activity) requestContext.activity, ((Activity) requestContext.activity).getPackageName());
                break;
            case 1:
                ((DismissibleDialog) target).dismiss();
                break;
            case 2:
                ChipViewHolder chipHolder = (ChipViewHolder) target;
                chipHolder.currentEntity.getName();
                // Cases 2, 3, 5, 6 and 7 differ only in which holder fields give the context and
                // the item, and each passes true as the third argument.
                LibraryViewModel.openFolder(chipHolder.context, chipHolder.currentEntity, true);
                break;
            case 3:
                FileItemViewHolder fileHolder = (FileItemViewHolder) target;
                fileHolder.boundItem.getName();
                LibraryViewModel.openFolder(fileHolder.host, fileHolder.boundItem, true);
                break;
            case 4:
                MainActivity owner = ((PermissionBridge) target).owner;
                UiUtils.openAppSettings(owner, owner.getPackageName());
                break;
            case 5:
                FolderViewHolder folderHolder = (FolderViewHolder) target;
                PlaylistViewModel playlist = folderHolder.playlist;
                String playlistName = playlist.mPlaylistName;
                LibraryViewModel.openFolder(folderHolder.activity, playlist, true);
                break;
            case 6:
                PodcastViewHolder podcastHolder = (PodcastViewHolder) target;
                PodcastListViewModel podcast = podcastHolder.entity;
                String podcastTitle = podcast.podcastTitle;
                LibraryViewModel.openFolder(podcastHolder.context, podcast, true);
                break;
            case 7:
                CarouselItemHolder carouselHolder = (CarouselItemHolder) target;
                TitleNormalizer.toTitleCase(carouselHolder.currentItem.mPlaylistName);
                LibraryViewModel.openFolder(carouselHolder.activity, carouselHolder.currentItem, true);
                break;
            case 8:
                PageViewHolder pageHolder = (PageViewHolder) target;
                // The Runnable is created and run at once on the thread that delivered the click.
                pageHolder.boundItem.createAction(pageHolder.activity).run();
                break;
            default:
                MainActivity mainActivity = (MainActivity) target;
                // The task is handed with the activity to UiUtils.runOnUiThreadSafely rather than
                // run here.
                UiUtils.runOnUiThreadSafely(mainActivity, new MainUiTask(mainActivity, 7));
                break;
        }
    }

    /**
     * Nothing checks that target suits kind, so a mismatch surfaces only on the first click.
     */
    public DispatchingClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
