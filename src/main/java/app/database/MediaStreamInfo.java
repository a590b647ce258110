package app.database;

/**
 * Media found behind a web link (the three-object role of SyncTask): first is the page title or
 * label, second the page's image URL (may be null) and third the list of UriLabel of its media.
 */
public final class MediaStreamInfo
{
	public final Object first;
	public final Object second;
	public Object third;

	public MediaStreamInfo(Object a, Object b , Object c) {
		this.first = a;
		this.second = b;
		this.third = c;

	}
}
