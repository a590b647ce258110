/*
 * Keeps a search query string in an androidx ViewModel, which outlives configuration changes.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import androidx.lifecycle.ViewModel;

public class MediaViewModel extends ViewModel {
    public String searchQuery;
}
