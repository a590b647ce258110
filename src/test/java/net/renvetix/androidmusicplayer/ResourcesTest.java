package net.renvetix.androidmusicplayer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app's own manifest and resources, as aapt built them, are what Robolectric loads. */
@RunWith(AppTestRunner.class)
public class ResourcesTest {
    @Test public void manifestLabelComesFromTheAppsStrings() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("net.renvetix.androidmusicplayer", app.getPackageName());
        CharSequence label = app.getApplicationInfo().loadLabel(app.getPackageManager());
        assertEquals(app.getString(R.string.app_name), label.toString());
    }
}
