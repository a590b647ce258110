/*
 * Exercises the toolbar menu of a MainActivity that was started with local-only sync on, so the
 * library counts as set up. The checkable items are driven through Menu.performIdentifierAction,
 * and the results are read back from AppPreferences' SharedPreferences. The main looper is idled
 * after each action so that posted work lands first. The cast toggle is tested under a temporary
 * SecurityManager that turns the app's process exit into a catchable exception. The manager is
 * restored in a finally block.
 */
package net.renvetix.androidmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.Menu;
import androidx.appcompat.widget.Toolbar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import prefs.AppPreferences;

/** The main menu with the library set up: its items are shown by the rules and toggles write their prefs. */
@RunWith(AppTestRunner.class)
public class MainMenuTest {
    @Test public void togglesWriteTheirPreferences() {
        // Set before the activity is built, so the menu is inflated for a library that is already
        // set up.
        AppPreferences.setLocalOnlySync(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-thread work so the menu is fully prepared before its check states are
        // read.
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        SharedPreferences prefs = AppPreferences.prefs;
        assertTrue(menu.findItem(R.id.action_show_next_songs).isChecked());

        // Each row holds a menu id name, the preference key it writes and the value that key
        // starts with. For example, show_whatsapp_files starts false and must read true after one
        // click.
        String[][] toggles = {
            {"action_show_next_songs", "show_song_suggestions", "true"},
            {"action_show_play_count", "show_play_count", "true"},
            {"action_show_whatsapp_media_files", "show_whatsapp_files", "false"},
            {"fetch_album_art_from_internet", "fetch_album_art_from_internet", "true"},
            {"add_new_podcasts_to_queue", "auto_add_new_podcast_episodes_to_queue", "true"},
            {"dark_mode", "force_dark_mode", "false"},
        };
        for (String[] toggle : toggles) {
            // getIdentifier resolves the id name at run time. It returns 0 for an unknown name,
            // and the flip assertion below would then fail.
            int id = activity.getResources().getIdentifier(toggle[0], "id", activity.getPackageName());
            boolean before = Boolean.parseBoolean(toggle[2]);
            // Passing the start value as the default means an unset key still matches the expected
            // state before the click.
            assertEquals(toggle[0], before, prefs.getBoolean(toggle[1], before));
            menu.performIdentifierAction(id, 0);
            ShadowLooper.idleMainLooper();
            // Reading with the same default shows that the click stored the opposite value rather
            // than leaving the key unset.
            assertEquals(toggle[0], !before, prefs.getBoolean(toggle[1], before));
        }
        // Unpaid: the purchase item shows, and the video view toggle stays off behind the purchase prompt.
        assertTrue(menu.findItem(R.id.purchase_ad_free_mode).isVisible());
        // Without a purchase this action must not turn the setting on.
        menu.performIdentifierAction(R.id.enable_disable_video_view, 0);
        assertFalse(AppPreferences.isVideoViewEnabled());
    }

    @Test public void castEnabledShowsTheRouteButton() {
        AppPreferences.setLocalOnlySync(true);
        // commit() writes synchronously, so the value is in place before onCreate reads it.
        AppPreferences.prefs.edit().putBoolean("chrome_cast_enabled", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.media_route_menu_item).isVisible());
        assertTrue(menu.findItem(R.id.enable_chrome_cast).isChecked());
    }

    /** The cast toggle stores its setting at once and restarts the app, which ends the process. */
    @Test public void castToggleStoresTheSettingAndRestartsTheApp() {
        AppPreferences.setLocalOnlySync(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Kept so the JVM's manager can be put back once the exit is caught.
        SecurityManager previous = System.getSecurityManager();
        // The restart ends the process with Runtime.exit; here that call is refused and reported.
        System.setSecurityManager(new SecurityManager() {
            // Left empty so that every other permission check passes, including the one
            // setSecurityManager(previous) needs to restore the old manager.
            @Override public void checkPermission(java.security.Permission permission) {
            }

            @Override public void checkExit(int status) {
                // The status is placed in the message so the assertion can check which exit code
                // was requested.
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            menu.performIdentifierAction(R.id.enable_chrome_cast, 0);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restoring in finally keeps later tests from running under a manager that refuses
            // exit.
            System.setSecurityManager(previous);
        }
        // "exit 0" shows the toggle reached a normal exit, and the toggle's other effects were in
        // place by that point.
        assertEquals("exit 0", exit);
        assertTrue(AppPreferences.prefs.getBoolean("chrome_cast_enabled", false));
        android.content.Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK, tested as a bit mask against the
        // intent's flags.
        assertTrue((restart.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
