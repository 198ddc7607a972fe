/*
 * Polls every 10 ms, for up to 5 seconds, until the screen is on and the keyguard no longer
 * restricts input. It then starts the given intent if there is one and finishes the activity. On
 * timeout it finishes the activity without starting the intent.
 */
package com.velbefen.shake;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

class WakeUpScreenRunnable implements Runnable {
	Activity activity;
	Intent intent;
	
	public WakeUpScreenRunnable(Activity activity,Intent intent){
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public void run() {
		PowerManager powerManager = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE);
		
		Boolean keepWaiting = true;
		
		long startTime = System.currentTimeMillis();
		while(keepWaiting){
			//keep checking until screen on and unlocked
			if(powerManager.isScreenOn() && !keyguardManager.inKeyguardRestrictedInputMode()){
				if(intent != null){
					activity.startActivity(intent);
				}
				activity.finish();
				keepWaiting = false;
			}
			
			//limit the wait time to max of 5 secs
			if(System.currentTimeMillis() - startTime > 5000){
				activity.finish();
				keepWaiting = false;
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {}
		}
	}

}
