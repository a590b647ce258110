/*
 * Builds list row holders from a numeric view type, and keeps a per-Context stack of pre-inflated
 * media file rows so that type 2 rows can skip inflation. initPool registers and fills one stack
 * per Context, with the inflation happening off the main thread. create pops a row from that stack
 * when a type 2 holder is needed, and inflates a fresh row when the stack is missing, empty or
 * yields a null entry. The map is static and weakly keyed, so a stack is kept only while its
 * Context is still reachable elsewhere.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;



import java.util.EmptyStackException;
import java.util.Stack;
import java.util.WeakHashMap;


import app.core2.Logger2;
import requests.RequestContext;
import androidx.fragment.app.FragmentActivity;
import app.drive.util.ThreadPools;
import logging.AppLog;
import app.localmedia.PermissionChecker;
import androidx.recyclerview.widget.RecyclerView;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    // Media file rows inflated ahead of time, one stack per context
    public static final WeakHashMap viewPool = new WeakHashMap();

    public abstract void bind(DriveItem driveItem, LibraryItem libraryItem);

    public BaseItemViewHolder(View view) {
        super(view);
    }

    /**
     * Logs and returns null for any type outside 1 to 8, so callers must pass a type from
     * MediaListAdapter.getItemViewType. Types 1, 4, 5 and 6 share the folder_row layout and differ
     * only in holder class. Every layout is inflated against viewGroup without attaching, so it
     * gets the parent's layout params.
     */
    public static BaseItemViewHolder create(ViewGroup viewGroup, FragmentActivity activity, PermissionChecker permissionChecker, RequestContext requestContext, int viewType, boolean showHeader) {
        View view;
        View pooledView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        pooledView = null;
        switch (viewType) {
            case 1:
                return new FileItemViewHolder(activity, inflater.inflate(R.layout.folder_row, viewGroup, false));
            case 2:
                Stack stack = (Stack) viewPool.get(viewGroup.getContext());
                if (stack != null) {
                    try {
                        // pop throws EmptyStackException once the pool is drained; that is
                        // swallowed so the null check below inflates a new row instead. Entries
                        // padded in by setSize are null, so popping one of those also ends in
                        // inflation.
                        pooledView = (View) stack.pop();
                    } catch (EmptyStackException ignored) {
                    }
                }
                if (pooledView == null) {
                    view = inflater.inflate(R.layout.media_file_row, viewGroup, false);
                } else {
                    view = pooledView;
                }
                return new SongViewHolder(activity, requestContext, view, showHeader);
            case 3:
                return new ChipViewHolder(activity, inflater.inflate(R.layout.container_chip_row, viewGroup, false));
            case 4:
                return new FolderViewHolder(activity, inflater.inflate(R.layout.folder_row, viewGroup, false));
            case 5:
                return new PodcastViewHolder(activity, inflater.inflate(R.layout.folder_row, viewGroup, false), showHeader);
            case 6:
                return new CarouselItemHolder(activity, inflater.inflate(R.layout.folder_row, viewGroup, false), showHeader);
            case 7:
                return new CarouselViewHolder(activity, permissionChecker, inflater.inflate(R.layout.carousel_view, viewGroup, false));
            case 8:
                return new PageViewHolder(activity, inflater.inflate(R.layout.setting_row, viewGroup, false), showHeader);
            default:
                Logger2.log("Unexpected view type:" + viewType);
                return null;
        }
    }

    public static void initPool(final ViewGroup viewGroup, final FragmentActivity activity, final int poolSize) {
        // On the main thread the work is handed to ThreadPools.scheduledPool as a ViewPoolInitTask
        // and this call returns at once, so the inflation below runs only on other threads.
        if (ThreadPools.isMainThread()) {
            ThreadPools.scheduledPool.execute(new ViewPoolInitTask(viewGroup, activity, poolSize));
            return;
        }
        Context context = viewGroup.getContext();
        WeakHashMap weakHashMap = viewPool;
        final Stack stack;
        // The check and the put share one lock, so two concurrent calls for the same Context
        // cannot both register a stack. The stack is registered before the size check, so a
        // poolSize of zero or less leaves an empty pool that later calls return early on and never
        // refill.
        synchronized (weakHashMap) {
            if (weakHashMap.containsKey(context)) {
                return;
            }
            stack = new Stack();
            weakHashMap.put(context, stack);
        }
        final LayoutInflater inflater = LayoutInflater.from(activity);
        if (poolSize <= 0) {
            AppLog.log("initPoolOfComplexViews: poolSize is <=0, %d", Integer.valueOf(poolSize));
            return;
        }
        // setSize pads the stack with poolSize null entries, and the loop then pushes poolSize
        // rows on top of them. For poolSize 3 the stack holds six elements: the three rows pop
        // first, then the three nulls.
        stack.setSize(poolSize);
        System.currentTimeMillis();
        for (int i = 0; i < poolSize; i++) {
            try {
                boolean added = stack.add(inflater.inflate(R.layout.media_file_row, viewGroup, false));
                if (!added) {
                    AppLog.log("initPoolOfComplexViews %d/%d: Failed to add a media file view to pool", Integer.valueOf(i + 1), Integer.valueOf(poolSize));
                }
            } catch (Throwable throwable) {
                System.currentTimeMillis();
                throw throwable;
            }
        }
        System.currentTimeMillis();
    }

    // Reports view types outside the known range
    public static void checkViewType(int viewType) {
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return;
            default:
                Logger2.log("Unexpected view type: " + viewType);
                return;
        }
    }
}
