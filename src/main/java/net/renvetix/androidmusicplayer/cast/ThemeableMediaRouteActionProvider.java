/*
 * Supplies a toolbar action view: a MediaRouteButton whose remote-indicator drawable comes from
 * the Theme_MediaRouter button style and is tinted with toolbarTextColor. onCreateActionView
 * creates the button, applies the stored selector and dialog factory, and keeps it in
 * mediaRouteButton. onPerformDefaultAction opens the route dialog through that stored button, so
 * it returns false until a view has been created.
 */
package net.renvetix.androidmusicplayer.cast;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import net.renvetix.androidmusicplayer.R;

/**
 * Media route action provider whose remote indicator is tinted with the toolbar text color.
 */
public class ThemeableMediaRouteActionProvider extends ActionProvider {

    public MediaRouteButton mediaRouteButton;
    /**
     * The empty selector matches no routes; it is only passed to a button when onCreateActionView
     * runs.
     */
    public MediaRouteSelector routeSelector = MediaRouteSelector.EMPTY;
    public final MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public ThemeableMediaRouteActionProvider(Context context) {
        super(context);
        MediaRouter.getInstance(context);
    }

    @Override
    public final View onCreateActionView() {
        // This only logs; the old button is still replaced by the new one below.
        if (mediaRouteButton != null) {
            Log.e("MRActionProvider", "onCreateActionView: this ActionProvider is already associated "
                    + "with a menu item. Don't reuse MediaRouteActionProvider instances! "
                    + "Abandoning the old menu item...");
        }

        MediaRouteButton button = new MediaRouteButton(getContext());
        TypedArray attributes = new ContextThemeWrapper(getContext(), R.style.Theme_MediaRouter)
                .obtainStyledAttributes(null, R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        try {
            // Reads the drawable at index 2 of the styleable array obtained from the themed
            // context.
            Drawable drawable = attributes.getDrawable(2);

            Resources resources = getContext().getResources();
            Resources.Theme theme = getContext().getTheme();
            int color = resources.getColor(R.color.toolbarTextColor, theme);
            drawable.setTint(color);

            // Copies the button's current drawable state so the indicator draws the matching
            // state.
            drawable.setState(button.getDrawableState());

            button.setRemoteIndicatorDrawable(drawable);
        } finally {
            // Recycling in finally returns the TypedArray even if tinting throws.
            attributes.recycle();
        }
        mediaRouteButton = button;
        // With the cheat sheet on, a long press on the button shows its description.
        mediaRouteButton.setCheatSheetEnabled(true);
        mediaRouteButton.setRouteSelector(routeSelector);
        mediaRouteButton.setDialogFactory(dialogFactory);
        // -2 is WRAP_CONTENT for the width and -1 is MATCH_PARENT for the height.
        mediaRouteButton.setLayoutParams(new ViewGroup.LayoutParams(-2, -1));
        return mediaRouteButton;
    }

    @Override
    public final boolean onPerformDefaultAction() {
        MediaRouteButton button = mediaRouteButton;
        if (button != null) {
            // Returns whatever showDialog reports.
            return button.showDialog();
        }
        return false;
    }
}
