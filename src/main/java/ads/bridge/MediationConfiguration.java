/*
 * Holds the targeting settings of a mediation ad request and exposes four of them through
 * MediationAdRequest getters. The constructor splits the incoming list of ad-type strings into two
 * collections. Entries starting with "custom:" become boolean custom parameters. Every other entry
 * goes into nativeAdTypes in its original order.
 */
package ads.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import mediation.MediationAdRequest;

public final class MediationConfiguration implements MediationAdRequest {
    public final int maxAdContentRating;
    public final ParcelableConfig options;
    public final ArrayList nativeAdTypes;
    public final Set testDeviceIds;
    public final boolean childDirected;
    /**
     * Maps a custom key to Boolean.TRUE or Boolean.FALSE. It is filled only by the constructor.
     */
    public final HashMap customParams;
    public final boolean underAge;

    public MediationConfiguration(HashSet testDeviceIds, boolean childDirected, int maxAdContentRating, ParcelableConfig options, ArrayList adTypes, boolean underAge) {
        this.testDeviceIds = testDeviceIds;
        this.childDirected = childDirected;
        this.maxAdContentRating = maxAdContentRating;
        this.options = options;
        this.underAge = underAge;
        this.nativeAdTypes = new ArrayList<>();
        this.customParams = new HashMap<>();

        // A null list leaves both nativeAdTypes and customParams empty.
        if (adTypes != null) {
            Iterator it = adTypes.iterator();

            while (it.hasNext()) {
                String item = (String) it.next();
                // Entries of the form "custom:<key>:<true|false>" become boolean custom parameters
                if (item.startsWith("custom:")) {
                    // The limit of 3 keeps any further colons inside the value. So "custom:a:b:c"
                    // yields the value "b:c", which is neither true nor false and is dropped.
                    // "custom:a" splits into only two parts and is dropped as well.
                    String[] split = item.split(":", 3);
                    if (split.length == 3) {
                        String str = split[2];
                        // Matching is exact and case-sensitive, so "TRUE" is ignored. A repeated
                        // key keeps the value from its last entry.
                        if ("true".equals(str)) {
                            this.customParams.put(split[1], Boolean.TRUE);
                        } else if ("false".equals(str)) {
                            this.customParams.put(split[1], Boolean.FALSE);
                        }
                    }
                } else {
                    // Entries are kept as given, duplicates included.
                    this.nativeAdTypes.add(item);
                }
            }
        }
    }

    @Override
    public final int getMaxAdContentRating() {
        return this.maxAdContentRating;
    }

    @Override
    public final boolean isUnderAge() {
        return this.underAge;
    }

    @Override
    public final boolean isChildDirected() {
        return this.childDirected;
    }

    @Override
    public final Set getTestDeviceIds() {
        return this.testDeviceIds;
    }
}
