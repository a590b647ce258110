/*
 * Feed-level podcast data: title, author, description and links are trimmed to null through
 * DriveUtils.trimToNull, with Uri links converted to strings first. The episode list and cache
 * values are kept as passed. getLastModified gives the Last-Modified value without the caller
 * having to check for missing cache values.
 */
package app.podcast;

import android.net.Uri;
import android.text.TextUtils;

import app.drive.util.DriveUtils;

import java.util.ArrayList;
import java.util.List;

public final class PodcastInfo {

    // @Nullable
    public final String title;
    // @Nullable
    public final String description;
    // @Nullable
    public final String websiteLink;
    // @Nullable
    public final String rssLink;
    // @Nullable
    public final String imageUrl;
    // @Nullable
    public final String author;
    // @Nullable
    public final List<PodcastEpisode> episodes;

    // @Nullable
    public final LastModifiedInfo lastModifiedInfo;

    public PodcastInfo(String title, String author, String description,
                Uri websiteLink, Uri rssLink, String imageUrl,
                LastModifiedInfo lastModifiedInfo,
                ArrayList<PodcastEpisode> episodes) {
        this.title = DriveUtils.trimToNull(title);
        this.author = DriveUtils.trimToNull(author);
        this.description = DriveUtils.trimToNull(description);
        // A null Uri stays null; otherwise its string form is trimmed the same way as the plain
        // text fields.
        this.websiteLink = DriveUtils.trimToNull(
                websiteLink == null ? null : websiteLink.toString());
        this.rssLink = DriveUtils.trimToNull(rssLink == null ? null : rssLink.toString());
        this.imageUrl = DriveUtils.trimToNull(imageUrl);
        this.lastModifiedInfo = lastModifiedInfo;
        // The caller's list itself is stored, so later changes to it show through this object.
        this.episodes = episodes;
    }

    // @Nullable
    public String getLastModified() {
        // Returns null both when no cache values were given and when their Last-Modified value is
        // null.
        return lastModifiedInfo == null ? null : lastModifiedInfo.lastModified;
    }

    @Override
    public String toString() {
        return "PodcastInfo{"
                + "mTitle='" + title + '\''
                + ", mDescription='" + description + '\''
                + ", mWebsiteLink='" + websiteLink + '\''
                + ", mRssLink='" + rssLink + '\''
                + ", num of Episodes='" + (episodes == null ? 0 : episodes.size()) + '\''
                + ", mEpisodes=" + (episodes == null ? "null" : TextUtils.join(", ", episodes))
                + '}';
    }
}
