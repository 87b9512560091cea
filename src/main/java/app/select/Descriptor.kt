/*
 * Declares one abstract removal operation whose Boolean result each subclass defines.
 */
package app.select

/**
 * Node whose removal [Unsupported] refuses and [Removed] wraps.
 */
abstract class Descriptor {
  abstract fun remove(): Boolean
}
