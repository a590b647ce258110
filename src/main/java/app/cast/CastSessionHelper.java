/*
 * Bundles several unrelated helpers behind one set of untyped public fields, where each
 * constructor decides what the fields hold and each method casts them back to the type it needs.
 * The BackgroundService constructor subscribes to Cast session events and, when a session is
 * already active, starts the local media web server through maybeInitWebServer. The no-argument
 * constructor fills the fields with drawable id groups that getTintList matches against, next to
 * static helpers that tint drawables and build button tints and rating-bar layers. The
 * MusicApplication constructor prepares the condition and callbacks that
 * maybeInitGoogleDriveHelper waits on. The Timeline.Period constructor prepares the empty list and
 * map that refresh and addToDispatcher use to map media period ids to timelines.
 */
package app.cast;

import android.accounts.Account;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.ConditionVariable;
import android.util.Pair;
import android.view.Surface;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.mediacodec.LoudnessCodecController;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.signin.SignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Objects;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.service.BackgroundService;

import analytics.Analytics;
import app.drive.GoogleDriveHelper;
import app.drive.NetworkUtils;
import app.drive.util.DriveUtils;
import app.drive.util.UiUtils;
import app.errors.CastInitException;
import app.event.GoogleLoginCallback;
import app.feed.CastSessionStartListener;
import logging.AppLog;
import prefs.AppPreferences;
import app.text.StringUtils;
import media.http.MediaServer;

public final class CastSessionHelper {
    // These fields are shared by unrelated helpers; what each one holds depends on the constructor used.
    public final Object service;
    public Object items;
    public Object webServer;
    public Object driveHelper;
    public Object signInCallback;
    public Object defaultItem;

    // AppCompat's ThemeUtils state sets (package-private there).
    private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    private static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    private static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * Looks up the shared Cast session manager, subscribes a CastSessionStartListener to
     * CastSession events, and, if a Cast session is already running, keeps it in items and starts
     * the web server at once; defaultItem starts as a pair of an empty string and false.
     */
    public CastSessionHelper(BackgroundService service) throws CastInitException {
        this.service = service;
        defaultItem = new Pair("", false);
        CastSessionStartListener playbackStateListener = new CastSessionStartListener(service);
        if ((SessionManager) this.driveHelper == null) {
            SessionManager sessionManager;
            try {
                // Any exception from getting the shared Cast context or its session manager
                // becomes CastInitException, so callers handle a single type.
                sessionManager = CastContext.getSharedInstance(service).getSessionManager();
                driveHelper = sessionManager;
            } catch (Exception e) {
                throw new CastInitException(e);
            }
            ObjectsUtils.checkMainThread("Must be called from the main thread.");
            sessionManager.addSessionManagerListener(playbackStateListener, CastSession.class);
        }
        // getCurrentCastSession returns null when no session is active, and in that case no server
        // is started here.
        if ((this.items = ((SessionManager) this.driveHelper).getCurrentCastSession()) != null) {
            maybeInitWebServer();
        }
    }

    /**
     * Groups AppCompat drawable ids by the tint they receive; getTintList reads items
     * (colorControlNormal), signInCallback (default tint) and defaultItem (checkable button tint)
     * and matches ids with contains2.
     */
    public CastSessionHelper() {
        service = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha,
                R.drawable.abc_ab_share_pack_mtrl_alpha};
        items = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material,
                R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
        webServer = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha,
                R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha,
                R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl,
                R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
        driveHelper = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg,
                R.drawable.abc_menu_hardkey_panel_mtrl_mult};
        signInCallback = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
        defaultItem = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
                R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
    }

    /**
     * Prepares the state maybeInitGoogleDriveHelper uses: webServer is a ConditionVariable that
     * starts closed, and the two GoogleLoginCallback instances serve as the success and failure
     * listeners of the silent sign-in; items starts as a WeakReference to nothing.
     */
    public CastSessionHelper(MusicApplication application) {
        items = new WeakReference<>(null);
        webServer = new ConditionVariable();
        signInCallback = new GoogleLoginCallback(this);
        defaultItem = new GoogleLoginCallback(this);
        service = application;
    }

    /**
     * Holds the parts of a codec setup side by side (codec info, media format, format, output
     * surface, crypto session and loudness controller) without checking any of them.
     */
    public CastSessionHelper(MediaCodecInfo codecInfo, MediaFormat mediaFormat, Format format, Surface surface,
            MediaCrypto crypto, LoudnessCodecController loudnessController) {
        service = codecInfo;
        items = mediaFormat;
        this.webServer = format;
        this.driveHelper = surface;
        this.signInCallback = crypto;
        defaultItem = loudnessController;
    }

    /**
     * Sets up state for refresh: service holds a Period, items an empty list of period ids and
     * webServer an empty map, so the first refresh has no earlier timelines to fall back on.
     */
    public CastSessionHelper(Timeline.Period period) {
        service = period;
        items = ImmutableList.of();
        webServer = ImmutableMap.of();
    }

    /**
     * Returns true when a web server is running after the call and false when starting one failed.
     * An existing server that is still alive is kept; a dead one is stopped and replaced with
     * MediaServer.getInstance for the service, which must be a BackgroundService or the first cast
     * throws.
     */
    public boolean maybeInitWebServer() {
        BackgroundService musicApplication = (BackgroundService) service;
        if (this.webServer != null) {
            boolean isAlive = false;
            if (((MediaServer) this.webServer).isAlive()) {
                isAlive = true;
            }
            if (isAlive) {
                AppLog.debug("maybeInitWebServer/Server is already alive, not starting it");
                return true;
            }
            AppLog.debug("maybeInitWebServer/Server is not alive, stopping it");
            ((MediaServer) this.webServer).stop();
        }
        this.webServer = MediaServer.getInstance(musicApplication);
        try {
            ((MediaServer) this.webServer).start();
        } catch (IOException e) {
            // An address-in-use error gets its own log line and an extra stop, then falls through
            // to the common failure handling below, which runs for every IOException.
            if (e.getMessage() != null && e.getMessage().contains("EADDRINUSE")) {
                AppLog.log(5,
                        "maybeInitWebServer/Failed to start web server for Google cast, address in use (already started?",
                        e);
                ((MediaServer) this.webServer).stop();
            }
            AppLog.log(5, "maybeInitWebServer/Failed to start web server for Google cast", e);
            // On any start failure the user is told to restart the app and the error goes to
            // analytics. webServer is cleared so the next call skips the alive check and goes
            // straight to MediaServer.getInstance.
            UiUtils.showToast(musicApplication, R.string.restart_app_for_google_cast);
            Analytics.logException(new IOException("Failed to start web server for Google cast", e));
            this.webServer = null;
            return false;
        }
        return true;
    }

    /**
     * Keeps an unmodifiable view of the given set in service (an empty set when it is null) and an
     * unmodifiable copy in items. Later changes to the caller's set therefore show through service
     * but not through items; the two strings go into webServer and driveHelper.
     */
    public CastSessionHelper(Set set, String webServer, String driveId) {
        service = set == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(set);
        Map map = Collections.EMPTY_MAP;
        this.webServer = webServer;
        this.driveHelper = driveId;
        signInCallback = SignInOptions.zaa;
        HashSet hashSet = new HashSet((Collection) service);
        Iterator iterator = map.values().iterator();
        if (iterator.hasNext()) {
            throw new IllegalStateException("Unexpected entry: " + iterator.next());
        }
        this.items = Collections.unmodifiableSet(hashSet);
    }

    /**
     * Applies a color filter with the given color and mode, with SRC_IN when mode is null.
     * mutate() comes first so the filter lands on this drawable's own state rather than on state
     * shared with other drawables loaded from the same resource.
     */
    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        Drawable mutated = drawable.mutate();
        if (mode == null) {
            mode = PorterDuff.Mode.SRC_IN;
        }
        PorterDuffColorFilter porterDuffColorFilter;
        // The filter lookup runs while holding the AppCompatDrawableManager class lock, so it is
        // serialized with other code that locks on that class.
        synchronized (AppCompatDrawableManager.class) {
            porterDuffColorFilter = ResourceManagerInternal.getPorterDuffColorFilter(color, mode);
        }
        mutated.setColorFilter(porterDuffColorFilter);
    }

    /**
     * Decides whether a period id matches the player's position. A different period uid gives
     * false, including a null uid, since equals(null) is false. While an ad plays, only the same
     * ad group and ad index match; outside ads an ad id never matches, and a content id matches
     * when its nextAdGroupIndex equals the one passed in. Example: no ad playing, id with
     * adGroupIndex -1 and nextAdGroupIndex 2: passing 2 gives true, passing -1 gives false.
     */
    public static boolean isSameItem(MediaSource.MediaPeriodId mediaItemHolder, Object periodUid, boolean isPlayingAd,
            int currentAdGroupIndex, int currentAdIndexInAdGroup, int nextAdGroupIndex) {
        Object itemPeriodUid = mediaItemHolder.periodUid;
        int itemAdGroupIndex = mediaItemHolder.adGroupIndex;
        return (!itemPeriodUid.equals(periodUid)) ? false : (isPlayingAd && itemAdGroupIndex == currentAdGroupIndex && mediaItemHolder.adIndexInAdGroup == currentAdIndexInAdGroup) ? true : (isPlayingAd || itemAdGroupIndex != -1) ? false : mediaItemHolder.nextAdGroupIndex == nextAdGroupIndex;
    }

    /**
     * Returns whether id occurs anywhere in ids, scanning every element even after a hit; an empty
     * array gives false and a null array throws NullPointerException in the loop.
     */
    public static boolean contains2(int[] ids, int id) {
        boolean found = false;
        for (int value : ids) {
            if (value == id) {
                found = true;
                continue;
            }
        }
        return found;
    }

    /**
     * Builds a four-state tint for a button whose normal color is baseColor. ColorStateList uses
     * the first spec that matches, so disabled must come first to win over pressed or focused, and
     * the empty spec, which matches any state, must stay last. Pressed and focused composite
     * colorControlHighlight over baseColor; with baseColor 0, as for borderless buttons, the
     * result is the highlight color itself.
     */
    public static ColorStateList createButtonTint(Context context, int baseColor) {
        int[][] states = new int[4][];
        int[] colors = new int[4];
        int highlightColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
        states[0] = DISABLED_STATE_SET;
        colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        states[1] = PRESSED_STATE_SET;
        colors[1] = ColorUtils.compositeColors(highlightColor, baseColor);
        states[2] = FOCUSED_STATE_SET;
        colors[2] = ColorUtils.compositeColors(highlightColor, baseColor);
        states[3] = EMPTY_STATE_SET;
        colors[3] = baseColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Maps an AppCompat drawable id to its tint list, or returns null when the id gets no tint.
     * Single ids are tested first and the id groups after them; those group checks cast items,
     * signInCallback and defaultItem to int[], which only the no-argument constructor provides.
     */
    public ColorStateList getTintList(Context context, int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_edittext);
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // When the theme's thumb color is missing or a single color, all three states come
            // from theme attributes. Otherwise the disabled and default colors come from the
            // theme's own list, and only the checked color is replaced with colorControlActivated.
            if (thumbColors == null || !thumbColors.isStateful()) {
                states[0] = DISABLED_STATE_SET;
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = EMPTY_STATE_SET;
                colors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            } else {
                states[0] = DISABLED_STATE_SET;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = EMPTY_STATE_SET;
                colors[2] = thumbColors.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        }
        // Default buttons tint from colorButtonNormal, borderless ones from transparent 0 and
        // colored ones from colorAccent, all through createButtonTint.
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            return createButtonTint(context, 0);
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
        }
        if ((resId == R.drawable.abc_spinner_mtrl_am_alpha)
                || (resId == R.drawable.abc_spinner_textfield_background_material)) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_spinner);
        }
        // Group checks run after every single-id check, so an id listed both ways gets its
        // single-id tint.
        if (contains2((int[]) items, resId)) {
            return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
        }
        if (contains2((int[]) signInCallback, resId)) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_default);
        }
        if (contains2((int[]) defaultItem, resId)) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_btn_checkable);
        }
        if (resId == R.drawable.abc_seekbar_thumb_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    /**
     * Builds a three-layer rating-bar drawable from the full and half star icons at the pixel size
     * of the sizeResId dimension. A star is used as it is only when it is already a BitmapDrawable
     * of exactly that width and height; otherwise it is drawn into a new ARGB_8888 bitmap of that
     * size.
     */
    public static LayerDrawable createRatingDrawable(ResourceManagerInternal drawableManager, Context context, int sizeResId) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(sizeResId);
        Drawable starDrawable = drawableManager.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable halfStarDrawable = drawableManager.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable bitmapDrawable;
        BitmapDrawable bitmapDrawable2;
        if (!(((starDrawable instanceof BitmapDrawable) && starDrawable.getIntrinsicWidth() == dimensionPixelSize && starDrawable.getIntrinsicHeight() == dimensionPixelSize))) {
            Bitmap createBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            starDrawable.draw(canvas);
            bitmapDrawable = new BitmapDrawable(createBitmap);
            bitmapDrawable2 = new BitmapDrawable(createBitmap);
        } else {
            BitmapDrawable bitmapDrawable3 = (BitmapDrawable) starDrawable;
            bitmapDrawable = bitmapDrawable3;
            bitmapDrawable2 = new BitmapDrawable(bitmapDrawable3.getBitmap());
        }
        // Layers 0 and 2 show the same star bitmap through separate BitmapDrawable objects, so
        // this REPEAT tile mode applies only to layer 2, which tiles the star across the bar
        // width.
        bitmapDrawable2.setTileModeX(Shader.TileMode.REPEAT);
        if (!((halfStarDrawable instanceof BitmapDrawable) && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize && halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize)) {
            Bitmap createBitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap2);
            halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            halfStarDrawable.draw(canvas2);
            halfStarDrawable = new BitmapDrawable(createBitmap2);
        }
        // Layer order is full star, half star, repeating star; the ids set below attach by index
        // and have to follow this order.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, halfStarDrawable, bitmapDrawable2});
        layerDrawable.setId(0, 16908288);
        layerDrawable.setId(1, 16908303);
        layerDrawable.setId(2, 16908301);
        return layerDrawable;
    }

    /**
     * Returns true when driveHelper ends up set. If the shared folder preference names the root
     * folder, a silent sign-in starts with the two stored callbacks; otherwise a GoogleDriveHelper
     * is built directly and the webServer condition is opened. The method is synchronized, so
     * concurrent callers queue behind the wait below.
     */
    public synchronized boolean maybeInitGoogleDriveHelper() {
        boolean isRootFolder = GoogleDriveFileEntity.isRootFolder(AppPreferences.getSharedFolderId());
        if (isRootFolder) {
            trySilentSignIn2((MusicApplication) this.service, (GoogleLoginCallback) this.signInCallback, (GoogleLoginCallback) this.defaultItem);
        } else {
            try {
                this.driveHelper = new GoogleDriveHelper((MusicApplication) this.service);
                ((ConditionVariable) this.webServer).open();
            } catch (IOException e) {
                // A failure to build the helper returns false at once, with no wait and no
                // analytics event.
                AppLog.error(null, "initGoogleDriveHelper/Failed application will behave weirdly");
                return false;
            }
        }
        ((ConditionVariable) this.webServer).block(5000L);
        // The wait above ends when the condition is opened or after 5000 ms; in the sign-in branch
        // nothing in this method opens it, and once opened it stays open, so later calls do not
        // wait. A missing helper is reported to analytics only while the network is up, with an
        // event name that tells which sign-in path failed.
        if (this.driveHelper == null) {
            if (NetworkUtils.isNetworkConnected((MusicApplication) this.service)) {
                if (isRootFolder) {
                    Analytics.firebaseAnalytics.logEvent("customAccountSignInFailure", null);
                } else {
                    Analytics.firebaseAnalytics.logEvent("hardcodedAccountSignInFailure", null);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Starts a silent sign-in with the client built by DriveUtils and returns without waiting for
     * it; the success callback is attached with the main-thread executor and the failure callback
     * without an executor.
     */
    public static void trySilentSignIn2(MusicApplication musicApplication, GoogleLoginCallback successCallback, GoogleLoginCallback errorCallback) {
        // The shrinker had inlined GoogleSignInClient.silentSignIn() here: a saved sign-in that
        // still covers the requested account and scopes succeeds at once, otherwise a silent
        // sign-in request is queued.
        GoogleSignInClient signInClient = DriveUtils.createSignInClient(musicApplication);
        Task<GoogleSignInAccount> resultFuture = signInClient.silentSignIn();
        resultFuture.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successCallback);
        resultFuture.addOnFailureListener(errorCallback);
    }

    /**
     * Finds the period id in list that the player is currently in, testing each with isSameItem.
     * On an empty timeline the current uid is null, which makes every comparison false. Outside
     * ads, the comparison uses the first ad group after the current position within the period.
     */
    public static MediaSource.MediaPeriodId findCurrentItem(Player exoPlayer, ImmutableList<MediaSource.MediaPeriodId> list,
            MediaSource.MediaPeriodId mediaItemHolder, Timeline.Period period) {
        Timeline timeline = exoPlayer.getCurrentTimeline();
        int periodIndex = exoPlayer.getCurrentPeriodIndex();
        Object periodUid = !timeline.isEmpty() ? timeline.getUidOfPeriod(periodIndex) : null;
        int adGroupIndex = -1;
        if (!exoPlayer.isPlayingAd() && !timeline.isEmpty()) {
            // getPeriod fills the shared period before its positionInWindowUs is read in the
            // argument, because Java evaluates the receiver first. The ms position is converted to
            // µs and shifted into period time: at 10,000 ms with positionInWindowUs 0 the lookup
            // uses 10,000,000 µs.
            adGroupIndex = timeline.getPeriod(periodIndex, period, false)
                    .getAdGroupIndexAfterPositionUs(Util.msToUs(exoPlayer.getCurrentPosition()) - period.positionInWindowUs);
        }
        // The first matching entry in list order wins.
        for (int i = 0; i < list.size(); i++) {
            MediaSource.MediaPeriodId mediaItemHolder2 = (MediaSource.MediaPeriodId) list.get(i);
            if (isSameItem(mediaItemHolder2, periodUid, exoPlayer.isPlayingAd(), exoPlayer.getCurrentAdGroupIndex(), exoPlayer.getCurrentAdIndexInAdGroup(), adGroupIndex)) {
                return mediaItemHolder2;
            }
        }
        // The passed holder is a fallback only when the list is empty; a non-empty list with no
        // match returns null.
        if (list.isEmpty() && mediaItemHolder != null && isSameItem(mediaItemHolder, periodUid, exoPlayer.isPlayingAd(), exoPlayer.getCurrentAdGroupIndex(), exoPlayer.getCurrentAdIndexInAdGroup(), adGroupIndex)) {
            return mediaItemHolder;
        }
        return null;
    }

    /**
     * Rebuilds webServer as a map from period id to the timeline that holds it. With no ids in
     * items, the single ids in signInCallback, defaultItem and driveHelper are added, skipping
     * repeats because buildOrThrow throws on a duplicate key; otherwise every listed id is added,
     * plus driveHelper when the list lacks it.
     */
    public void refresh(Timeline mediaMetadata) {
        ImmutableMap.Builder dispatcherFuture = ImmutableMap.builder();
        if (((ImmutableList) this.items).isEmpty()) {
            addToDispatcher(dispatcherFuture, (MediaSource.MediaPeriodId) this.signInCallback, mediaMetadata);
            if (!Objects.equals((MediaSource.MediaPeriodId) this.defaultItem, (MediaSource.MediaPeriodId) this.signInCallback)) {
                addToDispatcher(dispatcherFuture, (MediaSource.MediaPeriodId) this.defaultItem, mediaMetadata);
            }
            if (!Objects.equals((MediaSource.MediaPeriodId) this.driveHelper, (MediaSource.MediaPeriodId) this.signInCallback)) {
                if (!Objects.equals((MediaSource.MediaPeriodId) this.driveHelper, (MediaSource.MediaPeriodId) this.defaultItem)) {
                    addToDispatcher(dispatcherFuture, (MediaSource.MediaPeriodId) this.driveHelper, mediaMetadata);
                }
            }
        } else {
            // Listed ids are added as they are, so a repeated id in items makes buildOrThrow throw
            // IllegalArgumentException.
            for (int i = 0; i < ((ImmutableList) this.items).size(); i++) {
                addToDispatcher(dispatcherFuture, (MediaSource.MediaPeriodId) ((ImmutableList) this.items).get(i), mediaMetadata);
            }
            if (!((ImmutableList) this.items).contains((MediaSource.MediaPeriodId) this.driveHelper)) {
                addToDispatcher(dispatcherFuture, (MediaSource.MediaPeriodId) this.driveHelper, mediaMetadata);
            }
        }
        // webServer is replaced only after all ids are added, because addToDispatcher reads the
        // previous map from it for ids missing from the new timeline.
        this.webServer = dispatcherFuture.buildOrThrow();
    }

    /**
     * Adds one id to the builder. A null id is ignored, an id whose period uid is in the new
     * timeline maps to that timeline, an id found only in the previous map keeps its stored
     * timeline, and an id found in neither is left out. So a period that has left the timeline
     * keeps mapping to the last timeline that held it, for as long as refresh keeps passing it in.
     */
    public void addToDispatcher(ImmutableMap.Builder watcherFuture, MediaSource.MediaPeriodId mediaItemHolder, Timeline mediaMetadata) {
        if (mediaItemHolder != null) {
            if (mediaMetadata.getIndexOfPeriod(mediaItemHolder.periodUid) != -1) {
                watcherFuture.put(mediaItemHolder, mediaMetadata);
                return;
            }
            // Fall back to the timeline previously recorded for this period.
            Timeline mediaItemHolder2 = (Timeline) ((ImmutableMap) this.webServer).get(mediaItemHolder);
            if (mediaItemHolder2 != null) {
                watcherFuture.put(mediaItemHolder, mediaItemHolder2);
            }
        }
    }
}
