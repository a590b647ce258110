/*
 * Carries out one menu command, chosen by an integer code, against a FragmentActivity when run()
 * is called. Codes 0 to 10 each select a branch: dialogs for cache info and sort order, on/off
 * switches for LibraryViewModel filters, expanding search, clearing the default folder, Drive
 * sign-in and picking an OPML file; any other code exports podcast subscriptions. The filter
 * branches fetch the activity's LibraryViewModel under the key ViewModelProvider.get(Class) would
 * use, so they change the instance the activity's other screens share. Because run() touches views
 * and fragments, it belongs on the main thread.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;
import debug.DebugLog;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.io.IOException;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.renvetix.androidmusicplayer.R;

import app.podcast.PodcastManager;

import prefs.AppPreferences;

import core.UnpurchasedItemDialog;

import ui.CacheInfoDialog;
import ui.SortOrderSelectionFragment;

import app.drive.util.DriveUtils;
import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

public final class MenuActionRunnable implements Runnable {

    /**
     * Command code read by run(); values outside 0 to 10 fall to the export branch instead of
     * being rejected.
     */
    public final int action;
    public final FragmentActivity activity;

    /**
     * Only stores the activity and command code; nothing happens until run() is called.
     */
    public MenuActionRunnable(FragmentActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    /**
     * Adds a fresh CacheInfoDialog through UiUtils.addFragment; unlike the sort dialog in run(),
     * no earlier instance is looked up or removed first.
     */
    private void showCacheInfoDialog(FragmentActivity fragmentActivity) {
        UiUtils.addFragment(fragmentActivity, new CacheInfoDialog());
    }

    /**
     * Turns off the downloaded-only filter on the activity's shared LibraryViewModel and logs
     * showNonDownloadedFilesSuggestionAccepted only when that happened.
     */
    private void showNonDownloadedFiles(FragmentActivity context) {
        final ViewModelStore store = context.getViewModelStore();
        final ViewModelProvider.Factory factory = context.getDefaultViewModelProviderFactory();
        final androidx.lifecycle.viewmodel.CreationExtras extras = context.getDefaultViewModelCreationExtras();
        // A provider over the activity's own store returns the LibraryViewModel already kept there
        // under the key, creating it with the default factory and extras only on first use.
        final ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
        final KClass modelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
        final String className = modelClass.getQualifiedName();
        // Kotlin gives no qualified name for local or anonymous classes; without it the
        // DefaultKey-prefixed key cannot be formed, so the setter call is skipped and only the
        // failure is reported.
        if (className != null) {
            ((LibraryViewModel) provider.get(
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className),
                    LibraryViewModel.class))
                    .setShowDownloadedOnly(false);
            // Logged with no event parameters, and only in the branch that changed the filter.
            Analytics.firebaseAnalytics.logEvent(
                    "showNonDownloadedFilesSuggestionAccepted",
                    null);
        } else {
            DebugLog.fail("Local and anonymous classes can not be ViewModels");
        }
    }

    @Override
    public final void run() {
        final FragmentActivity activity = this.activity;
        // Cases 3/4 and 6/7 are on/off pairs for the in-progress and WhatsApp filters, repeating
        // the lookup in showNonDownloadedFiles with a different setter.
        switch (this.action) {
            case 0:
                showCacheInfoDialog(activity);
                break;
            case 1:
                showNonDownloadedFiles(activity);
                break;
            // Precondition: the activity's view hierarchy must hold the action_search SearchView;
            // setIconified(false) expands it so the user can type a query.
            case 2:
                ((SearchView) activity
                        .findViewById(R.id.action_search))
                        .setIconified(false);
                break;
            case 3: {
                final ViewModelStore store = activity.getViewModelStore();
                final ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
                final androidx.lifecycle.viewmodel.CreationExtras extras = activity.getDefaultViewModelCreationExtras();
                final ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
                final KClass modelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
                final String className = modelClass.getQualifiedName();
                if (className != null) {
                    ((LibraryViewModel) provider.get(
                            "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className),
                            LibraryViewModel.class))
                            .setShowInProgressOnly(true);
                } else {
                    DebugLog.fail("Local and anonymous classes can not be ViewModels");
                }
                break;
            }
            case 4: {
                final ViewModelStore store = activity.getViewModelStore();
                final ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
                final androidx.lifecycle.viewmodel.CreationExtras extras = activity.getDefaultViewModelCreationExtras();
                final ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
                final KClass modelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
                final String className = modelClass.getQualifiedName();
                if (className != null) {
                    ((LibraryViewModel) provider.get(
                            "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className),
                            LibraryViewModel.class))
                            .setShowInProgressOnly(false);
                } else {
                    DebugLog.fail("Local and anonymous classes can not be ViewModels");
                }
                break;
            }
            // The fixed tag SortOrderSelectionView is used for both lookup and show, so a dialog
            // already shown under that tag is removed before the new one is added.
            case 5: {
                final DialogFragment dialog = new SortOrderSelectionFragment();
                final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // Remove a previously shown instance before adding a new one.
                final Fragment existing = fragmentManager.findFragmentByTag("SortOrderSelectionView");
                if (existing != null) {
                    final FragmentTransaction removeTransaction = fragmentManager.beginTransaction();
                    removeTransaction.remove(existing);
                    // commitAllowingStateLoss lets the removal go ahead even after the activity
                    // has saved its state, where commit() would throw; it is queued before show()
                    // queues its own add.
                    removeTransaction.commitAllowingStateLoss();
                }
                dialog.show(fragmentManager, "SortOrderSelectionView");
                break;
            }
            case 6: {
                final ViewModelStore store = activity.getViewModelStore();
                final ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
                final androidx.lifecycle.viewmodel.CreationExtras extras = activity.getDefaultViewModelCreationExtras();
                final ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
                final KClass modelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
                final String className = modelClass.getQualifiedName();
                if (className != null) {
                    ((LibraryViewModel) provider.get(
                            "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className),
                            LibraryViewModel.class))
                            .setShowWhatsAppFiles(true);
                } else {
                    DebugLog.fail("Local and anonymous classes can not be ViewModels");
                }
                break;
            }
            case 7: {
                final ViewModelStore store = activity.getViewModelStore();
                final ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
                final androidx.lifecycle.viewmodel.CreationExtras extras = activity.getDefaultViewModelCreationExtras();
                final ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
                final KClass modelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
                final String className = modelClass.getQualifiedName();
                if (className != null) {
                    ((LibraryViewModel) provider.get(
                            "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className),
                            LibraryViewModel.class))
                            .setShowWhatsAppFiles(false);
                } else {
                    DebugLog.fail("Local and anonymous classes can not be ViewModels");
                }
                break;
            }
            case 8:
                // Passing null clears the stored default folder; the toast and analytics event
                // follow unconditionally.
                AppPreferences.setRootItem(null);
                UiUtils.showToast(activity, R.string.default_filder_reset_msg);
                Analytics.firebaseAnalytics.logEvent(
                        "defaultFolderRemoved",
                        null);
                break;
            case 9:
                DriveUtils.startGoogleSignIn(activity);
                break;
            case 10:
                // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream,
                // and the text/xml type narrows it to XML such as OPML files.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("text/xml");
                // The chosen file comes back to the activity's onActivityResult with request code
                // 400, not to this runnable.
                activity.startActivityForResult(
                        Intent.createChooser(intent, activity.getString(R.string.opml_file_chooser_title)),
                        400);
                break;
            // Reached by any code other than 0 to 10: premium users get an OPML export of their
            // subscriptions, where an IOException only shows a failure toast; other users see the
            // purchase prompt for EXPORT_PODCASTS.
            default: {
                final AnalyticsEvent feature = AnalyticsEvent.EXPORT_PODCASTS;
                final Handler mainHandler = UiUtils.mainHandler;
                if (AppPreferences.isPremium()) {
                    try {
                        PodcastManager.exportSubscriptions(activity);
                    } catch (IOException e) {
                        UiUtils.showToast(activity, R.string.failed_to_generate_opml);
                    }
                } else {
                    new UnpurchasedItemDialog(activity).showPrompt(feature);
                }
                break;
            }
        }
    }

    /**
     * Takes a LocalSetting but keeps only the activity and command code, so it behaves like the
     * two-argument constructor.
     */
    public MenuActionRunnable(LocalSetting localSetting, FragmentActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }
}
