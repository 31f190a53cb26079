/*
 * Switches mobile data by calling ConnectivityManager methods that are looked up by name through
 * reflection at runtime. The constructor sets availability from the debug flag and device checks,
 * then queries the secure settings for the mobile_data row. When that cursor exists, it is wrapped
 * in a self-updating ContentQueryMap, and setListener attaches MobileDataObserver to that map.
 * setEnabled calls the setter only when the current value differs from the request. isEnabled
 * reports on whenever the device cannot read the value.
 */
package com.zt.tools.battery.command;

import android.content.ContentQueryMap;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.zt.tools.battery.R;
import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.flags.DebugFlags;
import com.zt.tools.battery.util.DeviceCheck;

import java.lang.reflect.Method;

public class MobileDataCommand extends ModeCommand {

    private static final boolean debugLogging = Config.enabled;

    private ContentQueryMap queryMap;
    private MobileDataObserver observer;
    private ConnectivityManager connectivityManager;

    public MobileDataCommand(Context context) {
        super(context);

        available = DebugFlags.mobileDataSupported && DeviceCheck.supportsMobileData(context) && DeviceCheck.supportsMobileDataToggle();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The selection "(name=?)" with the argument mobile_data limits the cursor to that one
        // row. If the query returns null, queryMap and observer stay null and setListener does
        // nothing.
        Cursor settingsCursor = context.getContentResolver().query(Settings.Secure.CONTENT_URI, null, "(" + "name=?)", new String[]{"mobile_data"}, null);
        if (settingsCursor != null) {
            // keepUpdated true makes the map requery when the row changes and then notify its
            // Observers, such as MobileDataObserver.
            queryMap = new ContentQueryMap(settingsCursor, "name", true, null);
            observer = new MobileDataObserver(this);
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void callSetter(String methodName, boolean arg) {
        final Class managerClass = connectivityManager.getClass();
        
        Class[] parameterTypes = null;
        Method method = null;

        try {
            parameterTypes = new Class[1];
            parameterTypes[0] = Boolean.TYPE;
            method = managerClass.getMethod(methodName, parameterTypes);
            method.invoke(connectivityManager, new Object[] { Boolean.valueOf(arg) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean callGetter(String methodName) {
        final Class managerClass = connectivityManager.getClass();
        Boolean enabled = false;

        Class[] parameterTypes = null;
        Method method = null;
        try {
            parameterTypes = new Class[0];
            method = managerClass.getMethod(methodName, parameterTypes);
            // Any exception leaves enabled at its initial false, so a missing getter reads as off.
            enabled = (Boolean) method.invoke(connectivityManager, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Returns the value read before any change, not the new one. For example, with stored true and
     * isOn false, result == !isOn holds, so the setter runs and true is returned.
     */
    private boolean toggleMobileData(boolean isOn) {
        boolean result = callGetter("getMobileDataEnabled");
        if (result == !isOn) {
            callSetter("setMobileDataEnabled", isOn);
        }
        return result;
    }

    @Override
    public void setListener(StateListener listener) {
        if (queryMap != null) {
            queryMap.addObserver(observer);
            this.listener = listener;
        }
    }

    @Override
    public void setEnabled(boolean isOn) {
        if (available) {
            toggleMobileData(isOn);
        }
    }

    @Override
    public boolean isEnabled() {
        boolean result;
        // 无法读取时视为已开启
        if (!DeviceCheck.canReadMobileData()) {
            on = true;
            result = on;
        } else {
            on = callGetter("getMobileDataEnabled");
            result = on;
        }
        return result;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.mode_newmode_mobiledata_switch);
    }

    @Override
    public String toString() {
        return "MobileDataCommand";
    }

}
