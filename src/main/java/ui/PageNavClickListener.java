package ui;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import activity.ViewModelActivity;
import debug.DebugLog;
import extras.ViewModelExtras;
import net.renvetix.androidmusicplayer.viewmodel.ContentRange;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import provider.ViewModelLookup;
import reflect.ClassRef;
import reflect.ClassRefs;

/**
 * Click handler for the previous and next page buttons of the pagination header. It does not page
 * by itself; it posts a new range to the shared LibraryViewModel.
 */
public final class PageNavClickListener implements View.OnClickListener {
    public final int kind;
    public final PageViewHolder holder;
    public final ContentRange page;

    public PageNavClickListener(PageViewHolder holder, ContentRange page, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        ViewModelActivity activity = holder.activity;
        ViewModelStore store = activity.getViewModelStore();
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        ViewModelExtras extras = activity.getDefaultViewModelCreationExtras();
        ViewModelLookup provider = new ViewModelLookup(store, factory, extras);
        ClassRef modelClass = ClassRefs.classRef(LibraryViewModel.class);
        String name = modelClass.getQualifiedName();
        if (name == null) {
            DebugLog.fail("Local and anonymous classes can not be ViewModels");
            return;
        }
        // The key is the same one the default ViewModelProvider builds, so this returns the
        // LibraryViewModel instance the activity already holds.
        LibraryViewModel model = (LibraryViewModel) provider.getViewModel(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name));
        // Kind 0 moves to the previous page, any other kind to the next one
        int start = kind == 0 ? page.start - page.count : page.start + page.count;
        // Example: start 20, count 10, total 45 gives 10 for previous and 30 for next. Count and
        // total are kept, and nothing is clamped here; the header hides the buttons at either end.
        model.refreshTrigger.setValue(new ContentRange(start, page.count, page.total));
    }
}
