/*
 * Holds one immutable int in a form Java serialization can write.
 */
package app.serial;

import java.io.Serializable;

// Serializable integer

public final class SerializableInt implements Serializable {

    public final int value;

    public SerializableInt(int value) {
        this.value = value;
    }

}
