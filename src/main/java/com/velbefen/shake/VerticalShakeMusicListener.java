package com.velbefen.shake;

import android.widget.RadioGroup;

/**
 * Stores the music action picked for a vertical shake under "verticalShakeMusicPlayerKey". An
 * unknown radio id stores nothing, and a failed write is dropped silently.
 */
class VerticalShakeMusicListener implements RadioGroup.OnCheckedChangeListener {
	final SelectActionActivity activity;
	
	VerticalShakeMusicListener(SelectActionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.verticalNextSongRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"verticalShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
			}catch(Exception e){}
			break;
			
		case R.id.verticalPreviousSongRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"verticalShakeMusicPlayerKey", MusicPlayerAction.PLAY_PREVIOUS_SONG);
			}catch(Exception e){}
			break;
			
		case R.id.verticalPlayPausePlayerRadioButton:
			try{
				PreferenceStore.getInstance().putEnum(activity.getApplicationContext()
						,"verticalShakeMusicPlayerKey", MusicPlayerAction.PLAY_PAUSE_PLAYER);
			}catch(Exception e){}
			break;
		}		
		
	}

}
