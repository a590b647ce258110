/*
 * Turns a library list and a query into LiveData of search results. buildSearchResults watches the
 * GoogleDriveFileEntity table, and each snapshot of the list's children goes through switchMap to
 * searchInBackground, which runs searchPodcasts on the I/O pool and posts the result.
 * searchPodcasts keeps the items for which scoreMatches finds every query word, ranked by the
 * summed matchScore levels. With fewer than three media matches it may add what the query resolves
 * to as a podcast link, or, in a connected podcast list, online results. The radio list leaves
 * this path and gets its results straight from a RadioSearchTask.
 */
package app.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.room.RoomDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.coroutines.MusicDbQueryFunction;
import app.database.DatabaseQuery;
import app.drive.ItunesClient;
import app.drive.NetworkUtils;
import app.drive.util.DriveUtils;
import app.drive.util.ThreadPools;
import app.listing.Listable;
import app.podcasts.PodcastIndexClient;
import app.podcast.PodcastLinkResolver;
import app.search.ScoredItem;
import app.support.AppUtils;
import app.work.query.SwitchFunction;
import logging.AppLog;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;
import net.renvetix.androidmusicplayer.viewmodel.AsyncLibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.CarouselItem;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.FilteredChildren;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

import org.json.JSONException;

import ui.RadioSearchTask;

/**
 * Search in the library list (the app's static methods of MusicAppUtils, which stays out of the
 * build): the list's files and folders are watched in the database, and each change is scored
 * against the query words on the I/O pool; in the podcast list, with few local matches and a
 * network, the query is also looked up on podcast-index.org and iTunes.
 */
public final class LibrarySearch {
    private LibrarySearch() {
    }

    /**
     * Returns a LiveData that emits a new Children result after each change of the watched table;
     * context and queryPrefix are captured for every later search.
     */
    public static LiveData buildSearchResults(Context context, LibraryItem current, String queryPrefix) {
        boolean isPodcastList = current instanceof PodcastListViewModel;
        // The radio list, whose results come from radio-browser rather than the database, is an
        // AsyncLibraryItem.
        boolean isAsyncItem = current instanceof AsyncLibraryItem;

        LiveData previousLiveData;
        if (isPodcastList) {
            // Room's invalidation tracker reruns this query, outside a transaction, each time the
            // GoogleDriveFileEntity table changes, so edits to the library rerun the search.
            previousLiveData = ((RoomDatabase) AppDatabase.instance.googleDriveFileDao().db).getInvalidationTracker()
                    .createLiveData(new String[]{"GoogleDriveFileEntity"}, false, new DatabaseQuery(Integer.MAX_VALUE, 0));
        } else if (isAsyncItem) {
            // The background task fills in the results.
            MutableLiveData finalResults = new MutableLiveData();
            // Radio results skip the database watch and the scoring below; the task posts into
            // finalResults itself.
            ThreadPools.ioPool.execute(new RadioSearchTask(queryPrefix, context, finalResults, 18));
            return finalResults;
        } else {
            previousLiveData = ((RoomDatabase) AppDatabase.instance.googleDriveFileDao().db).getInvalidationTracker()
                    .createLiveData(new String[]{"GoogleDriveFileEntity"}, false, new MusicDbQueryFunction(15));
        }

        MediatorLiveData var6 = AppUtils.toLiveData(previousLiveData, new SwitchFunction(27));
        // switchMap starts one background search per snapshot and follows only the newest, so
        // results that an older search posts later are not passed on.
        return Transformations.switchMap(Transformations.map(var6, new SwitchFunction(9)), children -> searchInBackground(context, queryPrefix, isPodcastList, (Children) children));
    }

    /**
     * Keeps an item only if every query word matches one of its fields, summing the levels: the
     * words "dark" and "sid" against a field "Dark Side" give 5 plus 5, so 10. Other item types,
     * and an empty word array, give null.
     */
    public static ScoredItem scoreMatches(String[] querySplit, DriveItem item) {
        if (item instanceof MediaFileViewModel) {
            MediaFileViewModel mediaFile = (MediaFileViewModel) item;
            int fileScore = 0;
            for (String queryPart : querySplit) {
                int score = matchScore(mediaFile, queryPart);
                // One unmatched word drops the item, even if the earlier words scored.
                if (score == 0) {
                    fileScore = 0;
                    break;
                }

                fileScore += score;
            }
            if (fileScore > 0) {
                return new ScoredItem(item, fileScore);
            }

            return null;
        } else if (item instanceof LibraryItem) {
            LibraryItem libItem = (LibraryItem) item;
            int itemScore = 0;
            for (String queryPart : querySplit) {
                int score = matchScore(libItem, queryPart);
                if (score == 0) {
                    itemScore = 0;
                    break;
                }

                itemScore += score;
            }
            if (itemScore > 0) {
                return new ScoredItem(item, itemScore);
            }
            return null;
        }
        return null;
    }

    /** Returns 5 for the closest match down to 1 for the loosest, or 0 when no text matches. */
    public static int matchScore(Listable item, String query) {
        // Both sides are lowercased in the default locale; searchText also has its spelling
        // normalized, and levels 2 and 1 use it.
        String normalizedQuery = query.toLowerCase(Locale.getDefault());
        String searchText = DriveUtils.normalizeSpelling(normalizedQuery);
        // Fields are tried in order and the first one that matches at any level decides, so a weak
        // match in an early field wins over a closer match in a later field; empty fields are
        // skipped.
        for (String text : item.getSearchFields()) {
            if (!TextUtils.isEmpty(text)) {
                String normalizedText = text.toLowerCase(Locale.getDefault());
                // Level 5 is a match at the start of the field or of a word after a space: "sid"
                // in "dark side" gives 5, in "outside" only 4.
                if (normalizedText.startsWith(normalizedQuery) || normalizedText.contains(" ".concat(normalizedQuery))) {
                    return 5;
                } else if (normalizedText.contains(normalizedQuery)) {
                    return 4;
                } else {
                    // Levels 3 to 1 compare after DriveUtils.normalizeSpelling is applied to the
                    // field, the query or both.
                    String spellingNormalizedText = DriveUtils.normalizeSpelling(normalizedText);
                    if (spellingNormalizedText.contains(normalizedQuery)) {
                        return 3;
                    } else if (normalizedText.contains(searchText)) {
                        return 2;
                    } else if (spellingNormalizedText.contains(searchText)) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    public static Children searchPodcasts(Context context, String query, boolean hasConnectivity, Children existingSearchResults) {
        final List<ScoredItem> allMedia = new ArrayList<>(50);
        final List<ScoredItem> allLibraries = new ArrayList<>(50);

        // Words are split on single spaces; a doubled space yields an empty word, which matchScore
        // scores 5 against any non-empty field.
        String[] querySplit = query.split(" ");
        // Media are scanned before folders, so they take the room of the 50-result cap first;
        // scanning stops at the cap even if later items would score higher.
        for (MediaFileViewModel mediaFile : (List<MediaFileViewModel>) existingSearchResults.mMediaFiles) {
            ScoredItem matchRecord = scoreMatches(querySplit, mediaFile);
            if (matchRecord == null) {
                continue;
            }
            allMedia.add(matchRecord);

            int currentTotalSearchResults = allMedia.size() + allLibraries.size();
            if (currentTotalSearchResults >= 50) {
                break;
            }
        }

        for (LibraryItem libraryItem : (List<LibraryItem>) existingSearchResults.mChildContainers) {
            ScoredItem matchRecord = scoreMatches(querySplit, libraryItem);
            if (matchRecord == null) {
                continue;
            }

            allLibraries.add(matchRecord);

            int currentTotalSearchResults = allMedia.size() + allLibraries.size();
            if (currentTotalSearchResults >= 50) {
                break;
            }
        }

        int actualTotal = allMedia.size() + allLibraries.size();

        List<ScoredItem> finalOrdering = new ArrayList<>(actualTotal);
        finalOrdering.addAll(allMedia);
        finalOrdering.addAll(allLibraries);
        existingSearchResults.flatten().size();
        finalOrdering.size();

        // Highest score first
        Collections.sort(finalOrdering);
        Collections.reverse(finalOrdering);

        // Splitting keeps the score order within each list, while matchedItems keeps media and
        // folders interleaved in one ranking.
        final ArrayList<LibraryItem> resultsAllLibraries = new ArrayList<>(finalOrdering.size());
        final ArrayList<MediaFileViewModel> resultsAllMedia = new ArrayList<>(finalOrdering.size());
        for (ScoredItem scoredData : finalOrdering) {
            if (scoredData.item instanceof MediaFileViewModel) {
                resultsAllMedia.add((MediaFileViewModel) scoredData.item);
            } else if (scoredData.item instanceof LibraryItem) {
                resultsAllLibraries.add((LibraryItem) scoredData.item);
            } else {
                Objects.toString(scoredData.item);
            }
        }

        resultsAllMedia.size();
        resultsAllLibraries.size();

        final ArrayList<DriveItem> matchedItems = new ArrayList<>(resultsAllLibraries.size() + resultsAllMedia.size());
        for (ScoredItem scoredItem : finalOrdering) {
            matchedItems.add(scoredItem.item);
        }
        FilteredChildren filtered = new FilteredChildren(resultsAllLibraries, resultsAllMedia, matchedItems);

        // With fewer than three media matches the query is first tried as a podcast link; a
        // non-empty resolution is merged with the local matches and returned without any online
        // search.
        if (resultsAllMedia.size() < 3) {
            Children parsedQuery = PodcastLinkResolver.resolvePodcastUri(
                    context,
                    Uri.parse(query)
            );
            if (parsedQuery.flatten().isEmpty() == false) {
                final Children fullChildren = Children.merge(filtered, parsedQuery);
                return fullChildren;
            }

            // Few local matches: look the query up online as well.
            if (hasConnectivity && resultsAllMedia.size() < 3 && query.length() >= 4) {
                List cachedPodcastData;
                try {
                    // iTunes is asked only when podcast-index.org throws; an empty answer from
                    // podcast-index.org is kept as it is, and two failures leave the list null, so
                    // no carousel is built.
                    cachedPodcastData = PodcastIndexClient.INSTANCE.getPodcastMetadata(query);
                } catch (IOException e) {
                    AppLog.log(5, "Failed to do search by term from podcast-index.org", e, new Object[0]);

                    try {
                        cachedPodcastData = ItunesClient.instance.searchPodcasts(query);
                    } catch (IOException | JSONException | TooManyiTunesApiRequestException e2) {
                        AppLog.log(5, "Failed to get metadata from iTunes", e2, new Object[0]);
                        cachedPodcastData = null;
                    }
                }

                ArrayList newList = new ArrayList<>();
                ArrayList carouselsToAdd2 = new ArrayList<>();
                ArrayList updatedCarouselList = new ArrayList<>();
                ArrayList headersToAdd = new ArrayList<>();
                // Found podcasts become one carousel titled list_of_podcasts; the other lists stay
                // empty.
                if (cachedPodcastData != null && !cachedPodcastData.isEmpty()) {
                    Children children = Children.withChildContainers(cachedPodcastData);
                    List carouselsToAdd = Collections.singletonList(new CarouselItem(R.string.list_of_podcasts, children));
                    carouselsToAdd2 = new ArrayList<>(carouselsToAdd);
                }

                List personResults;
                try {
                    personResults = PodcastIndexClient.INSTANCE.getPodcastEpisodesByPerson(query);
                } catch (IOException e3) {
                    // When the person search fails, the local matches are returned together with
                    // the podcast carousel built above.
                    AppLog.log(5, "Failed to do search by person from podcast-index.org", e3, new Object[0]);

                    Children cleared = new Children(newList, carouselsToAdd2, updatedCarouselList, new ArrayList<>(), headersToAdd);
                    final Children fullChildren = Children.merge(filtered, cleared);
                    return fullChildren;
                }

                // The episodes found for the query as a person go into the fourth list and are
                // merged with the local matches.
                ArrayList moreResultsNetwork = new ArrayList<>(personResults);
                final Children networkDeduped = new Children(newList, carouselsToAdd2, updatedCarouselList, moreResultsNetwork, headersToAdd);

                final Children fullChildren = Children.merge(filtered, networkDeduped);
                return fullChildren;
            }
        }
        return filtered;
    }

    /**
     * The search of one database snapshot, run on the I/O pool; online lookups only in the podcast
     * list and only with a network.
     */
    private static LiveData searchInBackground(Context context, String query, boolean isPodcastList, Children children) {
        MutableLiveData results = new MutableLiveData();
        // postValue is needed because this runs off the main thread; a null snapshot is searched
        // as Children.EMPTY.
        ThreadPools.ioPool.execute(() -> results.postValue(searchPodcasts(context, query,
                isPodcastList && NetworkUtils.isNetworkConnected(context),
                children == null ? Children.EMPTY : children)));
        // Returned at once without a value; the result arrives when the pool task finishes.
        return results;
    }
}
