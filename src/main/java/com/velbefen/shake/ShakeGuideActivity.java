/*
 * Shows the shake guide screen, and when it is destroyed stores the inverse of its check box as
 * whether to show it next time.
 */
package com.velbefen.shake;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class ShakeGuideActivity extends Activity {
	
	public void closeActivity(View v) {		
		this.finish();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.shake_guide_layout);
	}
	
	@Override
	protected void onDestroy() {        
		super.onDestroy();
		
		CheckBox checkBox = (CheckBox) this.findViewById(R.id.showNextTimeCheckBox);
		
		try {
			// A checked box stores false, so the guide will not be shown again; a write failure is
			// ignored.
			PreferenceStore.getInstance().putBoolean(getApplicationContext(), "shakeGuideShowNextTimeKey", !checkBox.isChecked());
		} 
		catch(Exception e){}
	}
}
