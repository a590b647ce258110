package net.renvetix.androidmusicplayer;

import android.app.Activity;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): Robolectric, with the real manifest and resources, creates the application
 * that the manifest names and launches MainActivity, and prints what it started. A part that is
 * not in the build yet is named as such.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("start: application " + app.getClass().getName());
        Class<?> main;
        try {
            main = Class.forName("net.renvetix.androidmusicplayer.MainActivity");
        } catch (ClassNotFoundException e) {
            System.out.println("start: MainActivity is not in the build yet (README, \"Left out of the build\")");
            return;
        }
        Activity a = Robolectric.buildActivity(main.asSubclass(Activity.class)).setup().get();
        System.out.println("start: launched " + a.getClass().getName() + ", title " + a.getTitle());
    }
}
