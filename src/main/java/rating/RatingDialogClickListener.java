/*
 * One click handler for three rating dialog buttons, chosen by mode, with target and settings cast
 * to different types in each mode. Mode 0 compares the stored rating against a threshold derived
 * from the state and hands the state to c_2.k with either the store stage or the mail feedback
 * stage. Mode 1 handles the custom feedback button and only logs. Any other mode opens a mail app
 * with the configured subject and body, or shows a toast when no app can take the intent.
 */
package rating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import app.serial.SerializableInt;
import app.serial.SerializableMarker;

import com.bumptech.glide.c_2;

import feedback.MailSettings;

import i.b_2;

import java.io.Serializable;

import androidx.fragment.app.FragmentActivity;

import net.renvetix.androidmusicplayer.R;

import product.DialogHolder;

public final class RatingDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Its type depends on mode: DialogHolder for 0, EditText for 1, SerializableInt otherwise.
     */
    public final Object target;
    /**
     * Holds a RatingState for mode 0 and the mail mode, and a SerializableMarker for mode 1.
     */
    public final Serializable settings;
    public final FragmentActivity context;
    public final int mode;

    /**
     * Fixed to mode 0, so holder and state must match the casts in that branch.
     */
    public RatingDialogClickListener(DialogHolder holder, RatingState state, FragmentActivity context) {
        this.mode = 0;
        this.target = holder;
        this.settings = state;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                DialogHolder holder = (DialogHolder) target;
                RatingState state = (RatingState) settings;
                // In this branch the builder's object, not the activity field, supplies the
                // strings and the preferences.
                b_2 builder = (b_2) holder.builder;
                final String message = builder.a.getString(R.string.rating_dialog_log_rating_overview_confirm_button_clicked);
                Log.d("awesome_app_rating", message);

                // getClass here only throws NullPointerException when customFeedback is null; its
                // result is unused.
                state.customFeedback.getClass();
                final String message1 = builder.a.getString(R.string.rating_dialog_log_rating_overview_confirm_button_no_click_listener);
                Log.i("awesome_app_rating", message1);
                // The threshold is half the ordinal of ratingOverview: with ordinal 7 it is 3.5,
                // so a rating of 3.5 or more goes to the store stage and 3.0 goes to mail
                // feedback.
                if (c_2.a >= state.ratingOverview.ordinal() / 2.0F) {
                    final String message2 = builder.a.getString(R.string.rating_dialog_log_rating_overview_above_threshold);
                    Log.i("awesome_app_rating", message2);
                    c_2.k(state, RatingStage.RATING_STORE, context);
                } else {
                    final String message2 = builder.a.getString(R.string.rating_dialog_log_rating_overview_below_threshold_without_custom_feedback);
                    Log.i("awesome_app_rating", message2);
                    final String message3 = builder.a.getString(R.string.rating_dialog_log_preference_dialog_agreed);
                    Log.d("awesome_app_rating", message3);

                    // Before moving to mail feedback, dialog_agreed is saved in the same
                    // preferences file that the store listener writes; apply stores it
                    // asynchronously.
                    SharedPreferences preferences = builder.a.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("dialog_agreed", true);
                    editor.apply();
                    c_2.k(state, RatingStage.FEEDBACK_MAIL, context);
                }
                return;
            case 1:
                EditText text = (EditText) target;
                SerializableMarker settings1 = (SerializableMarker) settings;

                final String message4 = context.getString(R.string.rating_dialog_log_custom_feedback_button_clicked);
                Log.i("awesome_app_rating", message4);

                // The entered text is read, but no listener consumes it.
                text.getText().toString();
                // Acts only as a null check, like the other getClass calls.
                settings1.getClass();

                final String message5 = context.getString(R.string.rating_dialog_log_custom_feedback_no_click_listener);
                Log.e("awesome_app_rating", message5);
                return;
            default:
                SerializableInt int1 = (SerializableInt) target;
                state = (RatingState) settings;
                final String message6 = context.getString(R.string.rating_dialog_log_mail_feedback_button_clicked);
                Log.i("awesome_app_rating", message6);

                int1.getClass();

                MailSettings mailSettings = state.mailSettings;
                // Without mail settings nothing is sent and only an error is logged.
                if (mailSettings != null) {
                    String subject = mailSettings.subject;
                    String body = mailSettings.body;
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a mailto: data URI offers only mail apps; the recipient
                    // goes in EXTRA_EMAIL.
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    // Checking resolveActivity first avoids ActivityNotFoundException when no mail
                    // app is installed.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        final String message7 = context.getString(R.string.rating_dialog_log_feedback_utils_open_mail_app);
                        Log.i("awesome_app_rating", message7);
                    } else {
                        String errorText = mailSettings.errorText;
                        // A missing custom error text falls back to the default string resource.
                        errorText = errorText == null ? context.getString(R.string.rating_dialog_feedback_mail_no_mail_error) : errorText;
                        final String message8 = context.getString(R.string.rating_dialog_log_feedback_utils_mail_app_not_found);
                        Log.e("awesome_app_rating", message8);
                        Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    final String message9 = context.getString(R.string.rating_dialog_log_mail_feedback_no_mail_settings);
                    Log.e("awesome_app_rating", message9);
                }
                final String message10 = context.getString(R.string.rating_dialog_log_mail_feedback_additional_click_listener_not_set);
                Log.i("awesome_app_rating", message10);
                return;
        }
    }

    /**
     * General constructor; mode selects the onClick branch and thereby the types that target and
     * settings must have.
     */
    public RatingDialogClickListener(FragmentActivity context, Object target, Serializable settings, int mode) {
        this.mode = mode;
        this.context = context;
        this.target = target;
        this.settings = settings;
    }
}
