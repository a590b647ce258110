package app.core;

/**
 * A Drive folder to look at: its id and, for a folder shared by link, its resource key (null or
 * empty when the folder needs none). UpdateCheckTask builds one with kind 1 and hands it to
 * MultiTask kind 3, which counts the folder's children with it.
 */
public final class FontResult {
   public final int kind;
   public final String folderId;
   public final String resourceKey;

   public FontResult(int kind, String folderId, String resourceKey) {
      this.kind = kind;
      this.folderId = folderId;
      this.resourceKey = resourceKey;
   }
}
