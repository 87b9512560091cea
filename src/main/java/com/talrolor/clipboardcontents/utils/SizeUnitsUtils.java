/*
 * Converts pixels to scaled pixels by dividing by scaledDensity, e.g. 30 px at 1.5 gives 20.
 */
package com.talrolor.clipboardcontents.utils;

import android.content.Context;

public final class SizeUnitsUtils {

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    private SizeUnitsUtils() {}

}
