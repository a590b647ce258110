/*
 * Boots the application and prints a text trace of start-up and the main screen. The trace covers
 * the refreshFeeds work state, the database file, the toolbar title, each list row's texts and the
 * visible menu items. It then renders the decor view into a 480 by 800 bitmap and saves it as PNG.
 * MainActivity is loaded by name, so that a missing class prints a line instead of failing the
 * run. Native graphics mode makes the draw produce real pixels.
 */
package net.renvetix.androidmusicplayer;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric, with the real manifest and resources, creates the application
 * that the manifest names and launches MainActivity; it prints what the main screen shows (toolbar,
 * list rows, menu items) and writes target/main-screen.png. A part that is not in the build yet is
 * named as such.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("start: application " + app.getClass().getName());
        System.out.println("start: preferences shared_prefs: " + prefs.AppPreferences.isInitialized());
        java.util.List<androidx.work.WorkInfo> works = java.util.Collections.emptyList();
        // Polls up to 50 times, 100 ms apart, until the unique work appears, because it may be
        // enqueued after the application is created.
        for (int i = 0; i < 50 && works.isEmpty(); i++, Thread.sleep(100)) {
            works = androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork("refreshFeeds").get();
        }
        System.out.println("start: database app-database.db exists: " + app.getDatabasePath("app-database.db").exists());
        for (androidx.work.WorkInfo work : works) {
            // Integer division by the 3,600,000 ms in an hour truncates: an interval of 5,400,000
            // ms prints "1 h".
            System.out.println("start: work refreshFeeds " + work.getState() + ", every "
                    + work.getPeriodicityInfo().getRepeatIntervalMillis() / 3_600_000 + " h");
        }
        Class<?> main;
        try {
            // A ClassNotFoundException here ends the run after the printed line.
            main = Class.forName("net.renvetix.androidmusicplayer.MainActivity");
        } catch (ClassNotFoundException e) {
            System.out.println("start: MainActivity is not in the build yet (README, \"Left out of the build\")");
            return;
        }
        // setup() takes the activity through create, start and resume before the views are
        // inspected.
        Activity a = Robolectric.buildActivity(main.asSubclass(Activity.class)).setup().get();
        View root = a.getWindow().getDecorView();
        // Exact specs fix the window at the bitmap's size, so the row list and the image describe
        // the same layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        System.out.println("start: toolbar \"" + (toolbar == null ? "" : toolbar.getTitle()) + "\"");
        RecyclerView list = a.findViewById(R.id.file_list_rv);
        // Only rows the RecyclerView has attached as children are printed, so rows beyond 800 px
        // do not appear.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("start: row " + i + ": " + texts(list.getChildAt(i)));
        }
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            // Hidden items are skipped, so the output lists what a user could see.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) System.out.println("start: menu " + menu.getItem(i).getTitle());
            }
        }
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Draws the whole decor view, toolbar included.
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        try (FileOutputStream out = new FileOutputStream(new File("target/main-screen.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: wrote target/main-screen.png");
    }

    /**
     * A TextView yields its text. A group yields its children's non-empty texts joined by " | ",
     * depth first. For example, a row holding "One" and a nested "A" gives "One | A". Any other
     * view yields "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }
}
