/*
 * List adapter for the main settings rows. Each row shows a SettingRow's title and content along
 * with a checkbox and a toggle button. Rows are inflated once and recycled through a RowViewHolder
 * kept in the view's tag. The widgets carry their SettingRow as a tag, so the click listeners
 * update the right item. Which control a row shows depends on its title.
 */
package com.velbefen.shake;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

class ShakeSettingsAdapter extends ArrayAdapter {
	final MainActivity activity;
	/**
	 * A private copy of the constructor's list. getView reads only this copy, so later changes
	 * made through ArrayAdapter's add or remove are not drawn.
	 */
	private ArrayList items;

	public ShakeSettingsAdapter(MainActivity activity,Context context, int textViewResourceId, ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
		items = new ArrayList();
		this.items.addAll(objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder holder = null;

		// A fresh row is inflated, its widgets are found once and its listeners are attached once.
		// Recycled rows reuse all three from the holder.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listviewrow_info, null);

			holder = new RowViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.rowTitleTextView);
			holder.contentView = (TextView) convertView.findViewById(R.id.rowContentTextView);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.rowCheckBox);
			holder.toggleButton = (ToggleButton)convertView.findViewById(R.id.rowTogglebutton);
			convertView.setTag(holder);

			holder.checkBox.setOnClickListener(new RowCheckBoxClickListener(this));  //when user click the check box
			holder.toggleButton.setOnClickListener(new RowToggleClickListener(this));
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}

		// Both widgets are set from the same isChecked value, so the toggle and checkbox of a row
		// always agree.
		SettingRow info = (SettingRow) items.get(position);

		holder.titleView.setText(info.getTitle());
		holder.contentView.setText(info.getContent());
		holder.checkBox.setChecked(info.isChecked());
		// Tags carry the SettingRow, so click listeners update the item now bound to this row, even
		// after recycling.
		holder.checkBox.setTag(info);

		holder.toggleButton.setChecked(info.isChecked());
		holder.toggleButton.setTag(info);
		
		// The rows are told apart by comparing their titles with string resources. Renaming a
		// resource or a title changes which controls appear.
		if(info.getTitle().equals(activity.getString(R.string.listViewTitleActionWhenShaked)) 
				|| info.getTitle().equals(activity.getString(R.string.listViewTitleSensorSensitivity))
				|| info.getTitle().equals(activity.getString(R.string.listViewTitleServiceState))){
			holder.checkBox.setVisibility(View.GONE);  //no check box for action when shaked, sensor sensitivity and service state
		}
		else{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		
		// Only the service state row shows the toggle. Every other row hides it, and a recycled
		// row switches it back on or off each time.
		if(info.getTitle().equals(activity.getString(R.string.listViewTitleServiceState))){
			holder.toggleButton.setVisibility(View.VISIBLE);
		}
		else{
			holder.toggleButton.setVisibility(View.GONE);
		}

		return convertView;
	}
}
