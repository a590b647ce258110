/*
 * Pages through Drive files.list for the folder in second, asking each page for up to 1000 child
 * ids and the next page token, and gathers every id into one list whose size is the result. The
 * helper in first supplies the Drive client, and a resource key on the folder adds the matching
 * request headers. Any IOException from a page request ends the count and reaches the caller.
 */
package app.drive;

import android.text.TextUtils;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import app.core.FontResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Counts the non-trashed direct children of a Drive folder, over all result pages, and returns the
 * count as an Integer. This is the app's kind 3 of the shrinker-merged MultiTask.
 */
public final class FolderChildCountTask implements Callable {
    public final GoogleDriveHelper first;
    public final FontResult second;

    public FolderChildCountTask(GoogleDriveHelper first, FontResult second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws IOException {
        GoogleDriveHelper helper = (GoogleDriveHelper) this.first;
        FontResult fontResult = (FontResult) this.second;

        String borrowedFolder = fontResult.folderId;

        List<File> files = new ArrayList<>();
        // An empty token means the first request carries none; the loop stops once a response
        // gives no next token.
        String pageToken = "";

        do {
            Drive.Files.List request = helper.drive.files().list();
            Locale locale = Locale.ROOT;
            String resourceKey = fontResult.resourceKey;
            // Only ids and the next token are requested, since nothing but the count is used.
            Drive.Files.List queryRequest = request
                    .setQ("'" +
                            borrowedFolder
                            + "' in parents" +
                            " and trashed = false")
                    .setSpaces("drive")
                    .setPageSize(1000)
                    .setFields("nextPageToken,files(id)");

            if (!TextUtils.isEmpty(pageToken)) {
                queryRequest.setPageToken(pageToken);
            }

            // Folders without a resource key are listed with no extra headers.
            if (!TextUtils.isEmpty(resourceKey)) {
                queryRequest
                        .setRequestHeaders(
                                GoogleDriveHelper
                                        .buildResourceKeyHeaders(
                                                borrowedFolder,
                                                resourceKey
                                        )
                        );
            }

            FileList queryResult = queryRequest.execute();
            files.addAll(queryResult.getFiles());
            pageToken = queryResult.getNextPageToken();
        } while (!TextUtils.isEmpty(pageToken));

        // Pages of 1000, 1000 and 500 ids, for example, give 2500.
        return files.size();
    }
}
