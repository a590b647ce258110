package net.renvetix.androidmusicplayer.viewmodel;

import androidx.lifecycle.MediatorLiveData;

/**
 * A MediatorLiveData that carries a name for logs and toString (LibraryViewModel names each of its
 * filter sources), optionally starting with a value.
 */
public final class NamedLiveData extends MediatorLiveData {
    public final String name;

    /** Starts without a value, as MediatorLiveData() does. */
    public NamedLiveData(String name) {
        super();
        this.name = name;
    }

    public NamedLiveData(String name, Object initialValue) {
        super(initialValue);
        this.name = name;
    }

    @Override
    public String toString() {
        return "NamedLiveData(" + name + "=" + getValue() + ")";
    }
}
