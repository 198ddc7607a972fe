/*
 * Sends a tap on a row of the main settings list to a new screen or to the row's own control. Rows
 * 0 and 1 start their settings activities, row 2 clicks its toggle button and every later row
 * clicks its checkbox.
 */
package com.velbefen.shake;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ToggleButton;

class MainListItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	
	MainListItemClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The mapping depends on the fixed order of the list. Inserting a row shifts which screen
		// or control each position reaches.
		if(position == 1){  //Sensor Sensitivity
			Intent intent = new Intent(activity.getApplicationContext(), SensorSensitivityActivity.class); 
			activity.startActivity(intent);  
		}
		else if(position == 0){  //Common Settings - Action to perform when shaked
			Intent actionIntent = new Intent(activity.getApplicationContext(), SelectActionActivity.class);
			activity.startActivity(actionIntent);  
		}
		else if(position == 2){  //service state
			ToggleButton toggleButton = (ToggleButton)view.findViewById(R.id.rowTogglebutton);
			// performClick flips the toggle and runs the RowToggleClickListener the adapter
			// attached. That listener updates the SettingRow and informs the activity, just as a
			// direct tap would.
			toggleButton.performClick();
		}
		else{
			// Rows from position 3 on are taken to be checkbox rows, because the adapter shows the
			// checkbox on every row except the three titled ones.
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.rowCheckBox);
			checkBox.performClick();
		}
	}
}
