/*
 * Gathers unrelated static helpers behind one abstract class whose only abstract member is a
 * timestamp factory. The theme helpers read attributes from a Context's theme. isLightTheme and a
 * primary-color contrast test together pick a MediaRouter style, and createDialogThemeContext
 * layers that style over the alert or plain dialog theme. Two helpers walk an indexable value and
 * call a callback at each index, one folding the results and one collecting them. parseOpmlStream
 * wraps a stream in a UTF-8 reader for parseOpmlReader, which switches among opml, head and body
 * handlers while pulling XML events, then checks the sections and assembles the result.
 */
package app.utils;

import app.http.HttpRequest;

import app.coroutines.SongSuggestionRow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.ProgressBar;

import be.ceau.opml.OpmlParseException;

import app.common.BodyHandler;
import app.database.ComponentHolder;

import app.collections.BackingCollection;

import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.measurement.g_2;
import com.google.android.gms.internal.measurement.h_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.t_2;

import debug.DebugLog;

import app.opmlparser.OutlineEntry;
import app.opmlparser.ParcelUtils;
import app.opmlparser.TagHandler;

import app.opml.LogEventData;
import app.opml.OpmlBody;
import app.opml.OpmlHead;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;

import app.web.BundleUtils;
import app.web.FontResult;
import app.web.MediaList;

import mediabrowser.FatalLog;

import net.renvetix.androidmusicplayer.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.playback.IdentityStorage;

import app.proxy.ColorContrast;

import app.res.ResourceLoader;

import app.text.StringUtils;

import app.time.TimestampValue;

public abstract class ThemeXmlUtils {
    /**
     * Renders length elements starting at offset as "[a, b]", writing "(this Collection)" for an
     * element that is the collection itself instead of printing the collection inside itself. The
     * capacity guess is three chars per element plus the brackets. Example: {1, collection, null}
     * with offset 0 and length 3 gives "[1, (this Collection), null]". There is no bounds check,
     * so offset + length past the array end throws ArrayIndexOutOfBoundsException.
     */
    public static final String contentToString(Object[] array, int offset, int length, BackingCollection collection) {
        StringBuilder builder = new StringBuilder(length * 3 + 2);
        builder.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object element = array[offset + i];
            if (element == collection) {
                builder.append("(this Collection)");
            } else {
                builder.append(element);
            }
        }
        return builder.append("]").toString();
    }

    /**
     * Wraps the context in the alert or plain dialog theme. If that theme defines mediaRouteTheme,
     * a second wrapper adds the MediaRouter style, chosen from the first wrapper so that the
     * choice sees the dialog theme's light flag and primary color. An unresolved dialog attribute
     * gives theme resource 0.
     */
    public static ContextThemeWrapper createDialogThemeContext(Context context, boolean needsAlertDialog) {
        int themeRes = resolveThemeResourceId(context, needsAlertDialog ? R.attr.alertDialogTheme : R.attr.dialogTheme);
        ContextThemeWrapper themeContext = new ContextThemeWrapper(context, themeRes);
        return resolveThemeResourceId(themeContext, R.attr.mediaRouteTheme) != 0 ? new ContextThemeWrapper(themeContext, getMediaRouterThemeRes(themeContext)) : themeContext;
    }

    public static float getDisabledAlpha(Context context) {
        TypedValue value = new TypedValue();
        float alpha;
        // Falls back to 0.5 when the theme has no disabledAlpha.
        if (context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true)) {
            alpha = value.getFloat();
        } else {
            alpha = 0.5F;
        }

        return alpha;
    }

    /**
     * Picks among four styles by whether the theme is light and whether getContrastTextColor
     * returns -570425344, that is, the primary color fails the 3.0 contrast test against -1. Light
     * and failing gives Light. Light and passing gives Light_DarkControlPanel. Dark and passing
     * gives Theme_MediaRouter. Dark and failing keeps LightControlPanel. Passing styleRes 0 takes
     * the color from the theme alone.
     */
    public static int getMediaRouterThemeRes(Context context) {
        int themeRes = R.style.Theme_MediaRouter_LightControlPanel;
        if (isLightTheme(context)) {
            if (getContrastTextColor(context, 0) == -570425344) {
                themeRes = R.style.Theme_MediaRouter_Light;
            } else {
                themeRes = R.style.Theme_MediaRouter_Light_DarkControlPanel;
            }
        } else if (getContrastTextColor(context, 0) != -570425344) {
            return R.style.Theme_MediaRouter;
        }

        return themeRes;
    }

    /**
     * Reads attr from styleRes first. A styleRes of 0, or a style color of exactly 0, falls back
     * to the theme. If the theme attribute refers to a resource, that resource's color is
     * returned; otherwise the raw TypedValue data is returned, which is 0 when the attribute is
     * unresolved.
     */
    public static int resolveColor(Context context, int styleRes, int attr) {
        int color = 0;
        if (styleRes != 0) {
            TypedArray array = context.obtainStyledAttributes(styleRes, new int[]{attr});
            color = array.getColor(0, 0);
            // After recycle the TypedArray goes back to the shared pool and must not be read
            // again.
            array.recycle();
        }

        int result = color;
        if (color == 0) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(attr, value, true);
            if (value.resourceId != 0) {
                return context.getResources().getColor(value.resourceId);
            }

            result = value.data;
        }

        return result;
    }

    /**
     * Returns 0 when the theme lacks the attribute; createDialogThemeContext treats 0 as "not
     * defined".
     */
    public static int resolveThemeResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    // White when it contrasts enough with the primary color, translucent black otherwise.
    public static int getContrastTextColor(Context context, int styleRes) {
        int color;
        // A ratio of exactly 3.0 still picks -1.
        if (ColorContrast.contrastRatio(-1, resolveColor(context, styleRes, R.attr.colorPrimary)) >= 3.0) {
            color = -1;
        } else {
            color = -570425344;
        }

        return color;
    }

    /**
     * Loads the drawable that attr refers to and tints it only for light themes, so a dark theme
     * keeps the drawable's own colors.
     */
    public static Drawable getTintedDrawable(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = ResourceLoader.getDrawable(context, array.getResourceId(0, 0));
        if (isLightTheme(context)) {
            drawable.setTint(context.getColor(R.color.mr_dynamic_dialog_icon_light));
        }

        array.recycle();
        return drawable;
    }

    public static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        // The result is true only when the attribute resolves and its data is nonzero; an absent
        // attribute counts as dark.
        boolean resolved = context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        boolean light = false;
        if (resolved) {
            light = false;
            if (value.data != 0) {
                light = true;
            }
        }

        return light;
    }

    public static void tintIndeterminateProgress(Context context, ProgressBar progressBar) {
        // Only indeterminate bars are tinted. SRC_IN replaces the drawable's color while keeping
        // its alpha shape.
        if (progressBar.isIndeterminate()) {
            int colorRes;
            if (isLightTheme(context)) {
                colorRes = R.color.mr_cast_progressbar_progress_and_thumb_light;
            } else {
                colorRes = R.color.mr_cast_progressbar_progress_and_thumb_dark;
            }

            progressBar.getIndeterminateDrawable().setColorFilter(context.getColor(colorRes), PorterDuff.Mode.SRC_IN);
        }
    }

    public static int getAnimationResourceId(Context context, int attr) {
        // Looks attr up in the platform Animation_Activity style, not in the context's theme. A
        // result of -1 means the style lacks the attribute.
        TypedArray array = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int resourceId = array.getResourceId(0, -1);
        array.recycle();
        return resourceId;
    }

    /**
     * Folds array with a callback taken from the first entry of directions, plus an optional
     * initial value taken from the second; one or two entries are required. Both entries are first
     * passed through holder.secondarySlot cast to t_2. ascending chooses left-to-right or
     * right-to-left. Each callback call receives the accumulator, the element, its index as g_2
     * and the array, and its result becomes the next accumulator. The method returns null after
     * DebugLog in four cases: the callback isn't h_2, the initial value yields f_2, the array is
     * empty with no initial value, or a step yields f_2.
     */
    public static n_2 reduceArray(com.google.android.gms.internal.measurement.d_2 array, ComponentHolder holder, ArrayList directions, boolean ascending) {
        SongSuggestionRow.checkMinArgs("reduce", 1, directions);
        SongSuggestionRow.checkMaxArgs(2, "reduce", directions);
        n_2 callbackArg = (n_2) directions.get(0);
        n_2 callback = ((t_2) holder.secondarySlot).c(holder, callbackArg);
        if (!(callback instanceof h_2)) {
            DebugLog.failArgument("Callback should be a method");
            return null;
        } else {
            n_2 accumulator;
            if (directions.size() == 2) {
                accumulator = (n_2) directions.get(1);
                accumulator = ((t_2) holder.secondarySlot).c(holder, accumulator);
                if (accumulator instanceof com.google.android.gms.internal.measurement.f_2) {
                    DebugLog.failArgument("Failed to parse initial value");
                    return null;
                }
            } else {
                if (array.n() == 0) {
                    DebugLog.failState("Empty array with no initial value error");
                    return null;
                }

                accumulator = null;
            }

            h_2 method = (h_2) callback;
            int size = array.n();
            int index;
            if (ascending) {
                index = 0;
            } else {
                index = size - 1;
            }

            int end;
            if (ascending) {
                end = size - 1;
            } else {
                end = 0;
            }

            // step is +1 when ascending and -1 when descending. end is the last index visited in
            // that direction.
            int step = -1;
            if (true == ascending) {
                step = 1;
            }

            // Without an initial value the first element seeds the accumulator.
            if (accumulator == null) {
                accumulator = array.o(index);
                index += step;
            }

            // (end - index) * step stays non-negative until index passes end in either direction.
            // Example: size 3, descending, no initial value. The accumulator is seeded from index
            // 2. Index 1 gives (0-1)*-1 = 1 and index 0 gives 0, so both are folded. Index -1
            // gives -1 and the loop stops. A one-element array with no initial value skips the
            // loop and returns that element.
            for (; (end - index) * step >= 0; index += step) {
                // The callback is not called for indices where array.r is false.
                if (array.r(index)) {
                    n_2 element = array.o(index);
                    Double position = (double) index;
                    accumulator = method.d(holder, Arrays.asList(new n_2[]{accumulator, element, new g_2(position), array}));
                    if (accumulator instanceof com.google.android.gms.internal.measurement.f_2) {
                        DebugLog.failState("Reduce operation failed");
                        return null;
                    }
                }
            }

            return accumulator;
        }
    }

    /**
     * Builds a FontResult whose request MediaList holds the URL after it passes through
     * IdentityStorage. checkParam runs before parsing. A relative or otherwise malformed URL
     * becomes an IllegalArgumentException with the MalformedURLException as its cause.
     */
    public static FontResult parseUrlDocument(String url) {
        FontResult result = new FontResult();
        MediaList request = result.request = new MediaList();
        BundleUtils.checkParam(url, "url");

        try {
            URL parsedUrl = new URL(url);
            request.url = new IdentityStorage(parsedUrl).build();
            return result;
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(StringUtils.concat("The supplied URL, '", url, "', is malformed. Make sure it is an absolute URL, and starts with 'http://' or 'https://'. See https://jsoup.org/cookbook/extracting-data/working-with-urls"), e);
        }
    }

    // OPML_UTILS
    public static LogEventData parseOpmlReader(InputStreamReader inputStream)
            throws OpmlParseException, XmlPullParserException, IOException {
        // Each flag records that its section was opened. A second opening throws at once, and a
        // missing section is reported after the loop.
        boolean haveOpmlSection = false;
        boolean haveHeadSection = false;
        boolean haveBodySection = false;
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        // With namespace awareness, getName returns the local name, so a prefixed tag still
        // matches the opml, head and body cases.
        parserFactory.setNamespaceAware(true);
        XmlPullParser parser = parserFactory.newPullParser();

        parser.setInput(inputStream);

        // opmlTag receives events outside head and body, headTag collects the head fields, and
        // bodyTag collects outlines. currentSections is a stack of open tag names, used only to
        // detect unclosed tags.
        d4_2 opmlTag = new d4_2(2);
        ParcelUtils headTag = new ParcelUtils();
        BodyHandler bodyTag = new BodyHandler(3);
        Deque<String> currentSections = new ArrayDeque<>();

        TagHandler currentTag = opmlTag;
        // The condition tests the current event before next() advances, so an END_DOCUMENT
        // returned by next() ends the loop at the following check. Other event types, such as
        // comments, match no case and are ignored.
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    currentSections.push(tagName);

                    switch (tagName) {
                        case "opml":
                            if (haveOpmlSection) {
                                throw new OpmlParseException("OPML documents can have only one opml section");
                            }
                            currentTag.onStartTag(parser);
                            haveOpmlSection = true;
                            break;
                        // head's own start tag is not passed to headTag; only its children and
                        // text reach it.
                        case "head":
                            if (haveHeadSection) {
                                throw new OpmlParseException("OPML documents can have only one head section");
                            }
                            haveHeadSection = true;
                            currentTag = headTag;
                            break;
                        case "body":
                            if (haveBodySection) {
                                throw new OpmlParseException("OPML documents can have only one body section");
                            }
                            // Unlike head, body passes its own start tag to bodyTag before bodyTag
                            // becomes current.
                            bodyTag.onStartTag(parser);
                            haveBodySection = true;
                            currentTag = bodyTag;
                            break;
                        default:
                            currentTag.onStartTag(parser);
                            break;
                    }

                    SongSuggestionRow.onParserEvent(parser, XmlPullParser.START_TAG);
                    break;
                case XmlPullParser.END_TAG:
                    String tagName3 = parser.getName();
                    currentSections.pop();
                    // The end tag goes to the handler that was current before the switch. So
                    // </head> reaches headTag and </body> reaches bodyTag before control returns
                    // to opmlTag.
                    currentTag.onEndTag(parser);

                    switch (tagName3) {
                        case "head":
                            currentTag = opmlTag;
                            break;
                        case "body":
                            currentTag = opmlTag;
                            break;
                    }

                    SongSuggestionRow.onParserEvent(parser, XmlPullParser.END_TAG);
                    break;
                case XmlPullParser.TEXT:
                    currentTag.onText(parser);

                    SongSuggestionRow.onParserEvent(parser, XmlPullParser.TEXT);
                    break;
            }
        }

        // The checks run in this order, so an unclosed tag is reported before any missing section.
        if (!currentSections.isEmpty()) {
            throw new OpmlParseException(String.format("XML invalid, unclosed tags %s", currentSections));
        } else if (!haveOpmlSection) {
            throw new OpmlParseException("XML invalid, no <opml> element");
        } else if (!haveHeadSection) {
            throw new OpmlParseException("XML invalid, no <head> element");
        } else if (!haveBodySection) {
            throw new OpmlParseException("XML invalid, no <body> element");
        }

        OpmlHead exportData = new OpmlHead(headTag.title, headTag.dateCreated, headTag.dateModified,
                headTag.ownerName, headTag.ownerEmail, headTag.ownerId, headTag.docs, headTag.expansionState,
                headTag.vertScrollState, headTag.windowTop, headTag.windowLeft, headTag.windowBottom,
                headTag.windowRight);
        ArrayList feedList = new ArrayList<>();
        // Each collected outline is converted by BodyHandler.buildOutline. The unchecked cast
        // assumes outlines holds only OutlineEntry items.
        for (OutlineEntry childSubscription : (ArrayList<OutlineEntry>) bodyTag.outlines) {
            feedList.add(BodyHandler.buildOutline(childSubscription));
        }

        OpmlBody bodyData = new OpmlBody(feedList);
        return new LogEventData((String) opmlTag.C, exportData, bodyData);
    }

    /**
     * Decodes the stream as UTF-8 whatever the XML declaration says, because the parser receives a
     * Reader. Parser and I/O errors are rewrapped as OpmlParseException, and closing the reader
     * also closes opmlStream. A null stream goes to DebugLog.failArgument, and null is returned if
     * that call returns.
     */
    public static LogEventData parseOpmlStream(InputStream opmlStream) throws OpmlParseException {
        LogEventData opmlData = null;
        if (opmlStream != null) {
            try (InputStreamReader opmlReader = new InputStreamReader(opmlStream, StandardCharsets.UTF_8)) {
                try {
                    opmlData = parseOpmlReader(opmlReader);
                } catch (XmlPullParserException | IOException e) {
                    throw new OpmlParseException(e);
                }
            } catch (IOException e) {
                throw new OpmlParseException(e);
            }
        } else {
            DebugLog.failArgument("argument can not be null");
        }

        return opmlData;
    }
    // OPML_UTILS

    public static HttpRequest wrapClassName(Object value) {
        // A null value throws NullPointerException from getClass.
        return new HttpRequest(value.getClass().getSimpleName());
    }

    /**
     * Nulls indexes from from, inclusive, to to, exclusive. Example: from 2 and to 4 clears slots
     * 2 and 3. When from >= to, nothing changes.
     */
    public static final void clearArray(Object[] array, int from, int to) {
        for (int index = from; index < to; ++index) {
            array[index] = null;
        }
    }

    /**
     * Returns first when it is non-null, otherwise second. If both are null, FatalLog.fail is
     * called, and null is returned if that call returns.
     */
    public static Object firstNonNull(Object first, Object second) {
        if (first != null) {
            return first;
        } else if (second != null) {
            return second;
        } else {
            FatalLog.fail("Both parameters are null");
            return null;
        }
    }

    /**
     * Calls callback for each index yielded by array.m(), passing the element, its index as g_2
     * and the array. The walk stops entirely when the outcome's a() equals breakOn; a null breakOn
     * never matches under the equals contract. When keepOnly is non-null, only outcomes whose a()
     * equals it are kept; otherwise every outcome is kept. The callback outcomes, not the original
     * elements, are stored at their original indices.
     */
    public static com.google.android.gms.internal.measurement.d_2 filterArray(com.google.android.gms.internal.measurement.d_2 array,
                                                                              ComponentHolder holder,
                                                                              com.google.android.gms.internal.measurement.m_2 callback,
                                                                              Boolean breakOn,
                                                                              Boolean keepOnly) {
        com.google.android.gms.internal.measurement.d_2 result = new com.google.android.gms.internal.measurement.d_2();
        Iterator indices = array.m();

        while (indices.hasNext()) {
            int index = (Integer) indices.next();
            // Indices where array.r is false are skipped without calling the callback.
            if (!array.r(index)) {
                continue;
            }

            n_2 element = array.o(index);
            Double position = (double) index;
            n_2 outcome = callback.d(holder, Arrays.asList(new n_2[]{element, new g_2(position), array}));
            if (outcome.a().equals(breakOn)) {
                break;
            }

            if (keepOnly != null && !outcome.a().equals(keepOnly)) {
                continue;
            }

            result.p(index, outcome);
        }

        return result;
    }

    /**
     * Subclasses decide how a TimestampValue is built from a long timestamp.
     */
    public abstract TimestampValue createFromTimestamp(long timestamp);
}
