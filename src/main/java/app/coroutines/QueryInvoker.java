package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Suspending call that takes a label and a block.
 */
public interface QueryInvoker
{
    /**
     * The continuation receives the result if the call suspends.
     */
    Object runQuery(
            String label,
            Function1 block,
            Continuation continuation);
}
