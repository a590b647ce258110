/*
 * Runs as a two-argument suspend lambda whose behaviour is picked by kind, and label drives a
 * small resume state machine. invoke builds a fresh copy through create and starts it with Unit.
 * For kind 1 the first step calls worker.a and passes on COROUTINE_SUSPENDED when the call
 * suspends. A later resume with label 1 returns the delivered result. Kind 0 reports "Not
 * implemented" on its first step and returns null.
 */
package work

import androidx.work.CoroutineWorker
import com.bumptech.glide.c_2
import debug.DebugLog
import app.coroutine.Continuation
import functions.Function2
import intrinsics.CoroutineSingletons
import lambdas.SuspendLambda
import scopes.CoroutineScope
import units.Unit

class WorkerSuspendLambda(val worker: CoroutineWorker, completion: Continuation<Any>?, val kind : Int) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any>, Any?> {
    var label: Int = 0

    override fun create(completion: Continuation<Any>, value : Any?): Continuation<Unit> {
        // Any kind other than 0 produces a kind-1 copy.
        return when(kind) {
            0 -> WorkerSuspendLambda(worker,completion,0)
            else -> WorkerSuspendLambda(worker,completion,1)
        }
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any>): Any? {
        return when(kind) {
            // Kind 0 discards the lambda's result and always yields Unit.
            0 -> {
                (create(p2,p1) as WorkerSuspendLambda).invokeSuspend(Unit)
                Unit
            }
            else -> (create(p2,p1) as WorkerSuspendLambda).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when(kind) {
            0 -> {
                when (label) {
                    0 -> {
                        c_2.m(result)
                        label = 1
                        DebugLog.stateError("Not implemented")
                    }
                    1 -> {
                        c_2.m(result)
                        return result
                    }
                    else -> DebugLog.stateError("call to 'resume' before 'invoke' with coroutine")
                }
                return null
            }
            else -> {
                when(label) {
                    0 -> {
                        c_2.m(result)
                        // label is set before calling worker.a, so a resume after suspension
                        // enters branch 1 and returns the resumed value.
                        label = 1
                        val res :Any? = worker.a(this)
                        return if(res == CoroutineSingletons.COROUTINE_SUSPENDED) CoroutineSingletons.COROUTINE_SUSPENDED else res
                    }
                    1 -> {
                        c_2.m(result)
                        return result
                    }
                    else -> DebugLog.stateError("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
        return null
    }
}
