/*
 * Click handler for the welcome dialog that does nothing, so a button press only closes the
 * dialog.
 */
package com.velbefen.shake;

import android.content.DialogInterface;

class WelcomeNoticeDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	WelcomeNoticeDialogListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
