/*
 * Presents the GPS location provider as a mode command that can be switched. The constructor
 * records whether this app carries the system flag and whether a GPS provider exists. setEnabled
 * writes the secure location setting only when both checks pass, and opens the location settings
 * screen if that write throws. isEnabled reads the same setting and caches it in the inherited on
 * field, which GpsReceiver reads right after calling it whenever the providers change. setListener
 * stores the listener before it registers that receiver.
 */
package com.zt.tools.battery.command;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.zt.tools.battery.R;
import com.zt.tools.battery.config.Config;

import java.util.List;

public class GpsCommand extends ModeCommand {

    private static final boolean debugLogging = Config.enabled;

    private ContentResolver resolver;
    // 系统应用标记位
    private boolean systemApp;
    /**
     * One receiver per command instance, registered for provider-change broadcasts in setListener.
     */
    private BroadcastReceiver receiver = new GpsReceiver(this);

    public GpsCommand(Context context) {
        super(context);

        systemApp = isSystemApp(context);
        available = hasGpsProvider(context);

        resolver = context.getContentResolver(); 
    }

    // 判断是否为系统应用
    public static boolean isSystemApp(Context context) {

        PackageManager pm = context.getPackageManager();
        try {
            // Looks up this app's fixed package name. A NameNotFoundException is reported as not a
            // system app, the same as a package without the system flag.
            ApplicationInfo ai = pm.getApplicationInfo("com.zt.tools.battery", PackageManager.GET_UNINSTALLED_PACKAGES);
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    // 跳转到“位置设置”界面
    private void openLocationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is required because the stored context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
        // 没有位置设置界面时跳转到主设置页
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reuses the same intent, so it keeps the NEW_TASK flag. A failure here is swallowed
            // too, so the call may end up opening nothing.
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                context.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void setEnabled(boolean isOn) {
        // If either check fails, the call does nothing and does not open settings either.
        if (available && systemApp) {
            try {
                Settings.Secure.setLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER, isOn);                
            } catch (Exception e) {
                // 无法直接修改时跳转到位置设置界面
                openLocationSettings(context);
            }             
        }
    }

    @Override
    public boolean isEnabled() {
        // Reads the live setting on each call and refreshes the cached on field that GpsReceiver
        // reports.
        on = Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);       
        return on;
    }

    /**
     * Returns false when the location service or its provider list is missing, so the command is
     * marked unavailable instead of throwing later.
     */
    public boolean hasGpsProvider(Context context) {
        LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locMgr == null) {
            return false;
        }
        List<String> providers = locMgr.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.mode_newmode_gps_switch);
    }

    @Override
    public String toString() {
        return "GpsCommand ";
    }

}
