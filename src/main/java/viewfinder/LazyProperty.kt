/*
 * A read-only delegate that computes its value on the first read by calling the initializer with
 * the owner and property, then returns the cached value.
 */
package viewfinder

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class LazyProperty<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {

    private object UninitializedHolder {
        val UNINITIALIZED = Any()
    }

    /**
     * A private sentinel, not null, marks the unset state, so a null result is cached too.
     */
    private var value: Any? = UninitializedHolder.UNINITIALIZED

    override operator fun getValue(thisRef: T, property: KProperty<*>): V {
        return if (value == UninitializedHolder.UNINITIALIZED) {
            this.value = initializer(thisRef, property)

            @Suppress("UNCHECKED_CAST")
            value as V
        } else {
            @Suppress("UNCHECKED_CAST")
            value as V
        }
    }
}
