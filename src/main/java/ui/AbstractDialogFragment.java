/*
 * Builds a Material alert dialog from abstract hooks that subclasses implement for the title,
 * icon, custom view and button labels. onCreateDialog calls each hook once and leaves out any part
 * whose hook returns null or 0. It then sets a rounded window background and attaches a
 * DialogShowListener, which takes over the positive button once the dialog is on screen. onStart
 * is final and only hands over to the framework while the fragment is still attached.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import net.renvetix.androidmusicplayer.R;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public abstract class AbstractDialogFragment extends DialogFragment {
  @Override
  public final void onStart() {
    // When the fragment is detached, super.onStart() is skipped, so DialogFragment never reaches
    // the point where it shows the dialog; the case is only logged.
    if (isAdded()) {
      super.onStart();
    } else {
      Log.e("AbstractDialogFragment", "Fragment no longer added to activity");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Context context = getContext();
    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    // params is the same builder under a second name; icon, title and view are set through it and
    // the buttons through builder, and all of them end up in the one dialog.
    MaterialAlertDialogBuilder params = builder;

    // Set icon.
    {
      final int iconResId = getIconResId();
      // An id of 0 means no icon. The drawable is tinted with the button tint colour first; if it
      // cannot be loaded, null goes to setIcon.
      if (iconResId != 0) {
        int iconColor = context.getColor(R.color.buttonTintColor);
        Drawable icon = context.getDrawable(iconResId);
        if (icon != null) {
          icon.setTint(iconColor);
        }
        params.setIcon(icon);
      }
    }

    // Set title.
    {
      String title = getTitle(context);
      // A null title leaves the dialog without a title.
      if (title != null) {
        params.setTitle(title);
      }
    }

    // Set custom view.
    {
      View customView = getCustomView(context);
      if (customView != null) {
        params.setView(customView);
      }
    }

    {
      int positiveButtonResId = getPositiveButtonResId();
      // A 0 id leaves the button out. The listener's second argument is 0 for the positive button
      // and 1 for the negative one.
      if (positiveButtonResId != 0) {
        builder.setPositiveButton(positiveButtonResId, new DialogButtonListener(this, 0));
      }
    }

    {
      int negativeButtonResId = getNegativeButtonResId();
      if (negativeButtonResId != 0) {
        builder.setNegativeButton(negativeButtonResId, new DialogButtonListener(this, 1));
      }
    }

    Dialog dialog = builder.create();
    // The rounded background replaces the default window background after create(), so every
    // subclass gets the same shape.
    dialog.getWindow().setBackgroundDrawable(context.getDrawable(R.drawable.rounded_corners_shape));

    // AlertDialog buttons only exist once the dialog is shown, so the positive button is rewired
    // in onShow rather than here.
    dialog.setOnShowListener(
            new DialogShowListener(0, this));
    return dialog;
  }

  public abstract String getTitle(Context context);

  public abstract View getCustomView(Context context);

  /**
   * The icon id and both button ids use 0 to mean "leave this out".
   */
  public abstract int getIconResId();

  public abstract int getPositiveButtonResId();

  public abstract int getNegativeButtonResId();

  public abstract void onPositiveClick(DialogInterface dialog);

  public abstract void onNegativeClick(DialogInterface dialog);
}
