/*
 * Drives MainActivity's first-run Google sign-in under Robolectric against one LocalDrive started
 * for the whole class. tapSignIn clicks the button and waits for the activity started for a
 * result; signedIn fakes the account and its token for the given scopes and builds the result
 * intent; receiveResult hands that intent back to the activity. The fake account and token are
 * shared static state, so they are cleared after each test, and every launched activity is
 * finished. A full Drive grant must show the tab host and set the shared folder to "root", while a
 * partial grant or a cancel leaves the first-run screen as it was.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import app.drive.DriveSyncTest;
import app.drive.LocalDrive;
import app.drive.util.DriveUtils;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;

/** Google sign-in from the first-run screen: the result of request code 100 leads to the user's own Drive. */
@RunWith(AppTestRunner.class)
public class GoogleSignInTest {
    /**
     * The same address keys both the fake account and its token, so signOut can clear the token by
     * it.
     */
    private static final String EMAIL = "listener@example.com";
    private static LocalDrive drive;

    /**
     * Both tests use this one drive: it starts before any test runs and stops after the last one.
     */
    @BeforeClass public static void startDrive() throws Exception { drive = LocalDrive.start(); }
    @AfterClass public static void stopDrive() { drive.stop(); }

    /**
     * Runs after each test so the next one starts with no account and no token.
     */
    @After public void signOut() {
        GoogleSignIn.setLastSignedInAccountForTest(null);
        GoogleAuthUtil.setTokenForTest(EMAIL, null);
    }

    /**
     * Polls up to 300 times, 20 ms apart (about 6 s), running queued main-looper tasks before each
     * sleep; it returns quietly if the condition never holds, so the caller's assertion reports
     * the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The first-run screen's sign-in button, as a user taps it: the sign-in screen is started for request code 100. */
    private static ShadowActivity.IntentForResult tapSignIn(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.sign_in_with_google_drive_btn).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array carries the result out of the lambda; each call takes the next
        // queued start, so the loop stops at the first one.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(100, started[0].requestCode);
        return started[0];
    }

    /** The user signs in and grants these scopes on Google's screen. */
    private static Intent signedIn(String... scopes) {
        List<Scope> granted = new ArrayList<>();
        for (String scope : scopes) granted.add(new Scope(1, scope));
        GoogleSignInAccount account = GoogleSignInAccount.forTest(EMAIL, "Listener", granted);
        GoogleSignIn.setLastSignedInAccountForTest(account);
        // The token the app fetches for EMAIL is the local drive's authorization for exactly these
        // scopes.
        GoogleAuthUtil.setTokenForTest(EMAIL, drive.authorize(EMAIL, scopes));
        return new Intent().putExtra("googleSignInAccount", account);
    }

    private final List<MainActivity> launched = new ArrayList<>();

    /** MainActivity as the app starts it; finished after the test so its checks 5 s later stay out of the next test. */
    private MainActivity launch() {
        // setup() takes the activity through its start-up lifecycle, so the first-run screen is
        // already laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        launched.add(activity);
        return activity;
    }

    @After public void finishActivities() {
        for (MainActivity activity : launched) activity.finish();
    }

    @Test public void signInWithDriveScopesShowsNavigationAndSyncsTheUsersDrive() throws Exception {
        // One file sits in a folder and one at the root, so the top level should list the folder
        // by name beside the root file.
        drive.write("Albums/01 one.mp3", new byte[1000]);
        drive.write("02 two.mp3", new byte[1000]);
        MainActivity activity = launch();
        ShadowActivity.IntentForResult request = tapSignIn(activity);

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, signedIn(DriveUtils.DRIVE_SCOPES));
        // The sync runs off the main thread; the root file appearing in the list marks its end.
        await(() -> DriveSyncTest.shownNames(activity).contains("02 two.mp3"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_host).getVisibility());
        assertEquals("root", AppPreferences.getSharedFolderId());
        assertEquals(List.of("Albums", "02 two.mp3"), DriveSyncTest.shownNames(activity));
    }

    @Test public void aPartialGrantOrACancelLeavesTheFirstRunScreen() throws Exception {
        MainActivity activity = launch();
        ShadowActivity.IntentForResult request = tapSignIn(activity);
        // Only the second Drive scope is granted, which counts as a partial grant.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, signedIn(DriveUtils.DRIVE_SCOPES[1]));
        // A refused grant changes nothing visible, so there is no condition to await; a fixed
        // pause and a looper run come before checking that nothing changed.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.tab_host).getVisibility());
        assertNull(AppPreferences.getSharedFolderId());

        // The same activity still offers sign-in, so the second tap must start the sign-in screen
        // again.
        request = tapSignIn(activity);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancel is reported by a toast, which is awaited because it can arrive after the result
        // is handled.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.sign_in_request_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_host).getVisibility());
    }
}
