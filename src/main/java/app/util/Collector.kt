package app.util

import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives the ints a flow emits, one call per value.
 */
fun interface Collector : FlowCollector<Int>
