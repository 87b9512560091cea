/*
 * Property delegates that find a child view by ID on first access, searching a View or a
 * RecyclerView.ViewHolder's itemView, and cache it through LazyProperty.
 */
package viewfinder

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty

fun <V : View> View.findView(id: Int): ReadOnlyProperty<View, V> {
    return createLazy(id, ViewFinderByView)
}

fun <V : View> RecyclerView.ViewHolder.findViewInHolder(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> {
    return createLazy(id, ViewFinderByHolder)
}

private fun <T, V : View> createLazy(id: Int,
                                     finder: (T, Int) -> View?
): ReadOnlyProperty<T, V> {
    return LazyProperty<T, V> { thisRef: T, property ->
        @Suppress("UNCHECKED_CAST")
        finder(thisRef, id) as V? ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
    }
}

private object ViewFinderByView : (View, Int) -> View? {
    override fun invoke(view: View, id: Int): View? = view.findViewById(id)
}

private object ViewFinderByHolder : (RecyclerView.ViewHolder, Int) -> View? {
    override fun invoke(holder: RecyclerView.ViewHolder, id: Int): View? = holder.itemView.findViewById(id)
}
