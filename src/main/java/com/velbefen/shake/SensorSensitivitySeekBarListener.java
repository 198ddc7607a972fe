/*
 * Reacts to the sensitivity seek bar by turning its progress into a threshold value. It saves both
 * numbers to preferences, sets the shake service's static threshold at once and updates the hint
 * texts and level number on the screen. The touch start and stop callbacks are left empty, so all
 * the work runs on each progress change, whether the user or the code causes it.
 */
package com.velbefen.shake;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

class SensorSensitivitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SensorSensitivityActivity activity;
	
	SensorSensitivitySeekBarListener(SensorSensitivityActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		try{
			
			// LEVEL5 (32) is the fallback for any progress outside 0 to 29, which the switch
			// leaves untouched.
			int shakeNoiseValue = SensorSensitivityLevel.LEVEL5.getValue();
			
			//set shake noise value according to sensor sensitivity seekbar progress
			switch (progress) {
			// Each case picks LEVEL(progress+1). For example, progress 12 gives LEVEL13 and a
			// threshold of 18, while progress 29 gives LEVEL30 and a threshold of 1.
			case 0:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL1.getValue();
				break;
			case 1:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL2.getValue();
				break;
			case 2:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL3.getValue();
				break;
			case 3:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL4.getValue();
				break;
			case 4:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL5.getValue();
				break;
				
			case 5:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL6.getValue();
				break;
			case 6:			
				shakeNoiseValue = SensorSensitivityLevel.LEVEL7.getValue();
				break;
			case 7:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL8.getValue();
				break;
			case 8:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL9.getValue();
				break;
			case 9:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL10.getValue();
				break;
				
			case 10:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL11.getValue();
				break;
			case 11:	
				shakeNoiseValue = SensorSensitivityLevel.LEVEL12.getValue();
				break;
			case 12:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL13.getValue();
				break;
			case 13:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL14.getValue();
				break;
			case 14:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL15.getValue();
				break;
				
			case 15:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL16.getValue();
				break;
			case 16:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL17.getValue();
				break;
			case 17:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL18.getValue();
				break;
			case 18:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL19.getValue();
				break;
			case 19:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL20.getValue();
				break;
				
			case 20:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL21.getValue();
				break;
			case 21:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL22.getValue();
				break;
			case 22:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL23.getValue();
				break;
			case 23:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL24.getValue();
				break;
			case 24:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL25.getValue();
				break;
				
			case 25:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL26.getValue();
				break;
			case 26:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL27.getValue();
				break;
			case 27:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL28.getValue();
				break;
			case 28:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL29.getValue();
				break;
			case 29:
				shakeNoiseValue = SensorSensitivityLevel.LEVEL30.getValue();
				break;
			}
			
			// The raw progress is saved so the bar can be restored at that position. The threshold
			// is saved under its own key.
			PreferenceStore.getInstance().putInt(activity.getApplicationContext(), "shakSensitivitySeekbarProgressKey", progress);
			PreferenceStore.getInstance().putInt(activity.getApplicationContext(), "shakeNoiseValueKey", shakeNoiseValue);
			
			// Setting the static field makes the new threshold take effect right away, without
			// waiting for the saved preference to be read back.
			ShakeListenerService.shakeThreshold = shakeNoiseValue;
			
			//get the widgets
			View guideTextView = activity.findViewById(R.id.sensorSensitivityGuideTextView);
			// If a lookup returns null, the setVisibility call that follows throws. The catch
			// below then shows the error toast, after the preferences and threshold have already
			// been written.
			View warningTextView = activity.findViewById(R.id.sensorSensitivityWarningTextView);
			
			//set text views accordingly
			if(progress <= 9){  //low sensitivity level (0-9)
				guideTextView.setVisibility(View.GONE);
				warningTextView.setVisibility(View.VISIBLE);
			}
			else{  //high sensitivity level (10-29)
				guideTextView.setVisibility(View.VISIBLE);
				warningTextView.setVisibility(View.GONE);
			}
			
			TextView numberTextView = (TextView)activity.findViewById(R.id.sensorSensitivityNumberTextView);
			// The label shows progress+1, so progress 0 reads as 1 and progress 29 reads as 30.
			numberTextView.setText(Integer.toString(progress+1));  //range from 1-30
		}catch(Exception e){
			// Any exception from the earlier steps skips the rest and shows this toast. The steps
			// that already ran are not undone.
			Toast.makeText(activity.getApplicationContext(), "Error. Changing sensor sensitivity failed", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
