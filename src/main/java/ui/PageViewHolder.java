/*
 * Binds a LocalSetting to a row that is either a settings button or a pagination header. The
 * constructor finds the views, registers a SettingsEventSubscriber that holds this holder weakly,
 * and fixes the width of carousel rows. bind resets every section, picks an icon by key, starts a
 * PageTitleTask on the scheduled pool, then shows paging controls or wires a click action.
 * refreshTitle is called from the subscriber to recompute the title, and setActionListener keeps
 * clickability, enabled state and background colour in step.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.material.button.MaterialButton;

import debug.DebugLog;
import androidx.fragment.app.FragmentActivity;
import logging.AppLog;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.ContentRange;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;
import app.drive.util.RunnableClickListener;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

/*
 * A view holder for a settings row or the pagination header
 */
public final class PageViewHolder extends BaseItemViewHolder {

    /* View components of the settings ui */
    public final MaterialButton titleButton;
    public final TextView sortHeader;
    public final View pageInfoGroup;  // page navigation UI components
    /**
     * Both buttons and the label are looked up inside pageInfoGroup, not the whole row.
     */
    public final View prevPageButton, nextPageButton;
    public final TextView pageInfoLabel;

    /**
     * Used by refreshTitle, which the subscriber calls from EventBus background threads.
     */
    public final Context appContext;

    public final FragmentActivity activity;
    /**
     * Null until the first bind, and set before any view work so that rebinding an equal setting
     * can be skipped.
     */
    public LocalSetting boundItem;
    public PageViewHolder(FragmentActivity context, View itemView, boolean allowHeightChanges) {
        super(itemView);
        titleButton = itemView.findViewById(R.id.settings_title);
        sortHeader = itemView.findViewById(R.id.sort_header);
        pageInfoGroup = itemView.findViewById(R.id.page_info_group);
        prevPageButton = pageInfoGroup.findViewById(R.id.prev_page);
        nextPageButton = pageInfoGroup.findViewById(R.id.next_page);
        pageInfoLabel = pageInfoGroup.findViewById(R.id.page_info_label);
        activity = context;
        appContext = context.getApplicationContext();

        // Subscribe to events that refresh the title
        new SettingsEventSubscriber(this);
        if (!allowHeightChanges) {
            // Fixed-width carousel item
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // getDimension returns pixels as a float, and the cast truncates them.
            layoutParams.width = (int) itemView.getContext().getResources().getDimension(R.dimen.carousel_photo_width);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(layoutParams);

            layoutParams = titleButton.getLayoutParams();
            layoutParams.width = (int) titleButton.getContext().getResources().getDimension(R.dimen.carousel_photo_width);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            titleButton.setLayoutParams(layoutParams);
        }
    }

    /*
     * Bind a setting item to the view holder
     */
    @Override
    public final void bind(DriveItem item, LibraryItem parent) {
        LocalSetting setting = (LocalSetting) item;
        // Skip rebinding the same item
        if (setting.equals(boundItem)) {
            return;
        }
        boundItem = setting;
        final String id = setting.key;

        // All three sections are hidden first because holders are recycled; the cases below show
        // only what the key needs.
        pageInfoGroup.setVisibility(View.GONE);
        sortHeader.setVisibility(View.GONE);
        titleButton.setVisibility(View.GONE);
        switch (id) {
            case "hide_whatsapp_files":
            case "show_all":
            case "show_in_progress_only":
            case "show_whatsapp_files":
                // show_whatsapp_files and show_in_progress_only get an empty circle, while
                // show_all and hide_whatsapp_files get a checked circle.
                switch (id) {
                    case "show_whatsapp_files":
                    case "show_in_progress_only":
                        titleButton.setIcon(titleButton.getResources().getDrawable(R.drawable.circle, titleButton.getContext().getTheme()));
                        break;
                    case "show_all":
                    case "hide_whatsapp_files":
                        titleButton.setIcon(titleButton.getResources().getDrawable(R.drawable.check_circle, titleButton.getContext().getTheme()));
                        break;
                    default:
                        DebugLog.fail("Not a checkable setting: ".concat(id));
                        return;
                }
                break;
            default:
                // Clear icon
                titleButton.setIcon(null);
                break;
        }
        // Runs for every key, including the pagination header, after the icon has been chosen.
        ThreadPools.scheduledPool.execute(new PageTitleTask(this, 1, setting));

        switch (id) {
            case "paginate-header":
                ContentRange page = setting.target;

                pageInfoGroup.setVisibility(View.VISIBLE);
                int start = page.start;
                int total = page.total;
                int count = page.count;
                // With start 0, count 20 and total 45, prev is hidden and next is shown; at start
                // 40, 40 + 20 >= 45 hides next. INVISIBLE keeps the button's space, so the label
                // does not shift.
                prevPageButton.setVisibility(start == 0 ? View.INVISIBLE : View.VISIBLE);
                nextPageButton.setVisibility(start + count >= total ? View.INVISIBLE : View.VISIBLE);
                prevPageButton.setOnClickListener(new PageNavClickListener(this, page, 0));
                nextPageButton.setOnClickListener(new PageNavClickListener(this, page, 1));
                // The label uses one-based numbers and clamps the end to total: start 40, count 20
                // and total 45 give first 41 and min(60, 45), which prints "Files 41-45/45".
                int first = start + 1;
                String text = new StringBuilder("Files ").append(first).append("-").append(Math.min(count + first - 1, total)).append("/").append(total).toString();
                pageInfoLabel.setText(text);
                break;
            case "folder_update_available":
                setActionListener(new ItemActionClickListener(this, setting, 0));
                break;
            case "subscribe_podcast":
                setActionListener(new ItemActionClickListener(this, setting, 1));
                break;
            default:
                // Any other key asks the setting for an action; a null action leaves the row
                // inert.
                Runnable action = setting.createAction(activity);
                if (action == null) {
                    setActionListener(null);  // makes itemView unclickable and unselectable
                } else {
                    setActionListener(new RunnableClickListener(action, 1));
                }
        }
    }

    /**
     * Reads boundItem, so it must only run after bind. getTitle runs on the caller's thread, and
     * only the view update is posted to the main thread.
     */
    public final void refreshTitle() {
        // Recompute the title and post it to the main thread
        final String newTitle = boundItem.getTitle(appContext);
        UiUtils.postToMainThread(new PageTitleTask(this, 2, newTitle));
    }


    /**
     * A null listener disables the row and button and gives them the theme's control colour; a
     * listener gives the settings background colour.
     */
    public final void setActionListener(View.OnClickListener listener) {
        boolean clickable = (listener != null);
        itemView.setClickable(clickable);
        titleButton.setClickable(clickable);
        titleButton.setEnabled(clickable);
        titleButton.setOnClickListener(listener);

        // Center the icon and the text horizontally and vertically
        titleButton.setGravity(Gravity.CENTER);
        Context context = itemView.getContext();
        int color;
        if (clickable) {
            color = itemView.getResources().getColor(R.color.settingsBackgroundColor, context.getTheme());
        } else if (context == null) {
            AppLog.report(null, "getControlColorHighlight/Context is null (view detached?)");
            color = -1;
        } else {
            // Resolve the control color once and cache it
            if (UiUtils.controlNormalColor == -1) {
                UiUtils.controlNormalColor = UiUtils.resolveThemeAttribute(context, R.attr.colorControlNormal);
            }
            color = UiUtils.controlNormalColor;
        }
        titleButton.setBackgroundColor(color);
    }
}
