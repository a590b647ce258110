package app.timeline;

import java.util.List;

/**
 * Timed items, such as subtitle cues: a sorted list of event times (item ids) and the items shown
 * from each time.
 */
public interface CueTimeline {
    /**
     * The time of the event at position pos.
     */
    long getItemId(int pos);

    /**
     * The position of the first event after the given time, or -1 when there is none.
     */
    int positionOf(long itemId);

    /**
     * The items shown at the given time.
     */
    List<?> itemsAt(long itemId);

    /**
     * The number of events.
     */
    int getItemCount();
}
