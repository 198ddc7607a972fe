/*
 * Saves the chosen music player action for a horizontal shake under one preference key whenever a
 * radio button in the group is checked.
 */
package com.velbefen.shake;

import android.widget.RadioGroup;

class HorizontalShakeMusicListener implements RadioGroup.OnCheckedChangeListener {
	final SelectActionActivity activity;
	
	HorizontalShakeMusicListener(SelectActionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves the preference as it was. One example is the -1 that RadioGroup
		// sends when its check is cleared.
		switch (checkedId) {
		case R.id.horizontalNextSongRadioButton:
			// A failed write is caught and dropped, so the UI gives no sign that it was not saved.
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"horizontalShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
			}catch(Exception e){}
			break;
			
		case R.id.horizontalPreviousSongRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"horizontalShakeMusicPlayerKey", MusicPlayerAction.PLAY_PREVIOUS_SONG);
			}catch(Exception e){}
			break;
			
		case R.id.horizontalPlayPausePlayerRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"horizontalShakeMusicPlayerKey", MusicPlayerAction.PLAY_PAUSE_PLAYER);
			}catch(Exception e){}
			break;
		}		
		
	}

}
