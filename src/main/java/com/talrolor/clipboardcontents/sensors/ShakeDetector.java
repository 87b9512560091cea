/*
 * Detects shakes from accelerometer samples and calls an OnShakeListener. A sample within 100 ms
 * of the last kept one is ignored. A kept sample whose speed exceeds threshold counts as a
 * movement, and three movements with no gap over 500 ms fire onShake, at most once per second.
 * Nothing here registers the detector, so a caller must register it with sensorManager.
 */
package com.talrolor.clipboardcontents.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talrolor.clipboardcontents.preferences.AppPreferences;

public final class ShakeDetector implements SensorEventListener {
    public final AppPreferences preferences;
    public final Sensor accelerometer;
    public final SensorManager sensorManager;
    /**
     * At 0, any nonzero change between kept samples counts as a movement.
     */
    public int threshold = 0;
    public OnShakeListener listener;
    private long lastMovementTime;
    private long lastSampleTime;
    private long lastShakeTime;
    private int shakeCount = 0;
    private float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;

    public ShakeDetector(Context context) {
        preferences = new AppPreferences(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor != accelerometer) {
            return;
        }
        long now = System.currentTimeMillis();

        if (now - lastMovementTime > 500) {
            shakeCount = 0;
        }

        long timeDiff = now - lastSampleTime;

        if (timeDiff > 100) {
            // Change of the summed acceleration since the last sample, scaled by the elapsed time
            float speed = Math.abs(event.values[0] + event.values[1] + event.values[2] - lastX - lastY - lastZ) / timeDiff * 10000;
            if (speed > threshold) {
                shakeCount++;
                // The 1000 ms gap stops repeated firing during one long shake, and resetting the
                // count means the next shake needs three fresh movements.
                if (shakeCount >= 3 && now - lastShakeTime > 1000) {
                    lastShakeTime = now;
                    shakeCount = 0;

                    if (listener != null) {
                        listener.onShake();
                    }
                }
                lastMovementTime = now;
            }
            lastSampleTime = now;
            lastX = event.values[0];
            lastY = event.values[1];
            lastZ = event.values[2];
        }
    }

    public interface OnShakeListener {
        void onShake();
    }
}
