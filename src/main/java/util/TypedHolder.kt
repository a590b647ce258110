/*
 * Keeps two untyped slots, primary and secondary, whose contents depend on the type code and on
 * which constructor ran, and gives several unrelated behaviours on top of them. In type 7, primary
 * is an IndexedMap from KeyHolder to pooled FlagHolder records and secondary is a SparseList of
 * holders. Other methods read the slots as a call and its names (accept), a ListenerRegistry and
 * its CompletionSource (onComplete), parallel track arrays (track), TLS and cipher name arrays, or
 * a WorkProcessor with its ComponentHolder. Each method casts the slots itself, so it only works
 * on an instance built with the matching contents.
 */
package util

import java.util.Objects
import animation.ItemInfo
import calls.ImageTypeProvider
import codecs.CodecHolder
import com.google.android.gms.internal.cast.e0_2
import com.google.android.gms.tasks.Task
import debug.DebugLog
import common.LogStub
import common.TrackTarget
import containers.IndexedMap
import containers.SparseList
import containers.SparseMarkers
import app.database.ComponentHolder
import app.localmedia.MediaStoreHelper
import logging.Log
import processing.StartToken
import processing.WorkProcessor
import registry.ListenerRegistry
import results.CompletionSource
import results.ResultCallback
import runners.TaskRunner
import app.coroutines.SerialExecutor
import solver.WeightedVariable
import tasks.StopTask
import tls.CipherSuiteLike
import tls.TlsVersionLike
import ui.DispatchTask
import views.FlagHolder
import views.KeyHolder
import java.util.ArrayList
import java.util.Arrays

class TypedHolder : ImageTypeProvider, ResultCallback  {
    
    val type : Int
    var primary : Any? = null
    var secondary : Any? = null

    constructor(kind : Int) {
        type = kind
        // Only type 7 gets its collections here; for any other code both slots stay null until
        // another method or constructor fills them.
        when(type){
            7 -> {
                //map
                primary = IndexedMap<KeyHolder, FlagHolder>(0)
                secondary = SparseList<KeyHolder>()
            }
            else -> {

            }
        }
    }

    constructor(first: Any?, second: Array<Any?>, kind : Int) {
        type = kind
        primary = first
        secondary = second
    }

    /**
     * Type 6 keeps the CompletionSource in primary so that onComplete can later remove exactly
     * that key from the owner's pending map.
     */
    constructor(owner: ListenerRegistry, callback: CompletionSource) {
        type = 6
        primary = callback
        secondary = owner
        Objects.requireNonNull(owner)
    }

    /**
     * Only secondary is set; primary stays null.
     */
    constructor(kind: Int, input : Any?){
        type = kind
        this.secondary = input
    }
    constructor(client: WorkProcessor, call: ComponentHolder) {
        type = 2
        this.primary = client
        this.secondary = call
    }

    fun putPostInfo(holder: KeyHolder, info: ItemInfo?) {
        val map = primary as IndexedMap<KeyHolder, FlagHolder>
        // A missing record is taken from the FlagHolder pool and stored before use. Setting bit 8
        // marks that a post-info is present, which popInfo checks.
        var record = map[holder]
        if (record == null) {
            record = FlagHolder.obtain()
            map.put(holder, record)
        }
        record.postInfo = info
        record.flags = record.flags or 8
    }

    override fun accept(client: Any?, source: Any?) {
        val owner = primary as RequestOwner
        val completion = source as CompletionSource
        val serviceClient = client as ServiceClient
        // The request, the name array from secondary and the options are written to the parcel in
        // this order, and the receiving side must read them in the same order before call code 6
        // is sent.
        val request = ServiceClientRequest(owner, completion, 1)
        val proxy = serviceClient.getService() as ServiceProxy
        val options = com.google.android.gms.internal.cast.f1_2.i()
        val names = secondary as Array<String>
        val parcel = proxy.a2()
        e0_2.c(parcel, request)
        parcel.writeStringArray(names)
        e0_2.b(parcel, options)
        proxy.f2(parcel, 6)
    }

    fun setCipherSuites(vararg cipherSuites: CipherSuiteLike) {
        // Each suite's name is gathered into a string array. An empty input is reported through
        // DebugLog.argumentError and leaves secondary unchanged.
        val toArray = ArrayList<String>(
            cipherSuites!!.size
        )
        for (cipherSuite in cipherSuites) {
            toArray.add(cipherSuite.suiteName)
        }
        val result = toArray.toTypedArray()
        val copy = Arrays.copyOf(result, result.size)
        if (copy.isNotEmpty()) {
            secondary = copy.clone()
        } else {
            DebugLog.argumentError("At least one cipher suite is required")
        }
    }

    fun popInfo(holder: KeyHolder, flag: Int): ItemInfo? {
        val map = primary as IndexedMap<KeyHolder, FlagHolder>
        val index = map.indexOfKey(holder)
        if (index < 0) {
            return null
        } else {
            val record: FlagHolder? = map.valueAt(index)
            // A record that lacks the asked bit yields null. The bit is cleared before the info is
            // chosen, so 4 returns preInfo and 8 returns postInfo.
            if (record == null || (record.flags and flag) == 0) {
                return null
            } else {
                val remaining = record.flags and flag.inv()
                record.flags = remaining
                val info : ItemInfo? = when (flag) {
                    4 -> record.preInfo
                    8 -> record.postInfo
                    else -> {
                        DebugLog.argumentError("Must provide flag PRE or POST")
                        return null
                    }
                }
                // 12 covers both info bits. For example, flags 12 popped with 4 leaves 8 and the
                // record stays. A later pop with 8 leaves 0, so the record is removed, wiped and
                // returned to the pool.
                if ((remaining and 12) == 0) {
                    map.removeAt(index)
                    record.flags = 0
                    record.preInfo = null
                    record.postInfo = null
                    FlagHolder.pool.release(record)
                }
                return info
            }
        }
    }

    fun clearDisappearedFlag(holder: KeyHolder) {
        val map = primary as IndexedMap<KeyHolder, FlagHolder>
        val record = map[holder]
        if (record != null) {
            // -2 clears only the lowest bit and keeps every other flag.
            val flags = record.flags and -2

            record.flags = flags
        }
    }

    fun removeHolder(holder: KeyHolder) {
        val list = secondary as SparseList<KeyHolder>
        var index = list.size() - 1
        // Scans from the end and stops at the first entry that is the same object. That slot is
        // marked DELETED and garbage is set, so the list compacts later and does not shift entries
        // now.
        while (index >= 0) {
            if (holder !== list.valueAt(index)) {
                index--
                continue
            }
            val values = list.values
            val current = values[index]
            val deleted = SparseMarkers.DELETED
            if (current !== deleted) {
                values[index] = deleted
                list.garbage = true
            }
            break
        }
        // The holder's map record, if there is one, is wiped and pooled like the last pop in
        // popInfo.
        val map = primary as IndexedMap<KeyHolder, FlagHolder>
        val record = map.remove(holder)
        if (record != null) {
            record.flags = 0
            record.preInfo = null
            record.postInfo = null
            FlagHolder.pool.release(record)
        }
    }

    /**
     * Both start and stop are posted to the holder's serial executor, so they run one at a time in
     * the order they were submitted.
     */
    fun startWork(token: StartToken, extras: MediaStoreHelper?) {
        val holder = secondary as ComponentHolder
        ((holder as TaskRunner).executor as SerialExecutor).execute(DispatchTask(this, token, extras, 14))
    }

    fun stopWork(token: StartToken, reason: Int) {
        val holder = secondary as ComponentHolder
        ((holder as TaskRunner).executor as SerialExecutor).execute(StopTask(primary as WorkProcessor, token, false, reason))
    }

    fun setTlsVersions(vararg tlsVersions: TlsVersionLike?) {
        val toArray = ArrayList<String>(tlsVersions!!.size)
        for (tlsVersion in tlsVersions) {
            toArray.add(tlsVersion!!.versionName)
        }
        val result = toArray.toTypedArray()
        val copy = Arrays.copyOf(result, result.size)
        // The same rule as for cipher suites applies, but the names go to primary. A null element
        // fails at the non-null assertion.
        if (copy.isNotEmpty()) {
            primary = copy.clone()
        } else {
            DebugLog.argumentError("At least one TLS version is required")
        }
    }

    fun track(trackType: Int): TrackTarget {
        val primary: IntArray = this.primary as IntArray
        // primary and secondary are parallel arrays. The index of the first matching track type
        // selects the CodecHolder. With no match the miss is logged and a LogStub is returned.
        for (i in primary.indices) {
            if (trackType == primary[i]) {
                return (secondary as Array<CodecHolder>)[i]
            }
        }
        Log.d("BaseMediaChunkOutput", "Unmatched track of type: $trackType")
        return LogStub()
    }

    override fun onComplete(task: Task<Any>) {
        ((secondary as ListenerRegistry).pending as  MutableMap<Any, Any>).remove(primary as CompletionSource)
    }

    override fun toString(): String {
        when (type) {
            // Type 5 prints the first nine strengths of the WeightedVariable, then primary's own
            // string. With a null primary the output is just "[ ] null".
            5 -> {
                var i = 0
                val stringBuilder = StringBuilder("[ ")
                if (primary != null) {
                    i = 0
                    while (i < 9) {
                        stringBuilder.append((primary as WeightedVariable).strengths[i]).append(" ")
                        i++
                    }
                }
                stringBuilder.append("] ").append(primary)
                return stringBuilder.toString()
            }
            else -> return super.toString()
        }
    }

}
