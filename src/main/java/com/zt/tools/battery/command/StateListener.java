/*
 * Callback the commands' observers and receivers use to report changes. On/off commands send 1 or
 * 0 as both state and mode.
 */
package com.zt.tools.battery.command;

// 监听接口
public interface StateListener {

    void onStateChanged(ModeCommand command, int state, int mode);
}
