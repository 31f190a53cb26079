/*
 * Called by the ContentQueryMap when the mobile_data row changes. Once a listener is set, it
 * refreshes the owner's state and reports it as 1 or 0.
 */
package com.zt.tools.battery.command;

import java.util.Observable;
import java.util.Observer;

final class MobileDataObserver implements Observer {

    final MobileDataCommand owner;
    
    MobileDataObserver(MobileDataCommand owner) {
        this.owner = owner;
    }

    @Override
    public void update(Observable osr, Object arg) {
        if (owner.listener != null) {
            owner.isEnabled();
            owner.listener.onStateChanged(owner, owner.on ? 1 : 0, owner.on ? 1 : 0);
        }
    }

}
