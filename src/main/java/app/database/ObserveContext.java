package app.database;

/**
 * What a library item's observe() is given by the screen that lists it (the three-object role of
 * SyncTask): first is the activity, second the media store helper and third the audio cache
 * manager. Fields not known to a caller are null.
 */
public final class ObserveContext
{
	public final Object first;
	public final Object second;
	public Object third;

	public ObserveContext(Object a, Object b , Object c) {
		this.first = a;
		this.second = b;
		this.third = c;

	}
}
