package com.velbefen.shake;

import android.content.DialogInterface;

/**
 * Confirming the dialog only closes the question activity.
 */
class CallContactOkListener implements DialogInterface.OnClickListener {
	final CallContactQuestionActivity activity;
	
	CallContactOkListener(CallContactQuestionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
