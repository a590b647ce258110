package app.player.internal;

import android.media.RouteDiscoveryPreference;

import collect.ArraySequence;
import collect.SequenceBase;
import collect.SequenceIterator;

public final class RouteDiscoveryInitializer {

    // Builds an empty route discovery preference when the class is loaded.
    static {
        SequenceIterator emptyIterator = SequenceBase.emptyIterator;
        ArraySequence discoveryList = ArraySequence.EMPTY;
        // The built preference is not stored. This runs once, when the class is initialized.
        new RouteDiscoveryPreference.Builder(discoveryList, false).build();
    }
}
