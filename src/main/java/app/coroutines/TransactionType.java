/*
 * Three transaction modes that a caller passes to runInTransaction.
 */
package app.coroutines;

public enum TransactionType {
    DEFERRED,
    IMMEDIATE,
    EXCLUSIVE
}
