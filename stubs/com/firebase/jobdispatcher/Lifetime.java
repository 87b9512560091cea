// Stand-in for Firebase JobDispatcher's Lifetime constants (alarms of this stand-in do not outlive a reboot).
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
