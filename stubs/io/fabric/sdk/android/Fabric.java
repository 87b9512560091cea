// Stand-in for Fabric (not served): takes the kits the app starts; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... started) {
    }
}
