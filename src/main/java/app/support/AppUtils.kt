package app.support

import analytics.Analytics
import android.content.Context
import android.net.Uri
import android.os.ConditionVariable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.lifecycle.b0_2
import androidx.lifecycle.p0_2
import androidx.lifecycle.z_2
import app.connectivity.ContinuationTask
import app.coroutine.CoroutineContext
import app.coroutine.EmptyContext
import app.coroutines.ContextElement
import app.coroutines.DatabaseQuery
import app.coroutines.DispatchFunction
import app.drive.NetworkUtils
import app.drive.util.UiUtils
import app.event.MediaHelper
import app.text.StringUtils
import app.work.query.StackTraceUtils
import app.wrapper.MultiAdapter
import builders.CoroutineBuilders
import codec.ValueCodec
import collections.CollectionUtils
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import com.google.android.gms.internal.measurement.u5_2
import com.google.android.gms.internal.play_billing.f0_2
import com.google.android.gms.internal.play_billing.j0_2
import com.google.android.gms.internal.play_billing.k0_2
import com.google.android.gms.internal.play_billing.u0_2
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import debug.DebugLog
import diagnostics.DiagnosticsLogger
import errors.ErrorReporter
import functions.Function1
import functions.Function2
import java.io.FileNotFoundException
import java.io.IOException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import logging.AppLog
import mediabrowser.FatalLog
import net.renvetix.androidmusicplayer.MusicApplication
import net.renvetix.androidmusicplayer.R
import net.renvetix.androidmusicplayer.network.InsufficientGoogleDriveAccessException
import net.renvetix.androidmusicplayer.util.DownloadCanceledException
import sqlite.SupportDatabase
import transaction.SuspendingTransaction
import transaction.TransactionBlock
import transaction.TransactionCoroutine
import wrappers.CancellableFlowWrapper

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
            source: z_2<Any?>,
            mapper: Function1<Any?, Any?>,
        ): b0_2<Any?> {
            return p0_2.f(source, DispatchFunction(15, mapper))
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
        fun dropSyncTriggers(db: SupportDatabase) {
            // All trigger names are read before any DROP runs, so the schema does not change while
            // the trigger query is still being stepped.
            val triggers = CollectionUtils.newListBuilder()
            val statement = db.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'")
            try {
                while (statement.step()) {
                    triggers.add(statement.getText(0))
                }
            } catch (e: Throwable) {
                try {
                    throw e
                } finally {
                    d_2.c(statement, e)
                }
            }
            d_2.c(statement, null)

            for (backingField in CollectionUtils.build(triggers)) {
                // Only triggers whose name starts with "room_fts_content_sync_" are dropped; all
                // other triggers stay.
                if (StringUtils.startsWithChecked(backingField, "room_fts_content_sync_")) {
                    e_2.e(db, "DROP TRIGGER IF EXISTS $backingField")
                }
            }
        }

        // Retries the call up to ten times; an expired token triggers one new Google sign-in.
        @JvmStatic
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
                                u5_2.r(
                                    "Action failed despite an attempt to refresh token " + "for ",
                                    accountName,
                                ),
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

                    // If initGoogleDriveHelper() returns false, block() is never called.
                    val success =
                        appHelper.initGoogleDriveHelper() &&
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
                    // FileNotFoundException. Other codes, or a missing value in B, rethrow the
                    // original exception.
                    if (e.B != null && e.B.code == 403) {
                        throw InsufficientGoogleDriveAccessException(e)
                    } else if (e.B != null && e.B.code == 404) {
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
        suspend fun getTransactionContext(database: DatabaseQuery): CoroutineContext {
            val userContext =
                coroutineContext.get(ContextElement.Key) as ContextElement?
            val block = userContext?.block

            return if (database.isOpen()) {
                if (block == null) {
                    database.queryDispatcher()
                } else {
                    database.queryDispatcher().plus(block)
                }
            } else {
                database.queryDispatcher().plus(
                    block
                        ?: EmptyContext,
                )
            }
        }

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

        @JvmStatic
        suspend fun performTransactionSuspending(
            database: DatabaseQuery,
            isReadOnly: Boolean,
            block: Function1<Any?, Any?>,
        ): Any? {
            // The suspending transaction path is used only when the database is open, in
            // compatibility mode and already in a transaction. Every other case switches to the
            // transaction context first.
            return if (!database.isOpen() ||
                !database.inCompatibilityMode() ||
                !database.inTransaction()
            ) {
                val context = getTransactionContext(database)

                CoroutineBuilders.withContext(
                    context,
                    TransactionBlock(
                        database,
                        null,
                        block,
                        isReadOnly,
                    ),
                )
            } else {
                database.performSuspending(
                    isReadOnly,
                    SuspendingTransaction(database, null, block, isReadOnly),
                )
            }
        }

        @JvmStatic
        fun runBlockingNoInterrupt(block: Function2<Any?, Any?, Any?>): Any? {
            // This clears the calling thread's interrupt status before it blocks on the coroutine.
            Thread.interrupted()

            return CoroutineBuilders.runBlocking(
                EmptyContext,
                ContinuationTask(block, null),
            )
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
                        StackTraceUtils.toStackTraceString(e),
                    ),
                )
            }
        }

        @JvmStatic
        fun performTransaction(
            database: DatabaseQuery,
            isReadOnly: Boolean,
            inTransaction: Boolean,
            block: Function1<Any?, Any?>,
        ): Any? {
            val transactionContext = database.transactionContext
            database.assertNotSuspendingTransaction()

            // The blocking path runs when the database is closed, a transaction is already open,
            // or this thread carries no context with a ContextElement. In the remaining case a
            // suspending transaction's context is present, so the call is rejected and null is
            // returned.
            return if (
                !database.isOpen() ||
                database.inTransaction() ||
                transactionContext.get() == null ||
                (transactionContext.get() as CoroutineContext?)!!.get(ContextElement.Key) == null
            ) {
                val context =
                    if (transactionContext.get() == null) {
                        // With no stored transaction context, the coroutine starts from an empty
                        // context.
                        EmptyContext
                    } else {
                        transactionContext.get()
                    }

                runBlockingNoInterrupt(
                    TransactionCoroutine(
                        context as CoroutineContext,
                        database,
                        inTransaction,
                        isReadOnly,
                        block,
                        null,
                    ),
                )
            } else {
                DebugLog.illegalState(
                    "Cannot access database on a different coroutine context inherited " +
                            "from a suspending transaction.",
                )
                null
            }
        }

        @JvmField
        var logSink: MultiAdapter? = null
    }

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
}
