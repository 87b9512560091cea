package app.select

/**
 * Marker node for removed nodes containing the ref node.
 */
class Removed(@JvmField val ref: Descriptor) {
  /**
   * Shows the wrapped node, e.g. "Removed[" + ref + "]".
   */
  override fun toString() = "Removed[$ref]"
}
