/*
 * Clears EventBus's static defaultInstance field by reflection, so the next EventBus.getDefault
 * builds a new bus. Call it after any test that starts the app.
 */
package com.talrolor.clipboardcontents;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/** App.onCreate installs the default EventBus, which may happen once per process: tests release it. */
public final class TestBus {
    private TestBus() {
    }

    public static void release() throws Exception {
        final Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
