/*
 * Asks the user whether to call a contact whose name and number arrive as intent extras. onCreate
 * reads the extras and then shows a yes/no alert. The positive, negative and cancel listeners each
 * get this activity, so they can reach its state, such as the package-visible contactNumber.
 */
package com.velbefen.shake;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class CallContactQuestionActivity extends Activity {
	
	private String contactName = null;
	String contactNumber = null;

	private void showCallConfirmation() {
		String okDialogMsg;
		String title;
		String okBtnText;		
		String exitBtnText;
		
		title = this.getString(R.string.app_name) + " " + this.getString(R.string.normalNotice);
		okDialogMsg = this.getString(R.string.call) + " " + contactName + "?";
		okBtnText = this.getString(R.string.yes);
		exitBtnText = this.getString(R.string.no);			
		
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(okDialogMsg)
			.setPositiveButton(okBtnText,  new CallPositiveListener(this))
			.setNegativeButton(exitBtnText, new CallContactNegativeListener(this))
			.setOnCancelListener(new CallContactCancelListener(this))
			.show();
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Without extras both fields stay null, and the dialog is still shown.
        Bundle extras = getIntent().getExtras(); 
        
        if(extras !=null) {
        	contactName = extras.getString("contactNameKey");        	
        	contactNumber = extras.getString("contactNumberKey");        	
        }
    
        showCallConfirmation();
        
    }
}
