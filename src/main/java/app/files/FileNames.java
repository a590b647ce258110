package app.files;

import java.io.File;

import logging.AppLog;
import app.text.StringSearch;

/**
 * Static methods to deal with filenames.
 */
public abstract class FileNames extends AppLog {
    // Strip out and return the file extension (not including dot).
    // Returns empty string if there's no extension.
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dotIndex = StringSearch.lastIndexOfChar(name, '.', 0, 6);
        if (dotIndex == -1) {
            return "";
        }
        // Everything after the dot: for "song.mp3" with the dot at index 4 this returns "mp3". A
        // trailing dot gives an empty extension.
        return name.substring(dotIndex + 1, name.length());
    }
    // Strip out the file extension, leaving only the base name.
    // If without extension, the full name is returned, as-is.
    public static String getFileBaseName(File file) {
        String name = file.getName();
        int dotIndex = StringSearch.lastIndexOfString(6, name, ".");
        if (dotIndex == -1) {
            return name;
        }
        // Everything before the dot: "song.mp3" gives "song". A name starting with its only dot,
        // like ".nomedia", gives an empty base name.
        return name.substring(0, dotIndex);
    }
}
