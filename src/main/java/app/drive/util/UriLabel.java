package app.drive.util;

import android.net.Uri;

/**
 * A class for holding a pair of {@link Uri} and a label.
 */
public final class UriLabel {
  public final String label;
  public final Uri uri;

  /**
   * Neither argument is checked; either field may be null.
   */
  public UriLabel(Uri uri, String label) {
    this.uri = uri;
    this.label = label;
  }
}
