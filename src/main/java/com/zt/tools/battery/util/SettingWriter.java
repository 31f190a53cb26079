/*
 * All three entry points end in write, which commits one int under the given title. The toggle
 * form takes the title from the caller and ignores the command. The index form uses the command's
 * title. The plain form also asks the command for its current mode index, which may read the live
 * setting.
 */
package com.zt.tools.battery.util;

import android.content.Context;

import com.zt.tools.battery.command.ModeCommand;

/**
 * Records a setting's new mode index under its title in the "batteryInfoXmlName" preferences,
 * the store ModeManager.loadFromPrefs restores "my mode" from.
 */
public class SettingWriter {

    /**
     * After a toggle: a setting that was on is now 0, one that was off is now 1.
     */
    public static void writeSetting(Context context, ModeCommand command, String title, boolean wasOn) {
        write(context, title, wasOn ? 0 : 1);
    }

    public static void writeSetting(Context context, ModeCommand command, int index) {
        write(context, command.getTitle(), index);
    }

    public static void writeSetting(Context context, ModeCommand command) {
        write(context, command.getTitle(), command.getModeIndex());
    }

    private static void write(Context context, String title, int index) {
        context.getSharedPreferences("batteryInfoXmlName", Context.MODE_PRIVATE).edit()
                .putInt(title, index).commit();
    }
}
