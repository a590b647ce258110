package adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.renvetix.androidmusicplayer.R;
import ui.ListOption;

/**
 * Rows of the bottom-sheet option lists: each {@link ListOption} shows its icon (tinted like the
 * dialogs' icons; a resource id of 0 or -1 leaves the icon out) and its title. The list is filled
 * by a background task, which then asks for notifyDataSetChanged on the main thread.
 */
public final class OptionsAdapter extends ArrayAdapter<ListOption> {
    public final int layoutResId;

    public OptionsAdapter(int layoutResId, Context context, List<ListOption> options) {
        super(context, layoutResId, options);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        ListOption option = getItem(position);
        TextView title = row.findViewById(R.id.title);
        title.setText(option.title);
        ImageView icon = row.findViewById(R.id.icon);
        Drawable drawable = null;
        if (option.iconResId != 0 && option.iconResId != -1) {
            drawable = getContext().getDrawable(option.iconResId);
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setTint(getContext().getColor(R.color.buttonTintColor));
            }
        }
        icon.setImageDrawable(drawable);
        icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        return row;
    }
}
