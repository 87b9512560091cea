package app.select

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Operation whose result is computed once, published atomically
 * and then handed to [onDecided] on every call.
 */
abstract class Consensus : Selector() {
  // Looked up by name through UPDATER.
  @Volatile
  private var decision: Any? = undecided

  public override fun decide(input: Any?): Any? {
    var result = decision
    if (result === undecided) {
      result = compute()
      // A computed result may never be the sentinel, or it would look undecided.
      check(result !== undecided)
      // If another thread published first, adopt its value so every caller reports the same
      // result.
      if (!UPDATER.compareAndSet(this, undecided, result))
        result = decision
    }
    onDecided(input, result)
    return result
  }

  abstract fun compute(): Any?

  abstract fun onDecided(input: Any?, value: Any?)

  companion object {
    private val UPDATER = AtomicReferenceFieldUpdater.newUpdater<Consensus, Any>(Consensus::class.java, Any::class.java, "decision")

    private val undecided = Symbol("UNDECIDED")
  }
}
