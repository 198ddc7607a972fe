/*
 * Starts ShakeListenerService when a broadcast arrives, if boot start is enabled and the service
 * is not already running. It also sets the service-enabled flag, so UserPresentReceiver will later
 * treat the service as on.
 */
package com.velbefen.shake;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {
	
	private Boolean isShakeServiceRunning(Context context) {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (ShakeListenerService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) { 
		try {
			// Both conditions must hold, so a running service is never started twice; any failure
			// is swallowed and nothing starts.
			if(PreferenceStore.getInstance().getBoolean(context, "isToRunServiceAtSartupKey") == true && isShakeServiceRunning(context) == false) {
				PreferenceStore.getInstance().putBoolean(context, "isServiceStateEnabledKey", true);				
				context.startService(new Intent(context, ShakeListenerService.class));
			}
		}
		catch(Exception e) {			
		}           
    }
}
