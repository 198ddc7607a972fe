/*
 * Handles the question dialog's negative button by finishing the owning activity; the dialog and
 * the button index are not read.
 */
package com.velbefen.shake;

import android.content.DialogInterface;

/**
 * Answering no only closes the question activity.
 */
class CallContactNegativeListener implements DialogInterface.OnClickListener {
	final CallContactQuestionActivity activity;
	
	CallContactNegativeListener(CallContactQuestionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
