package com.velbefen.shake;

import android.view.View;
import android.widget.CheckBox;

class RowCheckBoxClickListener implements View.OnClickListener {
	final ShakeSettingsAdapter adapter;
	
	RowCheckBoxClickListener(ShakeSettingsAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		SettingRow info = (SettingRow) cb.getTag();
		// SettingRow is updated first, so a later getView for this row redraws the new state.
		info.setChecked(cb.isChecked());
		adapter.activity.handleCheckBoxClick(cb);
	}
}
