package com.velbefen.shake;

import android.widget.RadioGroup;

/**
 * Stores the music action picked for a simple shake under "simpleShakeMusicPlayerKey". An unknown
 * radio id stores nothing, and a failed write is dropped silently.
 */
class SimpleShakeMusicListener implements RadioGroup.OnCheckedChangeListener {
	final SelectActionActivity activity;
	
	SimpleShakeMusicListener(SelectActionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.simpleNextSongRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"simpleShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
			}catch(Exception e){}
			break;
			
		case R.id.simplePlayPausePlayerRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"simpleShakeMusicPlayerKey", MusicPlayerAction.PLAY_PAUSE_PLAYER);
			}catch(Exception e){}
			break;
			
		case R.id.simplePreviousSongRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"simpleShakeMusicPlayerKey", MusicPlayerAction.PLAY_PREVIOUS_SONG);
			}catch(Exception e){}
			break;
		}		
		
	}

}
