package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import net.renvetix.androidmusicplayer.R;

/**
 * Alert-style dialog base. A resource id of 0 from a subclass leaves out that icon or button, and
 * a null title or view is simply not set.
 */
public abstract class AbstractDialogFragment extends n1.n_2 {
  @Override
  public final void D() {
    // When the check fails, super.D() is skipped and only an error is logged.
    if (p()) {
      super.D();
    } else {
      Log.e("AbstractDialogFragment", "Fragment no longer added to activity");
    }
  }

  @Override
  public Dialog Q(Bundle savedInstanceState) {
    Context context = j();
    final f7.u_2 builder = new f7.u_2(context);
    i.b_2 params = (i.b_2) builder.B;

    // Set icon.
    {
      final int iconResId = getIconResId();
      // The tint is applied only when the drawable resolves. A null drawable is still assigned as
      // the icon.
      if (iconResId != 0) {
        int iconColor = context.getColor(R.color.buttonTintColor);
        Drawable icon = context.getDrawable(iconResId);
        if (icon != null) {
          icon.setTint(iconColor);
        }
        params.c = icon;
      }
    }

    // Set title.
    {
      String title = getTitle(context);
      if (title != null) {
        params.d = title;
      }
    }

    // Set custom view.
    {
      View customView = getCustomView(context);
      if (customView != null) {
        params.q = customView;
      }
    }

    {
      int positiveButtonResId = getPositiveButtonResId();
      if (positiveButtonResId != 0) {
        builder.z(positiveButtonResId, new DialogButtonListener(this, 0));
      }
    }

    {
      int negativeButtonResId = getNegativeButtonResId();
      if (negativeButtonResId != 0) {
        builder.w(negativeButtonResId, new DialogButtonListener(this, 1));
      }
    }

    Dialog dialog = builder.l();
    // The rounded-corner drawable replaces the window's default background.
    dialog.getWindow().setBackgroundDrawable(context.getDrawable(R.drawable.rounded_corners_shape));

    // Kind 0 makes DialogShowListener cast the dialog to i.f_2, so builder.l() must return that
    // type.
    dialog.setOnShowListener(
            new DialogShowListener(0, this));
    return dialog;
  }

  public abstract String getTitle(Context context);

  public abstract View getCustomView(Context context);

  public abstract int getIconResId();

  public abstract int getPositiveButtonResId();

  public abstract int getNegativeButtonResId();

  public abstract void onPositiveClick(DialogInterface dialog);

  public abstract void onNegativeClick(DialogInterface dialog);
}
