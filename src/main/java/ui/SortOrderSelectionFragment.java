/*
 * Shows a bottom sheet with four sort options, each given a SortOrderClickListener with its code
 * from 0 to 3. setSortOrder puts the chosen code into the sortOrder LiveData of the
 * activity-scoped LibraryViewModel. It then saves the code under "preferred_sort_order" when it
 * differs from the stored one, and dismisses the sheet. A sheet that is no longer attached only
 * logs a warning and changes nothing.
 */
package ui;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.activity.ComponentActivity;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;

import debug.DebugLog;
import logging.AppLog;
import prefs.AppPreferences;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.lifecycle.ViewModelProvider;

public class SortOrderSelectionFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sort_order_selection_view, container, false);
        View byNameAscending = view.findViewById(R.id.sort_by_name_ascending);
        View byNameDescending = view.findViewById(R.id.sort_by_name_descending);
        View byRecentFirst = view.findViewById(R.id.sort_newest_files_first);
        View byOldestFirst = view.findViewById(R.id.sort_oldest_files_first);

        byNameAscending.setOnClickListener(new SortOrderClickListener(this, 0));

        byNameDescending.setOnClickListener(new SortOrderClickListener(this, 1));

        byRecentFirst.setOnClickListener(new SortOrderClickListener(this, 2));

        byOldestFirst.setOnClickListener(new SortOrderClickListener(this, 3));
        return view;
    }

    public void setSortOrder(int sortOrder) {
        // When the fragment is not added, the method logs a warning and returns without changing
        // the view model, writing the preference or dismissing.
        if (isAdded()) {
            ComponentActivity activity = requireActivity();
            androidx.lifecycle.ViewModelStore viewModelStore = activity.getViewModelStore();
            androidx.lifecycle.ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
            androidx.lifecycle.viewmodel.CreationExtras extras = activity.getDefaultViewModelCreationExtras();
            // The provider uses the activity's store, so the view model is shared with other users
            // of the same activity scope instead of belonging to this sheet.
            ViewModelProvider provider = new ViewModelProvider(viewModelStore, factory, extras);
            KClass modelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
            String className = modelClass.getQualifiedName();
            if (className == null) {
                DebugLog.fail("Local and anonymous classes can not be ViewModels");
                return;
            }
            // The key matches ViewModelProvider's default key format (prefix plus qualified class
            // name), so this returns the same instance as a plain get(LibraryViewModel.class) on
            // this activity.
            LibraryViewModel viewModel = (LibraryViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className),
                    LibraryViewModel.class);
            viewModel.sortOrder.setValue(sortOrder);
        } else {
            AppLog.warn("setSortOrder/%d cannot set sort order, activity disconnected", sortOrder);
            return;
        }
        // The preference is written only when the code changes, and apply() writes it
        // asynchronously.
        if (sortOrder != AppPreferences.getSortOrder()) {
            AppPreferences.prefs
                    .edit()
                    .putInt("preferred_sort_order", sortOrder)
                    .apply();
        }

        // Reached only after a successful update; the early returns above leave the sheet open.
        dismiss();
    }
}
