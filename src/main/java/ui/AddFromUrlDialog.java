/*
 * Asks the user for a URL in a dialog built on AbstractDialogFragment. If the URL passes the
 * checks, an AddFromUrlTask starts on the I/O pool. getCustomView borrows the EditText from an
 * existing layout, detaches it and returns it as the whole dialog body, and onCreateDialog then
 * gives it focus. A positive click that has empty or non-network text shows a toast and starts
 * nothing. It also starts nothing when the fragment has no activity.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;

import logging.AppLog;
import net.renvetix.androidmusicplayer.R;
import app.tasks.AddFromUrlTask;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;

public class AddFromUrlDialog extends AbstractDialogFragment {
    public EditText urlField;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Focus is requested only if getCustomView has already assigned urlField; otherwise the
        // dialog is returned as it is.
        if (urlField != null) {
            urlField.setFocusable(true);
            urlField.requestFocus();
        }
        return dialog;
    }

    @Override
    public final View getCustomView(Context context) {
        Handler mainThreadHandler = UiUtils.mainHandler;
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.change_google_drive_folder_view, null, false);
        EditText editText = viewGroup.findViewById(R.id.change_google_drive_folder_tv);
        // The EditText must leave its inflated parent so it can be returned on its own, because a
        // view that still has a parent cannot be added to another.
        viewGroup.removeView(editText);
        urlField = editText;
        // The hint replaces the layout's own hint. The padding call below adds 48 pixels on the
        // left and uses the bottom padding for the top as well.
        editText.setHint(R.string.add_from_url_hint);
        // Hack the views
        urlField.setPadding(urlField.getPaddingLeft() + 48, urlField.getPaddingBottom(),
                urlField.getPaddingRight(), urlField.getPaddingBottom());
        return urlField;
    }

    @Override
    public final String getTitle(Context context) {
        return context.getString(R.string.add_from_url_title);
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_link;
    }

    @Override
    public final int getPositiveButtonResId() {
        return android.R.string.ok;
    }

    @Override
    public final int getNegativeButtonResId() {
        return android.R.string.cancel;
    }

    @Override
    public final void onNegativeClick(DialogInterface dialogInterface) {
        dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialogInterface) {
        // Only text with no characters is caught here. Text made only of spaces passes, is trimmed
        // below, and is then judged by the network-URL test.
        if (TextUtils.isEmpty(urlField.getText())) {
            UiUtils.showToast(getContext(), R.string.empty_url);
            return;
        }
        String url = urlField.getText().toString().trim();
        // isNetworkUrl accepts only http and https URLs, so for example an ftp address gets the
        // invalid-URL toast.
        if (!URLUtil.isNetworkUrl(url)) {
            UiUtils.showToast(getContext(), R.string.invalid_url);
            return;
        }
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity to hand to the task, so the click is logged and
        // ignored.
        if (activity == null) {
            AppLog.log("Activity is null");
            return;
        }
        ThreadPools.ioPool.execute(new AddFromUrlTask(this, activity, url));
    }
}
