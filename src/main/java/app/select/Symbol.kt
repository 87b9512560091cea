package app.select

/**
 * Symbol marker object class.
 */
class Symbol(private val symbol: String) {
  /**
   * Prints its name, so markers like UNDECIDED read clearly.
   */
  override fun toString() = symbol
}
