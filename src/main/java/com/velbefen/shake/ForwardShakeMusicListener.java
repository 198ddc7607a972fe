/*
 * Saves the chosen music player action for a forward shake under one preference key whenever a
 * radio button in the group is checked.
 */
package com.velbefen.shake;

import android.widget.RadioGroup;

class ForwardShakeMusicListener implements RadioGroup.OnCheckedChangeListener {
	final SelectActionActivity activity;
	
	ForwardShakeMusicListener(SelectActionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves the preference as it was. One example is the -1 that RadioGroup
		// sends when its check is cleared.
		switch (checkedId) {
		case R.id.forwardNextSongRadioButton:
			// The store call is wrapped on its own, so a failure is dropped and the radio button
			// stays checked.
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"forwardShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
			}catch(Exception e){}
			break;
			
		case R.id.forwardPreviousSongRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"forwardShakeMusicPlayerKey", MusicPlayerAction.PLAY_PREVIOUS_SONG);
			}catch(Exception e){}
			break;
			
		case R.id.forwardPlayPausePlayerRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"forwardShakeMusicPlayerKey", MusicPlayerAction.PLAY_PAUSE_PLAYER);
			}catch(Exception e){}
			break;
		}		
		
	}

}
