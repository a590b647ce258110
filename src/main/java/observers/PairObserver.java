package observers;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.database.FileSyncInfo;
import app.database.PlaylistEntity;
import app.database.TitledCount;
import app.playback2.PlaylistQueries;

import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;

/**
 * Joins two live query results into one list of library items. The observer stores the value of
 * its own source in ownRef and reads the other source's latest value from otherRef.
 * kind 0 and 1: podcast rows and their episode counts (0 observes the podcasts, 1 the counts);
 * nothing is posted until both have loaded.
 * kind 2 and 3: user playlists and their file counts (2 observes the playlists, 3 the counts).
 */
public final class PairObserver implements Observer {
    public final int kind;
    public final AtomicReference ownRef;
    public final MediatorLiveData outLiveData;
    public final AtomicReference otherRef;

    public PairObserver(AtomicReference ownRef, MediatorLiveData outLiveData,
                        AtomicReference otherRef, int kind) {
        this.kind = kind;
        this.ownRef = ownRef;
        this.outLiveData = outLiveData;
        this.otherRef = otherRef;
    }

    @Override
    public final void onChanged(Object value) {
        ownRef.set(value);
        boolean itemsFirst = kind == 0 || kind == 2;
        Object items = itemsFirst ? ownRef.get() : otherRef.get();
        Object counts = itemsFirst ? otherRef.get() : ownRef.get();
        switch (kind) {
            case 0:
            case 1:
                if (items == null || counts == null) {
                    return;
                }
                Map<String, Integer> episodeCounts = new HashMap<>();
                for (Object row : (List) counts) {
                    FileSyncInfo info = (FileSyncInfo) row;
                    episodeCounts.put(info.fileId, info.childCount);
                }
                outLiveData.setValue(PlaylistQueries.toPodcastItems((List) items, episodeCounts));
                return;
            default:
                Map<String, Integer> fileCounts = new HashMap<>();
                if (counts instanceof Map) {
                    fileCounts.putAll((Map<String, Integer>) counts);
                } else if (counts != null) {
                    for (Object row : (List) counts) {
                        TitledCount titledCount = (TitledCount) row;
                        fileCounts.put(titledCount.name, titledCount.count);
                    }
                }
                List<PlaylistViewModel> playlists = new ArrayList<>();
                if (items != null) {
                    for (Object row : (List) items) {
                        PlaylistEntity playlist = (PlaylistEntity) row;
                        Integer count = fileCounts.get(playlist.playlistId);
                        playlists.add(new PlaylistViewModel(playlist.playlistId,
                                PlaylistViewModel.USER_CREATED_PLAYLISTS, playlist.playlistName,
                                "playlist/manual", count == null ? 0 : count, 0, null, null));
                    }
                }
                outLiveData.setValue(playlists);
                return;
        }
    }
}
