package com.velbefen.shake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * On screen off, either re-registers the sensor listener after 500 ms, or, with battery saver on,
 * stops the service after 5 s.
 */
class ScreenOffReceiver extends BroadcastReceiver {
	final ShakeListenerService service;
	
	ScreenOffReceiver(ShakeListenerService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){  //if screen is turned off
				if(service.isToActivateWhenSleeping()){  //if the feature "activate shake detection when phone sleeps" is turned on
					//reset sensor listener to avoid it sleeping
					ScreenOffDelayRunnable screenOffDelayRunnable = new ScreenOffDelayRunnable(this);
					new Handler().postDelayed(screenOffDelayRunnable, 500);
				}
				else if(service.isBatterySaverEnabled()){  //feature is not enabled, check if battery saver
					ScreenOffStopServiceRunnable screenOffStopServiceRunnable = new ScreenOffStopServiceRunnable(this,context);
					new Handler().postDelayed(screenOffStopServiceRunnable,5000);
				}
			}
		}catch(Exception e){}
	}
	
	

}
