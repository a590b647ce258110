/*
 * Static helpers for several unrelated jobs, plus abstract and default hooks for subclasses to
 * fill in. The helpers cover parsing a token response, picking the closest font by weight and
 * italic style, batching map entries, tracking rating-dialog preferences and loading a typeface
 * from a resource. Search runs as a chain: buildSearchResults picks a LiveData source.
 * searchPodcasts ranks existing results through scoreMatches, which asks matchScore about each
 * query word. When fewer than three media files match, searchPodcasts tries the query as a URI and
 * then online podcast lookups.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.collections.CompactMap;
import app.collections.CompactMapBase;
import app.core.TokenFields;
import androidx.room.RoomDatabase;
import app.coroutines.MusicDbQueryFunction;
import app.coroutines.QueryLiveData;
import app.database.DatabaseQuery;
import app.drive.ItunesClient;
import app.drive.util.DriveUtils;
import app.drive.util.ThreadPools;
import app.fontprovider.FontEntry;
import app.fontresources.FontFamilyResource;
import app.functions.UnaryFunction;
import app.livedata.LiveDataTransforms;
import logging.AppLog;
import app.playback.IdentityStorage;
import app.podcasts.PodcastIndexClient;
import app.search.ScoredItem;
import app.search.SearchResultsFunction;
import app.search.Searchable;
import app.state.StateStore;
import androidx.media3.common.util.Util;
import androidx.core.graphics.TypefaceCompatUtil;
import app.work.query.SwitchFunction;
import androidx.work.impl.model.WorkSpec;
import app.work.query.WorkSpecId;
import app.wrapper.MultiAdapter;

import com.google.android.gms.internal.play_billing.b2_2;
import com.google.android.gms.internal.play_billing.t3_2;
import com.google.android.gms.internal.play_billing.u3_2;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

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

public abstract class MusicAppUtils {

    public static StateStore appState;

    public MusicAppUtils() {
        new ConcurrentHashMap<>();
    }

    /**
     * Subtracts elapsedTime from currentTime and masks the difference to an unsigned 32-bit value,
     * so a negative difference wraps (0 minus 1 becomes 4294967295). The result is scaled by
     * 1,000,000 / fps, rounded down, and then startTime is added. Example: currentTime 13,
     * elapsedTime 10, fps 30 and startTime 500 give 3 × 1,000,000 / 30 = 100,000, plus 500 =
     * 100,500.
     */
    public static long scaleElapsed(int fps, long startTime, long currentTime, long elapsedTime) {
        // The difference is taken as an unsigned 32-bit value.
        return Util.scaleLargeValue(currentTime - elapsedTime & 0xffffffffL, 1000000L, fps, RoundingMode.DOWN) + startTime;
    }

    /**
     * Maps targetFunction 0, 1 or 2 to 1, 2 or 3, because it returns the first event whose event −
     * 1 equals the target; any other input, negative or larger, falls through to 1.
     */
    public static int findPosition(int targetFunction) {
        for (int event : new int[]{1, 2, 3}) {
            int declaringClass = event - 1;
            if (event == 0) throw null;
            if (declaringClass == targetFunction) return event;
        }
        return 1;
    }

    /**
     * Throws IOException unless access_token, issued_token_type and token_type can all be read as
     * strings. The returned MultiAdapter is built only from those three strings and the optional
     * expiry. The other optional keys are still read through TokenFields.requireString whenever
     * they are present.
     */
    public static MultiAdapter parseTokenResponse(com.google.api.client.util.u_2 tokenResponse) throws IOException {
        String issuedTokenType2 = TokenFields.requireString(tokenResponse, "access_token", "Error parsing token response.");
        String issuerTokenType = TokenFields.requireString(tokenResponse, "issued_token_type", "Error parsing token response.");
        String tokenType = TokenFields.requireString(tokenResponse, "token_type", "Error parsing token response.");
        Long expiresInSeconds = null;
        if (tokenResponse.containsKey("expires_in")) {

            Object expiresInSecondsObj = tokenResponse.get("expires_in");
            // A key that is present but holds null is treated as missing rather than skipped, so
            // the absent and null cases behave differently.
            if (expiresInSecondsObj == null) {
                throw new IOException(String.format(TokenFields.MISSING_VALUE_FORMAT, "Error parsing token response.", "expires_in"));
            }

            // longValueExact throws ArithmeticException, not IOException, for a fractional value
            // such as 3600.5 or one outside the long range; 3600 becomes 3600L.
            if (expiresInSecondsObj instanceof BigDecimal) {
                expiresInSeconds = ((BigDecimal)expiresInSecondsObj).longValueExact();
            } else if (!(expiresInSecondsObj instanceof Long)){
                throw new IOException(String.format(TokenFields.WRONG_TYPE_FORMAT, "Error parsing token response.", "long", "expires_in"));
            } else {
                expiresInSeconds = (Long)expiresInSecondsObj;
            }
        }

        if (tokenResponse.containsKey("refresh_token")) {
            String convertedResponse = TokenFields.requireString(tokenResponse, "refresh_token", "Error parsing token response.");
        }

        if (tokenResponse.containsKey("scope")) {
            String scope = TokenFields.requireString(tokenResponse, "scope", "Error parsing token response.");
            // Trimming first keeps leading whitespace from producing an empty first element; "read
            // write" becomes ["read", "write"].
            String[] split = scope.trim().split("\\s+"); //At least one space character, needs regex
            List<String> scopeList = Arrays.asList(split);
            if (scopeList != null) {
                ArrayList scopesFromResponse = new ArrayList(scopeList);
            }
        }

        if (tokenResponse.containsKey("access_boundary_session_key")) {
            String accessBoundarySessionKey = TokenFields.requireString(tokenResponse, "access_boundary_session_key", "Error parsing token response.");
        }

        return new MultiAdapter(issuedTokenType2, issuerTokenType, tokenType, expiresInSeconds);
    }

    /**
     * Bit 0 of targetSize selects weight 400 when clear and 700 when set, and bit 1 requests
     * italic. Each font scores twice its weight distance plus 1 for an italic mismatch, and the
     * lowest score wins. Ties keep the earlier font because the comparison is strict. Example:
     * style 3 asks for 700 italic, so 600 italic scores 200 while 700 upright scores 1, and the
     * upright font is chosen. An empty array returns null.
     */
    public static FontEntry findBestFont(FontEntry[] fonts, int targetSize) {
        FontEntry bestFont = null;
        int bestScore = Integer.MAX_VALUE;
        int familyScore = (targetSize & 1) == 0 ? 400 : 700;
        boolean italic = (targetSize & 2) != 0;
        for (FontEntry font : fonts) {
            int score = (Math.abs(font.weight - familyScore) * 2) + (font.italic == italic ? 0 : 1);
            if (bestFont == null || bestScore > score) {
                bestScore = score;
                bestFont = font;
            }
        }
        return bestFont;
    }

    /**
     * Copies only the id and generation, so two specs with the same pair yield equal identifiers.
     */
    public static final WorkSpecId copyState(WorkSpec workSpec) {
        return new WorkSpecId(workSpec.id, workSpec.generation);
    }

    /**
     * Podcast lists and ordinary items both observe the GoogleDriveFileEntity table through Room's
     * invalidation tracker, so the results are recomputed when that table changes. The two
     * branches differ only in the query object they pass. Async items skip the database entirely
     * and get a LiveData that stays empty until the background task posts into it.
     */
    public static MutableLiveData buildSearchResults(Context context, LibraryItem current, String queryPrefix) {
        boolean isPodcastList = current instanceof PodcastListViewModel;
        boolean isAsyncItem = current instanceof AsyncLibraryItem;

        QueryLiveData previousLiveData;
        if (isPodcastList) {
            previousLiveData = ((RoomDatabase) AppDatabase.instance.googleDriveFileDao().db).getInvalidationTracker()
                    .createLiveData(new String[]{"GoogleDriveFileEntity"}, false, new DatabaseQuery(Integer.MAX_VALUE, 0));
        } else if (isAsyncItem) {
            // The background task fills in the results.
            MutableLiveData finalResults = new MutableLiveData();
            // The task runs on the shared IO pool and writes into finalResults itself, so the
            // caller receives the holder immediately.
            ThreadPools.ioPool.execute(new RadioSearchTask(queryPrefix, context, finalResults, 18));
            return finalResults;
        } else {
            previousLiveData = ((RoomDatabase) AppDatabase.instance.googleDriveFileDao().db).getInvalidationTracker()
                    .createLiveData(new String[]{"GoogleDriveFileEntity"}, false, new MusicDbQueryFunction(15));
        }

        // Both database-backed sources share this pipeline: a switch transform, then a map, then
        // SearchResultsFunction. That last step uses the query prefix and whether the source is a
        // podcast list.
        MediatorLiveData var6 = LiveDataTransforms.transform(previousLiveData, new SwitchFunction(27));
        return Transformations.g(Transformations.map(var6, new SwitchFunction(9)), new SearchResultsFunction(context, queryPrefix, isPodcastList));
    }

    /**
     * Every query word must match: a single word scoring 0 discards the item, and otherwise the
     * per-word scores are summed. For example, word scores 5 and 3 give 8, while 5 and 0 give
     * null. Items that are neither media files nor library items, and an empty word array, also
     * give null.
     */
    public static ScoredItem scoreMatches(String[] querySplit, DriveItem item) {
        if (item instanceof MediaFileViewModel) {
            MediaFileViewModel mediaFile = (MediaFileViewModel) item;
            int fileScore = 0;
            for (String queryPart : querySplit) {
                int score = matchScore(mediaFile, queryPart);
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

    public void reset() {
    }

    /** Hands the entries to the consumer in batches of at most 999. */
    public static final void processInChunks(CompactMap triples, UnaryFunction chunkPreparingConsumer) {
        // The same chunk instance is passed on every call and cleared right after, so a consumer
        // that keeps the reference will see it emptied. For 2000 entries the consumer gets batches
        // of 999, 999 and 2.
        CompactMapBase chunk = new CompactMap(999);
        int count = 0;
        int size = triples.size;
        for (int i = 0; i < size; i ++) {
            chunk.put(triples.keyAt(i), triples.valueAt(i));
            count ++;
            if (count == 999) {
                chunkPreparingConsumer.invoke(chunk);
                chunk.clear();
                count = 0;
            }
        }
        // Flushes the final partial batch; an empty input never calls the consumer.
        if (count > 0) {
            chunkPreparingConsumer.invoke(chunk);
        }
    }

    public static SharedPreferences getRatePreferences(final Context context) {
        // Mode 0 is Context.MODE_PRIVATE; every rating-dialog value lives in this one file.
        final SharedPreferences preferences = context.getSharedPreferences("awesome_app_rate", 0);
        return preferences;
    }

    public static void onLaterButtonClicked(Context context) {
        String laterClicked = context.getString(R.string.rating_dialog_log_preference_later_button_clicked);
        Log.v("awesome_app_rating", laterClicked);

        // Restart the launch count and remember that "later" was chosen.
        SharedPreferences.Editor editor = getRatePreferences(context).edit();
        // Resetting the timestamp and launch count restarts the wait before the dialog can be
        // offered again.
        editor.putLong("timestamp", System.currentTimeMillis());
        editor.putInt("launch_times", 0);
        editor.putBoolean("dialog_show_later", true);
        editor.apply();

        // Reading right after apply() sees the new value, because apply updates the in-memory
        // preferences at once and writes to disk later. The counter then goes from, say, 2 to 3.
        int laterClicks = getRatePreferences(context).getInt("number_of_later_button_clicks", 0);
        SharedPreferences.Editor counterEditor = getRatePreferences(context).edit();
        int newLaterClicks = laterClicks + 1;
        counterEditor.putInt("number_of_later_button_clicks", newLaterClicks);
        counterEditor.apply();

        String increasedClicks = context.getString(R.string.rating_dialog_log_preference_increase_later_button_clicks,
                Integer.valueOf(newLaterClicks));
        Log.v("awesome_app_rating", increasedClicks);
    }

    public androidx.appcompat.view.a_2 startActionMode(IdentityStorage callback) {
        return null;
    }

    public boolean isDismissable() {
        return false;
    }

    /** Returns 5 for the closest match down to 1 for the loosest, or 0 when no text matches. */
    public static int matchScore(Searchable item, String query) {
        // Two forms of the query are kept: the lowercased text and a spelling-normalized version
        // of it. The lower match levels compare these against matching forms of each text.
        String normalizedQuery = query.toLowerCase(Locale.getDefault());
        String searchText = DriveUtils.normalizeSpelling(normalizedQuery);
        // Returns on the first non-empty text that matches at any level, so an earlier weak match
        // beats a later strong one. With texts ["xfoo", "foo bar"] and query "foo", the result is
        // 4, not 5.
        for (String text : item.searchableTexts()) {
            if (!TextUtils.isEmpty(text)) {
                String normalizedText = text.toLowerCase(Locale.getDefault());
                // Level 5 means the query begins the text or begins a later word, as "foo" does in
                // "the foo".
                if (normalizedText.startsWith(normalizedQuery) || normalizedText.contains(" ".concat(normalizedQuery))) {
                    return 5;
                } else if (normalizedText.contains(normalizedQuery)) {
                    return 4;
                } else {
                    // Levels 3 to 1 allow spelling differences by comparing normalized forms, on
                    // the text side, the query side or both.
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

    /**
     * Ranks the already loaded media files and containers against the query and keeps about 50
     * matches, best first. If fewer than three media files match, it merges in results from
     * resolving the query as a URI or, failing that, from online podcast and person searches.
     */
    public static Children searchPodcasts(Context context, String query, boolean hasConnectivity, Children existingSearchResults) {
        final List<ScoredItem> allMedia = new ArrayList<>(50);
        final List<ScoredItem> allLibraries = new ArrayList<>(50);

        // Splitting on single spaces turns a double space into an empty word. An empty word scores
        // 5 against any non-empty text, because every string starts with "".
        String[] querySplit = query.split(" ");
        for (MediaFileViewModel mediaFile : (List<MediaFileViewModel>) existingSearchResults.mediaFiles) {
            ScoredItem matchRecord = scoreMatches(querySplit, mediaFile);
            if (matchRecord == null) {
                continue;
            }
            allMedia.add(matchRecord);

            // The cap counts media and library matches together, so media files alone can use up
            // the whole budget of 50.
            int currentTotalSearchResults = allMedia.size() + allLibraries.size();
            if (currentTotalSearchResults >= 50) {
                break;
            }
        }

        for (LibraryItem libraryItem : (List<LibraryItem>) existingSearchResults.childContainers) {
            ScoredItem matchRecord = scoreMatches(querySplit, libraryItem);
            if (matchRecord == null) {
                continue;
            }

            allLibraries.add(matchRecord);

            // The item is added before the cap is checked, so the combined total can reach 51 when
            // media files have already filled 50.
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
        // Collections.sort is stable, so reversing its output also reverses the order of items
        // that compare equal; among equal scores, libraries then come ahead of media files.
        Collections.reverse(finalOrdering);

        final List<LibraryItem> resultsAllLibraries = new ArrayList<>(finalOrdering.size());
        final List<MediaFileViewModel> resultsAllMedia = new ArrayList<>(finalOrdering.size());
        // Splits the ranked list back by type. matchedItems below keeps the combined ranked order.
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

        final List<DriveItem> matchedItems = new ArrayList<>(resultsAllLibraries.size() + resultsAllMedia.size());
        for (ScoredItem scoredItem : finalOrdering) {
            matchedItems.add(scoredItem.item);
        }
        FilteredChildren filtered = new FilteredChildren(resultsAllLibraries, resultsAllMedia, matchedItems);

        // Fewer than three local media matches triggers the extra lookups; with three or more,
        // only the local matches are returned.
        if (resultsAllMedia.size() < 3) {
            // The query is first tried as a URI. A non-empty resolution is merged and returned
            // without any network request.
            Children parsedQuery = PodcastUtils.resolvePodcastUri(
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
                // Podcast-index is tried first and iTunes only after its IOException. If both fail
                // the data stays null and no podcast carousel is added. Exceptions other than the
                // listed ones are not caught.
                try {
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
                // A carousel is added only when the lookup returned at least one podcast.
                if (cachedPodcastData != null && !cachedPodcastData.isEmpty()) {
                    Children children = Children.withChildContainers(cachedPodcastData);
                    List carouselsToAdd = Collections.singletonList(new CarouselItem(R.string.list_of_podcasts, children));
                    carouselsToAdd2 = new ArrayList<>(carouselsToAdd);
                }

                List personResults;
                try {
                    // The person search runs whether or not the podcast lookup found anything.
                    personResults = PodcastIndexClient.INSTANCE.getPodcastEpisodesByPerson(query);
                } catch (IOException e3) {
                    // When the person search fails, the local matches are returned together with
                    // the podcast carousel built above.
                    AppLog.log(5, "Failed to do search by person from podcast-index.org", e3, new Object[0]);

                    Children cleared = new Children(newList, carouselsToAdd2, updatedCarouselList, new ArrayList<>(), headersToAdd);
                    final Children fullChildren = Children.merge(filtered, cleared);
                    return fullChildren;
                }

                ArrayList moreResultsNetwork = new ArrayList<>(personResults);
                // Person results take the fourth slot of Children, after the two empty lists and
                // the carousel list.
                final Children networkDeduped = new Children(newList, carouselsToAdd2, updatedCarouselList, moreResultsNetwork, headersToAdd);

                final Children fullChildren = Children.merge(filtered, networkDeduped);
                return fullChildren;
            }
        }
        // Reached with three or more media matches, or when URI resolution was empty and
        // connectivity or the four-character minimum ruled out the network search.
        return filtered;
    }

    public abstract boolean isActive();

    public abstract void dismiss();

    public abstract void setOnline(boolean online);

    public abstract void setLoading(boolean loading);

    public abstract void setVisible(boolean visible);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void setStatusText(CharSequence statusText);

    public abstract void setFallbackEnabled(boolean enabled);

    public abstract Typeface createFromFontFamily(Context context, FontFamilyResource family, Resources resources, int style);

    public abstract Typeface createFromFontInfo(Context context, FontEntry[] fonts, int style);

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public abstract void refresh();

    public abstract Context getContext();

    public abstract int getCurrentState();

    public abstract void setTitle(String title);

    public abstract void setMessage(String message);

    public abstract void onSkuDetailsChanged(t3_2 first, t3_2 second);

    public abstract void onWorkerFailed(t3_2 waiter, Thread thread);

    public abstract boolean onReplaceSubscription(u3_2 future, b2_2 expected, b2_2 update);

    public abstract boolean onCompareValues(u3_2 future, Object expected, Object update);

    public abstract boolean onPurchaseReplaced(u3_2 future, t3_2 expected, t3_2 update);

    /**
     * The base class always throws; only a subclass that overrides this method can call it.
     */
    public Typeface createFromFontInfoWithFallback(int style, Context context, List<FontEntry> fonts) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    public boolean canShowDialog() {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    /**
     * Copies the resource into a temporary file and builds the typeface from that file's path. The
     * finally block deletes the file on every path, success or failure. Returns null when no temp
     * file is available, the copy fails or a RuntimeException occurs.
     */
    public Typeface createTypefaceFromCache(Context context, Resources resources, int id, String file, int style) {
        File tempFile = TypefaceCompatUtil.getTempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (TypefaceCompatUtil.copyToFile(tempFile, resources, id)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
    }

    public MusicAppUtils(int unused) {}

}
