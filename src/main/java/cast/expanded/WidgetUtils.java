/*
 * Builds tinted copies of drawables. The tint comes either from a color state list resource or
 * from one color expanded into an enabled color and a half-alpha disabled color.
 */
package cast.expanded;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.cast.internal.Logger;

public abstract class WidgetUtils {
    public static final Logger LOGGER;

    static {
        LOGGER = new Logger("WidgetUtil", (String) null);
    }

    public static Drawable createTintedDrawable(Context context, int tintListRes, int drawableRes, int colorAttr, int colorRes) {
        // mutate gives this drawable its own state, so tinting it does not recolor other drawables
        // loaded from the same resource.
        Drawable drawable = context.getResources().getDrawable(drawableRes).mutate();
        // SRC_IN keeps the drawable's alpha shape and replaces its color with the tint.
        drawable.setTintMode(PorterDuff.Mode.SRC_IN);
        Object tintList;
        // Precedence is tintListRes, then the theme attribute colorAttr, then the color resource
        // colorRes; a zero value skips that source.
        if (tintListRes != 0) {
            tintList = androidx.core.content.ContextCompat.getColorStateList(context, tintListRes);
        } else {
            int color;
            if (colorAttr != 0) {
                // An unresolvable attribute falls back to 0, a fully transparent color; the
                // TypedArray is recycled once the color is read.
                TypedArray array = context.obtainStyledAttributes(new int[]{colorAttr});
                color = array.getColor(0, 0);
                array.recycle();
            } else {
                color = context.getColor(colorRes);
            }

            // Enabled state gets the color, disabled state the same color at half alpha.
            int disabledColor = ColorUtils.setAlphaComponent(color, 128);
            // 16842910 is android.R.attr.state_enabled, and its negation matches the disabled
            // state. With opaque 0xFF2196F3, the disabled entry becomes 0x802196F3.
            tintList = new ColorStateList(new int[][]{{16842910}, {-16842910}}, new int[]{color, disabledColor});
        }

        drawable.setTintList((ColorStateList) tintList);
        return drawable;
    }

    public static Drawable getTintedDrawable(Context context, int tintListRes, int drawableRes) {
        // Because colorAttr is nonzero, colorRes 0 is never read when tintListRes is 0.
        return createTintedDrawable(context, tintListRes, drawableRes, 16842800, 0);
    }
}
