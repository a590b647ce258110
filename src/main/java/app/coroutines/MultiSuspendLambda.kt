/*
 * Runs one of twelve coroutine bodies, chosen by `variant`, against one captured object. The
 * bodies are: executing a pending task, starting a signal task, awaiting a deferred, draining a
 * flow, reading stored settings into a map, running a worker step, collecting UI changes, loading
 * a value, dispatching listeners once ready, preparing event storage, a throttled identify flush,
 * and flushing a destination. `invoke` gets a fresh instance from `create` and drives
 * `invokeSuspend` with a `Unit` result. `invokeSuspend` is a state machine on `label`, and each
 * suspending call receives this instance as its continuation. When a call returns
 * `COROUTINE_SUSPENDED`, that marker is passed up, and the awaited result later re-enters
 * `invokeSuspend` at the next label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import androidx.work.impl.workers.ConstraintTrackingWorker
import app.core.AnalyticsCore
import app.core.DeadClickDetector
import app.destination.AnalyticsDestination
import app.events.ListenerDispatcher
import app.identify.IdentifyInterceptor
import app.pipeline.EventPipeline
import app.pipeline.WriteMessage
import app.pipeline.WriteMessageType
import app.provider.ValueProvider
import app.settings.SettingsRepository
import app.signals.SignalSuspendLambda
import app.signals.SignalTask
import app.store.StoredValues
import java.io.FileNotFoundException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull

/**
 * `capture` must match the type `create` casts it to for the given `variant`, and `variant`
 * selects which body `invokeSuspend` runs.
 */
class MultiSuspendLambda(val capture: Any?, completion: Continuation<Any?>?, val variant: Int) :
    SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * `label` is 0 before the first step and 1 after the first suspending call starts. It reaches
     * 2 only in variant 10, once the flush has started. Any other value makes `invokeSuspend`
     * throw.
     */
    var label = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        // `create` builds a new instance so this run gets its own `label`, starting at 0. The
        // success(`Unit`) result then plays the role of the initial resume.
        return (create(p1, p2) as MultiSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * The scope `p1` is not used. A `capture` of the wrong type for its variant fails here with
     * `ClassCastException`. Any variant outside 0–10 is rebuilt as variant 11, so variant 12, for
     * example, runs the destination-flush body.
     */
    override fun create(p1: Any?, p2: Continuation<*>): Continuation<Unit> {
        val next = p2 as Continuation<Any?>
        return when (variant) {
            0 -> MultiSuspendLambda(capture as PendingTask, next, 0)
            1 -> MultiSuspendLambda(capture as SignalTask, next, 1)
            2 -> MultiSuspendLambda(capture as CompletableDeferred<*>, next, 2)
            3 -> MultiSuspendLambda(capture as Flow<*>, next, 3)
            4 -> MultiSuspendLambda(capture as SettingsRepository, next, 4)
            5 -> MultiSuspendLambda(capture as ConstraintTrackingWorker, next, 5)
            6 -> MultiSuspendLambda(capture as DeadClickDetector, next, 6)
            7 -> MultiSuspendLambda(capture as ValueProvider, next, 7)
            8 -> MultiSuspendLambda(capture as AnalyticsCore, next, 8)
            9 -> MultiSuspendLambda(capture as EventPipeline, next, 9)
            10 -> MultiSuspendLambda(capture as IdentifyInterceptor, next, 10)
            else -> MultiSuspendLambda(capture as AnalyticsDestination, next, 11)
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (variant) {
            0, 1, 2, 3 -> {
                when (label) {
                    0 -> {
                        // `getOrThrow` rethrows a failure delivered to the very first step instead
                        // of starting work.
                        result.getOrThrow()
                        label = 1
                        // `label` is set to 1 before the call, so a later resume by the suspended
                        // call lands in branch 1.
                        return runSingleStep(variant, coroutineSuspended)
                    }
                    1 -> { 
                        val value = result.getOrThrow()
                        // Only variant 2, which awaits a deferred, returns the resumed value.
                        // Variants 0, 1 and 3 discard it and return `Unit`.
                        return if (variant == 2) value else Unit
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }
            
            4 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val data = (capture as SettingsRepository).preferences.store.data
                        label = 1
                        // `firstOrNull` reads one emission of the store's data flow. It yields
                        // null when the flow completes without emitting.
                        val viewIdCoroutine = suspend { data.firstOrNull() }.startCoroutineUninterceptedOrReturn(this)
                        if (viewIdCoroutine == coroutineSuspended) return coroutineSuspended
                        // The immediate-result path and the resumed path (branch 1) both convert
                        // the value through `resolveIndex`.
                        return resolveIndex(viewIdCoroutine)
                    }
                    1 -> {
                        return resolveIndex(result.getOrThrow())
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            
            5 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        label = 1
                        // The worker call's return value is passed straight up, whether it is the
                        // suspended marker or a finished result. After a resume, branch 1 returns
                        // the delivered value unchanged.
                        return ConstraintTrackingWorker.c(capture as ConstraintTrackingWorker, this)
                    }
                    1 -> {
                        return result.getOrThrow()
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            
            6 -> {
                val presenter = capture as DeadClickDetector
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        presenter.logger.debug("Starting UI change signal collection for dead click detection")
                        val uiChanges = presenter.signals.uiChanges
                        // The action is run by `collectLatest`, which cancels the action's
                        // previous run when a newer UI change arrives.
                        val action = SignalSuspendLambda(presenter, null, 4)
                        label = 1
                        val outcome = suspend { uiChanges.collectLatest(action) }.startCoroutineUninterceptedOrReturn(this)
                        // This step only finishes when the `uiChanges` flow completes or the
                        // coroutine is cancelled.
                        return if (outcome == coroutineSuspended) coroutineSuspended else Unit
                    }
                    1 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            
            7 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val loader = (capture as ValueProvider).loader
                        label = 1
                        // Whatever `load()` produces becomes this coroutine's result, either
                        // returned here or delivered to branch 1.
                        return suspend { loader.load() }.startCoroutineUninterceptedOrReturn(this)
                    }
                    1 -> {
                        return result.getOrThrow()
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            
            8 -> {
                val analyticsOutput = capture as AnalyticsCore
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val ready = analyticsOutput.ready
                        label = 1
                        // If `await()` finishes without suspending, control falls out of the
                        // `when` straight to listener dispatch.
                        if (suspend { ready.await() }.startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) return coroutineSuspended
                    }
                    // On resume after `ready` completes, this also falls through, so listener
                    // dispatch runs exactly once per run on both paths.
                    1 -> result.getOrThrow()
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // After suspension (or if already completed)
                analyticsOutput.registry.groups.forEach { (_, eventListeners) ->
                    eventListeners.listeners.forEach { listener ->
                        ListenerDispatcher.shared.dispatch(listener)
                    }
                }
                return Unit
            }
            9 -> {
                val outputHandler = capture as EventPipeline
                // The try covers only the storage preparation step. A `FileNotFoundException` from
                // `prepare()` is handled here rather than propagated.
                try {
                    when (label) {
                        0 -> {
                            result.getOrThrow()
                            val storage = outputHandler.storage
                            label = 1
                            if (suspend { storage.prepare() }.startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) return coroutineSuspended
                        }
                        1 -> result.getOrThrow()
                        else -> {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                    }
                } catch (e: FileNotFoundException) {
                    // A not-found error with a message is logged and the body returns `Unit`. One
                    // without a message returns null instead.
                    e.message?.let {
                        outputHandler.owner.logger.error("Event storage file not found: $it")
                        return Unit
                    }
                    return null
                }
                return Unit
            }
            10 -> {
                val sender = capture as IdentifyInterceptor
                // The `scheduled` flag is shared across runs. The first caller in a window claims
                // it, waits the configured interval, flushes, then clears it.
                val isChecking = sender.scheduled
                try {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // `getAndSet(true)` returning true means another run already holds the
                        // flag, so this call returns without waiting or flushing. Example: with
                        // `intervalMillis` 5000, a call at t=0 claims the flag, and a call at
                        // t=2000 returns at once. The single flush runs at about t=5000.
                        if (isChecking.getAndSet(true)) return Unit
                        val intervalMillis = sender.configuration.intervalMillis
                        label = 1
                        if (suspend { delay(intervalMillis) }.startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) return coroutineSuspended
                    }
                    1 -> result.getOrThrow()
                    // Branch 2 is reached when a suspended flush resumes. It clears the flag so
                    // the next call can schedule again.
                    2 -> {
                        result.getOrThrow()
                        isChecking.getAndSet(false)
                        return Unit
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // `label` is set to 2 before flushing so the resume clears the flag in branch 2
                // rather than re-entering the delay path.
                label = 2
                if (suspend { sender.flushPending() }.startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) return coroutineSuspended
                isChecking.getAndSet(false)
                return Unit
                } catch (e: Throwable) {
                    // At label 0 the flag was not set by this call, so it is left alone.
                    if (label != 0) isChecking.getAndSet(false)
                    // Exceptions, including cancellation during the delay, are rethrown after the
                    // flag handling above.
                    throw e
                }
            }
            else -> { // Variant 11
                val gdprInterface = capture as AnalyticsDestination
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val identifyInterceptor = gdprInterface.identifyInterceptor
                        label = 1
                        // Pending identify work is flushed first, so it is handed on before the
                        // pipeline is told to flush.
                        if (suspend { identifyInterceptor.flushPending() }.startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) return coroutineSuspended
                    }
                    1 -> result.getOrThrow()
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // After suspension
                val pipeline = gdprInterface.pipeline
                val resolvable = pipeline.writeChannel
                // `trySend` does not suspend, so the FLUSH request is queued without waiting for
                // the pipeline to act on it.
                resolvable.trySend(WriteMessage(WriteMessageType.FLUSH, null))
                return Unit
            }
        }
    }

    // Runs the single suspending call of variants 0-3; only variant 2 hands back the call's value.
    private fun runSingleStep(variant: Int, suspended: Any): Any? {
        val outcome = when (variant) {
            0 -> suspend { (capture as PendingTask).execute() }.startCoroutineUninterceptedOrReturn(this)
            1 -> suspend { SignalTask.start(capture as SignalTask) }.startCoroutineUninterceptedOrReturn(this)
            // Variant 2 returns the await result directly, so the deferred's value, or the
            // suspended marker, reaches the caller unchanged.
            2 -> return suspend { (capture as CompletableDeferred<*>).await() }.startCoroutineUninterceptedOrReturn(this)
            else -> suspend { (capture as Flow<*>).collect() }.startCoroutineUninterceptedOrReturn(this)
        }
        // Variants 0, 1 and 3 report only suspension or completion, mapping any finished value to
        // `Unit`.
        return if (outcome == suspended) suspended else Unit
    }

    /**
     * This turns the first stored value into a map. A null value from an empty store yields an
     * empty map rather than null.
     */
    private fun resolveIndex(p1: Any?): Any? {
        val id = p1 as StoredValues?
        return if (id != null) id.asMap() else emptyMap<Any?, Any?>()
    }
}
