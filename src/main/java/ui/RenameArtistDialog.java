/*
 * Shows a dialog with a single text field prefilled with the artist of the "entity" argument, and
 * on confirmation starts a rename task for that file. getCustomView builds the field and stores
 * it, so that onCreateDialog can focus it and onPositiveClick can read the typed name. Names over
 * the length limit are refused with a toast, and the dialog stays as it is.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

public class RenameArtistDialog extends AbstractDialogFragment {
    public EditText artistNameInput;

    @Override
    public final Dialog
    onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Focus is requested only if the field already exists once the superclass has built the
        // dialog.
        if (artistNameInput != null) {
            artistNameInput.setFocusable(true);
            artistNameInput.requestFocus();
        }
        return dialog;
    }

    @Override
    public final View
    getCustomView(Context context) {
        Bundle arguments = requireArguments();

        // The "entity" argument must be present, because getArtistOrEmpty is called on it without
        // a null check.
        MediaFileViewModel mediaFile = arguments.getParcelable("entity");
        Handler mainHandler = UiUtils.mainHandler;

        EditText artistNameInput = new EditText(context);
        // Minimum height, padding and margins are given in raw pixels, so they do not scale with
        // screen density.
        artistNameInput.setMinHeight(96);
        artistNameInput.setPadding(48, artistNameInput.getPaddingTop(), 48, artistNameInput.getPaddingBottom());
        artistNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(50, 5, 50, 5);
        artistNameInput.setLayoutParams(layoutParams);

        // An entity with no artist starts the field empty, as the method name suggests.
        artistNameInput.setText(mediaFile.getArtistOrEmpty());
        // Stored so that onCreateDialog and onPositiveClick can reach the same view instance.
        this.artistNameInput = artistNameInput;
        return artistNameInput;
    }

    @Override
    public final int
    getIconResId() {
        return android.R.drawable.ic_input_get;
    }

    @Override
    public final int
    getNegativeButtonResId() {
        return android.R.string.cancel;
    }

    @Override
    public final int
    getPositiveButtonResId() {
        return android.R.string.ok;
    }

    @Override
    public final String
    getTitle(Context context) {
        return context.getString(R.string.rename_artist_action);
    }

    @Override
    public final void
    onNegativeClick(DialogInterface dialogInterface) {
        dismiss();
    }

    @Override
    public final void
    onPositiveClick(DialogInterface dialog) {
        Bundle arguments = requireArguments();
        MediaFileViewModel mediaFile = arguments.getParcelable("entity");

        // Relies on getCustomView having run; the text is taken as typed, with no trimming and no
        // check for an empty name.
        String name = artistNameInput.getText().toString();

        // Reject names longer than 1024 characters.
        if (name.length() > 1024) {
            // A 1025-character name is refused and 1024 is accepted; the limit is also passed as
            // the message's format argument.
            UiUtils.showToast(getContext(), R.string.artist_name_too_long,
                    1024);
            return;
        }

        RenameArtistTask dispatchTask = new RenameArtistTask(
                this,
                mediaFile,
                name,
                11);
        // The rename runs on the scheduled pool instead of the UI thread, and this method does not
        // dismiss the dialog itself.
        ThreadPools.scheduledPool.execute(dispatchTask);
    }
}
