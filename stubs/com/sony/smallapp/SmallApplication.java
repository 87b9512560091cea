// Stand-in for the Sony Small App framework's SmallApplication (a host program that is not served).
package com.sony.smallapp;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A Service whose content view is inflated into a {@link SmallAppWindow}; finish stops it.
 */
public abstract class SmallApplication extends Service {
    private SmallAppWindow window;

    @Override
    public void onCreate() {
        super.onCreate();
        window = new SmallAppWindow(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onSmallAppConfigurationChanged(newConfig);
    }

    protected boolean onSmallAppConfigurationChanged(Configuration newConfig) {
        return false;
    }

    public SmallAppWindow getWindow() {
        return window;
    }

    public void setContentView(int layoutResId) {
        window.getContentFrame().removeAllViews();
        LayoutInflater.from(this).inflate(layoutResId, window.getContentFrame(), true);
    }

    public void setTitle(int resId) {
        window.setTitle(getText(resId));
    }

    public View findViewById(int id) {
        return window.getContentFrame().findViewById(id);
    }

    public void finish() {
        window.getContentFrame().removeAllViews();
        stopSelf();
    }
}
