/*
 * Detects shakes from accelerometer readings and reports each one to a registered OnShakeListener.
 * resume() registers with the sensor service only when shake-to-clear is enabled, and then reads
 * the force threshold from the sensitivity setting; pause() unregisters. onSensorChanged takes
 * samples more than 100 ms apart and scores each by the change in summed axis values per elapsed
 * millisecond. Three samples above the threshold, with no gap over 500 ms between them, fire one
 * shake. Shakes fire at least one second apart.
 */
package com.talrolor.clipboardcontents.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talrolor.clipboardcontents.preferences.PreferencesHelper;

public class ShakeListener implements SensorEventListener {
    private static final int SHAKE_TIMEOUT = 500;
    private static final int SHAKE_DURATION = 1000;
    private static final int SHAKE_COUNT = 3;
    private static final int TIME_THRESHOLD = 100;

    private final PreferencesHelper mPreferences;
    private final SensorManager mSensorMgr;
    private final Sensor mAccelerometer;

    private OnShakeListener mShakeListener;

    private int mForceThreshold = 0;
    private int mShakeCount = 0;
    private long mLastShake;
    private long mLastForce;
    private long mLastTime;
    private float mLastX = -1.0f;
    private float mLastY = -1.0f;
    private float mLastZ = -1.0f;

    public ShakeListener(Context context) {
        mPreferences = new PreferencesHelper(context);
        mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor == mAccelerometer) {
            final long now = System.currentTimeMillis();

            // More than SHAKE_TIMEOUT since the last strong sample restarts the count, so strong
            // samples must come close together.
            if ((now - mLastForce) > SHAKE_TIMEOUT) {
                mShakeCount = 0;
            }

            if ((now - mLastTime) > TIME_THRESHOLD) {
                final long diff = now - mLastTime;
                // Example: an axis sum moving from 10 to 13 over 200 ms gives 3 / 200 * 10000 =
                // 150, which counts only if above mForceThreshold.
                final float speed = Math.abs(event.values[0] + event.values[1] + event.values[2] - mLastX - mLastY - mLastZ) / diff * 10000;

                if (speed > mForceThreshold) {
                    // Pre-increment counts this sample before comparing; within SHAKE_DURATION of
                    // the last shake the count is not reset and keeps growing until the window
                    // passes.
                    if ((++mShakeCount >= SHAKE_COUNT) && (now - mLastShake > SHAKE_DURATION)) {
                        mLastShake = now;
                        mShakeCount = 0;

                        if (mShakeListener != null) {
                            mShakeListener.onShake();
                        }
                    }

                    mLastForce = now;
                }

                mLastTime = now;
                mLastX = event.values[0];
                mLastY = event.values[1];
                mLastZ = event.values[2];
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    public void resume() {
        if (mPreferences.isShakeToClearEnabled()) {
            // The threshold is read only when registration succeeds; on failure mForceThreshold
            // keeps its earlier value, 0 at first.
            if (mSensorMgr.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME)) {
                mForceThreshold = mPreferences.getShakeToClearSensitivity();
            } else {
                mSensorMgr.unregisterListener(this, mAccelerometer);
            }
        }
    }

    public void pause() {
        if (mPreferences.isShakeToClearEnabled() && mSensorMgr != null) {
            mSensorMgr.unregisterListener(this, mAccelerometer);
        }
    }

    public interface OnShakeListener {
        void onShake();
    }
}
