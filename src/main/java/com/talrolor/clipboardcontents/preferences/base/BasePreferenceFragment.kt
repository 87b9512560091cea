/*
 * Base for the preference screens: each subclass names an XML resource that onCreate inflates.
 * While started, the fragment is on the event bus, so PermissionsResultEvent posts reach
 * onRequestPermissionsResult.
 */
package com.talrolor.clipboardcontents.preferences.base

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import com.talrolor.clipboardcontents.common.PermissionsResultEvent
import com.talrolor.clipboardcontents.eventBus
import org.greenrobot.eventbus.Subscribe

@Suppress("DEPRECATION")
abstract class BasePreferenceFragment : PreferenceFragment() {

    abstract fun getXml() : Int

    override fun onCreate(bundle : Bundle?) {
        super.onCreate(bundle)
        addPreferencesFromResource(getXml())
    }

    override fun onStart() {
        super.onStart()
        // Registration only lasts from onStart to onStop. Events posted while stopped are not
        // delivered to this class or to subclass @Subscribe methods such as onBackupPerformed.
        eventBus.register(this)
    }

    override fun onStop() {
        super.onStop()
        eventBus.unregister(this)
    }

    // Forwards permission results delivered through the event bus
    @Subscribe
    @TargetApi(Build.VERSION_CODES.M)
    fun onEvent(event : PermissionsResultEvent) {
        onRequestPermissionsResult(event.requestCode, event.permissions, event.grantResults)
    }

    /**
     * Takes the string resource holding the preference key, not the key itself, and resolves it
     * with getString.
     */
    protected fun findPreference(id: Int) : Preference = findPreference(getString(id))
}
