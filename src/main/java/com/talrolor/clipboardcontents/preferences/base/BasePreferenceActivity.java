/*
 * Hosts preference screens and passes screen-specific logic to a BasePreferenceConfiguration
 * chosen from intent extras. In onCreate, a headers resource or any unresolved case gets a
 * DummyPreferenceConfiguration. Before HONEYCOMB, a configuration class named in the intent is
 * instantiated by reflection, given the preference manager and created. Each later lifecycle
 * callback runs the activity's super method first and then the same method on the configuration.
 * On HONEYCOMB and later, onBuildHeaders reads the headers resource, onHeaderClick turns a
 * header's configuration class name into a Class, and isValidFragment allows only fragments those
 * headers name.
 */
package com.talrolor.clipboardcontents.preferences.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.talrolor.clipboardcontents.common.PermissionsResultEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePreferenceActivity extends PreferenceActivity {

    private static final String TAG = BasePreferenceActivity.class.getSimpleName();

    /**
     * Resource id of the preference headers; before HONEYCOMB it is loaded
     * directly as a preferences resource
     */
    public static final String EXTRA_HEADERS = "extra_headers";

    /**
     * Class name of the configuration to use; on HONEYCOMB and later it is read
     * from the header's fragment arguments, before HONEYCOMB from the intent
     */
    private static final String EXTRA_CONFIGURATION = "extra_configuration";

    /**
     * Receives the forwarded lifecycle calls; onCreate always leaves it non-null, which is why the
     * callbacks below use it without checks.
     */
    private BasePreferenceConfiguration mConfiguration;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EXTRA_HEADERS wins when both extras are present. A headers screen, and any screen whose
        // configuration is not built here, gets a dummy configuration so the lifecycle forwarding
        // still has a target.
        if (getIntent().hasExtra(EXTRA_HEADERS)) {
            // Without header support the headers resource is added as an ordinary preferences
            // screen instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                addPreferencesFromResource(
                        getIntent().getIntExtra(EXTRA_HEADERS, 0));
            }
            mConfiguration = new DummyPreferenceConfiguration(this, this);
        } else if (getIntent().hasExtra(EXTRA_CONFIGURATION)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                String configurationClassName = getIntent().getStringExtra(EXTRA_CONFIGURATION);
                if (configurationClassName != null) {
                    try {
                        // Resolved through the activity's class loader; an unknown name becomes an
                        // IllegalStateException rather than a fallback.
                        Class<BasePreferenceConfiguration> configurationClass = (Class<BasePreferenceConfiguration>) getClassLoader()
                                .loadClass(configurationClassName);
                        mConfiguration = BasePreferenceConfiguration.fromClass(configurationClass, this);
                        // The manager must be set before onCreate below, because the
                        // configuration's findPreference calls read it.
                        mConfiguration.setPreferenceManager(getPreferenceManager());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    } finally {
                        if (mConfiguration != null) {
                            // Creating the configuration adds its XML resource to this activity
                            // before HONEYCOMB, so its own preference lookups work from here on.
                            mConfiguration.onCreate(savedInstanceState);
                        }
                    }
                }
            }
        }
        if (mConfiguration == null) {
            mConfiguration = new DummyPreferenceConfiguration(this, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mConfiguration.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mConfiguration.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mConfiguration.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mConfiguration.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mConfiguration.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        if (getIntent() != null && getIntent().hasExtra(EXTRA_HEADERS)) {
            loadHeadersFromResource(
                    getIntent().getIntExtra(EXTRA_HEADERS, 0),
                    target);
        } else {
            // Without the extra the target list stays empty, so isValidFragment then rejects every
            // fragment name.
            Log.w(TAG, EXTRA_HEADERS + " not found when building headers");
        }
    }

    // region HONEYCOMB methods

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onHeaderClick(Header header, int position) {
        // The Class is stored in the same arguments before super.onHeaderClick, which hands the
        // header's fragmentArguments to the fragment it starts; a name string under
        // extra_configuration thus gains a Class under configuration_class.
        if (header.fragmentArguments != null) {
            try {
                String configurationClassName = header.fragmentArguments.getString(EXTRA_CONFIGURATION);
                Class<?> configurationClass = getClassLoader().loadClass(configurationClassName);
                header.fragmentArguments.putSerializable(
                        "configuration_class", configurationClass);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else {
            Log.w(TAG, "Fragment arguments not found; Configurations will not work correctly");
        }
        super.onHeaderClick(header, position);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected boolean isValidFragment(String fragmentName) {
        if (fragmentName == null) {
            return false;
        }
        // Rebuilds the header list from the intent on each call and accepts a name only when it
        // equals some header's fragment class; a null name is rejected before that.
        List<Header> headers = new ArrayList<Header>();
        onBuildHeaders(headers);
        for (Header header : headers) {
            if (fragmentName.equals(header.fragment)) {
                return true;
            }
        }
        return false;
    }

    // endregion

    // region ON REQUEST PERMISSION RESULTS

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Results go out as a PermissionsResultEvent on the default EventBus, so only subscribers
        // there see them.
        EventBus.getDefault().post(new PermissionsResultEvent(requestCode, permissions, grantResults));
    }

    // endregion
}
