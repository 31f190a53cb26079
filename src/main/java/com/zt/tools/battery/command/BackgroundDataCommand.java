/*
 * Presents background data as an on/off command. isEnabled reads ConnectivityManager's background
 * data setting and caches it in on. setEnabled acts only when available is true, and the
 * constructor sets it to false, so of the two only isEnabled has an effect.
 */
package com.zt.tools.battery.command;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zt.tools.battery.R;

import java.lang.reflect.Method;

public class BackgroundDataCommand extends ModeCommand {

    private ConnectivityManager connectivity;

    public BackgroundDataCommand(Context context) {
        super(context);
        this.available = false;
        this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    private void setMobileData(boolean enabled) {
        try {
            // hidden API, reached through reflection
            Method method = this.connectivity.getClass().getMethod("setMobileDataEnabled", boolean.class);
            // A failed lookup or invocation is caught and printed, so the caller never sees an
            // exception.
            method.invoke(this.connectivity, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.available) {
            this.setMobileData(enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        // Read even when available is false, unlike the guarded setEnabled.
        this.on = this.connectivity.getBackgroundDataSetting();
        return this.on;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_newmode_bkdata_switch);
    }

    @Override
    public String toString() {
        return "BkDataCommand ";
    }
}
