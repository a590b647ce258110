/*
 * Holds one mutable list whose element type is fixed by the constructor used: JSON-backed ad
 * items, native ad images read over a binder, list options, string control categories, provider
 * entries, or time-ordered cues. The cue methods treat items as AdCue objects sorted by start
 * time. add inserts in that order, findIndexAfter finds the first later start, and timeAfter,
 * nextTime, extractorsAt and discardBefore all build on that ordering. An end time equal to
 * Long.MIN_VALUE + 1 marks a cue that stays active until a later one starts. Elements are cast on
 * use, so each method must only be called on a list holding its matching type.
 */
package product;

import app.coroutines.SongSuggestionRow;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ads.bridge.GenericBinderProxy;
import ads.bridge.NativeAdImage;
import ads.bridge.NativeAdImageCreator;
import ads.bridge.NativeAdImageProxy;
import ads.bridge.NativeAdImageWrapper;

import checks.Preconditions;
import cues.AdCue;
import app.feed.ControlCategories;
import app.signin.BundleUtils;
import collections.ExtractorArray;
import collections.Extractors;
import collections.Lists;
import providers.Provider;
import screens.FragmentActivity;
import logging.Log;
import ui.ListOption;
import timeline.Timeline;
import registry.ProviderEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of items whose meaning depends on {@code kind}: time-ordered cues, list options,
 * provider entries, files or control categories.
 */
public final class AdTimeline implements Timeline {
    /**
     * Set once per constructor: 0 for the JSON array, 1 for the binder response, otherwise the int
     * argument, which clear checks.
     */
    public final int kind;
    /**
     * Left null by the int constructor for any kind outside 3 to 7, a case toControlCategories
     * answers with ControlCategories.EMPTY.
     */
    public ArrayList items;

    public AdTimeline(GenericBinderProxy formatAdResponse) {
        this.kind = 1;
        this.items = new ArrayList();
        try {
            // Call code 2 returns a string that is read before its parcel is recycled; a
            // RemoteException here is only logged, so the image call below still runs.
            Parcel formatAdObject = formatAdResponse.transact(formatAdResponse.getRemote(), 2);
            String assetIds = formatAdObject.readString();
            formatAdObject.recycle();
        } catch (RemoteException e) {
            BundleUtils.logError("", e);
        }
        try {
            Parcel images = formatAdResponse.transact(formatAdResponse.getRemote(), 3);
            ArrayList parcelables = images.readArrayList(NativeAdImageCreator.CREATOR);
            images.recycle();
            // A binder element with a local NativeAdImage implementation is used directly, any
            // other binder gets a proxy, and non-binder elements are skipped, so items can be
            // shorter than the parcel list, or empty when the call fails.
            for (Object imageBinders : parcelables) {
                NativeAdImage adImageData;
                if (imageBinders instanceof IBinder) {
                    IBinder binder = (IBinder) imageBinders;
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdImage");
                    adImageData = localInterface instanceof NativeAdImage ? (NativeAdImage) localInterface : new NativeAdImageProxy(binder);
                } else {
                    adImageData = null;
                }
                if (adImageData != null) {
                    this.items.add(new NativeAdImageWrapper(adImageData));
                }
            }
        } catch (RemoteException e) {
            BundleUtils.logError("", e);
        }
    }

    public AdTimeline(int i) {
        this.kind = i;
        switch (i) {
            case 3:
                // Make sure the temporary directory exists.
                File spool = new File(System.getProperty("java.io.tmpdir"));
                if (!spool.exists()) {
                    spool.mkdirs();
                }
                this.items = new ArrayList();
                return;
            case 4:
                this.items = new ArrayList();
                return;
            case 5:
                this.items = new ArrayList();
                return;
            case 6:
                this.items = new ArrayList();
                return;
            case 7:
                this.items = new ArrayList();
                return;
            default:
                return;
        }
    }

    public AdTimeline(JSONArray array) {
        this.kind = 0;
        ArrayList arrayList = new ArrayList();
        // A null array yields an empty list, and entries that are not JSON objects are skipped.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    arrayList.add(new JsonAdItem(obj));
                }
            }
        }
        this.items = arrayList;
    }

    /**
     * Returns the next time after l at which the active cue can change, either a start or an end.
     * With cues [0,5] and [10,15], l=3 returns the earlier end 5, l=7 returns the start 10, l=12
     * returns the last end 15, and l=20 returns Long.MIN_VALUE.
     */
    @Override
    public long timeAfter(long l) {
        ArrayList items = this.items;
        if (items.isEmpty()) {
            return Long.MIN_VALUE;
        }
        if (l < ((AdCue) items.get(0)).startTime) {
            return ((AdCue) items.get(0)).startTime;
        }
        for (int i = 1; i < items.size(); i++) {
            long startTime = ((AdCue) items.get(i)).startTime;
            if (l < startTime) {
                long previousEnd = ((AdCue) items.get(i - 1)).endTime;
                // The previous end counts only when it falls strictly between l and the next
                // start; otherwise the next start is the change point.
                if (previousEnd != -9223372036854775807L && previousEnd > l && previousEnd < startTime) {
                    return previousEnd;
                }
                return startTime;
            }
        }
        long lastEnd = ((AdCue) Lists.last(items)).endTime;
        if (lastEnd != -9223372036854775807L && l < lastEnd) {
            return lastEnd;
        }
        return Long.MIN_VALUE;
    }

    /**
     * Keeps items sorted by start, placing the cue after every cue with an equal or earlier start,
     * and returns whether it becomes the cue extractorsAt(t) would pick. With a cue at 2 already
     * present, adding a cue spanning 1 to 5 at t=3 returns false, because the cue at 2 starts
     * later but still at or before t.
     */
    @Override
    public boolean add(AdCue adCue, long t) {
        ArrayList elements = items;
        long timeUs = adCue.startTime;
        SongSuggestionRow.checkArgument(timeUs != -9223372036854775807L);
        boolean active;
        if (timeUs <= t) {
            long endTime = adCue.endTime;
            active = endTime == -9223372036854775807L || t < endTime;
        } else {
            active = false;
        }
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (timeUs >= ((AdCue) elements.get(i)).startTime) {
                elements.add(i + 1, adCue);
                return active;
            }
            // A cue that starts after the new one but at or before t takes over, so the new cue is
            // no longer the current one.
            if (((AdCue) elements.get(i)).startTime <= t) {
                active = false;
            }
        }
        elements.add(0, adCue);
        return active;
    }

    /**
     * The cue just before the first later start is the latest one started at or before l. Its
     * extractors apply only while it is open-ended or l is before its end; otherwise an empty set
     * is returned.
     */
    @Override
    public Extractors extractorsAt(long l) {
        int a = findIndexAfter(l);
        if (a == 0) {
            return ExtractorArray.EMPTY;
        } else {
            AdCue adCue = (AdCue) items.get(a - 1);
            if (adCue.endTime == -9223372036854775807L || l < adCue.endTime) {
                return adCue.extractors;
            } else {
                return ExtractorArray.EMPTY;
            }
        }
    }

    @Override
    public void clear() {
        switch (kind) {
            case 3:
                for (Object obj : items) {
                    if (obj == null) {
                        try {
                            throw null;
                        } catch (Exception e) {
                            Log.LOGGER.log(Level.WARNING, "could not delete file ", e);
                            continue;
                        }
                    }
                    Preconditions.fail();
                    return;
                }
                items.clear();
                return;
            default:
                items.clear();
                return;
        }
    }

    public void enqueue(String name, int number, Runnable runnable, int order) {
        items.add(new ListOption(name, number, runnable, order));
    }

    public void enqueueFromResource(FragmentActivity activity, int res, int number, Runnable runnable, int order) {
        String name = activity.getString(res);
        enqueue(name, number, runnable, order);
    }

    /**
     * Linear scan that returns the index of the first cue starting after l, or the size when none
     * does; an equal start does not count as after.
     */
    public int findIndexAfter(long l) {
        for (int i = 0; i < items.size(); i++) {
            if (l < ((AdCue) items.get(i)).startTime) {
                return i;
            }
        }
        return items.size();
    }

    /**
     * Returns the latest cue boundary at or before presentTimeUs: an exact start match, or else
     * the preceding cue's end if it has already ended, or its start if not. With [0,5] and
     * [10,15], 3 gives 0, 7 gives 5, 10 gives 10 and 20 gives 15.
     */
    @Override
    public long nextTime(long presentTimeUs) {
        if (items.isEmpty() || presentTimeUs < ((AdCue) items.get(0)).startTime) {
            // Nothing has started yet, so the unset sentinel is returned instead of a time.
            return -9223372036854775807L;
        } else {
            int i = 1;
            while (i < items.size()) {
                long n = ((AdCue) items.get(i)).startTime;
                if (presentTimeUs != n) {
                    if (presentTimeUs < n) {
                        AdCue adCue = (AdCue) items.get(i - 1);
                        return adCue.endTime != -9223372036854775807L && adCue.endTime <= presentTimeUs ? adCue.endTime : adCue.startTime;
                    }
                } else {
                    return n;
                }
                i++;
            }
            AdCue adCue = (AdCue) Lists.last(items);
            return adCue.endTime != -9223372036854775807L && presentTimeUs >= adCue.endTime ? adCue.endTime : adCue.startTime;
        }
    }

    /**
     * Drops every cue before the latest one started at or before presentTimeUs, and drops that cue
     * too when its end is strictly earlier. With [0,5] and [10,15], 12 leaves only [10,15], and 20
     * empties the list.
     */
    @Override
    public void discardBefore(long presentTimeUs) {
        ArrayList elements = items;
        int a = findIndexAfter(presentTimeUs);
        if (a == 0) {
            return;
        } else {
            AdCue adCue = (AdCue) elements.get(a - 1);
            elements.subList(0, adCue.endTime == -9223372036854775807L || adCue.endTime >= presentTimeUs ? a - 1 : a).clear();
            return;
        }
    }

    /**
     * Items must be strings here; the same list is stored in the bundle under controlCategories
     * and is also passed alongside it.
     */
    public ControlCategories toControlCategories() {
        if (items == null) {
            return ControlCategories.EMPTY;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("controlCategories", items);
        return new ControlCategories(bundle, items);
    }

    /**
     * Entries are checked in insertion order, and the first whose type is cls or one of its
     * supertypes wins; the result is null when none match.
     */
    public synchronized Provider findByClass(Class<?> cls) {
        int size = items.size();
        ProviderEntry entry;
        for (int i = 0; i < size; i++) {
            entry = (ProviderEntry) items.get(i);
            if (entry.type.isAssignableFrom(cls)) {
                return entry.provider;
            }
        }
        return null;
    }
}
