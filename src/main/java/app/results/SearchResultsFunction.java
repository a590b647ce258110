package app.results;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.drive.util.ThreadPools;

import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.ContentRange;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;

/**
 * Last step of the library list mapping: turns the loaded children of libraryItem into the page
 * shown, built off the main thread. While searching, the page is built as an appended one, so no
 * paginate or sort header is put above the results.
 */
public final class SearchResultsFunction implements kotlin.jvm.functions.Function1 {
    public final FragmentActivity activity;
    public final LibraryItem libraryItem;
    public final boolean searching;
    public final ContentRange range;

    public SearchResultsFunction(FragmentActivity activity, LibraryItem libraryItem, boolean searching,
            ContentRange range) {
        this.activity = activity;
        this.libraryItem = libraryItem;
        this.searching = searching;
        this.range = range;
    }

    @Override
    public final Object invoke(Object input) {
        MutableLiveData page = new MutableLiveData();
        ThreadPools.cpuPool.execute(new PageBuildTask((Children) input, activity, libraryItem, searching,
                range, page));
        return page;
    }
}
