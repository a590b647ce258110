package prompt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.drive.util.DriveUtils;
import net.renvetix.androidmusicplayer.R;

/**
 * Shows the rating prompt on the main thread (mode 2, posted by StartupTask once the app has been
 * installed long enough and used enough). It follows the rules of the rating classes in rating/:
 * the user first picks stars, and the confirm button stays disabled until a rating is set. A
 * rating at or above the threshold of 3 asks for a store rating; a lower one offers a feedback
 * mail. Agreeing to either stores "dialog_agreed" in the "awesome_app_rate" preferences, after
 * which the prompt never shows again. "Later" records the time and restarts the wait, so the
 * prompt comes back no sooner than the same wait StartupTask applies after install.
 */
public final class PromptTask implements Runnable {
    private static final String TAG = "awesome_app_rating";
    private static final float THRESHOLD = 3.0F;
    /** The wait after "later", the same as StartupTask's wait after install. */
    private static final long LATER_WAIT_MS = 2592000L * 1000L;

    public final FragmentActivity activity;
    /** 2 is the rating prompt, the only mode callers post. */
    public final int mode;

    public PromptTask(FragmentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        SharedPreferences preferences = preferences(activity);
        if (preferences.getBoolean("dialog_agreed", false)) {
            return;
        }
        if (preferences.getBoolean("dialog_show_later", false)
                && System.currentTimeMillis() - preferences.getLong("timestamp", 0L) < LATER_WAIT_MS) {
            return;
        }
        showRatingOverview();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
    }

    private void showRatingOverview() {
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1F);
        FrameLayout container = new FrameLayout(activity);
        container.addView(ratingBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rating_prompt_title, activity.getString(R.string.app_name)))
                .setMessage(R.string.rating_prompt_message)
                .setView(container)
                .setPositiveButton(R.string.rating_prompt_submit, (d, which) -> {
                    if (ratingBar.getRating() >= THRESHOLD) {
                        Log.i(TAG, activity.getString(R.string.rating_dialog_log_rating_overview_above_threshold));
                        showRatingStore();
                    } else {
                        setAgreed();
                        showFeedbackMail();
                    }
                })
                .setNegativeButton(R.string.rating_prompt_later, (d, which) -> onLater())
                .create();
        // Confirming needs a rating, so the button is enabled by the first change.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false));
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) ->
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(rating > 0F));
        dialog.show();
    }

    private void showRatingStore() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rating_prompt_store)
                .setPositiveButton(R.string.rating_prompt_rate_now, (d, which) -> {
                    setAgreed();
                    openStoreListing();
                })
                .setNeutralButton(R.string.rating_prompt_later, (d, which) -> onLater())
                .setNegativeButton(R.string.rating_prompt_no_thanks, (d, which) -> Log.i(TAG,
                        activity.getString(R.string.rating_dialog_log_no_feedback_button_clicked)))
                .show();
    }

    private void showFeedbackMail() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rating_prompt_feedback)
                .setPositiveButton(R.string.menu_send_feedback, (d, which) -> DriveUtils.sendFeedbackEmail(activity))
                .setNegativeButton(R.string.rating_prompt_no_thanks, null)
                .show();
    }

    private void openStoreListing() {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Log.i(TAG, activity.getString(R.string.rating_dialog_log_feedback_utils_play_store_not_found));
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void setAgreed() {
        Log.d(TAG, activity.getString(R.string.rating_dialog_log_preference_dialog_agreed));
        preferences(activity).edit().putBoolean("dialog_agreed", true).apply();
    }

    private void onLater() {
        Log.v(TAG, activity.getString(R.string.rating_dialog_log_preference_later_button_clicked));
        SharedPreferences preferences = preferences(activity);
        int laterClicks = preferences.getInt("number_of_later_button_clicks", 0) + 1;
        preferences.edit()
                .putLong("timestamp", System.currentTimeMillis())
                .putInt("launch_times", 0)
                .putBoolean("dialog_show_later", true)
                .putInt("number_of_later_button_clicks", laterClicks)
                .apply();
    }
}
