/*
 * Runs the app's main settings screen and keeps its preferences in PreferenceStore. onCreate loads
 * the notice strings, writes first-run defaults and one-time upgrade values, then builds a list of
 * setting rows. Check box and toggle clicks are routed back here by row title; each writes its
 * preference and may start, stop or restart ShakeListenerService. StartupReceiver and
 * UserPresentReceiver read several of the same keys, so key names must match across all three
 * classes. The options menu offers share, rate and feedback actions, each sent through an intent.
 */
package com.velbefen.shake;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.AdView;
import com.google.ads.AdRequest;

import java.util.ArrayList;

public class MainActivity extends Activity {
	/**
	 * Set only in showMainMenu; stays null if building the menu throws.
	 */
	private ShakeSettingsAdapter settingsAdapter = null;
	
	/**
	 * Static copies filled by loadNoticeStrings and read by the notice dialogs, so they must be
	 * loaded before any notice is shown.
	 */
	private static String phoneSleepNotice;
	private static String batterySaverNotice; 
	private static String welcomeTitle;
	private static String welcomeContent;
	private static String confirmButtonText; 
	private static String noticeTitle;
	
	/**
	 * Sends the market link string as plain text through a chooser; if no activity can take it, a
	 * toast is shown instead.
	 */
	private void shareApp() {
		String shareTitle = this.getString(R.string.shareTitle);
		String appMarketLink = this.getString(R.string.appMarketLink);

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);  
	    shareIntent.setType("text/plain");
	    shareIntent.putExtra(Intent.EXTRA_TEXT, appMarketLink);
	    
	    try {
	    	startActivity(Intent.createChooser(shareIntent, shareTitle));
	    }
	    catch(ActivityNotFoundException e) { 
			Toast.makeText(getApplicationContext(), "Error. Sharing failed", Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Package-visible so that other classes in the package can route a row's check box here; the
	 * row is found through the SettingRow stored as the view's tag.
	 */
	void handleCheckBoxClick(CheckBox checkBox) {
		SettingRow settingRowTag = (SettingRow) checkBox.getTag();
		Boolean isChecked;
		
		// Rows are matched by their localized title, so each title must be unique and equal to the
		// string used for that row in showMainMenu; a title that matches nothing is ignored.
		if(settingRowTag.getTitle().equals(this.getString(R.string.listViewTitleStartAtBoot)) ) {
			isChecked = checkBox.isChecked();
			
			try {
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isToRunServiceAtSartupKey", isChecked);
			} 
			catch(Exception e) {
				Toast.makeText(getApplicationContext(), "Error. Changing startup value failed", Toast.LENGTH_SHORT).show();
			}
		}
		else if(settingRowTag.getTitle().equals(this.getString(R.string.listViewTitleActiveWhenDeviceSleeps)) ) {
			isChecked = checkBox.isChecked();
			
			try {
				// Phone sleep and foreground are written as one pair, so both keys always hold the
				// same value after this branch.
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isToActivateWhenPhoneIsSleepingKey", isChecked);
				// the foreground setting follows the phone sleep option
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isServiceIsForegroundKey", isChecked);				
			} 
			catch(Exception e) {
				Toast.makeText(getApplicationContext(), "Error. Changing phone sleep value failed", Toast.LENGTH_SHORT).show();
			}
			
			// The notice appears only when turning the option on and while the user has not opted
			// out of it; the dialog's check box listener controls that opt-out key.
			if(isChecked == true && PreferenceStore.getInstance().getBoolean(getApplicationContext(), "phoneSleepNoticeShowNextTimeKey") == true)
				showPhoneSleepNotice();
			
			// Only a running service is cycled, so a service the user turned off stays off.
			if(isShakeServiceRunning() == true) {
				// restart the service to activate or deactivate based on phone sleep
				stopService(new Intent(this, ShakeListenerService.class));
				startService(new Intent(this, ShakeListenerService.class));
			}
		}
		else if(settingRowTag.getTitle().equals(this.getString(R.string.listViewTitleBatterySaverMode)) ) {
			isChecked = checkBox.isChecked();
						
			try {
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isBatterySaverModeEnabledKey", isChecked);
			} 
			catch(Exception e) {
				Toast.makeText(getApplicationContext(), "Error. Changing battery save mode failed", Toast.LENGTH_SHORT).show();
			}
			
			// Same rule as the phone sleep notice: shown only on enabling and while its
			// show-next-time key is still true.
			if(isChecked == true && PreferenceStore.getInstance().getBoolean(getApplicationContext(), "batterySaverNoticeShowNextTimeKey") == true) {
				showBatterySaverNotice();
			}
		}		
		else if(settingRowTag.getTitle().equals(this.getString(R.string.listViewTitleVibrateWhenShaked)) ) {
			isChecked = checkBox.isChecked();
						
			try {
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isToVibrateOnShakeKey", isChecked);
			} 
			catch(Exception e) {
				Toast.makeText(getApplicationContext(), "Error. Changing vibrate feedback failed", Toast.LENGTH_SHORT).show();
			}
		}
		else if(settingRowTag.getTitle().equals(this.getString(R.string.listViewTitleNotifyWhenShaked)) ) {
			isChecked = checkBox.isChecked();
						
			try {
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isToNotifyOnShakeKey", isChecked);
			} 
			catch(Exception e) {
				Toast.makeText(getApplicationContext(), "Error. Changing notify feedback failed", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Only the service state row reacts; other toggle rows fall through and do nothing.
	 */
	void handleToggleButtonClick(ToggleButton toggleButton) {
		SettingRow settingRowTag = (SettingRow) toggleButton.getTag();
		
		if(settingRowTag.getTitle().equals(this.getString(R.string.listViewTitleServiceState)) ) {
			if(toggleButton.isChecked()) {
				try {
					// The enabled flag is written before the service starts; UserPresentReceiver
					// starts the service again only while this key is true.
					PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isServiceStateEnabledKey", true);
					startService(new Intent(this, ShakeListenerService.class));
				} 
				catch(Exception e) {
					Toast.makeText(getApplicationContext(), "Error. Starting the serivce failed", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				try {
					// Clearing the flag first keeps UserPresentReceiver from starting the service
					// again after the user turned it off.
					PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isServiceStateEnabledKey", false);
					stopService(new Intent(this, ShakeListenerService.class));
				} 
				catch(Exception e) {
					Toast.makeText(getApplicationContext(), "Error. Stoping the serivce failed", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Builds the store link by appending the app's own package name to the market URL prefix
	 * string.
	 */
	private void rateApp() {	
		String marketPrefix = this.getString(R.string.marketUrlPrefix);
        Uri marketUri = Uri.parse(marketPrefix + this.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        
        try {
        	startActivity(marketIntent);
        }
		catch(ActivityNotFoundException e) { 
			Toast.makeText(getApplicationContext(), "Error. Launching market failed", Toast.LENGTH_SHORT).show();
		}		
	}
	
	private void sendFeedbackEmail() {
		String mailSubject = this.getString(R.string.feedbackMailHeader);
		String mailTitle = this.getString(R.string.feedbackMailTitle);
		
	    // A single fixed recipient is put in the EXTRA_EMAIL array.
	    String[] emailRecipient = new String[]{ "support@mail.example" };
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		
		// The message/rfc822 type limits the chooser to apps that handle email messages.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailRecipient);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject);		
		
		try {
			startActivity(Intent.createChooser(emailIntent, mailTitle));
		} 
		catch(ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "Error. Launching email failed", Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * Any failure is silently ignored, so the flag may stay at its earlier value.
	 */
	private void markAppGratisInstalled() {
		try {
			PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isAppGratisInstalledKey", true);
		} 
		catch(Exception e) {			
		}
	}
	
	/**
	 * Runs before runFirstRunSetup because the welcome notice shown there uses welcomeTitle,
	 * welcomeContent and confirmButtonText.
	 */
	private void loadNoticeStrings() {
		phoneSleepNotice = this.getString(R.string.phoneSleepNotice);
		batterySaverNotice = this.getString(R.string.batterySaverNotice);
		welcomeTitle = this.getString(R.string.welcomeNoticeTitle);
		welcomeContent = this.getString(R.string.welcomeNoticeContent);
		confirmButtonText = this.getString(R.string.confirm);
		noticeTitle = this.getString(R.string.notice);
	}
	
	/**
	 * Writes preference defaults once, then runs a series of one-time blocks. Each block is
	 * guarded by its own flag: a flag that reads false runs the block, and the block sets the flag
	 * true as its last step. On a fresh install the first-run block and every later block run in
	 * the same call.
	 */
	private void runFirstRunSetup() {
		
		try {
			Boolean isAppNotFirstRun = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isAppNotFirstRunKey");
			
			// Fresh install: every setting gets its default, the service is started, and only then
			// is the first-run flag set.
			if(isAppNotFirstRun == false) {
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isToVibrateOnShakeKey", true);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isToNotifyOnShakeKey", true);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isToRunServiceAtSartupKey", true);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isToActivateWhenPhoneIsSleepingKey", false);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isServiceIsForegroundKey", true);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "actionOnSimpleShakeKey", ShakeAction.RUN_INSTALLED_APP);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "actionOnHorizontalShakeKey", ShakeAction.RUN_INSTALLED_APP);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.RUN_INSTALLED_APP);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.RUN_INSTALLED_APP);
				// The noise value and the seek bar progress are stored as a pair. Progress is
				// zero-based and SensorSensitivityActivity shows progress + 1, so progress 16 is
				// shown as 17, which lines up with LEVEL17.
				PreferenceStore.getInstance().putInt(getApplicationContext(), "shakeNoiseValueKey", SensorSensitivityLevel.LEVEL17.getValue());
				PreferenceStore.getInstance().putInt(getApplicationContext(), "shakSensitivitySeekbarProgressKey", 16);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "shakeGuideShowNextTimeKey", true);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "proShakeGuideShowNextTimeKey", true);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "phoneSleepNoticeShowNextTimeKey", true);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "shakeModeTypeKey", ShakeMode.ADVANCE);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "simpleShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "horizontalShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "verticalShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "forwardShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isAppGratisInstalledKey", false);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isServiceStateEnabledKey", true);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isBatterySaverModeEnabledKey", false);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "batterySaverNoticeShowNextTimeKey", true);
					
				this.startService(new Intent(this, ShakeListenerService.class));
				// Set after the defaults and startService, so a failure in any earlier step leaves
				// the flag false and the whole block runs again on the next launch.
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isAppNotFirstRunKey", true);
				
				showWelcomeNotice();
			}	
			
			// The blocks below reset chosen keys for existing installs; each runs once and then
			// sets its own flag.
			Boolean isAppNotUpdateV1_4 = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isAppNotUpdateV1_4Key");
			
			if(isAppNotUpdateV1_4 == false) {
				PreferenceStore.getInstance().putInt(getApplicationContext(), "shakeNoiseValueKey", SensorSensitivityLevel.LEVEL17.getValue());
				PreferenceStore.getInstance().putInt(getApplicationContext(), "shakSensitivitySeekbarProgressKey", 16);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isAppNotUpdateV1_4Key", true);
			}
			
			Boolean isAppNotUpdateV1_5 = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isAppNotUpdateV1_5Key");
			
			if(isAppNotUpdateV1_5 == false) {
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "actionOnSimpleShakeKey", ShakeAction.RUN_INSTALLED_APP);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.RUN_INSTALLED_APP);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "shakeModeTypeKey", ShakeMode.ADVANCE);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "simpleShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "horizontalShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "verticalShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
				PreferenceStore.getInstance().putEnum(getApplicationContext(), "forwardShakeMusicPlayerKey", MusicPlayerAction.PLAY_NEXT_SONG);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "proShakeGuideShowNextTimeKey", true);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isAppNotUpdateV1_5Key", true);
			}
			
			Boolean isAppNotUpdateV1_7 = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isAppNotUpdateV1_7Key");
			
			if(isAppNotUpdateV1_7 == false) {
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isServiceStateEnabledKey", true);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isBatterySaverModeEnabledKey", false);
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "batterySaverNoticeShowNextTimeKey", true);
				// Calling startService again on a running service only sends it another start
				// request, so this block is harmless after the first-run block.
				this.startService(new Intent(this, ShakeListenerService.class));
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isAppNotUpdateV1_7Key", true);
			}
			
			Boolean isAppNotUpdateV1_7_1 = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isAppNotUpdateV1_7_1Key");
			
			if(isAppNotUpdateV1_7_1 == false) {
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isServiceStateEnabledKey", true);
				this.startService(new Intent(this, ShakeListenerService.class));				
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isAppNotUpdateV1_7_1Key", true);
			}
			
			Boolean isAppNotUpdateV1_7_2 = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isAppNotUpdateV1_7_2Key");
			
			if(isAppNotUpdateV1_7_2 == false) {
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isServiceStateEnabledKey", true);
				this.startService(new Intent(this, ShakeListenerService.class));				
				PreferenceStore.getInstance().putBoolean(getApplicationContext(), "isAppNotUpdateV1_7_2Key", true);
			}
						
		}
		catch(Exception e) {
			// One try covers all blocks, so one failure skips every block after it. Because each
			// flag is written last, an interrupted block runs again on the next launch.
			Toast.makeText(getApplicationContext(), "Error. Main intialization failed", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds the setting rows in display order. The third argument is the row's initial checked
	 * state, and the first two rows always start as false.
	 */
	private void showMainMenu() {
		ArrayList<SettingRow> settingList = new ArrayList<SettingRow>();
		
		settingList.add(new SettingRow(this.getString(R.string.listViewTitleActionWhenShaked), this.getString(R.string.listViewContentActionWhenShaked), false));
		settingList.add(new SettingRow(this.getString(R.string.listViewTitleSensorSensitivity), this.getString(R.string.listViewContentSensorSensitivity), false));
		// The service row shows whether the service is actually running, not the stored enabled
		// flag.
		settingList.add(new SettingRow(this.getString(R.string.listViewTitleServiceState),  this.getString(R.string.listViewContentServiceState), this.isShakeServiceRunning()));
		settingList.add(new SettingRow(this.getString(R.string.listViewTitleStartAtBoot),  this.getString(R.string.listViewContentStartAtBoot), this.isStartAtBootEnabled()));
		settingList.add(new SettingRow(this.getString(R.string.listViewTitleActiveWhenDeviceSleeps),  this.getString(R.string.listViewContentActiveWhenDeviceSleeps), this.isActiveWhenSleepingEnabled()));
		settingList.add(new SettingRow(this.getString(R.string.listViewTitleBatterySaverMode),  this.getString(R.string.listViewContentBatterySaverMode), this.isBatterySaverModeEnabled()));
		settingList.add(new SettingRow(this.getString(R.string.listViewTitleVibrateWhenShaked),  this.getString(R.string.listViewContentVibrateWhenShaked), this.isVibrateOnShakeEnabled()));
		settingList.add(new SettingRow(this.getString(R.string.listViewTitleNotifyWhenShaked),  this.getString(R.string.listViewContentNotifyWhenShaked), this.isNotifyOnShakeEnabled()));		
				
		// The adapter gets this activity as well as a context, which lets it reach the
		// package-visible click handlers.
		settingsAdapter = new ShakeSettingsAdapter(this, this, R.layout.listviewrow_info, settingList);
		ListView mainListView = (ListView) findViewById(R.id.menuListView);
		mainListView.setAdapter(settingsAdapter);    
	    // Row clicks, such as opening the action or sensitivity screens, are handled by
	    // MainListItemClickListener, which gets this activity.
	    mainListView.setOnItemClickListener(new MainListItemClickListener(this)); 
	}
	
	/**
	 * The inflated check box lets the user opt out of this notice through
	 * BatterySaverNoticeCheckListener; the confirm button's listener also gets this activity.
	 */
	private void showBatterySaverNotice() {
		View checkBoxView = View.inflate(this, R.layout.battery_saver_notice_checkbox, null);
		
        CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.batterySaverNoticeCheckbox);
        checkBox.setOnCheckedChangeListener(new BatterySaverNoticeCheckListener(this));
         		
		new AlertDialog.Builder(this)
			.setTitle(noticeTitle)
			.setMessage(batterySaverNotice)
			.setView(checkBoxView)			
			.setPositiveButton(confirmButtonText, new BatterySaverNoticeDialogListener(this))
			.show();
	}
	
	/**
	 * Same layout as the battery saver notice, but it uses the phone sleep check box and
	 * listeners.
	 */
	private void showPhoneSleepNotice() {
		View checkBoxView = View.inflate(this, R.layout.phone_sleep_notice_checkbox, null);
		
        CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.phoneSleepNoticeCheckbox);
        checkBox.setOnCheckedChangeListener(new PhoneSleepNoticeCheckListener(this));
         		
		new AlertDialog.Builder(this)
			.setTitle(noticeTitle)
			.setMessage(phoneSleepNotice)
			.setView(checkBoxView)			
			.setPositiveButton(confirmButtonText, new PhoneSleepNoticeDialogListener(this))
			.show();
	}
	
	/**
	 * Shown only from the first-run block, after the defaults are stored.
	 */
	private void showWelcomeNotice() {
			
		new AlertDialog.Builder(this)
			.setTitle(welcomeTitle)
			.setMessage(welcomeContent)
			.setPositiveButton(confirmButtonText, new WelcomeNoticeDialogListener(this))
			.show();
	}
	
	/**
	 * Scans every running service the system reports and matches on this service's class name; the
	 * same check appears in both receivers.
	 */
	private Boolean isShakeServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (ShakeListenerService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * Each helper below returns false if the read throws, so that row starts unchecked instead of
	 * failing the menu.
	 */
	private Boolean isBatterySaverModeEnabled() {
		Boolean isEnabled = false;
	    
	    try {
	    	isEnabled = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isBatterySaverModeEnabledKey");	    	
	    }
	    catch(Exception e) {
	    		    	
	    }	 
	    
	    return isEnabled;
	}
	
	private Boolean isVibrateOnShakeEnabled() {
		Boolean isEnabled = false;
	    
	    try {
	    	isEnabled = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isToVibrateOnShakeKey");	    	
	    }
	    catch(Exception e) {
	    		    	
	    }	 
	    
	    return isEnabled;
	}
	
	private Boolean isNotifyOnShakeEnabled() {
		Boolean isEnabled = false;
	    
	    try {
	    	isEnabled = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isToNotifyOnShakeKey");	    	
	    }
	    catch(Exception e) {
	    		    	
	    }	 
	    
	    return isEnabled;
	}
	
	private Boolean isStartAtBootEnabled() {
		Boolean isEnabled = false;
	    
	    try {
	    	isEnabled = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isToRunServiceAtSartupKey");	    	
	    }
	    catch(Exception e) {
	    		    	
	    }	 
	    
	    return isEnabled;
	}	
	
	private Boolean isActiveWhenSleepingEnabled() {
		Boolean isEnabled = false;
	    
	    try {
	    	isEnabled = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isToActivateWhenPhoneIsSleepingKey");	    	
	    }
	    catch(Exception e) {
	    		    	
	    }	 
	    
	    return isEnabled;		
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		
		// The order matters: strings first for any welcome notice, then defaults so the menu rows
		// read stored values, then the installed flag before the ad check reads it.
		this.loadNoticeStrings();
		this.runFirstRunSetup();
        this.markAppGratisInstalled();
		
		try {
			// The ad is requested only when the installed flag reads false, and a failure only
			// shows a toast.
			if(PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isAppGratisInstalledKey") == false) {
				AdView adView = (AdView)this.findViewById(R.id.adView);
		        adView.loadAd(new AdRequest());				
			}
		}
		catch(Exception e) {
			Toast.makeText(getApplicationContext(), "Error. Loading ad in main menu failed", Toast.LENGTH_SHORT).show();
		}
  		
	    try {
	        // A menu failure is caught here so the activity still opens, showing its layout
	        // without rows.
	        this.showMainMenu();	
	    }
	    catch(Exception e) {
	    	Toast.makeText(getApplicationContext(), "Error. Displaying main menu failed", Toast.LENGTH_SHORT).show();
	    }
  		
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 	    	
    	// Items with no matching id fall through to default and do nothing.
    	switch (item.getItemId()) {		
		case R.id.menuItemShare:
			this.shareApp();
			break;
		case R.id.menuItemRate:
			this.rateApp();
			break;
		case R.id.menuItemFeedback:
			this.sendFeedbackEmail();
			break;
		default:
			break;
		}
    	
		// Returns true for every item, so the menu event is always treated as handled.
		return true;
    }
}
