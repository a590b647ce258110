/*
 * Handles long presses for several kinds of view holder, chosen by an integer type. Type 0 opens a
 * QueueFragment for a user-made playlist on a chip, 1 a ChooserListFragment for a file holder's
 * folder, 2 an EntityMenuDialog for a song with its current folder, 3 a QueueFragment for a folder
 * holder's user-made playlist, and any other type an EntityListFragment for a podcast. Each opened
 * fragment gets its item as the "entity" parcelable and is added through UiUtils.addFragment.
 * Every path returns true, so the long press is consumed even when nothing opens.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;

import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;

public final class EntityLongClickListener implements View.OnLongClickListener {
    /**
     * The type decides which holder class is cast to; the constructor does not check that they
     * match, so a wrong pairing throws ClassCastException on the first long press.
     */
    public final int type;
    public final BaseItemViewHolder holder;

    public EntityLongClickListener(@NonNull BaseItemViewHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (type) {
            case 0: {
                LibraryItem entity = ((ChipViewHolder) holder).currentEntity;
                if (entity == null) {
                    return true;
                }
                // Chips bound to anything other than a playlist ignore the long press.
                if (!(entity instanceof PlaylistViewModel)) {
                    return true;
                }
                PlaylistViewModel ent = (PlaylistViewModel) entity;
                if (!ent.mIsUserGeneratedPlaylist) {
                    // Only user generated playlists are supported.
                    return true;
                }
                Context context = view.getContext();
                // Each branch that opens a fragment casts the view's context, so the list must be
                // shown in a FragmentActivity.
                FragmentActivity activity = (FragmentActivity) context;
                QueueFragment dialog = new QueueFragment();
                Bundle argument = new Bundle();
                argument.putParcelable("entity", ent);
                dialog.setArguments(argument);
                UiUtils.addFragment(activity, dialog);
                return true;
            }
            case 1: {
                FileItemViewHolder fileHolder = (FileItemViewHolder) holder;
                // A holder with no bound folder consumes the long press without opening anything.
                if (fileHolder.boundItem != null) {
                    Context context = view.getContext();
                    FragmentActivity activity = (FragmentActivity) context;
                    DriveFolderViewModel folder = fileHolder.boundItem;
                    ChooserListFragment dialog = new ChooserListFragment();
                    Bundle argument = new Bundle();
                    argument.putParcelable("entity", folder);
                    dialog.setArguments(argument);
                    UiUtils.addFragment(activity, dialog);
                }
                return true;
            }
            case 2: {
                SongViewHolder songViewHolder = (SongViewHolder) holder;
                if (songViewHolder.item == null) {
                    view.getContext();
                    Handler handler = UiUtils.mainHandler;
                    return true;
                }
                Context context = view.getContext();
                FragmentActivity activity = (FragmentActivity) context;
                MediaFileViewModel file = songViewHolder.item;
                LibraryItem playlistState = songViewHolder.playlistState;
                EntityMenuDialog dialog = new EntityMenuDialog();
                Bundle argument = new Bundle();
                argument.putParcelable("entity", file);
                // The song's playlist state goes to the menu under "current_folder" and may be
                // null.
                argument.putParcelable("current_folder", playlistState);
                dialog.setArguments(argument);
                UiUtils.addFragment(activity, dialog);
                return true;
            }
            case 3: {
                FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
                PlaylistViewModel ent = folderViewHolder.playlist;
                if (ent == null) {
                    return true;
                }

                // The same user-made-playlist check as type 0, applied to the folder holder's
                // playlist.
                if (!ent.mIsUserGeneratedPlaylist) {
                    // Only user generated playlists are supported.
                    return true;
                }

                Context context = view.getContext();
                FragmentActivity activity = (FragmentActivity) context;
                PlaylistViewModel playlist = folderViewHolder.playlist;
                QueueFragment dialog = new QueueFragment();
                Bundle argument = new Bundle();
                argument.putParcelable("entity", playlist);
                dialog.setArguments(argument);
                UiUtils.addFragment(activity, dialog);
                return true;
            }
            // Any type other than 0 to 3 is treated as a podcast holder.
            default: {
                PodcastViewHolder podcastHolder = (PodcastViewHolder) holder;
                if (podcastHolder.entity != null) {
                    Context context = view.getContext();
                    FragmentActivity activity = (FragmentActivity) context;
                    PodcastListViewModel folder = podcastHolder.entity;
                    EntityListFragment dialog = new EntityListFragment();
                    Bundle argument = new Bundle();
                    argument.putParcelable("entity", folder);
                    dialog.setArguments(argument);
                    UiUtils.addFragment(activity, dialog);
                }
                return true;
            }
        }
    }
}
