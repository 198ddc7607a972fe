/*
 * Handles unlock broadcasts: after the user unlocks the device, it starts ShakeListenerService if
 * the phone-sleep option is off, the user left the service enabled and it is not already running.
 * Each preference helper returns false when its read throws, which keeps the service from
 * starting.
 */
package com.velbefen.shake;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserPresentReceiver extends BroadcastReceiver {
 
	/**
	 * If the read throws, this returns false, which on its own would allow a restart.
	 */
	private Boolean isActiveWhenSleepingEnabled(Context context) {
		Boolean isEnabled = false;
	    
	    try {
	    	isEnabled = PreferenceStore.getInstance().getBoolean(context, "isToActivateWhenPhoneIsSleepingKey");	    	
	    }
	    catch(Exception e) {
	    		    	
	    }	 
	    
	    return isEnabled;		
	}
	
	/**
	 * If the read throws, this returns false, which blocks a restart.
	 */
	private Boolean isServiceStateEnabled(Context context) {
		Boolean isEnabled = false;
	    
	    try {
	    	isEnabled = PreferenceStore.getInstance().getBoolean(context, "isServiceStateEnabledKey");	    	
	    }
	    catch(Exception e) {
	    		    	
	    }	 
	    
	    return isEnabled;		
	}	
	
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
    		// A null action throws here and is swallowed by the catch, so such an intent does
    		// nothing.
    		Boolean isDeviceUnlocked = intent.getAction().equals(Intent.ACTION_USER_PRESENT);    		
    		
            if (isDeviceUnlocked == true) {
            	Boolean isActiveWhenSleeping = isActiveWhenSleepingEnabled(context);
            	
            	// With the phone-sleep option on, this receiver does nothing on unlock.
            	if(isActiveWhenSleeping == false) {
            		Boolean isServiceEnabled = isServiceStateEnabled(context);
            		
            		// Both checks must pass, so a service the user turned off in MainActivity
            		// stays off.
            		if(isShakeServiceRunning(context) == false && isServiceEnabled == true) {
            			context.startService(new Intent(context, ShakeListenerService.class));
            		}
            	}
            }
        } 
        catch(Exception e) {
        }
    }
}
