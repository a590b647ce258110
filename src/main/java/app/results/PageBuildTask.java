/*
 * Builds the page published for a library item from an existing Children snapshot. The snapshot is
 * loaded into a ChildrenBuilder; header settings and carousels of up to five top-level items are
 * put in front of the existing entries, the footer may be replaced by a hint about hidden files,
 * and the result is posted to the LiveData. postValue delivers it to observers on the main thread,
 * so run may execute on any thread. With a null item the snapshot is posted unchanged, and an
 * unknown sort order ends the run without posting.
 */
package app.results;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.core2.Logger2;
import app.drive.NetworkUtils;
import app.drive.util.UiUtils;
import listing.ChildrenBuilder;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.CarouselItem;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.ContentRange;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;
import prefs.AppPreferences;

/**
 * Rebuilds a page of children for a library item (headers, carousels, footers) and publishes it to
 * liveData. The app kind (1) of the shrinker-merged PageUpdateTask, moved here.
 */
public final class PageBuildTask implements Runnable {
   /**
    * isAppend marks a request for a further page, which skips the paginate and sort headers; range
    * feeds the paginate header, and the LiveData receives the finished page.
    */
   public final Children source;
   public final Context sourcePair;
   public final LibraryItem request;
   public final boolean isAppend;
   public final ContentRange sourceInfo;
   public final androidx.lifecycle.MutableLiveData error;

   public PageBuildTask(Children children, Context context, LibraryItem libraryItem, boolean isAppend,
           ContentRange range, androidx.lifecycle.MutableLiveData liveData) {
      this.source = children;
      this.sourcePair = context;
      this.request = libraryItem;
      this.isAppend = isAppend;
      this.sourceInfo = range;
      this.error = liveData;
   }

   @Override
   public final void run() {
         Children children = this.source;
         Context ctx = this.sourcePair;
         LibraryItem libraryItem = this.request;
         boolean isAppend = this.isAppend;
         ContentRange range = this.sourceInfo;
         androidx.lifecycle.MutableLiveData liveData = this.error;
         // Null children start the builder from Children.EMPTY.
         ChildrenBuilder copy = new ChildrenBuilder(children == null ? Children.EMPTY : children);
         LocalSetting section = null;
         if (libraryItem == null) {
            Handler mainHandler = UiUtils.mainHandler;
         } else {
            libraryItem.getName();
            int n = Collections.unmodifiableList((ArrayList) copy.fileItems).size();
            int k = Collections.unmodifiableList((ArrayList) copy.groupItems).size();
            LocalSetting paginateItem;
            // The paginate header appears only on a first page of an item that needsRefresh, and
            // only when a range is known.
            if (!isAppend && libraryItem.needsRefresh() && range != null) {
               paginateItem = LocalSetting.create("paginate-header", null, range, null);
            } else {
               paginateItem = null;
            }

            LocalSetting sortHeader = null;
            // A sort header is added only on a first page that has more than one file item and
            // only when isSyncing holds.
            if (!isAppend) {
               if (n <= 1) {
                  libraryItem.getName();
               } else if (libraryItem.isSyncing()) {
                  // Sort codes map 0 to name ascending, 1 to name descending, 2 to latest first
                  // and 3 to oldest first. Any other value is reported and run returns before
                  // postValue, so observers keep their previous page.
                  int sortCode = AppPreferences.getSortOrder();
                  String valueKey;
                  if (sortCode != 0) {
                     if (sortCode != 1) {
                        if (sortCode != 2) {
                           if (sortCode != 3) {
                              Logger2.report("Unexpected sort order: " + sortCode);
                              return;
                           }

                           valueKey = "sort-oldest-first";
                        } else {
                           valueKey = "sort-latest-first";
                        }
                     } else {
                        valueKey = "sort-name-desc";
                     }
                  } else {
                     valueKey = "sort-name-asc";
                  }

                  sortHeader = LocalSetting.create("sort_header", valueKey, null, null);
               } else {
                  libraryItem.getName();
               }
            }

            // n and k are the file and group counts of the snapshot before any headers or
            // carousels are added.
            LocalSetting playlistRecord = libraryItem.createPlaylistPage(ctx, n, k, isAppend);
            List items = libraryItem.getTopLevelItems(ctx, isAppend);
            ArrayList headers = new ArrayList();
            if (paginateItem != null) {
               headers.add(paginateItem);
            }
            if (playlistRecord != null) {
               headers.add(playlistRecord);
            }
            if (sortHeader != null) {
               headers.add(sortHeader);
            }
            // New headers go in front of the existing ones, in the order paginate, playlist, sort.
            Pair sections = Pair.create(headers, items);
            if (!((List) sections.first).isEmpty()) {
               List currentHeaders = Collections.unmodifiableList((ArrayList) copy.headerItems);
               ArrayList mergedHeaders = new ArrayList(currentHeaders);
               mergedHeaders.addAll(0, (Collection)((List)sections.first));
               copy.headerItems = new ArrayList(mergedHeaders);
            }

            if (!((List) sections.second).isEmpty()) {
               List currentCarousels = Collections.unmodifiableList((ArrayList) copy.carouselItems);
               ArrayList carousels = new ArrayList(currentCarousels);
               List topLevel = (List)sections.second;
               // Split the top-level items into groups of five.
               ArrayList chunks = new ArrayList();
               int total = topLevel.size();

               // For example, 12 items give slices [0,5), [5,10) and [10,12), so the last carousel
               // holds 2.
               for(int start = 0; start < total; start += 5) {
                  int end = Math.min(total, start + 5);
                  chunks.add(topLevel.subList(start, end));
               }

               // Walking the chunks backwards and inserting each one at index 0 keeps them in
               // their original order, ahead of any existing carousels. Each chunk is copied out
               // of its subList view into the group slot of a new Children, and each carousel gets
               // the empty_string title.
               for(int c = chunks.size() - 1; c >= 0; --c) {
                  List chunk = (List)chunks.get(c);
                  Children group = new Children(
                          new ArrayList(),
                          new ArrayList(),
                          new ArrayList(chunk),
                          new ArrayList(),
                          new ArrayList()
                  );

                  carousels.add(0, new CarouselItem(R.string.empty_string, group));
               }

               copy.carouselItems = new ArrayList(carousels);
            }

            // Recounted from the builder; only the header and carousel lists changed above, so
            // this equals the earlier file count.
            n = Collections.unmodifiableList((ArrayList) copy.fileItems).size();
            // If downloaded-only is on, fewer than five files are shown, the item has more items
            // than shown and the network is up, the footer is replaced by one more_files_hidden
            // hint. Otherwise the snapshot's footer stays as it is.
            if (AppPreferences.prefs.getBoolean("show_downloaded_files_only", false) && n < 5
                    && libraryItem.getItemCount() > n && NetworkUtils.isNetworkConnected(ctx)) {
               section = LocalSetting.create("more_files_hidden", null, null, null);
            } else {
               section = null;
            }

            List<LocalSetting> sectionList;
            if (section != null) {
               sectionList = Collections.singletonList(section);
               copy.footerItems = new ArrayList<>(sectionList);
            }
         }

         // The lists are passed in the order header, carousel, group, file, footer.
         liveData.postValue(new Children((ArrayList) copy.headerItems, (ArrayList) copy.carouselItems,
                 (ArrayList) copy.groupItems, (ArrayList) copy.fileItems, (ArrayList) copy.footerItems));

   }
}
