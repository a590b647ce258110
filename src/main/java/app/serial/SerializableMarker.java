package app.serial;

import java.io.Serializable;

// Serializable, but holds nothing.

public final class SerializableMarker implements Serializable {
}
