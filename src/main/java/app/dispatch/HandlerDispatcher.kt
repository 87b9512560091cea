/*
 * Makes coroutines resume on an Android Handler's thread by posting each block to it; toString
 * shows the label, or the handler when no label is given.
 */
package app.dispatch

import android.os.Handler
import kotlin.coroutines.experimental.CoroutineContext
import kotlinx.coroutines.experimental.CoroutineDispatcher

class HandlerDispatcher(private val handler: Handler,
                        private val label: String?) : CoroutineDispatcher() {
  override fun dispatch(context: CoroutineContext, block: Runnable) {
    handler.post(block)
  }

  override fun toString(): String = label ?: handler.toString()
}
