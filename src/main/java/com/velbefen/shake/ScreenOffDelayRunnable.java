/*
 * Resets the shake service's sensor listener by unregistering and then registering it again.
 * ScreenOffReceiver posts it 500 ms after the screen turns off.
 */
package com.velbefen.shake;

class ScreenOffDelayRunnable implements Runnable{
	final ScreenOffReceiver screenOffReceiver;
	
	ScreenOffDelayRunnable(ScreenOffReceiver screenOffReceiver){
		this.screenOffReceiver = screenOffReceiver;
	}

	@Override
	public void run() {
		// Unregistering first keeps the listener from being registered twice.
		screenOffReceiver.service.unregisterSensorListener();
		screenOffReceiver.service.registerSensorListener();
	}

}
