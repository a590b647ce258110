/*
 * Moves the library list one page back or forward. On click it looks up the activity's
 * LibraryViewModel under the default key and sets its refreshTrigger to a new ContentRange shifted
 * by one page.
 */
package ui;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import androidx.fragment.app.FragmentActivity;
import debug.DebugLog;
import androidx.lifecycle.viewmodel.CreationExtras;
import net.renvetix.androidmusicplayer.viewmodel.ContentRange;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

public final class PageNavClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Supplies the activity whose ViewModelStore holds the shared LibraryViewModel.
     */
    public final PageViewHolder holder;
    public final ContentRange page;

    public PageNavClickListener(PageViewHolder holder, ContentRange page, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = holder.activity;
        ViewModelStore store = activity.getViewModelStore();
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        CreationExtras extras = activity.getDefaultViewModelCreationExtras();
        ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
        String name = modelClass.getQualifiedName();
        if (name == null) {
            DebugLog.fail("Local and anonymous classes can not be ViewModels");
            return;
        }
        // Same key as ViewModelProvider.get(Class), so this is the instance every default lookup
        // in the activity shares.
        LibraryViewModel model = (LibraryViewModel) provider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name), LibraryViewModel.class);
        // Kind 0 moves to the previous page, any other kind to the next one
        int start = kind == 0 ? page.start - page.count : page.start + page.count;
        // Count and total are carried over unchanged; only the start moves.
        model.refreshTrigger.setValue(new ContentRange(start, page.count, page.total));
    }
}
