package sorting;

import java.util.Comparator;

import app.database.LabelCount;

/**
 * Orders album and artist rows (LabelCount) by name, ignoring case, for the Albums and Artists
 * lists (SwitchFunction kinds 17 and 18). The rows come from GROUP BY queries with no ORDER BY.
 * A null name sorts like "".
 */
public final class LabelCountComparator implements Comparator<Object> {
    @Override
    public int compare(Object first, Object second) {
        String a = ((LabelCount) first).name;
        String b = ((LabelCount) second).name;
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
