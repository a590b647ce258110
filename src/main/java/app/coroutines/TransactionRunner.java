/*
 * Kotlin suspend-style contract that reports whether a transaction is open and runs a block within
 * one.
 */
package app.coroutines;

public interface TransactionRunner extends QueryInvoker {
    Boolean isInTransaction(kotlin.coroutines.Continuation completion);

    Object runInTransaction(TransactionType type, kotlin.jvm.functions.Function2 block, kotlin.coroutines.Continuation completion);
}
