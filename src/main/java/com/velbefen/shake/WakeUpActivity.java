/*
 * Opens over the lock screen and turns the display on. It reads an optional intent URI from its
 * extras and hands it to a background runnable, which starts that intent once the device is on and
 * unlocked, then finishes this activity.
 */
package com.velbefen.shake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import java.net.URISyntaxException;

public class WakeUpActivity extends Activity{
	public Intent wakeUpIntent = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();
		// These window flags make the activity show while locked, ask to dismiss the keyguard and
		// turn the screen on, so the wait in the runnable can end.
		window.addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD 
				| LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_TURN_SCREEN_ON);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			String intentUriString = extras.getString("intentToStartKey");
			try {
				// A malformed URI is caught and leaves wakeUpIntent null. The runnable then only
				// finishes the activity without starting anything.
				wakeUpIntent = Intent.parseUri(intentUriString, 0);
			} catch (URISyntaxException e) {}
		}
		
		// The wait runs on its own thread, so the polling loop does not block the main thread.
		new Thread(new WakeUpScreenRunnable(this,wakeUpIntent)).start();
	}
	
}
