/*
 * Static helpers for the UI layer: launching intents with toast fallbacks, showing snackbars and
 * toasts, toggling views and resolving theme colours. The visibility, control-background, snackbar
 * and toast helpers check ThreadPools.isMainThread(); when called from another thread they re-post
 * themselves through mainHandler or View.post, so callers may use them from any thread. State
 * shared across calls lives in static fields: the last Toast shown, the cached result of an
 * installed-package check and two lazily resolved control colours. createOpenFolderIntent blocks
 * its caller while a background lookup runs.
 */
package app.drive.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import analytics.Analytics;

import androidx.core.os.BundleCompat;


import app.database.PlaylistEntity;

import logging.AppLog;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryRoots;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;

import app.playback.SnackbarRunnable;

import tasks.LiveActivityRunnable;
import tasks.ToastTextTask;

import ui.OpenFolderClickListener;

import app.tasks.MediaSourceLookup;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The class is abstract so it cannot be instantiated; every member is static.
 */
public abstract class UiUtils {
    /**
     * This handler is bound to the main Looper, so anything posted to it runs on the UI thread
     * regardless of the posting thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the Toast most recently shown by showToastText so that the next call can cancel it;
     * starts as null.
     */
    public static final AtomicReference currentToast = new AtomicReference(null);
    /**
     * Caches the installed-package check as a Boolean; it is null until the first check, after
     * which the package manager is not queried again.
     */
    public static final AtomicReference maestroCheck = new AtomicReference();
    /**
     * A value of -1 means "not resolved yet", and setControlBackground fills it from the theme on
     * first use. A theme that really yields -1, which is also resolveThemeAttribute's failure
     * value, is therefore resolved again on every call.
     */
    public static int controlHighlightColor = -1;
    public static int controlNormalColor = -1;

    /**
     * Adds the fragment with no container (view id 0), tagged with its class name. It commits
     * allowing state loss, so the call does not throw after the activity has saved its state.
     */
    public static void addFragment(FragmentActivity fragmentActivity, DialogFragment fragment) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(0, fragment, fragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Resolves the attribute with resolveRefs true, so a reference is followed to its final value,
     * and returns that value's data. Returns -1 whenever the TypedValue carries no resource id.
     */
    public static int resolveThemeAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        int resolved = -1;
        if (typedValue.resourceId > 0) {
            resolved = typedValue.data;
        }
        return resolved;
    }

    /**
     * Returns null when the intent or its extras are missing. Otherwise BundleCompat reads the
     * Parcelable stored under key as type cls.
     */
    public static Object getIntentExtra(Intent intent, String key, Class cls) {
        Bundle extras;
        if (intent == null || (extras = intent.getExtras()) == null) {
            return null;
        }
        return BundleCompat.getParcelable(extras, key, cls);
    }

    /**
     * Builds a PendingIntent that opens MainActivity with the LibraryItem found for the media
     * file, placed in the folder_to_open extra. The lookup runs on ThreadPools.scheduledPool while
     * this thread waits on the ConditionVariable; block() has no timeout, so the caller waits
     * until the variable is opened. With a null view model no lookup runs and the extra is null.
     */
    public static PendingIntent createOpenFolderIntent(ContextWrapper contextWrapper, MediaFileViewModel mediaFileViewModel) {
        AtomicReference atomicReference = new AtomicReference();
        if (mediaFileViewModel != null) {
            ConditionVariable conditionVariable = new ConditionVariable();
            ThreadPools.scheduledPool.execute(new MediaSourceLookup(atomicReference, mediaFileViewModel, conditionVariable));
            conditionVariable.block();
        }
        LibraryItem libraryItem = (LibraryItem) atomicReference.get();
        Intent intent = new Intent(contextWrapper, MainActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("folder_to_open", libraryItem);
        // Uses request code 0, and the flag value is PendingIntent.FLAG_IMMUTABLE, so receivers
        // cannot alter the intent.
        return PendingIntent.getActivity(contextWrapper, 0, intent, 67108864);
    }

    /**
     * Builds a one-line debug description. For example, action VIEW, one extra k=5 and no data
     * gives "Action: android.intent.action.VIEW {k: 5 }". A null intent returns null, and a null
     * action prints as "null".
     */
    public static String describeIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        BaseBundle extras = intent.getExtras();
        StringBuilder sb = new StringBuilder("Action: " + action + " {");
        if (extras != null) {
            try {
                for (String key : extras.keySet()) {
                    Object value;
                    // Reading each value is guarded separately, so one extra that fails to read is
                    // recorded as its exception message and the loop continues.
                    try {
                        value = extras.get(key);
                    } catch (Exception e) {
                        value = "Exception: " + e.getMessage();
                    }
                    sb.append(String.format(Locale.ROOT, "%s: %s ", key, value));
                }
            } catch (Exception e) {
                StringBuilder sbAppend = sb.append("Exception: ");
                sbAppend.append(e.getMessage());
            }
        }
        sb.append("}");
        if (data != null) {
            sb.append(" Data: ");
            sb.append(data);
        }
        return sb.toString();
    }

    /**
     * Checks once whether the package named in the lookup is installed and stores the answer in
     * maestroCheck; later calls return the cached Boolean. API 33 and above use the
     * ApplicationInfoFlags overload, and older versions use the int-flags overload.
     * NameNotFoundException is the "not installed" outcome. The check and set are not
     * synchronized, so racing first calls may each query the package manager and store the same
     * answer.
     */
    public static boolean isRunningOnMaestro(MusicApplication musicApplication) {
        AtomicReference atomicReference = maestroCheck;
        if (atomicReference.get() != null) {
            return ((Boolean) atomicReference.get()).booleanValue();
        }
        PackageManager packageManager = musicApplication.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                packageManager.getApplicationInfo("dev.mobile.maestro", PackageManager.ApplicationInfoFlags.of(0L));
            } else {
                packageManager.getApplicationInfo("dev.mobile.maestro", 0);
            }
            AppLog.info("Running on Maestro Cloud");
            atomicReference.set(Boolean.TRUE);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            AppLog.info("Not running on Maestro Cloud");
            atomicReference.set(Boolean.FALSE);
            return false;
        }
    }

    /**
     * Opens the system app-details screen through a package: URI built from packageName. If no
     * activity handles it, a toast is shown instead.
     */
    public static void openAppSettings(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null)));
        } catch (ActivityNotFoundException unused) {
            showToast(activity, R.string.settings_not_accessible_msg);
        }
    }

    /**
     * Only ActivityNotFoundException is caught; it is logged with the URI and shown as a toast.
     * Any other failure propagates to the caller.
     */
    public static void openViewIntent(Context context, Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.log(5, "Failed to launch %s", e, new Object[]{uri.toString()});
            showToast(context, R.string.google_drive_not_installed);
        }
    }

    /**
     * Starts the package's launcher activity in a fresh task, then ends the process with exit code
     * 0, so nothing after this call runs.
     */
    public static void restartApp(Context context) {
        String packageName = context.getPackageName();
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Intent restartIntent = Intent.makeRestartActivityTask(launchIntentForPackage.getComponent());
        restartIntent.setPackage(packageName);
        try {
            context.startActivity(restartIntent);
        } catch (NullPointerException e) {
            // A NullPointerException from startActivity is reported to Analytics, and the process
            // still exits afterwards.
            Analytics.logException(e);
        }
        Runtime.getRuntime().exit(0);
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnUiThreadSafely(Activity activity, Runnable runnable) {
        activity.runOnUiThread(new LiveActivityRunnable(activity, runnable));
    }

    /**
     * Sets the view's background to the theme's control-highlight or control-normal colour,
     * resolving each colour once and caching it. Off the main thread, the same request is
     * re-posted through view.post as a ViewVisibilityTask. With a null context the error is logged
     * and the target stays -1, which as an ARGB int is opaque white.
     */
    public static void setControlBackground(View view, boolean highlighted) {
        if (ThreadPools.isMainThread()) {
            Context context = view.getContext();
            int color = -1;
            if (highlighted) {
                if (context == null) {
                    AppLog.error(null, "getControlColorHighlight/Context is null (view detached?)");
                } else {
                    if (controlHighlightColor == -1) {
                        controlHighlightColor = resolveThemeAttribute(context, R.attr.colorControlHighlight);
                    }
                    color = controlHighlightColor;
                }
            } else if (context == null) {
                AppLog.error(null, "getControlColorHighlight/Context is null (view detached?)");
            } else {
                if (controlNormalColor == -1) {
                    controlNormalColor = resolveThemeAttribute(context, R.attr.colorControlNormal);
                }
                color = controlNormalColor;
            }
            Drawable background = view.getBackground();
            // The background is rewritten only when it differs from the target. A background that
            // is not a ColorDrawable counts as -1, so for a target of -1 such a background is left
            // unchanged.
            if ((background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : -1) != color) {
                view.setBackgroundColor(color);
                return;
            }
            return;
        }
        view.post(new ViewVisibilityTask(1, view, highlighted));
    }

    /**
     * Wraps an ACTION_SEND text/plain intent carrying the URI string in an untitled chooser. If
     * nothing can handle it, a toast is shown instead.
     */
    public static void shareUrl(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", uri.toString());
        intent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(intent, null);
        try {
            context.startActivity(chooserIntent);
        } catch (ActivityNotFoundException unused) {
            showToast(context, R.string.fail_to_open_url);
        }
    }

    /**
     * Visible maps to VISIBLE (0) and hidden to GONE (8), so a hidden view also gives up its
     * layout space. Off the main thread, the change is posted through mainHandler instead.
     */
    public static void setViewVisibility(View view, boolean visible) {
        if (!ThreadPools.isMainThread()) {
            postToMainThread(new ViewVisibilityTask(0, view, visible));
        } else {
            view.setVisibility(visible ? 0 : 8);
        }
    }

    /**
     * Null or empty text hides the view with GONE and leaves its old text in place. Unlike
     * setViewVisibility, this method does no thread check, so it must be called on the main
     * thread.
     */
    public static void setTextOrHide(TextView textView, CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            textView.setVisibility(8);
            return;
        }
        textView.setText(charSequence);
        textView.setVisibility(0);
    }

    /**
     * Shows an indefinite snackbar (duration -2) whose action runs the given runnable. Off the
     * main thread, the arguments are wrapped in a SnackbarRunnable and posted to mainHandler.
     */
    public static void showSnackbar(Activity activity, String message, String actionText, Runnable runnable) {
        if (!ThreadPools.isMainThread()) {
            SnackbarRunnable snackbarRunnable = new SnackbarRunnable(activity, message, actionText, runnable, 14);
            mainHandler.post(snackbarRunnable);
            return;
        }
        // Snackbar.make looks for a suitable parent starting from this view, so the activity's
        // current layout must contain file_list_rv.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.file_list_rv), message, -2);
        snackbar.setAction(actionText, new RunnableClickListener(runnable, 0));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // If the text view is missing, this is reported to Analytics and the snackbar shows with
        // its default line limit; otherwise long messages can wrap to five lines.
        if (textView == null) {
            Analytics.logException(new Exception("SnackBar does not have com.google.android.material.R.id.snackbar_text"));
        } else {
            textView.setMaxLines(5);
        }
        snackbar.show();
    }

    /**
     * Shows a short snackbar (duration 0) confirming the add, with a "show playlist" action that
     * opens the playlist. Built-in ids get a model from PlaylistViewModel.create under the library
     * root; any other id gets a user-created model of type playlist/manual.
     */
    public static void showAddedToPlaylistSnackbar(FragmentActivity fragmentActivity, PlaylistEntity playlistEntity) {
        String string = fragmentActivity.getString(R.string.added_to_playlist, playlistEntity.playlistName);
        // The play queue and the shared Drive folders are the built-in playlists one adds to; any
        // other is user-created.
        boolean builtIn = PlaylistViewModel.QUEUE.equals(playlistEntity.playlistId)
                || PlaylistViewModel.SHARED_GOOGLE_DRIVE_FOLDERS.equals(playlistEntity.playlistId);
        String id = playlistEntity.playlistId;
        PlaylistViewModel playlistViewModel = builtIn ? PlaylistViewModel.create(-1, id, playlistEntity.playlistName, LibraryRoots.rootId()) : new PlaylistViewModel(id, "user_created_playlists", playlistEntity.playlistName, "playlist/manual", -1, 0, null, null);
        Snackbar snackbar = Snackbar.make(fragmentActivity.findViewById(R.id.file_list_rv), string, 0);
        OpenFolderClickListener playlistAction = new OpenFolderClickListener(fragmentActivity, 1, playlistViewModel);
        snackbar.setAction(snackbar.getContext().getText(R.string.show_playlist), playlistAction);
        snackbar.show();
    }

    /**
     * A null context only logs an error. Otherwise the resource string is formatted with
     * formatArgs and passed to showToastText.
     */
    public static void showToast(Context context, int resId, Object... formatArgs) {
        if (context == null) {
            AppLog.error(null, "showToast/Context is null, cannot display toast");
        } else {
            showToastText(context, context.getString(resId, formatArgs));
        }
    }

    /**
     * Off the main thread, the call is re-posted through the main handler, because a Toast needs a
     * running Looper on the creating thread.
     */
    public static void showToastText(Context context, String text) {
        if (!ThreadPools.isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastText(context, text);
                }
            });
            return;
        }
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Only one toast is kept: the previous one is cancelled first, and the new one replaces it
        // in currentToast.
        AtomicReference atomicReference = currentToast;
        Toast toast = (Toast) atomicReference.get();
        if (toast != null) {
            toast.cancel();
        }
        // The toast is created empty with LENGTH_LONG (1), and its text is set afterwards.
        Toast newToast = Toast.makeText(context, "", 1);
        // Gravity 17 is CENTER. It is applied only below API 30, because from API 30 setGravity
        // has no effect on text toasts.
        if (Build.VERSION.SDK_INT < 30) {
            newToast.setGravity(17, 0, 0);
        }
        newToast.setText(text);
        newToast.show();
        atomicReference.set(newToast);
    }
}
