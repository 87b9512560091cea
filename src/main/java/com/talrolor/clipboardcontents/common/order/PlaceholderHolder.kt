/*
 * Declares an empty class with no members or behaviour.
 */
package com.talrolor.clipboardcontents.common.order

class PlaceholderHolder
