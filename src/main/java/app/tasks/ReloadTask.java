package app.tasks;

import android.content.Context;

import androidx.media3.common.Player;

import adapters.OptionsAdapter;
import app.drive.util.UiUtils;
import app.event.MediaHelper;
import app.localmedia.LocalMediaScanner;
import app.localmedia.PermissionResultHandler;
import app.playback2.MiniPlayer;
import net.renvetix.androidmusicplayer.R;
import ui.PermissionBridge;

/**
 * Small jobs run on another thread, picked by kind:
 * 12 reloads an option sheet's list once EntityOptionsLoader has filled it (posted to the main thread);
 * 17 pauses playback from the mini player's pause button (run on the scheduled pool, since the
 * router may block until the service is set up);
 * 20 releases a player; BackgroundService.onDestroy posts it to the player's own handler thread;
 * 25 rescans the device's music after the read permission was granted (PermissionResultHandler)
 * and shows how many files were found;
 * 13 tells the user that the device's music can't be read after the permission was refused
 * (target: the PermissionBridge).
 * Other kinds are added by the callers that use them.
 */
public final class ReloadTask implements Runnable {
    public final int kind;
    public final Object target;

    public ReloadTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12:
                ((OptionsAdapter) target).notifyDataSetChanged();
                return;
            case 17:
                MediaHelper.getPlayer(((MiniPlayer) target).appContext).pausePlaying();
                return;
            case 20:
                ((Player) target).release();
                return;
            case 25: {
                Context context = (Context) ((PermissionResultHandler) target).mediaStoreHelper.mainStore;
                int filesFound = LocalMediaScanner.updateLocalMusic(context, true);
                if (filesFound >= 0) {
                    UiUtils.showToast(context, R.string.found_files_message, filesFound);
                }
                return;
            }
            case 13:
                UiUtils.showToast(((PermissionBridge) target).owner, R.string.local_files_not_accessible_msg);
                return;
            default:
                throw new IllegalArgumentException("ReloadTask kind " + kind);
        }
    }
}
