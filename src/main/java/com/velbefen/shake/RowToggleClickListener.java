package com.velbefen.shake;

import android.view.View;
import android.widget.ToggleButton;

class RowToggleClickListener implements View.OnClickListener {
	final ShakeSettingsAdapter adapter;
	
	RowToggleClickListener(ShakeSettingsAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v){
		ToggleButton tb = (ToggleButton) v;
		SettingRow info = (SettingRow)tb.getTag();
		// SettingRow is updated first, so a later getView for this row redraws the new state.
		info.setChecked(tb.isChecked());
		adapter.activity.handleToggleButtonClick(tb);
	}
}
