/*
 * Immutable, parcelable ad request. The constructor stores each argument in a final field and
 * gives three containers an empty default. writeToParcel serializes the fields as numbered entries
 * 1 to 27 between a begin and a finish header call. ClientBinderFactory.buildRequest is the caller
 * here that fills it from builder data. equals and hashCode work on most fields by value, using
 * BundleUtils for bundles because Bundle has no value equality of its own.
 */
package ads.client.bridge;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.signin.BundleUtils;
import app.cast.ObjectsUtils;
import parcelwriter.ParcelWriter;
import safeparcel.AbstractSafeParcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdRequestParcel extends AbstractSafeParcelable {
    /**
     * Android's Parcelable machinery calls this creator to rebuild instances from a parcel;
     * CodeParcel builds its creator from the same ParcelCreator class with a different argument.
     */
    public static final Parcelable.Creator<AdRequestParcel> CREATOR = new ParcelCreator(7);
    public final int adSizeIndex;
    public final String contentUrl;
    public final Bundle customTargeting;
    public final boolean designedForFamilies;
    public final int deviceFlags;
    public final long endTime;
    public final Bundle extras;
    public final boolean forceTestAds;
    public final int networkType;
    public final int orientation;
    public final Bundle publisherExtras;
    public final String publisherId;
    public final String requestAgentTag;
    public final int sessionType;
    public final long startTime;
    /**
     * Raw List, unlike keywords and mediationIds; buildRequest passes either an unmodifiable list
     * or null here, so readers must handle null.
     */
    public final List testDeviceIds;
    public final TargetingParcel targeting;
    public final long timestamp;
    public final int version;
    public final List<String> keywords;
    public final Location location;
    public final List<String> mediationIds;
    public final String mediationTag;
    public final String searchQuery;
    public final String callingPackage;
    public final boolean useNonPersonalizedAds;
    public final RequestInfoParcel requestInfo;

    /**
     * Only extras, customTargeting and mediationIds get a non-null default; every other reference
     * argument is stored exactly as passed and may be null. Lists are kept by reference, not
     * copied, so callers must not change them afterwards.
     */
    public AdRequestParcel(int version, long timestamp, Bundle extras, int sessionType, List<String> testDeviceIds, boolean forceTestAds, int deviceFlags, boolean designedForFamilies, String contentUrl, TargetingParcel targeting, Location location, String callingPackage, Bundle customTargeting, Bundle publisherExtras, List<String> keywords, String searchQuery, String requestAgentTag, boolean useNonPersonalizedAds, RequestInfoParcel requestInfo, int adSizeIndex, String mediationTag, ArrayList<String> mediationIds, int orientation, String publisherId, int networkType, long startTime, long endTime) {
        new Bundle();
        this.version = version;
        this.timestamp = timestamp;
        // A null extras becomes an empty Bundle; buildRequest relies on this when the network
        // extras hold no AdMob bundle.
        this.extras = extras == null ? new Bundle() : extras;
        this.sessionType = sessionType;
        this.testDeviceIds = testDeviceIds;
        this.forceTestAds = forceTestAds;
        this.deviceFlags = deviceFlags;
        this.designedForFamilies = designedForFamilies;
        this.contentUrl = contentUrl;
        this.targeting = targeting;
        this.location = location;
        this.callingPackage = callingPackage;
        // Same empty-Bundle default as extras, so equals and serialization always see a non-null
        // customTargeting.
        this.customTargeting = customTargeting == null ? new Bundle() : customTargeting;
        this.publisherExtras = publisherExtras;
        this.keywords = keywords;
        this.searchQuery = searchQuery;
        this.requestAgentTag = requestAgentTag;
        this.useNonPersonalizedAds = useNonPersonalizedAds;
        this.requestInfo = requestInfo;
        this.adSizeIndex = adSizeIndex;
        this.mediationTag = mediationTag;
        // Keeps mediationIds non-null for equals, hashCode and serialization.
        this.mediationIds = mediationIds == null ? new ArrayList<>() : mediationIds;
        this.orientation = orientation;
        this.publisherId = publisherId;
        this.networkType = networkType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AdRequestParcel)) {
            return false;
        }
        AdRequestParcel adRequestParcel = (AdRequestParcel) obj;
        // Bundles are compared through BundleUtils.bundlesEqual and nullable objects through
        // ObjectsUtils.equal. endTime and requestInfo take no part, so two requests that differ
        // only there compare equal.
        return this.version == adRequestParcel.version && this.timestamp == adRequestParcel.timestamp && BundleUtils.bundlesEqual(this.extras, adRequestParcel.extras) && this.sessionType == adRequestParcel.sessionType && ObjectsUtils.equal(this.testDeviceIds, adRequestParcel.testDeviceIds) && this.forceTestAds == adRequestParcel.forceTestAds && this.deviceFlags == adRequestParcel.deviceFlags && this.designedForFamilies == adRequestParcel.designedForFamilies && ObjectsUtils.equal(this.contentUrl, adRequestParcel.contentUrl) && ObjectsUtils.equal(this.targeting, adRequestParcel.targeting) && ObjectsUtils.equal(this.location, adRequestParcel.location) && ObjectsUtils.equal(this.callingPackage, adRequestParcel.callingPackage) && BundleUtils.bundlesEqual(this.customTargeting, adRequestParcel.customTargeting) && BundleUtils.bundlesEqual(this.publisherExtras, adRequestParcel.publisherExtras) && ObjectsUtils.equal(this.keywords, adRequestParcel.keywords) && ObjectsUtils.equal(this.searchQuery, adRequestParcel.searchQuery) && ObjectsUtils.equal(this.requestAgentTag, adRequestParcel.requestAgentTag) && this.useNonPersonalizedAds == adRequestParcel.useNonPersonalizedAds && this.adSizeIndex == adRequestParcel.adSizeIndex && ObjectsUtils.equal(this.mediationTag, adRequestParcel.mediationTag) && ObjectsUtils.equal(this.mediationIds, adRequestParcel.mediationIds) && this.orientation == adRequestParcel.orientation && ObjectsUtils.equal(this.publisherId, adRequestParcel.publisherId) && this.networkType == adRequestParcel.networkType && this.startTime == adRequestParcel.startTime;
    }

    @Override
    public final int hashCode() {
        // Boxes each primitive and hashes the whole array with Arrays.hashCode; requestInfo is
        // left out.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.version), Long.valueOf(this.timestamp), this.extras, Integer.valueOf(this.sessionType), this.testDeviceIds, Boolean.valueOf(this.forceTestAds), Integer.valueOf(this.deviceFlags), Boolean.valueOf(this.designedForFamilies), this.contentUrl, this.targeting, this.location, this.callingPackage, this.customTargeting, this.publisherExtras, this.keywords, this.searchQuery, this.requestAgentTag, Boolean.valueOf(this.useNonPersonalizedAds), Integer.valueOf(this.adSizeIndex), this.mediationTag, this.mediationIds, Integer.valueOf(this.orientation), this.publisherId, Integer.valueOf(this.networkType), Long.valueOf(this.startTime), Long.valueOf(this.endTime)});
    }

    /**
     * Field numbers 1 to 27 follow the constructor's parameter order exactly, from version as 1 to
     * endTime as 27, so a parameter's position gives its field number.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Keep headerStart for finishObjectHeader, which closes the object after the last field.
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Primitive fields call writeHeader with the field number and the width of the value that
        // follows, 4 before an int and 8 before a long, then write the value directly.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeHeader(parcel, 2, 8);
        parcel.writeLong(this.timestamp);
        // Bundle, list, string and parcelable fields use ParcelWriter helpers that take the field
        // number in place of a separate writeHeader call.
        ParcelWriter.writeBundle(parcel, 3, this.extras);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.sessionType);
        ParcelWriter.writeList(parcel, 5, this.testDeviceIds);
        ParcelWriter.writeHeader(parcel, 6, 4);
        // Booleans are written as ints, 1 for true and 0 for false, under a 4-byte header.
        parcel.writeInt(this.forceTestAds ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 7, 4);
        parcel.writeInt(this.deviceFlags);
        ParcelWriter.writeHeader(parcel, 8, 4);
        parcel.writeInt(this.designedForFamilies ? 1 : 0);
        ParcelWriter.writeString(parcel, 9, this.contentUrl);
        // The incoming flags are passed on to nested parcelables.
        ParcelWriter.writeParcelable(parcel, 10, this.targeting, flags);
        ParcelWriter.writeParcelable(parcel, 11, this.location, flags);
        ParcelWriter.writeString(parcel, 12, this.callingPackage);
        ParcelWriter.writeBundle(parcel, 13, this.customTargeting);
        ParcelWriter.writeBundle(parcel, 14, this.publisherExtras);
        ParcelWriter.writeList(parcel, 15, this.keywords);
        ParcelWriter.writeString(parcel, 16, this.searchQuery);
        ParcelWriter.writeString(parcel, 17, this.requestAgentTag);
        ParcelWriter.writeHeader(parcel, 18, 4);
        parcel.writeInt(this.useNonPersonalizedAds ? 1 : 0);
        ParcelWriter.writeParcelable(parcel, 19, this.requestInfo, flags);
        ParcelWriter.writeHeader(parcel, 20, 4);
        parcel.writeInt(this.adSizeIndex);
        ParcelWriter.writeString(parcel, 21, this.mediationTag);
        ParcelWriter.writeList(parcel, 22, this.mediationIds);
        ParcelWriter.writeHeader(parcel, 23, 4);
        parcel.writeInt(this.orientation);
        ParcelWriter.writeString(parcel, 24, this.publisherId);
        ParcelWriter.writeHeader(parcel, 25, 4);
        parcel.writeInt(this.networkType);
        ParcelWriter.writeHeader(parcel, 26, 8);
        parcel.writeLong(this.startTime);
        ParcelWriter.writeHeader(parcel, 27, 8);
        parcel.writeLong(this.endTime);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
