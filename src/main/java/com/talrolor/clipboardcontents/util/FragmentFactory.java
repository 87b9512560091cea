/*
 * Makes a fragment from its class by reflection.
 */
package com.talrolor.clipboardcontents.util;

import android.support.v4.app.Fragment;

/**
 * Creates the fragments that the drawer opens, through their public no-argument constructors.
 */
public final class FragmentFactory {

    private FragmentFactory() {
    }

    public static Fragment createFragment(Class<?> fragmentClass) {
        try {
            // The class needs a public no-argument constructor. A class that is not a Fragment
            // fails the cast, and failure to construct is wrapped in an unchecked
            // RuntimeException.
            return (Fragment) fragmentClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot instantiate " + fragmentClass, e);
        }
    }
}
