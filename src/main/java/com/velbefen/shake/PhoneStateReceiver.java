package com.velbefen.shake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Keeps the service's call state: off-hook puts it in a call, idle ends the call. Ringing changes
 * nothing.
 */
class PhoneStateReceiver extends BroadcastReceiver {
	final ShakeListenerService service;
	
	PhoneStateReceiver(ShakeListenerService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		
		if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
			service.phoneState = CallState.IN_CALL;
		else if(TelephonyManager.EXTRA_STATE_IDLE.equals(state))
			service.phoneState = CallState.IDLE;
	}
}
