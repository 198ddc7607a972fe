/*
 * Shows the pro shake guide screen until the user presses its OK button. When the activity is
 * destroyed, the inverse of the check box is stored as the show-next-time preference.
 */
package com.velbefen.shake;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class ProShakeGuideActivity extends Activity {
	
	public void okBtnOnClick(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.pro_shake_guide_layout);
	}
	
	@Override
	protected void onDestroy() {        
		super.onDestroy();
		
		CheckBox checkBox = (CheckBox) this.findViewById(R.id.showNextTimeCheckBox);
		
		try {
			// A checked box stores false, so the guide is not shown next time; a write failure is
			// ignored.
			PreferenceStore.getInstance().putBoolean(getApplicationContext(), "proShakeGuideShowNextTimeKey", !checkBox.isChecked());
		} 
		catch(Exception e){
		}
	}
}
