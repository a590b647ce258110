/*
 * Adapts one object to many callback and factory interfaces, with the int kind choosing which role
 * an instance plays and delegate holding the object that role works on. Constructors set both
 * fields, and every interface method casts delegate to the type it expects, so a method called on
 * an instance built for another role fails with a ClassCastException. The roles include building a
 * header map, forwarding menu callbacks, spacing text while a node tree is walked, sending ad
 * results and cast requests as binder parcels, making loaders, setting up cast analytics, querying
 * a font provider and copying a stream to a file. Many media session callbacks are left empty.
 */
package app.proxy;

import app.coroutines.TaggedRunnable;

import ads.client.bridge.AdOverlayInfo;

import app.cast.ObjectsUtils;

import app.core.ValueHolder;

import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import androidx.media3.common.util.Util;

import app.database.ComponentHolder;

import font.CursorProvider;

import util.TypedHolder;

import y9.ImageTypeProvider;

import com.google.android.gms.internal.cast.e0_2;
import com.google.android.gms.internal.cast.f1_2;
import com.google.android.gms.internal.cast.f5_2;
import com.google.android.gms.internal.cast.g0_2;
import com.google.android.gms.internal.cast.j0_2;
import com.google.android.gms.internal.cast.j2_2;
import com.google.android.gms.internal.cast.q2_2;
import com.google.android.gms.internal.cast.r3_2;
import com.google.android.gms.internal.cast.s2_2;
import com.google.android.gms.internal.cast.x6_2;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import ha.ObjectWrapper;
import ha.DrawableWrapper;

import ads.bridge.AdEventProxy;
import ads.bridge.AdLoadProxy;
import ads.bridge.AdResultProxy;
import ads.bridge.BridgeContext;
import ads.bridge.NativeCustomTemplateAdProxy;
import ads.bridge.ProxyHelper;

import lj.AudioSession;
import lj.AudioMediaSource;
import lj.MediaSource;

import m.MenuPresenterCallback;
import m.SubMenuModel;

import n.MenuViewCallback;

import n1.LiveDataSource;

import mediabrowser.CommandSet;
import mediabrowser.ControllerCallback;
import mediabrowser.LibraryParams;
import mediabrowser.LibraryServiceStub;
import mediabrowser.PositionInfo;
import mediabrowser.SessionResult;
import mediabrowser.SessionState;
import mediabrowser.TrackGroup;

import nj.MediaSessionCallback;

import o7.LoaderCache;
import o7.LoaderRegistry;
import o7.MediaCallback;

import o9.SessionOptions;
import o9.SessionRequest;

import r2.HeaderNames;

import util.CastApiClient;

import xa.PendingResult;

import debug.DebugLog;

import app.signin.BundleUtils;

import y.MediaTypeResolver;

public class TaggedDelegate implements f9.AdResultListener, MediaSessionCallback, MenuPresenterCallback, MenuViewCallback, m.MenuModelCallback, ControllerCallback, MediaCallback, o7.FetcherFactory, i7.DataEncoder, ImageTypeProvider, com.google.android.gms.tasks.OnSuccessListener, com.google.android.gms.tasks.OnCompleteListener, CursorProvider {
   /**
    * Role selector; onAdResult and build switch on it, and the int-only constructor uses it to
    * pick a fresh container.
    */
   public int kind;
   /**
    * Role-specific target; its runtime type must match whatever the called method casts it to.
    */
   public Object delegate;

   public TaggedDelegate(int kind, Object object) {
      this.kind = kind;
      this.delegate = object;
   }

   public TaggedDelegate(int kind) {
      this.kind = kind;
      // Only kinds 1, 2, 17, 24 and 28 get a container here; any other kind leaves delegate null
      // until something assigns it.
      switch (kind) {
         case 1:
            this.delegate = new app.holder.BoundedMap(5, 1.0f, false);
            break;
         case 2:
            this.delegate = new SparseArray();
            break;
         case 17:
            // build reuses this cache when kind is 17, so the cache is shared by every loader that
            // instance creates.
            this.delegate = new LoaderCache(7);
            break;
         case 24:
            this.delegate = new ConcurrentHashMap(16);
            break;
         case 28:
            // addHeader and the header constructor depend on kind 28 having created this map.
            this.delegate = new a3.HeaderMap(10, false);
      }
   }

   /**
    * Like the other empty session callbacks in this class, the event is ignored.
    */
   @Override
   public void onExtrasChanged(int seq, Bundle extras) {
   }

   @Override
   public void onPlayerStateChanged(int seq) {
   }

   @Override
   public void onPlaybackSpeedChanged(int seq, float speed) {
   }

   /**
    * Trims both parts and normalizes the name, so " content-length " and "content-length" end up
    * under the same normalized key.
    */
   public void addHeader(String name, String value) {
      ((a3.HeaderMap) this.delegate).put(HeaderNames.normalize(name.trim()), value.trim());
   }

   public void addHeaderLines(List lines) {
      for (int index = 0; index < lines.size(); index++) {
         String line = (String) lines.get(index);
         String tag = Util.DEVICE;
         // Split "Name: value" at the first colon
         String[] parts = line.split(":\\s?", 2);
         // The limit of 2 keeps any later colons in the value: "Host:a:b" gives name "Host" and
         // value "a:b", and "Content-Length: 42" gives "Content-Length" and "42". A line with no
         // colon yields one part and is skipped.
         if (parts.length == 2) {
            this.addHeader(parts[0], parts[1]);
         }
      }
   }

   @Override
   public void onResult(int seq, SessionResult result) {
   }

   @Override
   public void accept(Object object, Object object1) {
      // Sends two transactions in a fixed order, each in a fresh parcel from a2(): code 18 carries
      // the request options and a new service callback, then code 17 carries only a callback. The
      // result callback is completed with null afterwards, without waiting for either reply.
      xa.ResultCallback callback = (xa.ResultCallback) object1;
      app.cast.BaseClient client = (util.CastClient) object;
      com.google.android.gms.internal.auth.a_2 service = (util.CastService) client.getService();
      x9.ServiceCallback serviceCallback = f1_2.i();
      SessionOptions options = ((SessionRequest) this.delegate).options;
      Parcel parcel = service.a2();
      e0_2.c(parcel, options);
      e0_2.b(parcel, serviceCallback);
      service.f2(parcel, 18);
      com.google.android.gms.internal.auth.a_2 service1 = (util.CastService) client.getService();
      x9.ServiceCallback serviceCallback1 = f1_2.i();
      Parcel parcel1 = service1.a2();
      e0_2.b(parcel1, serviceCallback1);
      service1.f2(parcel1, 17);
      callback.setResult(null);
   }

   @Override
   public void onCloseMenu(m.MenuModel menu, boolean allMenusAreClosing) {
      // When a submenu closes, its parent's root menu is also closed, passing false, before the
      // close is forwarded.
      if (menu instanceof SubMenuModel) {
         ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
      }

      // Forwarding is optional; with no callback registered the close ends at the root-menu step.
      MenuPresenterCallback callback = ((n.ActionMenuHelper) this.delegate).callback;
      if (callback != null) {
         callback.onCloseMenu(menu, allMenusAreClosing);
      }
   }

   @Override
   public void onSuccess(Object object) {
      p9.CastContextState state = (p9.CastContextState) this.delegate;
      Bundle bundle = (Bundle) object;
      // All of the setup runs only if the static flag is already true on entry; the flag is
      // rewritten below from the bundle, so it also gates later calls.
      if (j2_2.k) {
         Context context = state.context;
         CastApiClient apiClient = state.apiClient;
         p9.SessionController sessionController = state.sessionController;
         g0_2 receiverHelper = state.receiverHelper;
         com.google.android.gms.internal.cast.q_2 launchHelper = state.launchHelper;
         j2_2 analytics = new j2_2(context, apiClient, sessionController, receiverHelper, launchHelper);
         int mode;
         // Mode choice: an explicit int mode wins; otherwise the enabled boolean maps to 1 and
         // anything else to 0. A bundle with only ANALYTICS_ENABLED=true gives mode 1.
         if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE")) {
            mode = bundle.getInt("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE", 0);
         } else {
            if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED") && bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED", false)) {
               mode = 1;
            } else {
               mode = 0;
            }
         }

         boolean featureUsageEnabled = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED", false);
         // Assigning the static flag here means a bundle without this key turns it off for later
         // calls, even if this call returns early.
         boolean analyticsEnabled = j2_2.k = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_ANALYTICS_ENABLED", false);
         // With mode 0 and both flags off, nothing more is set up.
         if (mode == 0) {
            if (!featureUsageEnabled && !analyticsEnabled) {
               return;
            }

            mode = 0;
         }

         // Missing key gives a 5-second default.
         long consentTimeout = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_CONSENT_TIMEOUT_SECONDS", 5L);
         analytics.h = new j0_2(context, consentTimeout);
         String packageName = context.getPackageName();
         Locale locale = Locale.ROOT;
         String preferencesName = MediaTypeResolver.concat(packageName, ".client_cast_analytics_data");
         // getLong returns 0 for a missing key, so an absent upload mode selects 1 and any nonzero
         // value selects 2.
         analytics.i = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE") == 0L ? 1 : 2;
         k8.TransportHub.initialize(context);
         analytics.g = k8.TransportHub.getInstance().newFactory(i8.Destinations.DEFAULT).getTransport("CAST_SENDER_SDK", new h8.Encoding("proto"), q2_2.X);
         // Only overwritten when present, so a missing key keeps whatever value the object already
         // holds.
         if (bundle.containsKey("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE")) {
            analytics.e = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE");
         }

         // Preferences are named package name plus ".client_cast_analytics_data", so "pkg" gives
         // "pkg.client_cast_analytics_data".
         SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(preferencesName, 0);
         // For a nonzero mode, a remote call with method key 8426 asks for the two dictionary
         // keys. Its result is handed on the main executor to a listener that holds the analytics
         // object, package name, mode and preferences.
         if (mode != 0) {
            String[] keys = new String[]{"com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR", "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"};
            fb.CallBuilder builder = fb.CallBuilder.create();
            builder.call = new TypedHolder(apiClient, keys, 0);
            builder.features = new w9.ApiFeature[]{o9.CastFeatures.DICTIONARY};
            builder.autoResolve = false;
            builder.methodKey = 8426;
            PendingResult result = apiClient.schedule(0, builder.build());
            ValueHolder listener = new ValueHolder(analytics, packageName, mode, sharedPreferences);
            result.addListener(xa.MainExecutors.MAIN, listener);
         }

         if (featureUsageEnabled) {
            ObjectsUtils.checkNotNull(sharedPreferences);
            util.CastLogger logger = r3_2.i;
            r3_2 tracker;
            // The tracker is a process-wide singleton created lazily under the class lock, so the
            // preferences, analytics object and package from the first call are the ones it keeps.
            synchronized (r3_2.class) {
               if (r3_2.k == null) {
                  r3_2.k = new r3_2(sharedPreferences, analytics, packageName);
               }

               tracker = r3_2.k;
            }

            String trackedPackage = tracker.c;
            SharedPreferences trackerPreferences = tracker.b;
            HashSet detected = tracker.f;
            String sdkVersion = trackerPreferences.getString("feature_usage_sdk_version", null);
            String storedPackage = trackerPreferences.getString("feature_usage_package_name", null);
            detected.clear();
            HashSet reported = tracker.g;
            reported.clear();
            tracker.h = 0L;
            String currentVersion = r3_2.j;
            // Stored state is reused only when both the saved SDK version and the saved package
            // name match the current ones; otherwise every timestamp entry is discarded.
            if (currentVersion.equals(sdkVersion) && trackedPackage.equals(storedPackage)) {
               tracker.h = trackerPreferences.getLong("feature_usage_last_report_time", 0L);
               long now = System.currentTimeMillis();
               HashSet expired = new HashSet();
               for (String key : trackerPreferences.getAll().keySet()) {
                  if (key.startsWith("feature_usage_timestamp_")) {
                     // A zero timestamp, meaning a missing value, never counts as expired and
                     // falls through to the feature branches.
                     long timestamp = trackerPreferences.getLong(key, 0L);
                     // Entries older than 14 days are dropped
                     if (timestamp != 0L && now - timestamp > 1209600000L) {
                        expired.add(key);
                     } else if (key.startsWith("feature_usage_timestamp_reported_feature_")) {
                        // Both prefixes are 41 characters long, 24 for "feature_usage_timestamp_"
                        // plus 17 for the rest, so the substring is the feature name. Reported
                        // features also go into the detected set.
                        s2_2 feature = r3_2.c(key.substring(41));
                        if (feature != null) {
                           reported.add(feature);
                           detected.add(feature);
                        }
                     } else if (key.startsWith("feature_usage_timestamp_detected_feature_")) {
                        s2_2 feature = r3_2.c(key.substring(41));
                        if (feature != null) {
                           detected.add(feature);
                        }
                     }
                  }
               }

               // The expired keys are handed to tracker.b only after the scan, so the key set
               // being iterated is not changed during the loop.
               tracker.b(expired);
               ObjectsUtils.checkNotNull(tracker.e);
               ObjectsUtils.checkNotNull(tracker.d);
               tracker.e.post(tracker.d);
            } else {
               // On a version or package change, every timestamp key plus the last report time is
               // collected for removal, then the current version and package are saved so the next
               // start can reuse the state.
               HashSet stale = new HashSet();
               for (String key : trackerPreferences.getAll().keySet()) {
                  if (key.startsWith("feature_usage_timestamp_")) {
                     stale.add(key);
                  }
               }

               stale.add("feature_usage_last_report_time");
               tracker.b(stale);
               trackerPreferences.edit().putString("feature_usage_sdk_version", currentVersion).putString("feature_usage_package_name", trackedPackage).apply();
            }

            // Runs on both branches, after the tracker state has been rebuilt.
            r3_2.a(s2_2.CAST_CONTEXT);
         }

         // Checks the flag as rewritten from this bundle, not the value it had on entry.
         if (j2_2.k) {
            f5_2.a();
         }
      }
   }

   @Override
   public void close() {
      try {
         // The checks run in order: an AutoCloseable is closed, an ExecutorService is passed to
         // x6_2.f, and anything else is released. A null delegate does nothing.
         ContentProviderClient client = (ContentProviderClient) this.delegate;
         if (client != null) {
            if (client instanceof AutoCloseable) {
               ((AutoCloseable) client).close();
               return;
            }
            if (client instanceof ExecutorService) {
               x6_2.f((ExecutorService) client);
               return;
            }
            client.release();
         }
      } catch (Throwable thrown) {
         // Any throwable, checked ones included, is rethrown unchanged without being wrapped.
         throw rethrow(thrown);
      }
   }

   @Override
   public void onDisconnected() {
   }

   @Override
   public void onEnter(int depth, MediaSource mediaSource) {
      // Adds a single space before a node when the text already has content, the node has flag bit
      // 4 or is named "br", and the text does not already end in a space. This keeps words from
      // running together without producing double spaces.
      StringBuilder builder = (StringBuilder) this.delegate;
      if (mediaSource instanceof AudioMediaSource) {
         AudioSession.appendText(builder, (AudioMediaSource) mediaSource);
         return;
      }

      if (mediaSource instanceof AudioSession) {
         AudioSession session = (AudioSession) mediaSource;
         if (builder.length() > 0 && ((session.tag.flags & 4) != 0 || session.hasName("br")) && !AudioMediaSource.endsWithSpace(builder)) {
            builder.append(' ');
         }
      }
   }

   @Override
   public void onCurrentMediaItemChanged(int seq, y1.MediaItemInfo item) {
   }

   @Override
   public void onRepeatModeChanged(int seq) {
   }

   @Override
   public void onPlaylistChanged(int seq, List list) {
   }

   @Override
   public void onBufferingStateChanged(int seq, int first, int second) {
   }

   @Override
   public void onMenuModeChange(m.MenuModel menu) {
      Toolbar toolbar = (Toolbar) this.delegate;
      n.ActionMenuHelper presenter = toolbar.b.S;
      // Menu owners are told to prepare only when there is no presenter or its overflow is not
      // showing.
      if (presenter == null || !presenter.isOverflowShowing()) {
         // The list is copy-on-write, so owners added or removed during the loop do not disturb
         // the iteration.
         for (LiveDataSource source : (CopyOnWriteArrayList<LiveDataSource>) toolbar.i0.q) {
            source.owner.onPrepareMenu();
         }
      }

      // The listener is called whether or not the owners were notified.
      app.wrapper.MenuModeListener listener = toolbar.q0;
      if (listener != null) {
         listener.onMenuModeChange(menu);
      }
   }

   @Override
   public void onSessionActivityChanged(int seq, PendingIntent pendingIntent) {
   }

   @Override
   public void onExit(int depth, MediaSource mediaSource) {
      // After a node with flag bit 4, a space is added when the next sibling is text or a node
      // without that bit. A sibling that also has bit 4 adds its own leading space in onEnter, so
      // none is added here. A null or other sibling adds nothing.
      StringBuilder builder = (StringBuilder) this.delegate;
      if (mediaSource instanceof AudioSession) {
         AudioSession session = (AudioSession) mediaSource;
         MediaSource next = mediaSource.nextSibling();
         if ((session.tag.flags & 4) == 0) {
            return;
         }

         if (!(next instanceof AudioMediaSource)) {
            if (!(next instanceof AudioSession)) {
               return;
            }

            if ((((AudioSession) next).tag.flags & 4) != 0) {
               return;
            }
         }

         if (!AudioMediaSource.endsWithSpace(builder)) {
            builder.append(' ');
         }
      }
   }

   @Override
   public boolean onOpenSubMenu(m.MenuModel menu) {
      boolean opened;
      n.ActionMenuHelper presenter = (n.ActionMenuHelper) this.delegate;
      // Opening the presenter's own menu is refused. Any other menu is cast to SubMenuModel, so a
      // plain menu would throw here.
      if (menu == presenter.menu) {
         return false;
      }

      // The submenu's item id is recorded before the callback runs, even when the callback then
      // returns false.
      presenter.openSubMenuId = ((SubMenuModel) menu).item.id;
      MenuPresenterCallback callback = presenter.callback;
      if (callback != null) {
         opened = callback.onOpenSubMenu(menu);
      } else {
         opened = false;
      }

      return opened;
   }

   @Override
   public void onSessionStateChanged(int seq, SessionState state, y1.MediaItemInfo item, boolean first, boolean second) {
   }

   @Override
   public com.bumptech.glide.load.data.d_2 buildFetcher(AssetManager assetManager, String path) {
      // Called back through the loader that build creates for kind 16, which passes this object as
      // its fetcher factory.
      return new com.bumptech.glide.load.data.j(assetManager, path, 0);
   }

   @Override
   public void onAdResult(ValueHolder holder) {
      // Each branch sends the holder as an overlay info parcelable. Kinds 4 and the default use
      // transaction 4 and kind 5 uses transaction 3. A RemoteException is logged and not passed to
      // the caller.
      switch (this.kind) {
         case 4:
            try {
               com.google.android.gms.internal.auth.a_2 proxy = (AdLoadProxy) this.delegate;
               AdOverlayInfo info = holder.toOverlayInfo();
               Parcel parcel = proxy.a2();
               ProxyHelper.writeParcelable(parcel, info);
               proxy.g2(parcel, 4);
            } catch (RemoteException e) {
               BundleUtils.logError("", e);
            }
            return;
         case 5:
            try {
               com.google.android.gms.internal.auth.a_2 proxy = (AdEventProxy) this.delegate;
               AdOverlayInfo info = holder.toOverlayInfo();
               Parcel parcel = proxy.a2();
               ProxyHelper.writeParcelable(parcel, info);
               proxy.g2(parcel, 3);
            } catch (RemoteException e) {
               BundleUtils.logError("", e);
            }
            return;
         default:
            try {
               com.google.android.gms.internal.auth.a_2 proxy = (AdResultProxy) this.delegate;
               AdOverlayInfo info = holder.toOverlayInfo();
               Parcel parcel = proxy.a2();
               ProxyHelper.writeParcelable(parcel, info);
               proxy.g2(parcel, 4);
            } catch (RemoteException e) {
               BundleUtils.logError("", e);
            }
            return;
      }
   }

   @Override
   public o7.Loader build(LoaderRegistry registry) {
      // Kind 16 reads assets and uses this object to build fetchers. Kind 17 wraps the cache made
      // in the constructor. Any other kind expects a Resources delegate and gets its Uri to
      // InputStream loader from the registry.
      switch (this.kind) {
         case 16:
            return new o7.ResourceLoader((AssetManager) this.delegate, 0, this);
         case 17:
            return new o7.CachedLoader(1, (LoaderCache) this.delegate);
         default:
            return new o7.ResourceLoader((Resources) this.delegate, registry.build(Uri.class, InputStream.class));
      }
   }

   @Override
   public void onComplete(Task task) {
      ((p9.SessionCallbacks) ((p9.CastSessionImpl) this.delegate).callbacks).onResult("joinApplication", task);
   }

   @Override
   public boolean onMenuItemSelected(m.MenuModel menu, MenuItem menuItem) {
      // Selections are never handled here, so other handlers still get to process the item.
      return false;
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
      ContentProviderClient client = (ContentProviderClient) this.delegate;
      // Null when the constructor found no provider for the URI; the query then returns null
      // instead of throwing.
      if (client == null) {
         return null;
      }

      try {
         // The selection is fixed as "query = ?", so selectionArgs must hold exactly one value. A
         // RemoteException is logged as a warning and returns null.
         return client.query(uri, projection, "query = ?", selectionArgs, null, null);
      } catch (RemoteException e) {
         Log.w("FontsProvider", "Unable to query the content provider", e);
         return null;
      }
   }

   @Override
   public void onAllowedCommandsChanged(int seq, CommandSet commands) {
   }

   @Override
   public void onShuffleModeChanged(int seq) {
   }

   @Override
   public void onChildrenChanged(int seq, String parentId, LibraryParams params) {
      // When extras are present they are passed with the notification; a missing params or extras
      // object sends null. Either way a null parentId only logs a warning.
      mediabrowser.LibraryService service = (LibraryServiceStub) this.delegate;
      if (params != null) {
         Bundle extras = params.extras;
         if (extras != null) {
            String tag = Util.DEVICE;
            if (parentId != null) {
               ComponentHolder holder = service.holder;
               // Each notification goes two ways: straight to the holder, then as a runnable with
               // tag 5 posted on the owner's handler, so part of the work runs later on that
               // handler's thread.
               holder.notifyChildrenChanged(parentId, extras);
               ((mediabrowser.LibraryService) holder.owner).handler.post(new TaggedRunnable(holder, parentId, extras, false, 5));
               return;
            }
            DebugLog.warn("parentId cannot be null in notifyChildrenChanged");
            return;
         }
      }

      if (parentId != null) {
         ComponentHolder holder = service.holder;
         holder.notifyChildrenChanged(parentId, null);
         ((mediabrowser.LibraryService) holder.owner).handler.post(new TaggedRunnable(holder, parentId, null, false, 5));
         return;
      }
      DebugLog.warn("parentId cannot be null in notifyChildrenChanged");
   }

   @Override
   public boolean encode(Object object, File file, i7.EncodeOptions options) {
      InputStream inputStream = (InputStream) object;
      h2.BufferPool pool = (h2.BufferPool) this.delegate;
      // The 64 KiB buffer comes from the pool and is put back in the finally block on every path.
      byte[] buffer = (byte[]) pool.get(65536, byte[].class);
      boolean success = false;
      OutputStream outputStream = null;
      try {
         outputStream = new FileOutputStream(file);
         int read;
         while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
         }
         outputStream.close();
         // Success is reported only after the whole stream is copied and the output is closed. An
         // IOException is logged only when debug logging (level 3) is enabled, and false is
         // returned.
         success = true;
      } catch (IOException e) {
         if (Log.isLoggable("StreamEncoder", 3)) {
            Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
         }
      } finally {
         // Covers the failure path, where the stream may still be open. After a normal close this
         // second close has nothing left to do.
         if (outputStream != null) {
            try {
               outputStream.close();
            } catch (IOException ignored) {
            }
         }
         pool.put(buffer);
      }
      return success;
   }

   @Override
   public void onPositionChanged(int seq, PositionInfo position, boolean first, boolean second, int reason) {
   }

   @Override
   public void onTracksChanged(int seq, TrackGroup tracks) {
   }

   public TaggedDelegate(BridgeContext bridgeContext, com.google.android.gms.internal.auth.a_2 proxy, int kind) {
      super();
      this.kind = kind;
      this.delegate = proxy;
   }

   public TaggedDelegate(int sequence, String userAgent, String session) {
      // Starts from the kind-28 header map. For sequence 3 and agent "a", the map gets User-Agent
      // "a" and CSeq "3", and Session only when one is given.
      this(28);
      this.addHeader("User-Agent", userAgent);
      this.addHeader("CSeq", String.valueOf(sequence));
      if (session != null) {
         this.addHeader("Session", session);
      }
   }

   public TaggedDelegate(NativeCustomTemplateAdProxy nativeCustomTemplateAdProxy) {
      super();
      this.kind = 3;
      this.delegate = nativeCustomTemplateAdProxy;
      Context context = null;
      try {
         // Transaction 9 returns a binder that is unwrapped into a Context. A RemoteException or
         // NullPointerException is logged, the context stays null, and setup stops after the
         // delegate is stored.
         Parcel parcel = nativeCustomTemplateAdProxy.d2(nativeCustomTemplateAdProxy.a2(), 9);
         ObjectWrapper wrapper = DrawableWrapper.asInterface(parcel.readStrongBinder());
         parcel.recycle();
         context = (Context) DrawableWrapper.unwrap(wrapper);
      } catch (RemoteException remoteException) {
         BundleUtils.logError("", remoteException);
      } catch (NullPointerException nullPointerException) {
         BundleUtils.logError("", nullPointerException);
      }

      if (context == null) {
         return;
      }

      // Sends the wrapped context back as transaction 10. The int reply is read and ignored, and
      // the reply parcel is recycled.
      x8.AdContext adContext = new x8.AdContext(context);
      try {
         com.google.android.gms.internal.auth.a_2 proxy = (NativeCustomTemplateAdProxy) this.delegate;
         DrawableWrapper wrapped = new DrawableWrapper(adContext);
         Parcel parcel = proxy.a2();
         ProxyHelper.writeBinder(parcel, wrapped);
         Parcel reply = proxy.d2(parcel, 10);
         reply.readInt();
         reply.recycle();
      } catch (RemoteException remoteException) {
         BundleUtils.logError("", remoteException);
      }
   }

   public TaggedDelegate(Context context, Uri uri) {
      super();
      this.kind = 25;
      // The unstable client may be null when no provider matches. query and close both check for
      // null, and close releases the client.
      this.delegate = context.getContentResolver().acquireUnstableContentProviderClient(uri);
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Type erasure turns the cast into a no-op, so the original throwable escapes without being
      // declared. The method never returns, and its RuntimeException return type lets callers
      // write "throw rethrow(t)".
      throw (T) thrown;
   }
}
