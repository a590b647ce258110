/*
 * Base bottom sheet that inflates a shared layout and fills its icon and title from subclass
 * hooks. It then swaps the layout's placeholder view for the ListView that the subclass builds.
 * onCreateView is final, so subclasses can shape the sheet only through getIconRes, getTitle and
 * createListView, each called once every time the view is created.
 */
package ui;

import android.os.Bundle;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.renvetix.androidmusicplayer.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BottomSheetListDialog extends BottomSheetDialogFragment {

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Context context = getContext();
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    ViewGroup view =
            (ViewGroup)
                    inflater.inflate(
                            R.layout.bottom_sheet_base_dialog_view,
                            container,
                            false);
    ImageView icon = view.findViewById(R.id.icon);
    // Set icon.
    {
      final int iconResId = getIconRes();
      // With an id of 0 the icon view is set to GONE, which removes its space from the layout
      // instead of leaving a blank slot.
      if (iconResId != 0) {
        int iconColor = context.getColor(R.color.buttonTintColor);
        Drawable iconDrawable = context.getDrawable(iconResId);
        if (iconDrawable != null) {
          iconDrawable.setTint(iconColor);
        }
        icon.setImageDrawable(iconDrawable);
      } else {
        icon.setVisibility(View.GONE);
      }
    }

    // Set title.
    {
      String title = getTitle(context);
      // A null title leaves whatever text the layout defines in the title view.
      if (title != null) {
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);
      }
    }

    // Set custom view.
    {
      // The list is inserted at the placeholder's index so it keeps the placeholder's position
      // among its siblings. It does not take over the placeholder's layout params; addView gives
      // it the parent's default params.
      ListView listView = createListView(context);
      View customView = view.findViewById(R.id.custom_view);
      int index = view.indexOfChild(customView);
      view.removeView(customView);
      view.addView(listView, index);
    }

    return view;
  }

  public abstract String getTitle(Context context);

  public abstract ListView createListView(Context context);

  public abstract int getIconRes();
}
