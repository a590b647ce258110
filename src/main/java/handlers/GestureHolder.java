package handlers;

/**
 * Holds the GestureDetector of the mini player; TouchForwarder feeds it every touch (the holder
 * branch of MultiHandler, which stays out of the build).
 */
public class GestureHolder {

    /** The held object; TouchForwarder casts it to a GestureDetector. */
    public Object delegate;

    public GestureHolder() {}
}
