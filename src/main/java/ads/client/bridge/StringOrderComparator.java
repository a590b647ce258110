/*
 * Orders strings by their position in RequestSettings.orderedValues; unlisted strings get index -1
 * and so sort before every listed one.
 */
package ads.client.bridge;

import config.RequestSettings;

import java.util.Comparator;

public final class StringOrderComparator implements Comparator {

    public static final StringOrderComparator INSTANCE = new StringOrderComparator();

    @Override
    public final int compare(Object str1, Object str2) {
        // Both indexes lie between -1 and the list size, so the subtraction cannot overflow.
        return RequestSettings.orderedValues.indexOf((String) str1) - RequestSettings.orderedValues.indexOf((String) str2);
    }
}
