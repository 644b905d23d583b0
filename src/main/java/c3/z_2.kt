/*
 * Wraps a FlowCollector so that calling the object emits the value to it.
 */
package c3

import kotlinx.coroutines.flow.FlowCollector

/** 委托到 collector.emit。 */
class z_2(
    private val collector: FlowCollector<Any?>,
) {
    suspend operator fun invoke(value: Any?) {
        collector.emit(value)
    }
}
