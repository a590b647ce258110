/*
 * Feeds a RecyclerView with the children of the folder being browsed and keeps it in step as new
 * BrowseState values arrive. applyDiff replaces the whole list when the folder changes or the new
 * list exceeds 1000 items. Otherwise it runs an inline Myers diff between the old and new lists
 * and sends the differences through AdapterListUpdateCallback. getItemViewType maps each item to
 * the numeric types that BaseItemViewHolder.create turns into holders, and onCreateViewHolder
 * starts the per-context row pool. Adapters built with a header also listen on the EventBus and
 * hand their list to the playback queue.
 */
package ui;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

import debug.DebugLog;
import events.FolderSelectedEvent;
import app.playback.PlayRequestEvent;
import requests.RequestContext;
import androidx.fragment.app.FragmentActivity;
import ui.diff.ItemDiffCallback;
import ui.diff.BatchingUpdateCallback;
import ui.diff.DiagonalComparator;
import ui.diff.DiffDiagonal;
import ui.diff.DiffRange;
import ui.diff.DiffResult;
import ui.diff.DiffSnake;
import ui.diff.PostponedUpdate;
import prefs.AppPreferences;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import analytics.Analytics;
import app.playback2.PlaybackQueue;
import app.localmedia.PermissionChecker;
import androidx.recyclerview.widget.RecyclerView;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.BrowseState;
import net.renvetix.androidmusicplayer.viewmodel.CarouselItem;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

public final class MediaListAdapter extends RecyclerView.Adapter {
    /**
     * Folder whose children are in items; it stays null until the first applyDiff, and while it is
     * null getItemViewType never picks the chip type.
     */
    public LibraryItem currentFolder;
    public final FragmentActivity host;
    public final ArrayList items = new ArrayList();
    public final RequestContext binder;
    public final int poolSize;
    public final PermissionChecker provider;
    public final boolean showHeader;

    public MediaListAdapter(FragmentActivity activity, PermissionChecker permissionChecker, boolean showHeader, int poolSize) {
        this.host = activity;
        this.provider = permissionChecker;
        this.showHeader = showHeader;
        this.binder = new RequestContext(activity, 6, permissionChecker);
        this.poolSize = poolSize;
        // Stable ids may only be switched on while no observer is registered
        if (hasObservers()) {
            DebugLog.log("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            throw null;
        }
        setHasStableIds(true);
        // Registering here is what lets onMessageEvent receive events.
        // Only adapters with a header act on them, and MainActivity.onDestroy unregisters that one.
        if (showHeader) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    // Number of items
    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    // Stable id of the item at the given position
    @Override
    public final long getItemId(int position) {
        // The id is the item's hashCode, so two items with equal hash codes share an id, although
        // RecyclerView expects stable ids to be distinct.
        return ((DriveItem) this.items.get(position)).hashCode();
    }

    // View type of the item at the given position
    @Override
    public final int getItemViewType(int position) {
        boolean showAsChip = false;
        boolean isRootPlaylist;
        DriveItem driveItem = (DriveItem) this.items.get(position);
        LibraryItem libraryItem = this.currentFolder;
        // A playlist becomes a chip (type 3) when it sits in the current root or in the folder
        // matching the saved default id. With no folder set, plain playlists get type 4 and artist
        // playlists get type 6.
        if (libraryItem != null) {
            boolean isPlaylist = driveItem instanceof PlaylistViewModel;
            if (isPlaylist) {
                if (libraryItem.isCurrentRoot()) {
                    isRootPlaylist = true;
                } else {
                    // Without a default folder the local files act as the root
                    String defaultFolderId = AppPreferences.getSharedFolderId();
                    isRootPlaylist = TextUtils.equals(this.currentFolder.fileId, TextUtils.isEmpty(defaultFolderId) ? "local_files" : defaultFolderId);
                }
            } else {
                isRootPlaylist = false;
            }
            if (isPlaylist && isRootPlaylist) {
                showAsChip = true;
            }
            // An artist playlist shown inside another artist playlist becomes a chip only in
            // adapters without a header.
            if (PlaylistViewModel.isArtistPlaylistId(driveItem.fileId)) {
                LibraryItem libraryItem2 = this.currentFolder;
                if (PlaylistViewModel.isArtistPlaylistId(libraryItem2.fileId) && !this.showHeader) {
                    showAsChip = true;
                }
            }
        }
        // Order matters here: folder and media file classes are tested first, and artist playlists
        // before plain ones, so an artist item never falls through to type 4. The numbers line up
        // with the cases in BaseItemViewHolder.create.
        if (driveItem instanceof DriveFolderViewModel) {
            return 1;
        }
        if (driveItem instanceof MediaFileViewModel) {
            return 2;
        }
        boolean isArtistItem = driveItem instanceof PlaylistViewModel && PlaylistViewModel.isArtistPlaylistId(driveItem.fileId);
        if (isArtistItem && showAsChip) {
            return 3;
        }
        if (isArtistItem) {
            return 6;
        }
        boolean isPlaylistItem = driveItem instanceof PlaylistViewModel;
        if (isPlaylistItem && showAsChip) {
            return 3;
        }
        if (isPlaylistItem) {
            return 4;
        }
        if (driveItem instanceof PodcastListViewModel) {
            return 5;
        }
        if (driveItem instanceof CarouselItem) {
            return 7;
        }
        if (driveItem instanceof LocalSetting) {
            return 8;
        }
        // An unrecognised item is reported to Analytics and shown as a media file row instead of
        // failing.
        Analytics.logException(new IllegalArgumentException("Unexpected mime type for " + driveItem.fileName));
        return 2;
    }

    // Binds the item at the given position
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseItemViewHolder baseItemViewHolder = (BaseItemViewHolder) viewHolder;
        DriveItem driveItem = (DriveItem) this.items.get(position);
        baseItemViewHolder.bind(driveItem, this.currentFolder);
    }

    // Creates the view holder for the given view type
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // checkViewType only logs, so an unknown type still reaches create, which returns null for
        // it.
        BaseItemViewHolder.checkViewType(viewType);
        // Called on every holder creation. Off the main thread, the containsKey check makes later
        // calls for the same context return early; on the main thread, each call posts a
        // ViewPoolInitTask.
        BaseItemViewHolder.initPool(viewGroup, this.host, this.poolSize);
        System.currentTimeMillis();
        try {
            return BaseItemViewHolder.create(viewGroup, this.host, this.provider, this.binder, viewType, this.showHeader);
        } finally {
            System.currentTimeMillis();
            BaseItemViewHolder.checkViewType(viewType);
        }
    }

    public final void applyDiff(BrowseState browseState) {
        boolean folderChanged;
        boolean tooManyItems;
        System.currentTimeMillis();
        LibraryItem libraryItem = browseState.folder;
        Children children = browseState.detail;
        // A null folder, or one that is a different file from the current one, counts as a folder
        // change.
        if (libraryItem != null && libraryItem.isSameFile(this.currentFolder)) {
            folderChanged = false;
        } else {
            folderChanged = true;
        }
        // Lists over 1000 items skip the diff, whose arrays grow with both list sizes and whose
        // running time grows with size and number of differences. For example, staying in one
        // folder while it grows from 900 to 1001 children triggers a full refresh.
        if (children.flatten().size() > 1000) {
            tooManyItems = true;
        } else {
            tooManyItems = false;
        }
        if (folderChanged || tooManyItems) {
            this.currentFolder = libraryItem;
            this.items.clear();
            this.items.addAll(children.flatten());
            // Full refresh
            notifyDataSetChanged();
        } else {
            ArrayList arrayList = this.items;
            ArrayList newItems = children.flatten();
            // callback.p(x, y) is the only test used below to decide whether the search may step
            // along a diagonal.
            ItemDiffCallback callback = new ItemDiffCallback(arrayList, newItems);
            int oldSize = arrayList.size();
            int newSize = newItems.size();
            ArrayList diagonals = new ArrayList();
            ArrayList pendingRanges = new ArrayList();
            // The first range pairs 0 and oldSize with 0 and newSize, covering both whole lists.
            // Every range popped later is either split around a snake or set aside.
            DiffRange fullRange = new DiffRange();
            fullRange.a = 0;
            fullRange.b = oldSize;
            fullRange.c = 0;
            fullRange.d = newSize;
            pendingRanges.add(fullRange);
            // max is odd and mid is its centre, so diagonal k is stored at index k + mid. For
            // example, oldSize 3 and newSize 4 give max 9 and mid 4, mapping k from -4 to 4 onto
            // indices 0 to 8. The forward and backward arrays are reused for every range.
            int max = (oldSize + newSize + 1) / 2 * 2 + 1;
            int[] forward = new int[max];
            int mid = max / 2;
            int[] backward = new int[max];
            ArrayList recycledRanges = new ArrayList();
            // Myers diff: split each range at its middle snake until none is left
            while (!pendingRanges.isEmpty()) {
                DiffRange range = (DiffRange) pendingRanges.remove(pendingRanges.size() - 1);
                DiffSnake snake;
                findSnake:
                {
                    if (range.b() >= 1 && range.a() >= 1) {
                        // The forward and backward searches must meet within half the combined
                        // size, rounded up. Seeding index 1 + mid lets step 0 on diagonal 0 start
                        // from the range's edges.
                        int maxSteps = (range.a() + range.b() + 1) / 2;
                        forward[1 + mid] = range.a;
                        backward[1 + mid] = range.b;
                        for (int step = 0; step < maxSteps; step++) {
                            // When the two sizes differ by an odd number the paths can only meet
                            // after a forward move, so overlap is tested here; an even difference
                            // is tested in the backward pass instead.
                            boolean checkInForward = Math.abs(range.b() - range.a()) % 2 == 1;
                            int delta = range.b() - range.a();
                            int minK = -step;
                            int k = minK;
                            while (true) {
                                if (k > step) {
                                    snake = null;
                                    break;
                                }
                                int startX;
                                int x;
                                // Each diagonal k is reached either from k - 1 by moving x one
                                // forward, or from k + 1 keeping x, whichever got further. The
                                // outer diagonals -step and step each have only one neighbour.
                                if (k != minK && (k == step || forward[k + 1 + mid] <= forward[k - 1 + mid])) {
                                    startX = forward[k - 1 + mid];
                                    x = startX + 1;
                                } else {
                                    startX = forward[k + 1 + mid];
                                    x = startX;
                                }
                                int y = x - range.a + range.c - k;
                                // startX and startY mark the point before this step's single
                                // sideways move, so the snake includes that move; at step 0 there
                                // is no such move.
                                int startY = step != 0 && x == startX ? y - 1 : y;
                                while (x < range.b && y < range.d && callback.p(x, y)) {
                                    x++;
                                    y++;
                                }
                                forward[k + mid] = x;
                                if (checkInForward) {
                                    int backwardK = delta - k;
                                    // The backward search has already reached this diagonal at or
                                    // before x, so the two paths overlap and the move just made is
                                    // the middle snake.
                                    if (backwardK >= minK + 1 && backwardK <= step - 1 && backward[backwardK + mid] <= x) {
                                        snake = new DiffSnake();
                                        snake.a = startX;
                                        snake.b = startY;
                                        snake.c = x;
                                        snake.d = y;
                                        snake.e = false;
                                        break;
                                    }
                                }
                                k += 2;
                            }
                            if (snake != null) {
                                break findSnake;
                            }
                            boolean checkInBackward = (range.b() - range.a()) % 2 == 0;
                            int backwardDelta = range.b() - range.a();
                            int backK = minK;
                            // Mirrors the forward pass from the far corner: it takes the smaller
                            // x, slides back while callback.p accepts the preceding pair, and
                            // marks its snakes with e set to true.
                            while (true) {
                                if (backK > step) {
                                    snake = null;
                                    break;
                                }
                                int endX;
                                int x;
                                if (backK != minK && (backK == step || backward[backK + 1 + mid] >= backward[backK - 1 + mid])) {
                                    endX = backward[backK - 1 + mid];
                                    x = endX - 1;
                                } else {
                                    endX = backward[backK + 1 + mid];
                                    x = endX;
                                }
                                int y = range.d - (range.b - x - backK);
                                int endY = step != 0 && x == endX ? y + 1 : y;
                                while (x > range.a && y > range.c && callback.p(x - 1, y - 1)) {
                                    x--;
                                    y--;
                                }
                                backward[backK + mid] = x;
                                if (checkInBackward) {
                                    int forwardK = backwardDelta - backK;
                                    if (forwardK >= minK && forwardK <= step && forward[forwardK + mid] >= x) {
                                        snake = new DiffSnake();
                                        snake.a = x;
                                        snake.b = y;
                                        snake.c = endX;
                                        snake.d = endY;
                                        snake.e = true;
                                        break;
                                    }
                                }
                                backK += 2;
                            }
                            if (snake != null) {
                                break findSnake;
                            }
                        }
                    }
                    // Reached when either side of the range is empty or no overlap was found; such
                    // a range yields no diagonal and is kept for reuse.
                    snake = null;
                }
                if (snake != null) {
                    // When the two spans differ, a forward snake's diagonal skips its first,
                    // sideways move along the longer axis, while a backward snake keeps its start.
                    // For example, a forward snake from (2, 3) to (5, 7) has ySpan 4 and xSpan 3,
                    // so its diagonal starts at (2, 4).
                    if (snake.a() > 0) {
                        int endY = snake.d;
                        int startY = snake.b;
                        int ySpan = endY - startY;
                        int endX = snake.c;
                        int startX = snake.a;
                        int xSpan = endX - startX;
                        diagonals.add(ySpan != xSpan
                                ? snake.e ? new DiffDiagonal(startX, startY, snake.a())
                                : ySpan > xSpan ? new DiffDiagonal(startX, ++startY, snake.a()) : new DiffDiagonal(++startX, startY, snake.a())
                                : new DiffDiagonal(startX, startY, xSpan));
                    }
                    DiffRange left;
                    if (recycledRanges.isEmpty()) {
                        left = new DiffRange();
                    } else {
                        left = (DiffRange) recycledRanges.remove(recycledRanges.size() - 1);
                    }
                    // The part before the snake reuses a recycled range object when one is
                    // available, and range itself is narrowed to the part after the snake. That
                    // later part is pushed last, so it is searched first.
                    left.a = range.a;
                    left.c = range.c;
                    left.b = snake.a;
                    left.d = snake.b;
                    pendingRanges.add(left);
                    range.b = range.b;
                    range.d = range.d;
                    range.a = snake.c;
                    range.c = snake.d;
                    pendingRanges.add(range);
                } else {
                    recycledRanges.add(range);
                }
            }
            // Diagonals come out in split order rather than list order, so they are sorted with
            // DiagonalComparator.a before the result is built.
            Collections.sort(diagonals, DiagonalComparator.a);
            DiffResult diffResult = new DiffResult(callback, diagonals, forward, backward);
            // The list is rewritten only after the search, which read the old items through
            // callback. The notifications below then describe the change to a list that already
            // holds the new items.
            this.currentFolder = libraryItem;
            arrayList.clear();
            arrayList.addAll(children.flatten());
            AdapterListUpdateCallback updateCallback = new AdapterListUpdateCallback(this);
            // Dispatch the computed changes, walking the diagonals from the end
            int currentListSize = diffResult.b;
            BatchingUpdateCallback batching = new BatchingUpdateCallback(updateCallback);
            ArrayDeque postponedUpdates = new ArrayDeque();
            int posY = diffResult.q;
            int index = diagonals.size() - 1;
            int posX = currentListSize;
            // Walking from the last diagonal backwards sends each change for positions after
            // everything still to be processed, so earlier positions keep their old indexes.
            while (index >= 0) {
                DiffDiagonal diagonal = (DiffDiagonal) diagonals.get(index);
                int diagonalX = diagonal.a;
                int diagonalY = diagonal.b;
                int size = diagonal.c;
                int endX = diagonalX + size;
                int endY = diagonalY + size;
                // Old positions between this diagonal's end and the cursor lie off any diagonal.
                // Those whose status has bit 4 or 8 set go through the postponed-update queue; the
                // rest join a code 2 batch, and each one shrinks currentListSize.
                while (posX > endX) {
                    posX--;
                    int status = forward[posX];
                    if ((status & 0xc) != 0) {
                        // A queued entry with the same key (status >> 4) from the new-list side
                        // pairs with this position. The target is counted back from
                        // currentListSize, because positions after the cursor have already been
                        // dispatched. With no entry yet, this position is queued for the other
                        // side to find.
                        PostponedUpdate postponed = DiffResult.c(postponedUpdates, status >> 4, false);
                        if (postponed != null) {
                            int toPosition = currentListSize - postponed.b - 1;
                            batching.c(posX, toPosition);
                            if ((status & 4) != 0) {
                                batching.b(toPosition, 1);
                            }
                        } else {
                            postponedUpdates.add(new PostponedUpdate(posX, currentListSize - posX - 1, true));
                        }
                    } else {
                        int lastPosition;
                        // Adjacent code 2 positions met while walking downwards merge into one
                        // batch, whose start drops to posX; three neighbours become one batch of
                        // three.
                        if (batching.b == 2 && (lastPosition = batching.c) >= posX && lastPosition <= posX + 1) {
                            batching.d++;
                            batching.c = posX;
                        } else {
                            batching.a();
                            batching.c = posX;
                            batching.d = 1;
                            batching.b = 2;
                        }
                        currentListSize--;
                    }
                }
                // New-list positions between the diagonals are handled the same way, using the
                // flags in diffResult.C, batching with code 1 and growing currentListSize.
                while (posY > endY) {
                    posY--;
                    int status = ((int[]) diffResult.C)[posY];
                    if ((status & 0xc) != 0) {
                        PostponedUpdate postponed = DiffResult.c(postponedUpdates, status >> 4, true);
                        if (postponed == null) {
                            postponedUpdates.add(new PostponedUpdate(posY, currentListSize - posX, false));
                        } else {
                            batching.c(currentListSize - postponed.b - 1, posX);
                            if ((status & 4) != 0) {
                                batching.b(posX, 1);
                            }
                        }
                    } else {
                        int lastPosition = batching.c;
                        if (batching.b == 1 && posX >= lastPosition && posX <= lastPosition + batching.d) {
                            batching.d++;
                            batching.c = Math.min(posX, lastPosition);
                        } else {
                            batching.a();
                            batching.c = posX;
                            batching.d = 1;
                            batching.b = 1;
                        }
                        currentListSize++;
                    }
                }
                int changedX = diagonalX;
                for (int n = 0; n < size; n++) {
                    if ((forward[changedX] & 0xf) == 2) {
                        batching.b(changedX, 1);
                    }
                    changedX++;
                }
                index--;
                posX = diagonalX;
                posY = diagonalY;
            }
            // batching.a() runs once more here, just as it does before each new batch above, so
            // the final batch is handled like the others.
            batching.a();
        }
        // Posted after both paths, so listeners hear of the folder even when only its contents
        // changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new FolderSelectedEvent(browseState.folder));
        System.currentTimeMillis();
    }

    /**
     * Runs on the main thread. Only adapters with a header hand their list to the playback
     * queue, and only for type 2 events.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayRequestEvent playerEvent) {
        if (!this.showHeader) {
            return;
        }
        if (playerEvent.type == 2) {
            // The queue receives this adapter's live list and the current folder's id, or null
            // when no folder has been set.
            PlaybackQueue playbackQueue = PlaybackQueue.instance;
            ArrayList arrayList = this.items;
            DriveItem driveItem = this.currentFolder;
            String str = null;
            if (driveItem != null) {
                str = driveItem.fileId;
            }
            playbackQueue.setFileList(arrayList, str);
        }
    }
}
