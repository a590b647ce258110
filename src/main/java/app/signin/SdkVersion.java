/*
 * Carries an SDK version string, its major and minor numbers and two flags, and writes them to a
 * parcel as numbered fields. The two-int constructor builds the string from the numbers and sets
 * the first flag true and the second false.
 */
package app.signin;

import app.cast.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.AbstractSafeParcelable;

import app.strings.StringUtils;

import app.parcel.ParcelWriter;

/**
 * Parcelable holding an SDK version string together with its version components and two flags.
 */
public final class SdkVersion extends AbstractSafeParcelable {

    /** The full SDK version string. */
    public final String versionName;
    public final boolean isPrimary;
    public final boolean isSecondary;
    /** The major component of the SDK version. */
    public final int major;
    /** The minor component of the SDK version. */
    public final int minor;

    public SdkVersion(int major, int minor) {
        // For major 12 and minor 3 the builder holds "afma-sdk-a-v12.3" before replaceTrailing is
        // applied to it.
        this(StringUtils.replaceTrailing(
                new StringBuilder(String.valueOf(minor).length() + (String.valueOf(major).length() + 13) + 2)
                        .append("afma-sdk-a-v").append(major).append(".").append(minor), ".", "0"),
                major, minor, true, false);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The handle returned here has to be passed to finishObjectHeader, which closes the object
        // after all fields are written.
        int ui = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeString(out, 2, versionName);
        // Each int field gets a header with its id and a byte size of 4; the booleans go out as
        // the ints 1 or 0 under ids 5 and 6.
        ParcelWriter.writeFieldHeader(out, 3, 4);
        out.writeInt(major);
        ParcelWriter.writeFieldHeader(out, 4, 4);
        out.writeInt(minor);
        ParcelWriter.writeFieldHeader(out, 5, 4);
        out.writeInt(isPrimary ? 1 : 0);
        ParcelWriter.writeFieldHeader(out, 6, 4);
        out.writeInt(isSecondary ? 1 : 0);
        ParcelWriter.finishObjectHeader(out, ui);
    }

    public SdkVersion(String type, int major, int minor, boolean isPrimary, boolean isSecondary) {
        this.versionName = type;
        this.major = major;
        this.minor = minor;
        this.isPrimary = isPrimary;
        this.isSecondary = isSecondary;
    }

    public static final Parcelable.Creator<SdkVersion> CREATOR = new ParcelableCreator(17);
}
