/*
 * Groups constants in nested classes. The two Billing lists are unmodifiable, so adding to them
 * throws UnsupportedOperationException.
 */
package com.talrolor.clipboardcontents.utils;

import java.util.Collections;
import java.util.List;

public final class Constants {

    public static final class Billing {
        // The pieces of the Play licence public key are not in the tree, so both are empty and
        // the key assembled from them is empty.
        public static final List<String> KEY1 = Collections.emptyList();
        public static final List<String> KEY2 = Collections.emptyList();
    }
}
