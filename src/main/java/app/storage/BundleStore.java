/*
 * Stores a Bundle in SharedPreferences, tracks delayed Handler callbacks per token, signs JSON web
 * tokens and builds a ServiceController; which of these an instance can do depends on the
 * constructor used, and `variant` records that choice. The preference form has an in-memory
 * `cache`: getBundle fills it lazily from a JSON array of {n, t, v} entries and hands out copies,
 * and putBundle writes the array and replaces the cache. The timeout form keeps a
 * token-to-runnable map guarded by a lock object, and the token form feeds header and payload to
 * toString. signToken is static and stands apart from any instance.
 */
package app.storage;

import app.cast.ObjectsUtils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.internal.measurement.u7;
import com.google.api.client.json.webtoken.JsonWebSignature;
import com.google.api.client.json.webtoken.JsonWebToken;
import com.google.api.client.util.StringUtils;
import com.google.api.client.util.e_2;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.session.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.ServiceController;
import service.ServiceSettings;

import util.TypedHolder;

import app.core2.Flags;
import app.core2.Logger2;
import app.core2.PreferenceStore;
import app.core2.ServiceHub;

import ui.MultiTaskRunnable;

import install.InstallationSource;

import appinfo.AppHandle;
import encoding.TextEncoding;
import app.coroutine.g_2;
import holder.TargetHolder;
import provider.Binding;
import provider.Provider;
import com.google.api.client.json.JsonFactory;
import supply.InstanceSource;
import text.StringBuilders;
import v5.h_2;
import v2.SlotGroup;

public class BundleStore implements Binding {
   /**
    * Set by each constructor: 0 default, 1 provider-backed, 2 preference-backed, 3 slot flags, 4
    * token, 5 timeout tracker; only toString reads it, and only 4 has a custom format. Other
    * methods cast the fields directly, so calling them on the wrong form throws
    * ClassCastException.
    */
   public final int variant;
   public final Object key;
   public final Object value;
   /**
    * Not final because getBundle and putBundle replace it; in the timeout form it is only the
    * monitor guarding the map in `owner`.
    */
   public Object cache;
   public final Object owner;

   public BundleStore() {
      this.variant = 0;
      this.key = new CopyOnWriteArrayList();
      this.value = new CopyOnWriteArrayList();
      this.cache = new CopyOnWriteArrayList();
      this.owner = new CopyOnWriteArrayList();
   }

   /**
    * Takes the token's runnable out of the map under the lock, then unposts it from the Handler
    * outside the lock; a token with nothing stored, or one already cancelled, does nothing. A null
    * token fails at getClass with NullPointerException.
    */
   public void cancelTimeout(final h_2 token) {
      token.getClass();
      Runnable runnable;
      final Object cache = this.cache;
      synchronized (cache) {
         final LinkedHashMap delegate = (LinkedHashMap) this.owner;
         runnable = (Runnable) delegate.remove(token);
      }
      if (runnable != null) {
         ((Handler) ((TargetHolder) this.key).target).removeCallbacks(runnable);
      }
   }

   public void scheduleTimeout(final h_2 token) {
      token.getClass();
      // Creates the runnable before taking the lock so that the synchronized section only does the
      // map update.
      final MultiTaskRunnable runnable = new MultiTaskRunnable(this, 11, token);
      final Object cache = this.cache;
      synchronized (cache) {
         LinkedHashMap delegate = (LinkedHashMap) this.owner;
         delegate.put(token, runnable);
      }
      ((Handler) ((TargetHolder) this.key).target).postDelayed(runnable, 5400000L);
   }

   /**
    * Produces a compact JWS: base64url of the header JSON, a dot, base64url of the payload JSON,
    * then RSA-SHA256 over the UTF-8 bytes of that text, appended after another dot. Every segment
    * is unpadded, so the result is three dot-separated segments.
    */
   public static String signToken(final PrivateKey key, final JsonFactory jsonCodec, final JsonWebSignature.Header header, final JsonWebToken.Payload payload) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, java.io.IOException {
      final StringBuilder sb = new StringBuilder();
      final byte[] headerBytes = jsonCodec.toByteArray(header);
      final TextEncoding encoding = e_2.a;
      // A null byte array is passed to append as a null String, which StringBuilder writes as the
      // four characters "null".
      final StringBuilder append = sb.append(headerBytes == null ? null : TextEncoding.URL_SAFE.withoutPadding().encode(headerBytes)).append(".");
      final byte[] payloadBytes = jsonCodec.toByteArray(payload);
      final String signedContent = append.append(payloadBytes == null ? null : TextEncoding.URL_SAFE.withoutPadding().encode(payloadBytes)).toString();
      final String utilString = StringUtils.LINE_SEPARATOR;
      final byte[] bytes = signedContent.getBytes(StandardCharsets.UTF_8);
      final Signature instance = Signature.getInstance("SHA256withRSA");
      instance.initSign(key);
      instance.update(bytes);
      final byte[] sign = instance.sign();
      return StringBuilders.of(signedContent, ".").append(sign != null ? TextEncoding.URL_SAFE.withoutPadding().encode(sign) : null).toString();
   }

   /**
    * Loads the stored JSON array once and keeps the result in `cache`; later calls skip loading
    * and only copy. When nothing is stored or the array itself fails to parse, the empty Bundle
    * from `value` becomes the cache instead.
    */
   public Bundle getBundle() {
      final PreferenceStore store = (PreferenceStore)this.owner;
      if ((Bundle)this.cache == null) {
         final String key = (String)this.key;
         final SharedPreferences preferences = store.getPreferences();
         final ServiceHub hub = (ServiceHub)store.hub;
         final String serialized = preferences.getString(key, (String)null);
         if (serialized != null) {
            try {
               final Bundle bundle = new Bundle();
               final JSONArray entries = new JSONArray(serialized);
               for (int i = 0; i < entries.length(); ++i) {
                  try {
                     final JSONObject entry = entries.getJSONObject(i);
                     final String name = entry.getString("n");
                     final String type = entry.getString("t");
                     // Dispatches on the type code's hashCode and then confirms the match with
                     // equals: "d"=100, "l"=108, "s"=115, "ia"=105*31+97=3352,
                     // "la"=108*31+97=3445. A code whose hash matches but whose text does not
                     // falls through to the unrecognized-type log.
                     final int hashCode = type.hashCode();
                     if (hashCode != 100) {
                        if (hashCode != 108) {
                           if (hashCode != 115) {
                              if (hashCode != 3352) {
                                 if (hashCode == 3445 && type.equals("la")) {
                                    u7.a();
                                    // When the array flag is off, array entries are skipped
                                    // without any log message.
                                    if (!hub.config.isEnabled((String)null, Flags.ARRAY_VALUES)) {
                                       continue;
                                    }
                                    final String arrayValue = entry.getString("v");
                                    // `v` holds JSON array text such as "[1, 2, 3]", which is the
                                    // form Arrays.toString gives in putBundle; optLong stores 0
                                    // for any element that is not a number.
                                    final JSONArray values = new JSONArray(arrayValue);
                                    final int length = values.length();
                                    final long[] array = new long[length];
                                    for (int j = 0; j < length; ++j) {
                                       array[j] = values.optLong(j);
                                    }
                                    bundle.putLongArray(name, array);
                                    continue;
                                 }
                              }
                              else if (type.equals("ia")) {
                                 u7.a();
                                 if (!hub.config.isEnabled((String)null, Flags.ARRAY_VALUES)) {
                                    continue;
                                 }
                                 final String arrayValue = entry.getString("v");
                                 final JSONArray values = new JSONArray(arrayValue);
                                 final int length = values.length();
                                 final int[] array = new int[length];
                                 for (int k = 0; k < length; ++k) {
                                    array[k] = values.optInt(k);
                                 }
                                 bundle.putIntArray(name, array);
                                 continue;
                              }
                           }
                           else if (type.equals("s")) {
                              bundle.putString(name, entry.getString("v"));
                              continue;
                           }
                        }
                        else if (type.equals("l")) {
                           // Scalar values are stored as strings, so an entry
                           // {"n":"count","t":"l","v":"5"} becomes putLong("count", 5), and
                           // "v":"abc" throws NumberFormatException.
                           bundle.putLong(name, Long.parseLong(entry.getString("v")));
                           continue;
                        }
                     }
                     else if (type.equals("d")) {
                        bundle.putDouble(name, Double.parseDouble(entry.getString("v")));
                        continue;
                     }
                     final Logger2 logger = hub.logger;
                     ServiceHub.checkInitialized(logger);
                     logger.errorLog.logValue(type, "Unrecognized persisted bundle type. Type");
                  }
                  catch (final JSONException | NumberFormatException ex) {
                     final Logger2 logger = hub.logger;
                     ServiceHub.checkInitialized(logger);
                     logger.errorLog.logMessage("Error reading value from SharedPreferences. Value dropped");
                  }
               }
               // Reached only when the outer array parsed, even if every entry was dropped.
               this.cache = bundle;
            }
            catch (final JSONException ex) {
               final Logger2 logger = hub.logger;
               ServiceHub.checkInitialized(logger);
               logger.errorLog.logMessage("Error loading bundle from SharedPreferences. Values will be lost");
            }
         }
         if ((Bundle)this.cache == null) {
            this.cache = (Bundle)this.value;
         }
      }
      final Bundle bundle = (Bundle)this.cache;
      ObjectsUtils.checkNotNull(bundle);
      // Returns a copy so callers cannot change the cached Bundle, nor the shared default held in
      // `value`.
      return new Bundle(bundle);
   }

   /**
    * Works on a copy of the argument, with null treated as an empty Bundle. An empty Bundle
    * removes the preference key, so a fresh load then falls back to the default Bundle.
    */
   public void putBundle(final Bundle bundle) {
      final PreferenceStore store = (PreferenceStore)this.owner;
      Bundle cache;
      if (bundle == null) {
         cache = new Bundle();
      }
      else {
         cache = new Bundle(bundle);
      }
      final SharedPreferences preferences = store.getPreferences();
      final ServiceHub hub = (ServiceHub)store.hub;
      final SharedPreferences.Editor edit = preferences.edit();
      if (cache.size() == 0) {
         edit.remove((String)this.key);
      }
      else {
         final JSONArray array = new JSONArray();
         for (final String name : cache.keySet()) {
            final Object value = cache.get(name);
            // Null values are left out of the JSON; they stay in the cached copy.
            if (value != null) {
               try {
                  final JSONObject entry = new JSONObject();
                  entry.put("n", (Object)name);
                  u7.a();
                  // With the flag on, int[] and long[] are added to the accepted types. Otherwise
                  // only String, Long and Double are written, and any other type is logged and
                  // skipped.
                  if (hub.config.isEnabled((String)null, Flags.ARRAY_VALUES)) {
                     if (value instanceof String) {
                        entry.put("v", value.toString());
                        entry.put("t", (Object)"s");
                     }
                     else if (value instanceof Long) {
                        entry.put("v", value.toString());
                        entry.put("t", (Object)"l");
                     }
                     else if (value instanceof int[]) {
                        // Arrays.toString gives text such as "[1, 2]", which getBundle parses back
                        // with JSONArray.
                        entry.put("v", Arrays.toString((int[])value));
                        entry.put("t", (Object)"ia");
                     }
                     else if (value instanceof long[]) {
                        entry.put("v", Arrays.toString((long[])value));
                        entry.put("t", (Object)"la");
                     }
                     else {
                        if (!(value instanceof Double)) {
                           final Logger2 logger = hub.logger;
                           ServiceHub.checkInitialized(logger);
                           logger.errorLog.logValue(value.getClass(), "Cannot serialize bundle value to SharedPreferences. Type");
                           continue;
                        }
                        entry.put("v", value.toString());
                        entry.put("t", (Object)"d");
                     }
                  }
                  else {
                     // `v` is written before the type check, but for an unsupported type the
                     // continue leaves the entry out of the array.
                     entry.put("v", value.toString());
                     if (value instanceof String) {
                        entry.put("t", (Object)"s");
                     }
                     else if (value instanceof Long) {
                        entry.put("t", (Object)"l");
                     }
                     else {
                        if (!(value instanceof Double)) {
                           final Logger2 logger = hub.logger;
                           ServiceHub.checkInitialized(logger);
                           logger.errorLog.logValue(value.getClass(), "Cannot serialize bundle value to SharedPreferences. Type");
                           continue;
                        }
                        entry.put("t", (Object)"d");
                     }
                  }
                  array.put(entry);
               }
               catch (final JSONException ex) {
                  final Logger2 logger = hub.logger;
                  ServiceHub.checkInitialized(logger);
                  logger.errorLog.logValue(ex, "Cannot serialize bundle value to SharedPreferences");
               }
            }
         }
         edit.putString((String)this.key, array.toString());
      }
      // apply commits the edit asynchronously, and the cache is replaced right away, so getBundle
      // on this instance sees the new values at once. The cache also keeps values that were
      // skipped above, so this instance returns them until a fresh load.
      edit.apply();
      this.cache = cache;
   }

   @Override
   public Object get() {
      // Builds a new ServiceController on each call and calls get on each of the three sources
      // every time; the Handler-style target of `key` is passed as the AppHandle.
      return new ServiceController((AppHandle)((TargetHolder)this.key).target, (InstallationSource)((InstanceSource)this.value).get(), (g_2)((InstanceSource)this.cache).get(), (ServiceSettings)((Provider)this.owner).get());
   }

   @Override
   public String toString() {
      // Variant 4 prints "BundleStore{header=..., payload=...}"; every other variant uses
      // Object.toString.
      switch (this.variant) {
         case 4: {
            final String simpleName = this.getClass().getSimpleName();
            // `head` is a dummy first node: name text goes in `store`, the value in `callbacks`,
            // and `target` links to the next node, so the loop starts at head.target.
            final SessionStore head = new SessionStore();
            final JsonWebSignature.Header key = (JsonWebSignature.Header)this.key;
            final SessionStore sessionStore = new SessionStore();
            head.target = sessionStore;
            sessionStore.callbacks = key;
            sessionStore.store = "header";
            final JsonWebToken.Payload value = (JsonWebToken.Payload)this.value;
            final SessionStore sessionStore2 = new SessionStore();
            sessionStore.target = sessionStore2;
            sessionStore2.callbacks = value;
            sessionStore2.store = "payload";
            final StringBuilder sb = new StringBuilder(32);
            sb.append(simpleName);
            sb.append('{');
            // Starts empty so no separator comes before the first pair; after that it is ", ".
            String separator = "";
            for (SessionStore sessionStore3 = (SessionStore)head.target; sessionStore3 != null; sessionStore3 = (SessionStore)sessionStore3.target) {
               sb.append(separator);
               final String str = (String)sessionStore3.store;
               if (str != null) {
                  sb.append(str);
                  sb.append('=');
               }
               sb.append(sessionStore3.callbacks);
               separator = ", ";
            }
            sb.append('}');
            return sb.toString();
         }
         default:
            return super.toString();
      }
   }

   /**
    * Preference form: `key` is the preference name and must pass the non-empty check, `value` is
    * the empty default Bundle, and `cache` starts null so the first getBundle loads.
    */
   public BundleStore(final PreferenceStore store, final String key) {
      this.variant = 2;
      this.owner = store;
      ObjectsUtils.checkNotEmpty(key);
      this.key = key;
      this.value = new Bundle();
   }

   /**
    * Timeout form: the holder's target must be a Handler, the plain Object in `cache` is the lock,
    * and the LinkedHashMap maps each token to its posted runnable.
    */
   public BundleStore(final TargetHolder holder, final TypedHolder typedHolder) {
      this.variant = 5;
      holder.getClass();
      this.key = holder;
      this.value = typedHolder;
      this.cache = new Object();
      this.owner = new LinkedHashMap<>();
   }

   /**
    * Provider form: the fields are used only by get, which reads `key` as a TargetHolder and the
    * other three as sources to call.
    */
   public BundleStore(final TargetHolder holder, final Provider installationProvider, final TargetHolder contextHolder, final Provider settingsProvider) {
      this.variant = 1;
      this.key = holder;
      this.value = installationProvider;
      this.cache = contextHolder;
      this.owner = settingsProvider;
   }

   /**
    * The getClass calls reject a null payload, signature or content with NullPointerException; the
    * header is not checked and prints as "null" in toString.
    */
   public BundleStore(final JsonWebSignature.Header header, final JsonWebToken.Payload payload, final byte[] signatureBytes, final byte[] contentBytes) {
      this.variant = 4;
      this.key = header;
      payload.getClass();
      this.value = payload;
      signatureBytes.getClass();
      this.cache = signatureBytes;
      contentBytes.getClass();
      this.owner = contentBytes;
   }

   /**
    * Each flag array has group.count entries, all false at first; a count of 4 gives two arrays of
    * four. `flags` is kept as passed, without a length check.
    */
   public BundleStore(final SlotGroup group, final boolean[] flags) {
      this.variant = 3;
      this.key = group;
      this.value = flags;
      final int count = group.count;
      this.cache = new boolean[count];
      this.owner = new boolean[count];
   }
}
