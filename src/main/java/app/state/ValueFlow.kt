package app.state

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A cold flow of the given ints: each collection emits them all again, in array order. Later
 * changes to the array show in later collections.
 */
class ValueFlow(val values: IntArray) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        for (value in values) {
            collector.emit(value)
        }
    }
}
