/*
 * Immutable bundle of an event's name, property map, session and config, fixed at construction and
 * read through the public final fields or the two getters.
 */
package app.core2;

import java.util.Map;

public final class EventParams {

    public final String name;

    public final Session session;

    public final com.google.android.gms.internal.measurement.o3_2 config;

    public final Map properties;

    /**
     * Stores each argument as given, with no null checks and no copy of the map.
     */
    public EventParams(final String name,
                        final Map properties,
                        final Session session,
                        final com.google.android.gms.internal.measurement.o3_2 config){
        this.name = name;
        this.properties = properties;
        this.session = session;
        this.config = config;
    }

    public final String getName() {
        return name;
    }

    public final com.google.android.gms.internal.measurement.o3_2 getConfig() {
        return config;
    }
}
