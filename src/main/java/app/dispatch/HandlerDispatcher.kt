package app.dispatch

import android.os.Handler
import b.b.a.e
import c.a.a.g

class HandlerDispatcher(private val handler: Handler,
                        private val label: String?) : g() {
  /**
   * Every block is posted to the handler's thread; the context argument is ignored.
   */
  override fun a(context: e, block: Runnable) {
    handler.post(block)
  }

  override fun toString(): String = label ?: handler.toString()
}
