/*
 * Stores the inverse of a checkbox as the phone sleep notice flag. Checking the box saves false
 * under the "show next time" key, and unchecking it saves true.
 */
package com.velbefen.shake;

import android.widget.CompoundButton;

class PhoneSleepNoticeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;
	
	PhoneSleepNoticeCheckListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try{
			PreferenceStore.getInstance().putBoolean(activity.getApplicationContext()
					, "phoneSleepNoticeShowNextTimeKey", !isChecked);
		}catch(Exception e){}
	}

}
