package app.localmedia;

/**
 * Column indexes of one MediaStore cursor, as found by MediaStoreHelper.getColumnIndexes. A column
 * the cursor lacks holds -1 (genre below API 30).
 */
public final class ParcelUtils {
    public final int idColumn;
    public final int artistColumn;
    public final int albumColumn;
    public final int dateModifiedColumn;
    public final int durationColumn;
    public final int genreColumn;
    public final int titleColumn;
    public final int mimeTypeColumn;

    public ParcelUtils(int idColumn, int artistColumn, int albumColumn, int dateModifiedColumn,
                       int durationColumn, int genreColumn, int titleColumn, int mimeTypeColumn) {
        this.idColumn = idColumn;
        this.artistColumn = artistColumn;
        this.albumColumn = albumColumn;
        this.dateModifiedColumn = dateModifiedColumn;
        this.durationColumn = durationColumn;
        this.genreColumn = genreColumn;
        this.titleColumn = titleColumn;
        this.mimeTypeColumn = mimeTypeColumn;
    }
}
