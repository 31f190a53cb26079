/*
 * Toggles the system haptic feedback setting when a debug flag marks it supported. Otherwise every
 * method does nothing and isEnabled returns false. The resolver and observer are created only when
 * the feature is supported, which is why each method checks available first. setListener registers
 * the observer before it stores the listener, and the observer skips any change that arrives while
 * the listener is still null.
 */
package com.zt.tools.battery.command;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.zt.tools.battery.R;
import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.flags.DebugFlags;

public class HapticFeedbackCommand extends ModeCommand {

    private static final boolean debugLogging = Config.enabled;
    
    ContentResolver resolver;
    private HapticFeedbackObserver observer;
 
    public HapticFeedbackCommand(Context context) {
        super(context);

        available = DebugFlags.hapticFeedbackSupported;
        if (available) {
            resolver = context.getContentResolver();
            observer = new HapticFeedbackObserver(this, new Handler());
        }
    }

    @Override
    public void setListener(StateListener listener) {
        if (available) {
            observer.register();
            this.listener = listener;
        }
    }

    @Override
    public void setEnabled(boolean isOn) {
        if (available) {
            Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, isOn ? 1 : 0);
        }
    }

    @Override
    public boolean isEnabled() {
        boolean result = false;
        if (available) {
            // A missing setting defaults to 0 and reads as off. Only the exact value 1 counts as
            // on, so any other stored number also reads as off.
            on = (Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1);
            result = on;
        }
        return result;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.mode_newmode_touchfbk_switch);
    }

    @Override
    public String toString() {
        return "HapticFeedbackCommand ";
    }

}
