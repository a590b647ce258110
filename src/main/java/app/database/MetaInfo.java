/*
 * Plain mutable holder for a version, title, label and count, with no behavior.
 */
package app.database;

public final class MetaInfo {
    public int version;
    public String title;
    public String label;
    public int count;

}
