package app.support

import analytics.Analytics
import android.content.Context
import android.net.Uri
import android.os.ConditionVariable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.coroutines.FolderDataFunction as DispatchFunction
import app.drive.NetworkUtils
import app.drive.util.UiUtils
import app.event.MediaHelper
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import debug.DebugLog
import diagnostics.DiagnosticsLogger
import errors.ErrorReporter
import java.io.FileNotFoundException
import java.io.IOException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Callable
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import logging.AppLog
import mediabrowser.FatalLog
import net.renvetix.androidmusicplayer.MusicApplication
import net.renvetix.androidmusicplayer.R
import net.renvetix.androidmusicplayer.network.InsufficientGoogleDriveAccessException
import net.renvetix.androidmusicplayer.util.DownloadCanceledException

abstract class AppUtils {
    companion object {
        @JvmStatic
        fun requireNotNull(value: Any?, message: String) {
            if (value == null) {
                FatalLog.reportNull(message)
            }
        }

        @JvmStatic
        fun copyParcelable(value: Parcelable?, creator: Parcelable.Creator<*>): Parcelable? {
            if (value == null) {
                return null
            }

            // The value is written into a fresh Parcel and read back through the creator, so the
            // result is a separate instance built from the serialized fields. A null input returns
            // null without obtaining a Parcel.
            val parcel = Parcel.obtain()
            return try {
                value.writeToParcel(parcel, 0)
                // The write leaves the position at the end of the data. Without rewinding to 0,
                // the creator would read past the written data.
                parcel.setDataPosition(0)
                creator.createFromParcel(parcel) as Parcelable
            } finally {
                // The Parcel is recycled even when writing or the creator throws.
                parcel.recycle()
            }
        }

        @JvmStatic
        fun toLiveData(
            source: LiveData<Any?>,
            mapper: Function1<Any?, Any?>,
        ): MediatorLiveData<Any?> {
            return source.map(DispatchFunction(15, mapper)) as MediatorLiveData<Any?>
        }

        @JvmStatic
        fun mapList(
            value: List<*>?,
            fn: Function1<Any?, Any?>,
        ): List<*>? {
            // A null list maps to an empty list, while copyParcelableList returns null for null
            // input.
            if (value == null) {
                return Collections.emptyList<Any>() as List<Any?>
            }

            val mapped = ArrayList<Any?>(value.size)
            for (item in value) {
                mapped.add(fn.invoke(item))
            }
            return mapped
        }

        @JvmStatic
        fun copyParcelableList(
            value: List<*>?,
            creator: Parcelable.Creator<*>,
        ): ArrayList<Parcelable?>? {
            if (value == null) {
                return null
            }

            return ArrayList<Parcelable?>().apply {
                for (index in value.indices) {
                    add(copyParcelable(value[index] as Parcelable?, creator))
                }
            }
        }

        @JvmStatic
        fun dropSyncTriggers(db: SQLiteConnection) {
            // All trigger names are read before any DROP runs, so the schema does not change while
            // the trigger query is still being stepped.
            val triggers = ArrayList<String>()
            val statement = db.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'")
            try {
                while (statement.step()) {
                    triggers.add(statement.getText(0))
                }
            } catch (e: Throwable) {
                try {
                    throw e
                } finally {
                    statement.close()
                }
            }
            statement.close()

            for (backingField in triggers) {
                // Only triggers whose name starts with "room_fts_content_sync_" are dropped; all
                // other triggers stay.
                if (backingField.startsWith("room_fts_content_sync_")) {
                    db.execSQL("DROP TRIGGER IF EXISTS $backingField")
                }
            }
        }

        // Retries the call up to ten times; an expired token triggers one new Google sign-in.
        @JvmStatic
        @Throws(IOException::class, DownloadCanceledException::class)
        fun executeWithRetry(context: Context?, callable: Callable<*>): Any? {
            var tokenExpiredOnce = false

            // Network errors are retried only while the device still reports a connection. A
            // second token expiry, any failed refresh, or any other error ends the loop early.
            repeat(10) {
                try {
                    return callable.call()
                } catch (e: IllegalStateException) {
                    // A refresh has already succeeded once, so a further expiry is logged with the
                    // account name and surfaced as an IOException instead of retried.
                    if (tokenExpiredOnce) {
                        val refreshedAccount =
                            MediaHelper.awaitCredentials(context!!, null).account
                        val accountName = refreshedAccount?.B

                        Analytics.logException(
                            Exception(
                                "Action failed despite an attempt to refresh token " + "for " +
                                    accountName,
                                e,
                            ),
                        )

                        throw IOException(e)
                    }

                    AppLog.info("executeWithRetry/Token expired, signing into Google again")

                    UiUtils.showToast(
                        context,
                        R.string.logging_into_gdrive,
                    )

                    val appHelper =
                        (context!!.applicationContext as MusicApplication)
                            .extraHelper
                    val latch = appHelper.webServer as ConditionVariable
                    // The condition is closed before the helper is initialised, so block() can
                    // return true only if it is opened after this point. It gives up after 5000 ms
                    // and returns false.
                    latch.close()

                    // If maybeInitGoogleDriveHelper() returns false, block() is never called.
                    val success =
                        appHelper.maybeInitGoogleDriveHelper() &&
                            latch.block(5000L)

                    if (!success) {
                        Analytics.firebaseAnalytics.logEvent(
                            "googleAccountTokenRefreshFailure",
                            null,
                        )
                        UiUtils.showToast(
                            context,
                            R.string.gdrive_sync_failure,
                        )
                        throw IOException(e)
                    }

                    Analytics.firebaseAnalytics.logEvent("googleAccountTokenRefreshSuccess", null)

                    UiUtils.showToast(
                        context,
                        R.string.login_gdrive_success,
                    )

                    // The next IllegalStateException takes the failure branch above instead of
                    // refreshing again.
                    tokenExpiredOnce = true
                } catch (e: GoogleJsonResponseException) {
                    // HTTP 403 becomes InsufficientGoogleDriveAccessException and 404 becomes
                    // FileNotFoundException. Other codes, or missing details, rethrow the
                    // original exception.
                    if (e.details != null && e.details.code == 403) {
                        throw InsufficientGoogleDriveAccessException(e)
                    } else if (e.details != null && e.details.code == 404) {
                        throw FileNotFoundException(e.toString())
                    } else {
                        throw e
                    }
                } catch (e: SocketTimeoutException) {
                    // With no connection the error is rethrown at once; otherwise the loop tries
                    // the call again.
                    if (!NetworkUtils.isNetworkConnected(context!!)) {
                        throw e
                    }
                    e.message
                } catch (e: SocketException) {
                    if (!NetworkUtils.isNetworkConnected(context!!)) {
                        throw e
                    }
                    e.message
                } catch (e: UnknownHostException) {
                    if (!NetworkUtils.isNetworkConnected(context!!)) {
                        throw e
                    }
                    e.message
                } catch (e: ProtocolException) {
                    if (!NetworkUtils.isNetworkConnected(context!!)) {
                        throw e
                    }
                    e.message
                } catch (e: IOException) {
                    throw e
                } catch (e: DownloadCanceledException) {
                    throw e
                } catch (e: Exception) {
                    // Any other exception is reported and yields null without a retry.
                    ErrorReporter.report(e)
                    return null
                }
            }

            // This is reached only when all ten attempts ended in a retryable error.
            FatalLog.reportFailure("failed")
            return null
        }

        @JvmStatic
        suspend fun getTransactionContext(database: RoomDatabase): CoroutineContext {
            // While this thread holds the database's transaction, the coroutine runs on the
            // transaction's dispatcher, which is kept so the work stays on the transaction thread.
            val block =
                if (database.inTransaction()) coroutineContext.get(ContinuationInterceptor) else null

            return if (block == null) {
                database.getQueryContext()
            } else {
                database.getQueryContext().plus(block)
            }
        }

        // kotlinx.serialization's KSerializer.nullable, merged in here; nothing calls it, and its
        // Schema and CancellableFlowWrapper (and ValueCodec's Reader2) exist neither in the app
        // nor on the class path, so it stays out of the build until kotlinx-serialization is.
        /*
        @JvmStatic
        fun ensureCancellable(valueCodec: ValueCodec): ValueCodec {
            // The same instance is returned when its schema is already cancellable; only other
            // codecs are wrapped.
            return if (valueCodec.schema.isCancellable()) {
                valueCodec
            } else {
                CancellableFlowWrapper(valueCodec)
            }
        }
        */

        @JvmStatic
        suspend fun performTransactionSuspending(
            database: RoomDatabase,
            isReadOnly: Boolean,
            block: Function1<Any?, Any?>,
        ): Any? {
            // Room runs the block directly when the database is open, in compatibility mode and
            // already in a transaction; every other case switches to the transaction context
            // first. Writes run in a transaction, reads do not.
            return performSuspending(database, isReadOnly, !isReadOnly, block)
        }

        @JvmStatic
        fun runBlockingNoInterrupt(block: Function2<Any?, Any?, Any?>): Any? {
            // This clears the calling thread's interrupt status before it blocks on the coroutine.
            val wasInterrupted = Thread.interrupted()

            @Suppress("UNCHECKED_CAST")
            return try {
                runBlocking(
                    EmptyCoroutineContext,
                    block as suspend CoroutineScope.() -> Any?,
                )
            } finally {
                if (wasInterrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }

        @JvmStatic
        fun extractYoutubeId(uri: Uri): String? {
            // A missing or empty host is not a YouTube link.
            var host = uri.host ?: return null

            if (TextUtils.isEmpty(host)) {
                return null
            }

            if (host.startsWith("www.")) {
                host = host.substring(4)
            }

            if (host.startsWith("m.")) {
                host = host.substring(2)
            }

            if (TextUtils.equals(host, "youtube.com") &&
                uri.path!!.startsWith("/watch")
            ) {
                return uri.getQueryParameter("v")
            }

            if (TextUtils.equals(host, "youtube.com") &&
                uri.path!!.startsWith("/live") &&
                uri.pathSegments.size >= 2
            ) {
                return uri.pathSegments[1]
            }

            if (TextUtils.equals(host, "youtu.be")) {
                return uri.lastPathSegment
            }

            AppLog.warn("YouTube url with unexpected format: \"%s\"", uri)
            return null
        }

        @JvmStatic
        fun logException(
            e: Exception,
            logger: DiagnosticsLogger,
            message: String,
        ) {
            val messageText = e.message
            if (messageText != null) {
                logger.log("$message: $messageText")
            }

            // The stack trace is logged even when the exception has no message.
            if (e.stackTrace != null) {
                logger.log(
                    "Stack trace: ".plus(
                        e.stackTraceToString(),
                    ),
                )
            }
        }

        @JvmStatic
        fun performTransaction(
            database: RoomDatabase,
            isReadOnly: Boolean,
            inTransaction: Boolean,
            block: Function1<Any?, Any?>,
        ): Any? {
            // Room's blocking path: it rejects a call from a suspending transaction's thread,
            // then runs the block on a connection, uninterruptibly, in a transaction when
            // inTransaction is set.
            return performBlocking(database, isReadOnly, inTransaction, block)
        }

        @JvmField
        var logSink: Any? = null
    }

    // The atomic helper of Play Billing's internal future (f0_2 listener, j0_2 waiter, k0_2 and
    // u0_2 futures), merged in here; nothing extends AppUtils, and Play Billing is a stand-in, so
    // these stay out of the build.
    /*
    abstract fun createListener(params: u0_2): f0_2

    abstract fun createWaiter(params: u0_2): j0_2

    abstract fun setNextWaiter(
        waiter: j0_2,
        next: j0_2,
    )

    abstract fun setWaiterThread(
        waiter: j0_2,
        thread: Thread?,
    )

    abstract fun compareAndSetListeners(
        params: u0_2,
        expected: f0_2,
        updated: f0_2,
    ): Boolean

    abstract fun compareAndSetValue(
        owner: k0_2,
        expected: Any?,
        value: Any?,
    ): Boolean

    abstract fun compareAndSetWaiters(
        owner: k0_2,
        expected: j0_2,
        updated: j0_2,
    ): Boolean
    */
}
