package com.velbefen.shake;

/**
 * One row of the main settings list: a title, a content line and a checked state that the row's
 * check box or toggle shows.
 */
class SettingRow {
	private final String title;
	private final String content;
	private boolean checked;
	
	SettingRow(String title, String content, boolean checked){
		this.title = title;
		this.content = content;
		this.checked = checked;
	}
	
	String getTitle() {
		return title;
	}
	
	String getContent() {
		return content;
	}
	
	boolean isChecked() {
		return checked;
	}
	
	void setChecked(boolean checked) {
		this.checked = checked;
	}
}
