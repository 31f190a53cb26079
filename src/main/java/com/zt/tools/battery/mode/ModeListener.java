/*
 * Callbacks that ModeManager invokes, as onEnabled or onDisabled, after setting changes.
 */
package com.zt.tools.battery.mode;

public interface ModeListener {
	void onEnabled();
	void onDisabled();
}
