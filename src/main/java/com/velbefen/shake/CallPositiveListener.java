/*
 * Handles the question dialog's positive button: it builds an ACTION_CALL intent for the
 * activity's stored number, starts it, then finishes the question activity.
 */
package com.velbefen.shake;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Confirming the question calls the contact's number, then closes the question activity.
 */
class CallPositiveListener implements DialogInterface.OnClickListener {
	final CallContactQuestionActivity activity;
	
	CallPositiveListener(CallContactQuestionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + activity.contactNumber));
		activity.startActivity(intent);
		// Finishing after startActivity removes the question screen once the call has been
		// requested.
		activity.finish();
	}
}
