/*
 * Serves several unrelated roles through one object. Its three untyped fields, store, callbacks
 * and config, mean something different in each role, so every method casts them to the types it
 * expects and only works on an instance built for that role. The companion builds and caches a
 * sign-in instance from SignInStorage. The constructors set the fields for event-storage
 * migration, view-model lookup, ad callbacks and other uses. Calling a method on an instance built
 * for another role fails with a ClassCastException.
 */
package app.session

import support.Assert
import support.TaggedFunction

import client.Checks

import android.content.Context
import android.os.RemoteException
import android.text.TextUtils

import androidx.lifecycle.a1_2
import androidx.lifecycle.c0_2
import androidx.lifecycle.c1_2
import androidx.lifecycle.d1
import androidx.lifecycle.p0_2
import androidx.lifecycle.t0_2

import media.ArrayUtil

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.cast.e0_2
import com.google.android.gms.internal.cast.f1_2

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.concurrent.withLock

import ads.AdapterListener

import widget.QueryListener

import net.renvetix.androidmusicplayer.search.SearchSuggestionProvider

import cast.CastClient

import org.json.JSONArray
import org.json.JSONException

import inject.ContextCallback
import inject.ScheduledExecutor
import inject.ServiceBuilder

import castservice.CastService
import castservice.CastServiceClient

import tasks.TaskResult
import castlistener.CastListener
import reflect.TypeRef
import extras.MutableExtras
import viewmodel.Keys
import creation.Extras
import storage.EventStorage
import logging.Logger
import json.EventParser
import keys.StorageKey
import core.Holder
import di.Factory
import di.InstanceProvider
import coroutines.ExecutionContext
import provider.ValueProvider
import scope.Scopes
import callbacks.TaggedRunnable
import webvtt.CueEntry
import cue.TextCue
import compare.TaggedComparator
import aderror.AdFailure
import adlog.AdLog
import suggestions.RecentQueries
import subtitle.CueTimeline
import mediation.AdCallback
import mediation.AdListener
import mediation.AdLoadListener
import remote.RemoteCall

class SessionStore : CueTimeline, AdListener, AdLoadListener, AdCallback, RemoteCall, Factory, QueryListener {

    /**
     * Depends on the role: sign-in storage, source EventStorage, cue entry list, view-model store,
     * ad listener, Holder or Context, according to how the instance was built.
     */
    var store: Any? = null
    /**
     * Depends on the role: saved account, destination EventStorage, start/end time pairs,
     * view-model factory, session id or ValueProvider.
     */
    var callbacks: Any? = null
    /**
     * Depends on the role: sign-in options, Logger, cue times, creation extras, cast listener or
     * InstanceProvider.
     */
    var config: Any? = null

    companion object {

        /**
         * Holds the cached sign-in instance once createInstance has run; clearStore empties its
         * fields but leaves this reference set.
         */
        @JvmField
        var instance: SessionStore? = null

        /**
         * Passes the application context on, so SignInStorage is opened with it rather than with
         * the caller's context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SessionStore {
            return createInstance(context.applicationContext)
        }

        @JvmStatic
        @Synchronized
        fun createInstance(context: Context): SessionStore {
            // Later calls return the cached instance and ignore the context passed then;
            // @Synchronized stops two threads from each building an instance.
            instance?.let { return it }
            val sessionStore = SessionStore()
            val storage = SignInStorage.getInstance(context)
            sessionStore.store = storage
            sessionStore.callbacks = storage.getSavedAccount()
            // The saved default account value is combined with the options prefix by
            // SignInStorage.key to form the key under which that account's options are stored.
            var derivedKey = storage.get("defaultGoogleSignInAccount")
            var googleSignInOptions: GoogleSignInOptions? = null
            // With no default account or no saved options, config stays null.
            if (!TextUtils.isEmpty(derivedKey)) {
                derivedKey = SignInStorage.key("googleSignInOptions", derivedKey)
                val googleSignInOptionsString = storage.get(derivedKey)
                if (googleSignInOptionsString != null) {
                    // Options that fail to parse as JSON are dropped and config is left null.
                    try {
                        googleSignInOptions = GoogleSignInOptions.e(googleSignInOptionsString)
                    } catch (ignored: JSONException) { }
                }
            }
            sessionStore.config = googleSignInOptions
            instance = sessionStore
            return sessionStore
        }
    }

    /**
     * Returns what createInstance read from storage, or null after clearStore.
     */
    @Synchronized
    fun getSignedInAccount(): GoogleSignInAccount? {
        return callbacks as GoogleSignInAccount?
    }

    @Synchronized
    fun clearStore() {
        val storage = store as SignInStorage
        // Preferences are wiped under the storage's lock so the wipe does not interleave with
        // other locked access to that storage.
        storage.lock.withLock {
            storage.prefs.edit().clear().apply()
        }

        // In-memory state is reset after the wipe, so getSignedInAccount no longer returns the old
        // account.
        callbacks = null
        config = null
    }

    /**
     * Refuses while the flag in config is set; otherwise adds one holder to the count in
     * callbacks. Each true result must be matched by exactly one release call.
     */
    @Synchronized
    fun tryAcquire(): Boolean {
        if ((config as AtomicBoolean).get()) {
            return false
        } else {
            (callbacks as AtomicInteger).incrementAndGet()
            return true
        }
    }

    @Synchronized
    fun release() {
        (callbacks as AtomicInteger).decrementAndGet()
        // A negative count means release ran more often than tryAcquire succeeded; for example,
        // one acquire followed by two releases leaves -1.
        if ((callbacks as AtomicInteger).get() < 0) {
            throw IllegalStateException("Unbalanced call to unblock() detected.")
        }
    }

    /**
     * Leaves all three fields null; createInstance fills them in afterwards.
     */
    constructor()

    constructor(first: Any?, second: Any?, third: Any?) {
        store = first
        callbacks = second
        config = third
    }

    constructor(listener: AdapterListener?) {
        store = listener
    }

    /**
     * Migration role: store is the source, callbacks the destination, config the logger.
     */
    constructor(source: EventStorage, target: EventStorage?, logger: Logger) {
        store = source
        callbacks = target
        config = logger
    }

    /**
     * View-model role: the map a in store holds models by key, callbacks creates them, and config
     * supplies the base creation extras.
     */
    constructor(viewModelStore: d1, factory: c1_2, extras: Extras) {

        store = viewModelStore
        callbacks = factory
        config = extras
    }

    /**
     * Sends the session id to the cast service as call 12 and, when a listener is present, sends
     * it again as call 11. It then completes the task with null. Both parcels carry the same
     * binder object created below.
     */
    override fun accept(client: Any?, result: Any?) {

        val attachToNewSession = result as TaskResult

        val castClient = this.store as CastClient
        val sessionId = this.callbacks as String?
        val listener = this.config as CastListener?

        val serviceClient = client as CastServiceClient

        // Checks the client's connection state before any parcel is sent.
        Checks.checkState("Not active connection", castClient.connectionState != 1)

        val context = serviceClient.context

        val binder = f1_2.i()

        val service = serviceClient.getService() as CastService
        val parcel = service.a2()
        parcel.writeString(sessionId)
        e0_2.b(parcel, binder)
        service.f2(parcel, 12)

        if (listener != null) {
            val listenerService = serviceClient.getService() as CastService
            val listenerParcel = listenerService.a2()
            listenerParcel.writeString(sessionId)
            e0_2.b(listenerParcel, binder)
            listenerService.f2(listenerParcel, 11)
        }

        attachToNewSession.setResult(null)
    }

    /**
     * binarySearchCeil gives a ceiling position, and a result equal to the array length means
     * timeUs lies past every time, which maps to -1. For example, times [0, 1000, 2000] with
     * timeUs 1500 give 2.
     */
    override fun findIndex(timeUs: Long): Int {
        val loopCount = config as LongArray
        val index: Int = ArrayUtil.binarySearchCeil(loopCount, timeUs, false)
        return if (index < loopCount.size) index else -1
    }

    /**
     * Returns the model cached under key if it is an instance of modelClass; otherwise it creates
     * one through the factory and caches it under key.
     */
    fun getOrCreateViewModelStoreProvider(modelClass: TypeRef, key: String): a1_2 {
        val viewModelDelegate = callbacks as c1_2
        val model = (store as d1).a.get(key) as a1_2?
        if (modelClass.isInstance(model)) {
            // For this factory type, when a lifecycle is present, the reused model is passed to
            // p0_2.a with the factory's e field before it is returned.
            if (viewModelDelegate is t0_2) {
                val lifecycle = viewModelDelegate.d
                if (lifecycle != null) {
                    p0_2.a(model, viewModelDelegate.e, lifecycle)
                }
            }
            return model!!
        }

        // Adds the key under Keys.VIEW_MODEL_KEY to the base extras handed to the factory.
        val creationExtras = MutableExtras(config as Extras)
        creationExtras.map.put(Keys.VIEW_MODEL_KEY, key)
        var viewModel: a1_2? = null

        // Tries the factory methods in turn: c with the type and extras, then b with the Java
        // class and extras, then a with the class only. An AbstractMethodError moves the search on
        // to the next method.
        try {
            viewModel = viewModelDelegate.c(modelClass, creationExtras)
        } catch (e: AbstractMethodError) {
            try {
                viewModel = viewModelDelegate.b(modelClass.toJavaClass(), creationExtras)
            } catch (e: AbstractMethodError) {
                viewModel = viewModelDelegate.a(modelClass.toJavaClass())
            }
        }

        ((store as d1).a.put(key, viewModel!!) as a1_2?).also { oldViewModel -> oldViewModel?.a() }

        // Before this return, any model that put displaced under the same key has had a() called
        // on it.
        return viewModel
    }

    /**
     * Each key is moved independently, so a failure on one is logged inside migrateKey and the
     * remaining keys still run.
     */
    suspend fun migrateKeys() {
        migrateKey(StorageKey.PREVIOUS_SESSION_ID)
        migrateKey(StorageKey.LAST_EVENT_TIME)
        migrateKey(StorageKey.LAST_EVENT_ID)
        migrateKey(StorageKey.OPT_OUT)
        migrateKey(StorageKey.Events)
        migrateKey(StorageKey.APP_VERSION)
        migrateKey(StorageKey.APP_BUILD)
    }

    /**
     * Moves every event from the source's files into the destination, removing each file once its
     * events have been tried, then drops the source's file index entries. An exception outside the
     * per-event try is logged and ends the migration, leaving the unprocessed files in place.
     */
    suspend fun migrateEventFiles() {
        try {
            (store as EventStorage).flush()
            // The source flush just above writes pending events to files before they are listed
            // here.
            var files: ArrayList<String> = (store as EventStorage).listFiles() as ArrayList<String>
            // With no files, only the file index keys are removed, and the destination is not
            // flushed.
            if (files.isEmpty()) {
                val fileIndex = (store as EventStorage).fileIndex
                val holder = fileIndex.holder
                holder.remove(fileIndex.fileKey)
                holder.remove(fileIndex.indexKey)
                return
            }
            for (file in files) {
                val string = (store as EventStorage).readFile(file) as String?
                val eventList = EventParser.parse(JSONArray(string))
                // Counts events attempted rather than written, so a failed write still counts and
                // the debug line reports equal numbers.
                var eventCount = 0
                for (event in eventList) {
                    eventCount++
                    try {
                        (callbacks as EventStorage).writeEvent(event)
                    } catch (e: Exception) {
                        (config as Logger).error("can't move event ($event) from file $file: ${e.message}")
                        // event is ignored and lost //
                    }
                }
                (config as Logger).debug("Migrated ${eventCount}/${eventList.size} events from $file")

                (store as EventStorage).removeFile(file)
            }

            // Index keys are removed only after all files are processed; the destination is then
            // flushed.
            val fileIndex = (store as EventStorage).fileIndex
            val holder = fileIndex.holder
            holder.remove(fileIndex.fileKey)
            holder.remove(fileIndex.indexKey)
            (callbacks as EventStorage).flush()
        } catch (e: Exception) {
            (config as Logger).error("can't move event files: ${e.message}")
        }
    }

    /**
     * Copies one key's value from source to destination unless the destination already holds one,
     * then removes the key from the source preferences. An existing destination value wins, and
     * the source copy is still deleted. A failed write returns early and keeps the source value.
     */
    suspend fun migrateKey(key: StorageKey) {
        val destination = callbacks as EventStorage?

        try {
            val value = (store as EventStorage).read(key)
            if (value == null) {
                return
            }

            // The !! throws when callbacks is null, and the outer catch logs it.
            val destValue = destination!!.read(key)
            if (destValue == null) {
                try {
                    (config as Logger).debug("Migrating $key with value $value")
                    destination.write(key, value)
                } catch (e: Exception) {
                    (config as Logger).error("can't write destination $key: ${e.message}")
                    return
                }
            }

            val editor = (store as EventStorage).prefs.edit()
            editor.remove(key.key)
            editor.apply()
        } catch (e: Exception) {
            (config as Logger).error("can't move $key: ${e.message}")
        }
    }

    /**
     * Builds a service from the Holder's context, the scheduler from callbacks and the executor
     * from config. The same executor is passed directly and also wrapped in the tagged runnable.
     */
    override fun get(): Any {
        val context = (store as Holder).context as Context
        val scheduler = (callbacks as ValueProvider).get() as ExecutionContext
        val scheduledExecutorService = (config as InstanceProvider).get() as ScheduledExecutor
        return ServiceBuilder.build(
            scheduledExecutorService,
            TaggedRunnable(10, TaggedFunction(12, scheduledExecutorService)),
            Scopes.create(scheduler),
            ContextCallback(context, 1)
        )
    }

    /**
     * Returns the i-th cue time, rejecting any index outside 0 until the array size.
     */
    override fun getTimeAt(i: Int): Long {
        val loopCount = config as LongArray
        Assert.checkArgument(i >= 0)
        Assert.checkArgument(i < loopCount.size)
        return loopCount.get(i)
    }

    /**
     * Entry i is active when times[2i] <= l < times[2i+1]. For example, times [0, 500, 400, 900]
     * with l 450 make both entries active.
     */
    override fun getCuesAt(l: Long): List<Any> {
        val entries = store as List<*>
        val anchorBitmaps = ArrayList<TextCue>()
        val positionedBitmaps = ArrayList<CueEntry>()
        var i = 0
        while (i < entries.size) {
            // start and end times are stored in pairs, one pair per entry
            val times = callbacks as LongArray
            if (times[i * 2] <= l && l < times[i * 2 + 1]) {
                val entry = entries[i] as CueEntry
                val cue = entry.cue
                // Cues whose line holds exactly this value are set aside for stacking; every other
                // cue is returned as it is.
                if (cue.line == -3.4028235E38f) {
                    positionedBitmaps.add(entry)
                } else {
                    anchorBitmaps.add(cue)
                }
            }
            i++
        }
        positionedBitmaps.sortWith(TaggedComparator(4))
        i = 0
        // After the TaggedComparator(4) sort, the first set-aside cue gets line -1, the next -2,
        // and so on, each with line type 1.
        while (i < positionedBitmaps.size) {
            val entry = positionedBitmaps[i]
            val cue = entry.cue
            // cues without a set line are given consecutive lines from the bottom
            anchorBitmaps.add(
                TextCue(
                    cue.text,
                    cue.textAlignment,
                    cue.multiRowAlignment,
                    cue.bitmap,
                    (-1 - i).toFloat(),
                    1,
                    cue.lineAnchor,
                    cue.position,
                    cue.positionAnchor,
                    cue.textSizeType,
                    cue.textSize,
                    cue.size,
                    cue.bitmapHeight,
                    cue.windowColorSet,
                    cue.windowColor,
                    cue.verticalType,
                    cue.shearDegrees,
                    cue.zIndex
                )
            )
            i++
        }
        return anchorBitmaps
    }

    /**
     * Number of cue times, which is also the bound getTimeAt enforces.
     */
    override fun size(): Int {
        return (config as LongArray).size
    }

    /**
     * Files are migrated before keys.
     */
    suspend fun migrateAll() {
        migrateEventFiles()
        migrateKeys()
    }

    fun forwardAdFailedToLoad(error: AdFailure) {
        // Must run on the main thread. The error is logged, then its parcel form goes to the
        // listener in store, and a RemoteException is logged rather than rethrown.
        Checks.checkMainThread("#008 Must be called on the main UI thread.")
        AdLog.error("Adapter called onAdFailedToLoad with error. ErrorCode: ${error.code}. ErrorMessage: ${error.message as String?}. ErrorDomain: ${error.domain as String?}")
        try {
            (store as AdapterListener).onAdFailedToLoad(error.toParcel())
        } catch (remoteException: RemoteException) {
            AdLog.warn(remoteException)
        }
    }

    fun forwardAdFailedToLoadSecondary(error: AdFailure) {
        forwardAdFailedToLoad(error)
    }

    fun forwardAdFailedToLoadTertiary(error: AdFailure) {
        forwardAdFailedToLoad(error)
    }

    /**
     * Saves the trimmed query to recent searches and passes it to the delegate through i, but only
     * when it differs from the delegate's current value from d(). A null query becomes an empty
     * string, which is passed to i but not saved.
     */
    fun saveRecentQuery2(query: String?) {

        val viewModelDelegate = callbacks as c0_2

        val context = store as Context

        // Trimming drops every char at or below space, so "  rock " becomes "rock".
        val trimmedQuery = query?.trim { it <= ' ' } ?: ""
        if (trimmedQuery != viewModelDelegate.d()) {
            val authority = SearchSuggestionProvider.MODE
            if (!TextUtils.isEmpty(trimmedQuery)) {
                RecentQueries(context)
                    .saveRecentQuery(trimmedQuery.trim { it <= ' ' }, null)
            }
            viewModelDelegate.i(trimmedQuery)
        }
    }
}
