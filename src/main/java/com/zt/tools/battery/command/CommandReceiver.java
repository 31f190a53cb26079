/*
 * Broadcast receiver that forwards every intent it receives, unchanged, to its owning
 * DataSetting's handleIntent and ignores the context.
 */
package com.zt.tools.battery.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommandReceiver extends BroadcastReceiver {

	final DataSetting owner;

	CommandReceiver(DataSetting owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.handleIntent(intent);
	}
}
