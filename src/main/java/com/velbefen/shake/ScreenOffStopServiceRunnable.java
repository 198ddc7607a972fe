package com.velbefen.shake;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Runs 5 s after screen off and stops the service only if the screen is still off, so turning it
 * back on in time cancels the stop.
 */
class ScreenOffStopServiceRunnable implements Runnable{
	final ScreenOffReceiver screenOffReceiver;
	private final Context context;
	
	ScreenOffStopServiceRunnable(ScreenOffReceiver screenOffReceiver,Context context){
		this.screenOffReceiver = screenOffReceiver;
		this.context = context;
	}

	@Override
	public void run() {
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		if(!pm.isScreenOn()){  //check to make sure the screen is still off
			Intent shakeListenerIntent = new Intent(context, ShakeListenerService.class); 
			context.stopService(shakeListenerIntent);  //stop listening while the screen stays off
		}
	}
	
}
