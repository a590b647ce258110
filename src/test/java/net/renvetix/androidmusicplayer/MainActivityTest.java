package net.renvetix.androidmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import ui.NuxFragment;

/** The start: with no account, no shared folder and local sync off, MainActivity shows the first-run screen. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    @Test public void nothingSetUpShowsFirstRunScreenAndHidesNavigation() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MusicApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nux_container_view) instanceof NuxFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.tab_host).getVisibility());
        assertNotNull(activity.findViewById(R.id.show_local_files_btn));
    }
}
