/*
 * Binds a playlist or cloud-folder row in a library list: the name, an item count, a selectable
 * background for user-made playlists, and cover art that is loaded later. The constructor
 * registers click and long-click listeners that receive this holder, so they can reach whatever
 * bind last stored in playlist. bind hides the cover view and schedules a RowBindTask on the
 * shared pool 200 ms later to fill it.
 */
package ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import app.artwork.Artwork;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import app.playback.DispatchingClickListener;
import androidx.fragment.app.FragmentActivity;

public final class FolderViewHolder extends BaseItemViewHolder {
  public PlaylistViewModel playlist;
  public Artwork artwork;
  public final FragmentActivity activity;
  public final TextView fileNameView;
  public final TextView numItemsView;
  public final ImageView coverArtView;
  public final View exceptCoverArtView;

  public FolderViewHolder(FragmentActivity activity, View itemView) {
    super(itemView);
    this.activity = activity;
    TextView fileNameView = itemView.findViewById(R.id.file_name);
    this.fileNameView = fileNameView;
    this.numItemsView = itemView.findViewById(R.id.num_items);
    this.coverArtView = itemView.findViewById(R.id.cover_art);
    this.exceptCoverArtView = itemView.findViewById(R.id.view_except_cover_art);
    // The synced badge in the shared row layout never applies to folders, so it is hidden once
    // here and not on every bind.
    itemView.findViewById(R.id.synced).setVisibility(View.GONE);

    itemView.setClickable(true);
    itemView.setOnClickListener(new DispatchingClickListener(5, this));
    itemView.setOnLongClickListener(new EntityLongClickListener(this, 3));
  }

  @Override
  public final void bind(DriveItem item, LibraryItem currentFolder) {
    // The item must be a PlaylistViewModel; any other DriveItem throws ClassCastException.
    PlaylistViewModel cloudFolderEntity = (PlaylistViewModel) item;
    playlist = cloudFolderEntity;
    fileNameView.setText(cloudFolderEntity.mPlaylistName);
    {
      // Starting from null clears a background left by an earlier bind when this holder is reused
      // for a playlist the user did not create.
      Drawable backgroundDrawable = null;
      if (cloudFolderEntity.mIsUserGeneratedPlaylist) {
        TypedArray attrs = activity.obtainStyledAttributes(new int[] {android.R.attr.selectableItemBackground});
        // An unresolved attribute yields null, so user-generated rows then get no background
        // either.
        backgroundDrawable = attrs.getDrawable(0);
        attrs.recycle();
      }
      exceptCoverArtView.setBackground(backgroundDrawable);
    }

    // The count is hidden when it is 0. The "user_created_playlists" row formats songCount with
    // the play-count string and every other row uses num_songs; a count of 12, for example, is
    // inserted into whichever string applies.
    boolean isVisible = this.playlist.songCount > 0;
    UiUtils.setViewVisibility(numItemsView, isVisible);
    if (TextUtils.equals(cloudFolderEntity.mPlaylistId, "user_created_playlists")) {
      numItemsView.setText(itemView.getContext().getString(R.string.play_count_msg, playlist.songCount));
    } else {
      numItemsView.setText(itemView.getContext().getString(R.string.num_songs, playlist.songCount));
    }

    // Update file icon.
    coverArtView.setVisibility(View.INVISIBLE);
    Context context = itemView.getContext();
    ThreadPools.scheduledPool.schedule(new RowBindTask(this, cloudFolderEntity, context, 9), 200, TimeUnit.MILLISECONDS);
  }
}
