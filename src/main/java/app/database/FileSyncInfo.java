/*
 * Plain holder pairing a file id with a child count.
 */
package app.database;

public final class FileSyncInfo
{
    public int childCount;
    public String fileId;
}
