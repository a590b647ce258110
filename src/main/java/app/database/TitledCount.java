/*
 * Holds a name and an int count in public mutable fields.
 */
package app.database;

public final class TitledCount {

    public String name;
    public int count;
}
