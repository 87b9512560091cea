package app.select

/**
 * Node that does not support removal.
 */
open class Unsupported : Descriptor() {
  /**
   * Always throws, and final, so subclasses cannot allow removal.
   */
  final override fun remove(): Boolean = throw UnsupportedOperationException()
}
