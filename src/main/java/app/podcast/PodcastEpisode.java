/*
 * Immutable episode record built from feed values. It limits title and description length, turns
 * the article link string into a Uri, and rewrites publication dates that DateParser can read as
 * RFC 3339 while keeping other date text as given.
 */
package app.podcast;

import android.net.Uri;

import app.drive.util.DateParser;

import com.google.api.client.util.DateTime;

import java.util.Date;

public final class PodcastEpisode {

    // @Nullable
    public final String guid;
    // @Nullable
    public final String title;
    // @Nullable
    public final String description;
    // @Nullable
    public final Uri articleUrl;
    // @Nullable
    public final Uri mediaUrl;
    // @Nullable
    public final Uri imageUrl;
    // @Nullable
    public final String author;
    // @Nullable
    public final String pubDate;
    // @Nullable
    public final Integer durationInSeconds;

    public PodcastEpisode(String guid, String title, String description, String articleUrl,
            Uri mediaUrl /* may be null */, Uri imageUrl, String author, String pubDate,
            Integer durationInSeconds) {
        this.guid = guid;
        // A title longer than 1024 characters is cut to its first 1024 with "..." appended, so a
        // 2000-character title becomes 1027 characters; shorter titles are kept as they are.
        if (title == null) {
            this.title = null;
        } else  {
            // Cap the length of the title to the dictated limit.
            this.title = title.length() > 1024
                    ? title.substring(0, 1024).concat("...")
                    : title;
        }
        if (description == null) {
            this.description = null;
        } else {
            // Same rule with a 10240-character limit; a description of exactly 10240 characters is
            // at the limit and stays unchanged.
            this.description = description.length() > 10240
                    ? description.substring(0, 10240).concat("...")
                    : description;
        }
        // Only the article link arrives as a string; the media and image links already arrive as
        // Uri and are stored as passed.
        this.articleUrl = articleUrl == null ? null : Uri.parse(articleUrl);
        this.mediaUrl = mediaUrl;
        this.imageUrl = imageUrl;
        this.author = author;
        // Any value DateParser cannot turn into a Date is stored as the original text.
        final Date date = DateParser.parseDate(pubDate);
        if (date != null) {
            this.pubDate = new DateTime(date.getTime()).toStringRfc3339();
        } else {
            this.pubDate = pubDate;
        }
        this.durationInSeconds = durationInSeconds;
    }

    @Override
    public String toString() {
        return "PodcastEpisode{" + "mTitle='" + title + '\'' + ", mArticleUrl='" + articleUrl + '\''
                + ", mMediaUrl='" + mediaUrl + '\'' + ", mImageUrl='" + imageUrl + '\''
                + ", mPubDate='" + pubDate + '\'' + ", mDurationInSeconds=" + durationInSeconds
                + '}';
    }
}
