/*
 * ViewModel holding a 100-entry least-recently-used cache and a pending-refresh flag.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import android.util.LruCache;

import androidx.lifecycle.ViewModel;

public class CacheViewModel extends ViewModel {

    public final LruCache cache = new LruCache<>(100);

    public boolean pendingRefresh;

}
