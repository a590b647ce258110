package ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the new cache size typed in the cache info dialog (in MB) and updates the hint below it
 * on every change (kind 2 of TextWatcherAdapter, which stays out of the build).
 */
public final class CacheSizeTextWatcher implements TextWatcher {
    public final CacheInfoDialog dialog;

    public CacheSizeTextWatcher(CacheInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        double sizeInMb;
        try {
            sizeInMb = Double.parseDouble(editable.toString());
        } catch (NumberFormatException ex) {
            // Text that is not a number yet (empty, a lone '.') leaves the hint as it is;
            // onPositiveClick rejects it.
            return;
        }
        dialog.updateSizeInfo(dialog.sizeEditText, sizeInMb);
    }
}
