// Stand-in for kotterknife (view binding by property delegate, not on Maven Central): bindView for view holders.
package kotterknife

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        object : ReadOnlyProperty<RecyclerView.ViewHolder, V> {
            private var view: V? = null

            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: RecyclerView.ViewHolder, property: KProperty<*>): V =
                    view ?: (thisRef.itemView.findViewById<View>(id) as V?
                            ?: throw IllegalStateException("View ID $id for '${property.name}' not found."))
                            .also { view = it }
        }
