/*
 * Runs one menu action, chosen by actionId, on one media entity for a host activity. The actions
 * cover queue edits, dialogs and fragments, a send intent aimed at the Google Drive app, cache
 * removal, artwork refresh, opening artist, album or podcast folders, and pinning a home-screen
 * shortcut. Each run executes exactly one branch of the switch, and most outcomes are reported
 * through toasts. The class is a Runnable, so the caller picks the thread. Some branches block,
 * such as the podcast row count and the artwork load; others create fragments or start activities
 * through UiUtils.
 */
package ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import analytics.AnalyticsEvent;
import app.artwork.Artwork;
import media.cache.AudioCacheManager;
import compat.PermissionCompat;
import app.coroutines.DatabaseQuery;
import app.database.DatabaseQueryTask;
import app.database.DriveFileRecord;
import app.database.PlaylistToGoogleDriveFileEntity;
import core.UnpurchasedItemDialog;
import debug.DebugLog;
import androidx.core.content.pm.ShortcutManagerCompat;
import logging.AppLog;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import prefs.AppPreferences;
import androidx.core.content.pm.ShortcutInfoCompat;

import app.drive.util.UiUtils;

public final class EntityActionTask implements Runnable {
    /**
     * Entity the action applies to. Only the remove-from-queue branch checks it for null. Branches
     * such as the local-file checks, the Drive link, the podcast lookup and the shortcut read it
     * directly, so those ids need a non-null entity.
     */
    public final MediaFileViewModel entity;
    public final FragmentActivity host;
    // Type:
    // 0: Remove from queue
    // 1: add to queue
    // 2: Add to Playlist
    // 3: Confirm delete from local storage
    // 4: Upload to Google drive
    // 5: Open on Google drive
    // 6: Download file
    // 7: remove from cache
    // 8: remove from cache
    // 9: Rename artist
    // 10: update artwork
    // 11: show songs by artist
    // 12: share podcast article
    // 13: show podcast channel
    // 14: show album
    // otherwise: Add shortcut to Homescreen
    public final int actionId;

    /**
     * Argument order is host, entity, then action id, which is not the order the fields are
     * assigned in.
     */
    public EntityActionTask(FragmentActivity host, MediaFileViewModel entity, int typeId) {
        this.actionId = typeId;
        this.host = host;
        this.entity = entity;
    }

    @Override
    public final void run() {
        // Ids above 14 and all negative ids, for example 15 or -1, fall to the default branch that
        // pins a home-screen shortcut.
        switch (actionId) {
            case 0:
                MediaFileViewModel psv = entity;
                // A null entity short-circuits to false, so it gets the failure toast and a
                // warning log without calling the playlist helper.
                boolean removed = psv == null ? false : PlaylistToGoogleDriveFileEntity.removeFromPlaylist(
                        "queue", entity);
                if (removed) {
                    UiUtils.showToast(host, R.string.removed_from_queue);
                } else {
                    UiUtils.showToast(host, R.string.remove_from_queue_failed);
                    AppLog.warn("Failed to remove from queue");
                }
                break;
            case 1:
                // The queue is the playlist named "queue". Checking membership first keeps this
                // path from adding the same entity twice; a duplicate only shows the
                // already-in-queue toast.
                boolean inQueue = PlaylistToGoogleDriveFileEntity.isInPlaylist("queue", entity);
                if (inQueue) {
                    UiUtils.showToast(host, R.string.file_already_in_queue);
                } else {
                    PlaylistToGoogleDriveFileEntity.addToQueue(entity);
                    UiUtils.showToast(host, R.string.added_to_queue);
                }
                break;
            case 2:
                AddToPlaylistFragment l1 = new AddToPlaylistFragment();
                Bundle l1args = new Bundle();
                // The entity travels in the fragment arguments under the key "entity". The delete
                // and rename dialogs below use the same key.
                l1args.putParcelable("entity", entity);
                l1.setArguments(l1args);
                UiUtils.addFragment(host, l1);
                break;
            case 3:
                // Only local files can be deleted from local storage. For any other entity no
                // dialog is shown, and only an error is logged.
                if (entity.isLocalFile()) {
                    final ConfirmDeleteFromLocalStorageDialogFragment o1 =
                            new ConfirmDeleteFromLocalStorageDialogFragment();
                    final Bundle o1args = new Bundle();
                    o1args.putParcelable("entity", entity);
                    o1.setArguments(o1args);
                    UiUtils.addFragment(host, o1);
                } else {
                    DebugLog.logError("This dialog can only be created for local files");
                }
                break;
            case 4:
                if (entity.isLocalFile()) {
                    // Walks ContextWrapper base contexts until an Activity is found. Since host is
                    // a FragmentActivity, the first iteration already matches. If no Activity were
                    // reached, activity would stay null and the calling-activity extras would be
                    // skipped.
                    @Nullable Activity activity = null;
                    Context context = host;
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    Intent intent = new Intent().setAction("android.intent" +
                                    ".action.SEND");
                    ComponentName componentName = null;
                    if (activity != null) {
                        componentName = activity.getComponentName();
                    }
                    // The calling package is written under both the androidx and the older
                    // support-library key, so a receiver reading either key finds it.
                    intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE",
                            host.getPackageName());
                    intent.putExtra("android.support.v4.app" +
                            ".EXTRA_CALLING_PACKAGE",
                            host.getPackageName());
                    intent.addFlags(524288);
                    if (componentName != null) {
                        intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                        intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                    }
                    intent.putExtra("android.intent.extra.TEXT",
                            (CharSequence) host.getString(R.string.upload_to_google_drive_action));
                    // The MIME type comes from the entity's mimeType2, and Drive sees the file
                    // with that type.
                    intent.setType(entity.mimeType2);
                    // Now take care of the uri
                    final Uri streamUri = entity.getLocalFileUri();
                    final ArrayList<Uri> uris;
                    // A local file without a Uri leaves the list null, which takes the no-stream
                    // path below.
                    if (streamUri != null) {
                        uris = new ArrayList<>();
                        uris.add(streamUri);
                    } else {
                        uris = null;
                    }
                    // Zero or one Uri keeps a plain SEND. A list of two or more would switch to
                    // SEND_MULTIPLE with an array extra.
                    if (uris == null || uris.size() <= 1) {
                        intent.setAction("android.intent.action.SEND");
                        if (uris == null || uris.isEmpty()) {
                            // With no stream, the stream extra, the clip data and the read-grant
                            // flag are cleared, so no stale Uri or grant stays on the intent.
                            intent.removeExtra("android.intent.extra.STREAM");
                            intent.setClipData(null);
                            intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent.putExtra("android.intent.extra.STREAM", uris.get(0));
                            PermissionCompat.attachStreamsAsClipData(intent, uris);
                        }
                    } else {
                        intent.setAction("android.intent.action.SEND_MULTIPLE");
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                        PermissionCompat.attachStreamsAsClipData(intent, uris);
                    }
                    // Pinning the package skips the chooser. If the Drive app is absent,
                    // startActivity throws ActivityNotFoundException, and that is shown as not
                    // installed.
                    Intent sendIntent = intent.setPackage("com.google.android.apps.docs");
                    try {
                        host.startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        UiUtils.showToast(host, R.string.google_drive_not_installed);
                    } catch (Exception e2) {
                        UiUtils.showToast(host, R.string.google_drive_not_installed);
                    }
                } else {
                    AppLog.warn("uploadToGoogleDrive/not possible for non-local files");
                }
                break;
            case 5:
                final String fileId = entity.fileId;
                // The file id replaces the placeholder; for example, an id abc ends the link with
                // id=abc. Locale.ROOT keeps the formatting independent of the device locale.
                final String format = String.format(Locale.ROOT, "https://drive.google.com/open?id=%s", fileId);
                final Uri uri = Uri.parse(format);
                UiUtils.openViewIntent(host, uri);
                break;
            case 6:
                EntityMenuDialog.downloadFile(host, entity);
                break;
            case 7:
                // The boolean from deleteFile picks the toast: true shows removed-from-cache, and
                // false shows delete-failed.
                if (AudioCacheManager.instance.deleteFile(entity)) {
                    UiUtils.showToast(host, R.string.file_removed_from_cache);
                } else {
                    UiUtils.showToast(host, R.string.file_delete_failed);
                }
                break;
            case 8:
                // Id 8 runs the same cache deletion and toasts as id 7.
                if (AudioCacheManager.instance.deleteFile(entity)) {
                    UiUtils.showToast(host, R.string.file_removed_from_cache);
                } else {
                    UiUtils.showToast(host, R.string.file_delete_failed);
                }
                break;
            case 9:
                final RenameArtistDialog dialog = new RenameArtistDialog();
                final Bundle dialogArgs = new Bundle();
                dialogArgs.putParcelable("entity", entity);
                dialog.setArguments(dialogArgs);
                UiUtils.addFragment(host, dialog);
                break;
            case 10:
                try {
                    // A null artwork is reported as not found rather than as an error. I/O errors
                    // and iTunes rate-limit exceptions show the fetch-failed toast with the
                    // exception text appended.
                    final Artwork artwork = entity.loadArtwork(host, true, true);
                    final int id = (artwork != null) ? R.string.cover_art_refreshed : R.string.cover_art_not_found;
                    UiUtils.showToast(host, id);
                } catch (IOException | TooManyiTunesApiRequestException e3) {
                    UiUtils.showToast(host, R.string.cover_art_fetch_failed, e3.toString());
                }
                break;
            case 11:
                // The artist view is built with -1 as its top playlist index and the entity's
                // artist string as its query.
                final int topPlaylistIndex = -1;
                final String query = entity.getArtistOrEmpty();
                final PlaylistViewModel vm = PlaylistViewModel.forArtist(topPlaylistIndex, query);
                LibraryViewModel.openFolder(host, vm, true);
                break;
            case 12:
                UiUtils.shareUrl(host, entity.articleUri);
                break;
            case 13:
                final app.database.PodcastRow podcast = entity.getPodcastChannel();
                final dao.PeriodicTiming dao = AppDatabase.instance.podcastToGoogleDriveFileDao();
                final String podcastTitle = podcast.podcastId;
                // The row count is fetched synchronously through DBUtil.performBlocking on the
                // DAO's database, so run waits for the query. The channel's podcastId is the value
                // passed to the query, and the Integer result is unboxed into cnt.
                int cnt = (Integer) androidx.room.util.DBUtil.performBlocking(dao.database, true, false,
                        new DatabaseQueryTask(podcastTitle, 25));
                // The count, the channel's id, name and row, and the fixed string
                // "list_of_all_podcasts" build the folder that is then opened.
                final LibraryItem channelPlaylist =
                        PodcastListViewModel.create(podcast.podcastId, podcast.name, cnt,
                                "list_of_all_podcasts", podcast);
                LibraryViewModel.openFolder(host, channelPlaylist, true);
                break;
            case 14:
                final int topPlaylistIndex2 = -1;
                final String albumName = entity.getAlbumOrEmpty();
                // Album browsing mirrors the artist case: index -1 with the album string as the
                // query.
                final PlaylistViewModel albumViewModel = PlaylistViewModel.forAlbum(topPlaylistIndex2, albumName);
                LibraryViewModel.openFolder(host, albumViewModel, true);
                break;
            default:
                // Pinning is premium only. Other users get the unpurchased prompt tagged with the
                // add-to-home-screen event.
                if (AppPreferences.isPremium()) {
                    // Add shortcut to Home screen.
                    if (ShortcutManagerCompat.isRequestPinShortcutSupported(host)) {
                        // The shortcut id derives from the file id; file id X gives my-shortcut-X.
                        // Pinning the same file again therefore reuses one id.
                        final ShortcutInfoCompat.Builder shortcutBuilder = new ShortcutInfoCompat.Builder(host, "my-shortcut-" + entity.fileId);
                        shortcutBuilder.setShortLabel(entity.title);
                        shortcutBuilder.setLongLabel(entity.fileName);
                        // Artwork is optional. An I/O failure is only logged, and a missing
                        // artwork or bitmap leaves the shortcut without a custom icon.
                        Artwork artwork = null;
                        try {
                            artwork = entity.getLocalArtwork(host);
                        } catch (IOException e) {
                            AppLog.warn("addToHomeScreen/Failed to get artwork for %s", entity.title);
                        }
                        if (artwork != null) {
                            Bitmap bitmap = artwork.getBitmap();
                            if (bitmap != null) {
                                shortcutBuilder.setIcon(IconCompat.createWithBitmap(bitmap));
                            }
                        }
                        // Tapping the shortcut opens MainActivity with a dedicated action and the
                        // file id in the gdfId extra.
                        final Intent openIntent = new Intent(host.getApplicationContext(), MainActivity.class)
                                .setAction("net.renvetix.androidmusicplayer.play_from_custom_shortcut");
                        openIntent.putExtra("gdfId", entity.fileId);
                        final Intent[] intents = new Intent[]{openIntent};
                        shortcutBuilder.setIntents(intents);
                        // The title is the short label. A null or empty title stops the request
                        // and calls DebugLog.fail instead of pinning.
                        if (!TextUtils.isEmpty(entity.title)) {
                            if (intents == null || intents.length == 0) {
                                DebugLog.fail("Shortcut must have an intent");
                            } else {
                                ShortcutManagerCompat.requestPinShortcut(host, shortcutBuilder.build(), null);
                            }
                        } else {
                            DebugLog.fail("Shortcut must have a non-empty label");
                        }
                    }
                } else {
                    new UnpurchasedItemDialog(host).showPrompt(AnalyticsEvent.ADD_TO_HOME_SCREEN);
                }
                break;
        }
    }
}
