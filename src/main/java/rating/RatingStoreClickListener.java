/*
 * Click handler for the rate, no-feedback and later buttons of the store prompt, chosen by mode 0,
 * mode 1 or any other value. Rating saves the dialog_agreed flag and opens this app's store
 * listing through a market: link, falling back to the Play Store web page when no app handles that
 * link. The other two modes mostly log, and the later button also calls
 * MusicAppUtils.onLaterClicked.
 */
package rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import app.common.MusicAppUtils;

import app.serial.SerializableInt;

import androidx.fragment.app.FragmentActivity;

import net.renvetix.androidmusicplayer.R;

import product.DialogHolder;

public final class RatingStoreClickListener implements DialogInterface.OnClickListener {

    public final FragmentActivity context;
    public final SerializableInt feedback;
    public final int mode;

    /**
     * Fixed to mode 0, the rate button branch.
     */
    public RatingStoreClickListener(FragmentActivity context, SerializableInt feedback, DialogHolder holder, RatingState state) {
        this.mode = 0;
        this.context = context;
        this.feedback = feedback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String action;
        String message;
        String packageName;
        switch (mode) {
            case 0:
                message = context.getString(R.string.rating_dialog_log_rating_store_rate_button_clicked);
                Log.i("awesome_app_rating", message);

                action = context.getString(R.string.rating_dialog_log_preference_dialog_agreed);
                Log.d("awesome_app_rating", action);
                // Uses the same file and key as the mail path of RatingDialogClickListener; apply
                // writes asynchronously.
                SharedPreferences preferences = context.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("dialog_agreed", true);
                editor.apply();

                // Throws NullPointerException if feedback is null, before any store link is
                // opened.
                feedback.getClass();

                message = context.getString(R.string.rating_dialog_log_rating_store_default_click_listener);
                Log.i("awesome_app_rating", message);
                packageName = context.getPackageName();
                try {
                    // The listing is addressed by this app's own package name, so no id needs
                    // configuring.
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    action = context.getString(R.string.rating_dialog_log_feedback_utils_open_rating_url, uri);
                    Log.i("awesome_app_rating", action);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    action = context.getString(R.string.rating_dialog_log_feedback_utils_play_store_not_found);
                    Log.i("awesome_app_rating", action);
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                    action = context.getString(R.string.rating_dialog_log_feedback_utils_open_rating_url_web, uri);
                    Log.i("awesome_app_rating", action);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }

                action = context.getString(R.string.rating_dialog_log_rating_store_additional_click_listener_not_set);
                Log.i("awesome_app_rating", action);
                return;
            case 1:
                message = context.getString(R.string.rating_dialog_log_no_feedback_button_clicked);
                Log.i("awesome_app_rating", message);

                feedback.getClass();

                message = context.getString(R.string.rating_dialog_log_no_feedback_button_no_click_listener);
                Log.i("awesome_app_rating", message);
                return;
            default:
                message = context.getString(R.string.rating_dialog_log_rate_later_button_clicked);
                Log.i("awesome_app_rating", message);

                // Only the later branch calls MusicAppUtils.onLaterClicked, passing the activity.
                MusicAppUtils.onLaterClicked(context);

                feedback.getClass();

                message = context.getString(R.string.rating_dialog_log_rate_later_button_no_click_listener);
                Log.i("awesome_app_rating", message);
        }
    }

    /**
     * General constructor: mode 0 rates, 1 declines feedback, and any other value takes the later
     * branch.
     */
    public RatingStoreClickListener(FragmentActivity context, SerializableInt feedback, int mode) {
        this.mode = mode;
        this.context = context;
        this.feedback = feedback;
    }
}
