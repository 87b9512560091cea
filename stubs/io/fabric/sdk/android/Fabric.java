// Stand-in for Fabric (not served): keeps the kits the app starts; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static volatile List<Kit> kits;

    private Fabric() {
    }

    public static void with(Context context, Kit... started) {
        kits = Arrays.asList(started);
    }
}
