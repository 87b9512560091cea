package app.select

/**
 * Abstract selection operation base class.
 */
abstract class Selector {
  /**
   * Consensus implements this by publishing a single shared result.
   */
  abstract fun decide(input: Any?): Any?
}
