/*
 * Observes a LiveData-style source and, on each change, rebuilds a combined display state from
 * three shared AtomicReference slots, then publishes it to liveData. The mode picks which incoming
 * list is handled and into which slot it goes. Mode 0 wraps database entities as media view
 * models, mode 1 builds an "all podcasts" carousel, and any other mode builds a "trending
 * podcasts" carousel. In every mode the new value is written into subscribedSection before
 * PlaylistQueries.buildDisplayState reads the slots. The order of the three arguments, two
 * CarouselItems and then a List, differs per mode to match where each mode keeps its data.
 */
package app.playback2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.CarouselItem;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

public final class MediaListObserver implements Observer {

    // What each reference holds depends on the mode
    public final int mode;
    public final AtomicReference recentSection;
    public final AtomicReference trendingSection;
    public final AtomicReference subscribedSection;
    public final MutableLiveData<Children> liveData;

    public MediaListObserver(AtomicReference subscribedSection,
            MutableLiveData<Children> liveData,
            AtomicReference recentSection,
            AtomicReference trendingSection,
            int mode) {
        this.mode = mode;
        this.subscribedSection = subscribedSection;
        this.liveData = liveData;
        this.recentSection = recentSection;
        this.trendingSection = trendingSection;
    }

    @Override
    public final void onChanged(Object anything) {
        int mode = this.mode;
        AtomicReference subscribedSection = this.subscribedSection;
        MutableLiveData<Children> liveData = this.liveData;
        AtomicReference recentSection = this.recentSection;
        AtomicReference trendingSection = this.trendingSection;

        //@formatter:off
        switch (mode) {
            // In this mode the first two slots are read as carousels and subscribedSection holds
            // the plain media list passed as the third argument.
            case 0:
            {
                List<GoogleDriveFileEntity> dbEntityList = (List<GoogleDriveFileEntity>) anything;
                List<MediaFileViewModel> entityList;
                // A null emission becomes an empty list, so the display still rebuilds with the
                // media section cleared.
                if (dbEntityList == null) {
                    entityList = Collections.emptyList();
                } else {
                    entityList = new ArrayList<>(dbEntityList.size());
                    // Each entity is wrapped one to one in a MediaFileViewModel, keeping the
                    // database order.
                    for (final var file : dbEntityList) {
                        entityList.add(new MediaFileViewModel(file));
                    }
                }
                subscribedSection.set(entityList);
                // The media list is read back from the slot just set, so this emission's list is
                // the one shown.
                liveData.setValue(PlaylistQueries.buildDisplayState(
                            (CarouselItem) recentSection.get(), (CarouselItem) trendingSection.get(),
                            (List) subscribedSection.get()));
                return;
            }
            // Here subscribedSection holds the "all podcasts" carousel. It goes first to
            // buildDisplayState, recentSection second and trendingSection as the list.
            case 1:
            {
                List dbEntityList = (List) anything;
                // The raw list is wrapped by Children.withChildContainers under the all-podcasts
                // title before it is stored.
                subscribedSection.set(new CarouselItem(
                            R.string.all_podcasts_title, Children.withChildContainers(dbEntityList)));
                liveData.setValue(PlaylistQueries.buildDisplayState(
                            (CarouselItem) subscribedSection.get(), (CarouselItem) recentSection.get(),
                            (List) trendingSection.get()));
                return;
            }
            default:
            {
                List dbEntityList = (List) anything;
                // An empty list returns before any slot or liveData change, so the previously
                // published state stays on screen.
                if (dbEntityList.isEmpty()) {
                    // No trending podcasts
                    return;
                }
                // The trending carousel is stored in subscribedSection and passed as the second
                // carousel argument, after recentSection.
                subscribedSection.set(new CarouselItem(
                            R.string.trending_podcasts_title, Children.withChildContainers(dbEntityList)));
                liveData.setValue(PlaylistQueries.buildDisplayState(
                            (CarouselItem) recentSection.get(), (CarouselItem) subscribedSection.get(),
                            (List) trendingSection.get()));
                return;
            }
        }
        //@formatter:on
    }
}
