/*
 * Finishes its activity when the dialog is cancelled, for example by the back key, so the activity
 * does not stay open with no dialog showing.
 */
package com.velbefen.shake;

import android.content.DialogInterface;

class CallContactCancelListener implements DialogInterface.OnCancelListener {
	final CallContactQuestionActivity activity;
	
	CallContactCancelListener(CallContactQuestionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
