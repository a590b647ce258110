/*
 * Builds bare GoogleDriveFileEntity objects, setting only the file name and MIME type, and
 * compares getAudioTitle's output with fixed strings. An audio type gets the cleaning, and a
 * folder type keeps its name untouched.
 */
package net.renvetix.androidmusicplayer;

import static org.junit.Assert.assertEquals;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The title a media row shows is its file name with the noise cleaned off (GoogleDriveFileEntity.getAudioTitle). */
@RunWith(AppTestRunner.class)
public class TitleCleaningTest {
    /**
     * An audio MIME type is set so that cleaning applies.
     */
    private static String title(String fileName) {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.fileName = fileName;
        e.mimeType = "audio/mpeg";
        return e.getAudioTitle();
    }

    @Test public void qualityTagsAndBracketedAddressesGoAndCaseIsFixed() {
        // Both the bracketed web address and the bitrate tag are removed, leaving the name and its
        // extension.
        assertEquals("Title.mp3", title("Title (www.example.com) 320 kbps.mp3"));
        // An all-caps name gets a capital initial and lowercase letters, extension included.
        assertEquals("Song.mp3", title("SONG.MP3"));
        assertEquals("Hello World", title("hello  world"));
        // Mixed case is left as it is.
        assertEquals("Mixed CaSe.ogg", title("Mixed CaSe.ogg"));
    }

    /**
     * The same kind of noise survives when the type is a folder.
     */
    @Test public void nonMediaKeepsItsName() {
        GoogleDriveFileEntity folder = new GoogleDriveFileEntity();
        folder.fileName = "MY FOLDER (v1.2)";
        folder.mimeType = "application/vnd.google-apps.folder";
        assertEquals("MY FOLDER (v1.2)", folder.getAudioTitle());
    }
}
