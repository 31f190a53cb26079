/*
 * Binder returned by PowerMgrService.onBind, holding a reference to that service.
 */
package com.zt.tools.battery;

import android.os.Binder;

public class ServiceBinder extends Binder
{
	final PowerMgrService service;

	public ServiceBinder(PowerMgrService service)
	{
		this.service = service;
	}
}
