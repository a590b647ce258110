/*
 * Dialog that shows the audio cache's configured maximum and current usage and lets the user enter
 * a new maximum in megabytes. onAttach picks up the shared AudioCacheManager, getCustomView builds
 * the view, pre-fills the field and attaches a text watcher, and onPositiveClick validates the
 * entry, stores it in preferences, posts a change event and re-initializes the cache.
 * updateSizeInfo applies the same bounds to show a hint beside the field.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

import media.cache.AudioCacheManager;
import events.CacheSizeChangedEvent;
import app.storage.MediaCache;
import org.greenrobot.eventbus.EventBus;
import logging.AppLog;
import net.renvetix.androidmusicplayer.R;
import prefs.AppPreferences;
import app.drive.util.UiUtils;
import android.text.TextWatcher;

public class CacheInfoDialog extends AbstractDialogFragment {
    /**
     * Set in onAttach; when it is null the dialog shows a placeholder message and hides the size
     * field.
     */
    public AudioCacheManager cacheManager;
    /**
     * Assigned in getCustomView, so onPositiveClick depends on the view having been built first.
     */
    public EditText sizeEditText;

    @Override
    public final String getTitle(Context context) {
        return context.getString(R.string.cache_info_dialog_title);
    }

    @Override
    public final int getIconResId() {
        return android.R.drawable.ic_dialog_info;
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
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        Context context = getContext();
        // Returning without dismissing leaves the dialog open, as every rejected input below does.
        if (context == null) return;
        if (cacheManager == null) return;

        CharSequence text = sizeEditText.getText();
        String textString = text.toString();
        double sizeInMb;
        try {
            sizeInMb = Double.parseDouble(textString);
        } catch (NumberFormatException ex) {
            // Input that does not parse only produces a log line; the user gets no toast and the
            // dialog stays open.
            AppLog.warn("Failed to parse as number: %s", textString);
            return;
        }
        // Use this updated size for cache
        long sizeInBytes = (long) (sizeInMb * AudioCacheManager.sizeUnit);
        long minCacheSize = AudioCacheManager.minCacheSize;
        // Both bounds are inclusive: a size exactly at the minimum or maximum is accepted.
        if (sizeInBytes < minCacheSize) {
            AppLog.warn("Cannot set cache size to be less than 1 MB");
            String size = Formatter.formatFileSize(context, minCacheSize);
            UiUtils.showToast(context, R.string.cache_size_too_small_info, size);
            return;
        }
        long maxCacheSize = AudioCacheManager.maxCacheSize;
        if (sizeInBytes > maxCacheSize) {
            AppLog.warn("Cannot set cache size to be more than %d bytes", maxCacheSize);
            String size = Formatter.formatFileSize(context, maxCacheSize);
            UiUtils.showToast(context, R.string.cache_size_too_large_info, size);
            return;
        }
        // If sizeInBytes has indeed been updated, use it.
        SharedPreferences prefs = AppPreferences.prefs;
        // The preference write and the event happen only when the size changes, but the cache is
        // re-initialized on every accepted click.
        if (sizeInBytes != prefs.getLong("cache_size", -1L)) {
            prefs.edit().putLong("cache_size", sizeInBytes).apply();
            EventBus.getDefault().post(new CacheSizeChangedEvent(sizeInBytes));
        }
        try {
            // If this throws, the new size has already been saved and announced, yet the dialog
            // stays open with an error toast.
            cacheManager.initCache(context);
        } catch (IOException ex) {
            AppLog.error(null,
                    "Failed to reinitialize cache with new size: %d", sizeInBytes);
            UiUtils.showToast(context, R.string.cannot_set_cache_size_msg);
            return;
        }
        String size = Formatter.formatFileSize(context, sizeInBytes);
        UiUtils.showToast(context, R.string.cache_size_updated_info, size);
        dialog.dismiss();
    }

    @Override
    public final View getCustomView(Context context) {
        String cacheInfo = "Cache not initialized yet";
        if (cacheManager != null && cacheManager.cache != null) {
            String cacheSizeStr = Formatter.formatFileSize(context, cacheManager.cache.maxSize);
            MediaCache cache = cacheManager.cache;
            long currentSize;
            // Usage is read while holding its own monitor so the size is not read during another
            // thread's update.
            synchronized (cache.usage) {
                currentSize = cache.usage.size;
            }
            String cacheSizStr = Formatter.formatFileSize(context, currentSize);
            cacheInfo = context.getString(R.string.cache_detailed_info_msg, cacheSizeStr, cacheSizStr);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.cache_information_view, null, false);
        TextView textView = layout.findViewById(R.id.cache_information_box);
        textView.setText(cacheInfo);

        sizeEditText = layout.findViewById(R.id.cache_size_new_value);
        if (cacheManager == null) {
            sizeEditText.setVisibility(View.GONE);
        } else {
            MediaCache cache = cacheManager.cache;
            // When no cache exists yet, -1 bytes is divided into a negative megabyte value;
            // Locale.ROOT keeps the decimal point a '.', which Double.parseDouble accepts when the
            // value is read back.
            double cacheInMb = (double) (cache == null ? -1L : cache.maxSize) / AudioCacheManager.sizeUnit;
            sizeEditText.setText(String.format(Locale.ROOT, "%.2f", cacheInMb));
            sizeEditText.addTextChangedListener(new CacheSizeTextWatcher(this));
        }
        return layout;
    }

    /**
     * Finds the hint view through the field's parent and picks the too-small, too-large or confirm
     * message using the same bounds as onPositiveClick. It reads cacheManager without a null
     * check; the watcher that reaches it is attached only when a manager exists.
     */
    public final void updateSizeInfo(View view, double sizeInMb) {
        Context context = view.getContext();
        View rootView = (View) view.getParent();
        TextView infoTextView = rootView.findViewById(R.id.cache_size_update_info);
        MediaCache cache = cacheManager.cache;
        long sizeInBytes = cache == null ? -1L : cache.maxSize;
        String infoText;
        double sizeDiffInBytes = sizeInMb * AudioCacheManager.sizeUnit;
        long minCacheSize = AudioCacheManager.minCacheSize;
        if (sizeDiffInBytes < minCacheSize) {
            String size = Formatter.formatFileSize(context, minCacheSize);
            infoText = context.getString(R.string.cache_size_too_small_info, size);
        } else {
            long maxCacheSize = AudioCacheManager.maxCacheSize;
            if (sizeDiffInBytes > maxCacheSize) {
                String size = Formatter.formatFileSize(context, maxCacheSize);
                infoText = context.getString(R.string.cache_size_too_large_info, size);
            } else {
                String okString = context.getString(android.R.string.ok);
                infoText = context.getString(R.string.cache_change_info, okString);
            }
        }
        infoTextView.setText(infoText);
        // The hint hides only when the typed size equals the current maximum exactly; because the
        // field is pre-filled rounded to two decimals, the shown value may differ slightly and
        // keep the hint visible. INVISIBLE keeps the layout space.
        infoTextView.setVisibility(sizeDiffInBytes == sizeInBytes ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.cacheManager = AudioCacheManager.instance;
    }
}
