/*
 * Shows the shake sensitivity screen: it may load an ad, attaches the seek bar listener and then
 * shows the stored progress. Each step has its own try, so one failure does not stop the next.
 */
package com.velbefen.shake;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.ads.AdRequest;

public class SensorSensitivityActivity extends Activity {
	
	private void setupSeekBar() {
		SeekBar seekBar = (SeekBar) this.findViewById(R.id.sensorSensibilitySeekBar);
		
		// The listener is attached before the saved value is loaded, so a progress change made by
		// setProgress also reaches it.
		seekBar.setOnSeekBarChangeListener(new SensorSensitivitySeekBarListener(this));
	}
	
	private void loadSensitivityMenu() {
		loadSavedSensitivity();			
	}
	
	private void loadSavedSensitivity() {
		// Falls back to 16 if the read fails; this is the same default written at first run.
		int sensitivityNumProgress = 16;
		
		try {
			sensitivityNumProgress = PreferenceStore.getInstance().getInt(getApplicationContext(), "shakSensitivitySeekbarProgressKey");
		}
		catch(Exception e) {
		}
				
		SeekBar seekBar = (SeekBar) this.findViewById(R.id.sensorSensibilitySeekBar);		
		seekBar.setProgress(sensitivityNumProgress);
		
		TextView displayProgress = (TextView) this.findViewById(R.id.sensorSensitivityNumberTextView);
		// Progress is zero-based and the label is one-based: stored 16 shows "17", and progress 0
		// shows "1".
		displayProgress.setText(Integer.toString(sensitivityNumProgress + 1));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.sensor_sensibility_layout);
		
		try {
			// The ad is requested only while the installed flag reads false.
			if(PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isAppGratisInstalledKey") == false) {
				AdView adView = (AdView)this.findViewById(R.id.adView);
		        adView.loadAd(new AdRequest());				
			}
		}
		catch(Exception e) {
			Toast.makeText(getApplicationContext(), "Error. Loading ad in main menu failed", Toast.LENGTH_SHORT).show();
		}
		
		try {
			this.setupSeekBar();
		}
		catch(Exception e) {
			Toast.makeText(getApplicationContext(), "Error. Initializing sensor sensitivity failed", Toast.LENGTH_SHORT).show();
		}
		
		try {
			this.loadSensitivityMenu();
		}
		catch(Exception e) {
			Toast.makeText(getApplicationContext(), "Error. Loading sensor sensitivity menu failed", Toast.LENGTH_SHORT).show();
		}
		
	}
}
