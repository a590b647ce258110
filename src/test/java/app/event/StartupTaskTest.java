/*
 * Tests the checks StartupTask makes for MainActivity: the Play update offer and the rating
 * prompt. Each test fakes the install time and the play counts, runs the task to completion on a
 * worker thread, then idles the main looper so the dialogs and activity starts it posts take
 * effect. The fake update availability is static, so it is reset after each test. Rating state
 * lives in the "awesome_app_rate" preferences, which the second test edits between runs.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import androidx.appcompat.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import java.util.concurrent.Executors;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import prefs.AppPreferences;
import ui.AdsVisibilityTaskTest;

/** The checks MainActivity schedules 5 s after start: the store's update offer and the rating prompt. */
@RunWith(AppTestRunner.class)
public class StartupTaskTest {
    @After public void reset() throws Exception {
        // Zero clears the faked update availability so it does not carry into the next test.
        AppUpdateManager.setUpdateAvailableForTest(0);
    }

    static MainActivity startedDaysAgo(int days) {
        Context app = RuntimeEnvironment.getApplication();
        // The long literal keeps the product in long: for 31 days, 31 * 86,400,000 = 2,678,400,000
        // ms, which would overflow an int.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * 86_400_000L;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** As on the scheduled pool: the task reads the database, which Room refuses on the main thread. */
    static void runChecks(MainActivity activity) throws Exception {
        // get() waits for the task and rethrows anything it threw; the idle then runs the UI work
        // it posted to the main thread.
        Executors.newSingleThreadExecutor().submit(new StartupTask(activity, true, 1)).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void offeredUpdateOpensTheStoreAndAMonthOfUseAsksForARating() throws Exception {
        AdsVisibilityTaskTest.played(0, 5);
        AppUpdateManager.setUpdateAvailableForTest(481);
        MainActivity activity = startedDaysAgo(31);
        runChecks(activity);
        ShadowActivity.IntentForResult update = shadowOf(activity).getNextStartedActivityForResult();
        // The update flow is started for a result with code 15 and the Play update action.
        assertEquals(15, update.requestCode);
        assertEquals("com.google.android.play.core.appupdate.UPDATE", update.intent.getAction());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.rating_prompt_title, activity.getString(R.string.app_name)),
                ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test public void noRatingPromptBeforeFiveUsesAfterAgreeingOrSoonAfterLater() throws Exception {
        AdsVisibilityTaskTest.played(0, 4);
        MainActivity activity = startedDaysAgo(31);
        runChecks(activity);
        // With four plays and no update on offer, neither a dialog nor an activity start may
        // appear.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        AdsVisibilityTaskTest.played(4, 5);
        SharedPreferences rating = activity.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
        // commit() writes at once, so the next run of the task already sees the agreement.
        rating.edit().putBoolean("dialog_agreed", true).commit();
        runChecks(activity);
        assertNull(ShadowDialog.getLatestDialog());

        // Clearing the preferences removes the agreement, so the prompt shows again.
        rating.edit().clear().commit();
        runChecks(activity);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runChecks(activity);
        // assertSame passes only if no newer dialog was shown after Later was tapped.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        // Moves the stored timestamp one hour (3,600,000 ms) back to show that this gap is still
        // too short.
        rating.edit().putLong("timestamp", System.currentTimeMillis() - 3_600_000L).commit();
        runChecks(activity);
        assertSame("an hour after Later is still too soon", prompt, ShadowDialog.getLatestDialog());
    }
}
