package downloads;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import app.drive.util.DriveUtils;

/**
 * The "cancel download" entry of the entity menu: cancels the running download of entity (see
 * DriveUtils.cancelDownload, which posts a DownloadCancelEvent and clears the downloading flag).
 * kind is the code the menu passes (1); it selects no other action.
 */
public final class CancelDownloadTask implements Runnable {
    public final MediaFileViewModel entity;
    public final int kind;

    public CancelDownloadTask(MediaFileViewModel entity, int kind) {
        this.entity = entity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        DriveUtils.cancelDownload(entity);
    }
}
