/*
 * Shows a dialog whose only view is an EditText for a new playlist name. Pressing OK with a
 * non-empty name sends a PlaylistCreateTask to the shared pool with the activity and the "entity"
 * argument. The static createPlaylist method does the database work. It first looks up a playlist
 * by name and returns that one if it exists. Otherwise it inserts a new one inside a transaction,
 * reads the playlist count and logs a "PlaylistCreated" analytics event.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;

import analytics.Analytics;
import app.database.DatabaseQueryTask;
import dao.PlaylistDao;
import app.database.PlaylistEntity;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import app.util.DaoWriteFunction;
import androidx.fragment.app.FragmentActivity;

public class CreatePlaylistDialogFragment extends AbstractDialogFragment {
    /**
     * Created in getCustomView; onCreateDialog and onPositiveClick read it, and it is null until
     * the custom view is built.
     */
    public EditText nameEditText;

    @NonNull
    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.create_playlist_title);
    }

    @NonNull
    @Override
    public View getCustomView(@NonNull Context context) {
        Handler mainHandler = UiUtils.mainHandler;
        nameEditText = new EditText(context);
        nameEditText.setMinHeight(96);
        nameEditText.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Sets 48 px of horizontal padding and keeps the EditText's own top and bottom padding.
        nameEditText.setPadding(48, nameEditText.getPaddingTop(), 48,
                nameEditText.getPaddingBottom());
        nameEditText.setHint(R.string.new_playlist_name_hint);
        return nameEditText;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getNegativeButtonResId() {
        return android.R.string.cancel;
    }

    @Override
    public int getPositiveButtonResId() {
        return android.R.string.ok;
    }

    /**
     * Blocks on a read-only lookup and then on a write transaction. When the name is taken, it
     * shows a toast and returns the stored playlist without writing. A new playlist uses the name
     * as both id and display name, so a playlist named "Road" gets the id "Road".
     */
    @NonNull
    public static PlaylistEntity createPlaylist(@NonNull Context context,
                                                @NonNull String playlistName) {
        // Check if a playlist with this name is already there.
        PlaylistDao playlistDao = AppDatabase.instance.playlistDao();
        // Looks up a playlist by the given name; the result is null when there is no match.
        PlaylistEntity entity = (PlaylistEntity) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) playlistDao.database,
                /* readOnly= */ true,  /* inTransaction= */ false,
                        new DatabaseQueryTask(playlistName, 15));
        if (entity != null) {
            UiUtils.showToast(context, R.string.playlist_exists);
            return entity;
        }

        entity = new PlaylistEntity();
        entity.playlistId = playlistName;
        entity.playlistName = playlistName;
        playlistDao = AppDatabase.instance.playlistDao();
        // The write function takes an array of entities; here it holds the single new playlist.
        PlaylistEntity[] entities = {entity};
        androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) playlistDao.database,
                /* readOnly= */ false, /* inTransaction= */ true,
                        new DaoWriteFunction(playlistDao, 3, entities));

        // Fetch numPlaylists.
        int numPlaylists = AppDatabase.instance.playlistDao().getPlaylistCount();
        AtomicReference reference = Analytics.currentScreen;
        Bundle bundle = new Bundle();
        bundle.putString("PlaylistName", playlistName);
        // The count is read after the insert, so it includes the new playlist.
        bundle.putInt("NumPlaylists", numPlaylists);
        Analytics.firebaseAnalytics.logEvent("PlaylistCreated", bundle);
        return entity;
    }

    @Override
    public void onNegativeClick(@NonNull DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onPositiveClick(@NonNull DialogInterface dialog) {
        // An empty name shows a toast and returns before any task is queued.
        if (TextUtils.isEmpty(nameEditText.getText())) {
            UiUtils.showToast(getContext(), R.string.empty_playlist_name);
            return;
        }

        DriveItem entity = (DriveItem) getArguments().getParcelable("entity");
        // Without an "entity" argument the click does nothing and shows no message.
        if (entity == null) {
            return;
        }
        FragmentActivity activity = requireActivity();
        // Creation runs on the shared pool so that the blocking database calls do not run in this
        // click handler.
        ThreadPools.scheduledPool.execute(new PlaylistCreateTask(this, activity, entity, 3));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is set only if getCustomView has already run; the null check skips the focus
        // request otherwise.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (nameEditText != null) {
            nameEditText.setFocusable(true);
            nameEditText.requestFocus();
        }
        return dialog;
    }
}
