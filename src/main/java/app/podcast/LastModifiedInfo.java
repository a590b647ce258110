/*
 * Holds HTTP cache values for a feed (Last-Modified, ETag and Content-Length) as a Parcelable
 * value with field-by-field equality. The main constructor rewrites a parseable Last-Modified date
 * as RFC 3339 text and keeps unparseable text as given, so two parseable spellings of the same
 * instant compare equal. Writing to and reading from a Parcel use the same field order, with a
 * one-byte marker for the nullable length.
 */
package app.podcast;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.util.DateParser;

import parcel.ParcelCreator;

import com.google.api.client.util.DateTime;

import java.util.Objects;

import java.util.Date;

public final class LastModifiedInfo implements Parcelable {

    public static final Parcelable.Creator<LastModifiedInfo> CREATOR = new ParcelCreator(29);

    // @Nullable HTTP Last-Modified header value for the RSS URL.
    public final String lastModified;
    // @Nullable HTTP ETag for the RSS URL.
    public final String etag;
    // @Nullable HTTP Content-Length header value.
    public final Integer contentLength;

    public LastModifiedInfo(String lastModified, String etag, Integer contentLength) {
        if (lastModified == null) {
            this.lastModified = null;
        } else {
            // A date string that DateParser understands is stored in its RFC 3339 form; text it
            // cannot parse is kept unchanged rather than dropped.
            Date date = DateParser.parseDate(lastModified);
            if (date == null) {
                this.lastModified = lastModified;
            } else {
                this.lastModified = new DateTime(date.getTime()).toStringRfc3339();
            }
        }
        this.etag = etag;
        this.contentLength = contentLength;
    }

    public LastModifiedInfo(Parcel in) {
        lastModified = in.readString();
        etag = in.readString();
        // Byte 0 marks a null length, and any other byte is followed by the int; this must mirror
        // writeToParcel.
        if (in.readByte() == 0) {
            contentLength = null;
        } else {
            contentLength = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof LastModifiedInfo) {
            final LastModifiedInfo other = (LastModifiedInfo) o;
            return Objects.equals(lastModified, other.lastModified)
                    && Objects.equals(etag, other.etag)
                    && Objects.equals(contentLength, other.contentLength);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        return Objects.hash(lastModified, etag, contentLength);
    }

    @Override
    public String toString() {
        return "LastModifiedInfo{" + "mLastModified='" + lastModified + '\'' + ", mEtag='" + etag
                + '\'' + ", mContentLength=" + contentLength + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, or values load into the wrong
        // fields.
        dest.writeString(lastModified);
        dest.writeString(etag);
        if (contentLength == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(contentLength);
        }
    }
}
