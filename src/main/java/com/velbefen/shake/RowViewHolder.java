/*
 * Holds the four widgets of one inflated list row, so a recycled row can be refilled without
 * searching the view tree again.
 */
package com.velbefen.shake;

import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * The adapter fills all four widget fields right after it creates the holder and stores it as the
 * row view's tag.
 */
class RowViewHolder {
	final ShakeSettingsAdapter adapter;
	
	RowViewHolder(ShakeSettingsAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView titleView;
	TextView contentView;
	CheckBox checkBox;
	ToggleButton toggleButton;
}
