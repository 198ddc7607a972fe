/*
 * Lets the user set, for each of four shake kinds, an action, a music-player command, an app to
 * launch and a contact to call, reading each setting from PreferenceStore and writing it back as
 * it changes. onCreate loads the saved launch intents and contacts into fields, attaches the
 * spinner and radio-group listeners, then restoreViews sets the mode buttons, spinners, radios,
 * app icons and checkboxes from stored values. Button handlers open the app picker (request codes
 * 1 to 4) or the phone-number picker (codes 5 to 8) behind a progress dialog, and onActivityResult
 * dismisses it, stores what was picked and refreshes the matching views. The shake mode decides
 * which layouts show: simple shows only the simple layout, advance shows horizontal and vertical,
 * pro adds forward.
 */
package com.velbefen.shake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

/**
 * Screen for choosing what each shake type does: simple, horizontal, vertical and forward. Each
 * choice is written to PreferenceStore as soon as it is made, and the views are rebuilt from
 * PreferenceStore when the screen is created.
 */
public class SelectActionActivity extends Activity
{
	/**
	 * Launch intent for the simple shake, read from "simpleIntentKey" by loadSimpleIntent and
	 * replaced by onActivityResult for request code 1. Null when nothing was saved or the read
	 * threw, in which case showSimpleApp leaves the app views alone.
	 */
	private Intent m_simpleIntent = null;
	/**
	 * Horizontal, vertical and forward counterparts of m_simpleIntent, stored under their own keys
	 * and replaced by request codes 2, 3 and 4 in that order.
	 */
	private Intent m_horizontalIntent = null;
	private Intent m_verticalIntent = null;
	private Intent m_forwardIntent = null;
	/**
	 * Dialog from the most recent showProgress call. dismissProgress dismisses it but does not
	 * clear the field, so it keeps pointing at a dismissed dialog until the next showProgress
	 * replaces it.
	 */
	private ProgressDialog m_progressDialog = null;
	/**
	 * Contact shown for the simple shake. Null means showSimpleContact must first build it from
	 * the three stored strings; once set, showSimpleContact displays it as is, which is how a
	 * freshly picked contact reaches the views without a reload.
	 */
	private ContactInfo m_simpleContact = null;
	/**
	 * Horizontal, vertical and forward counterparts of m_simpleContact, filled by the matching
	 * show methods or by request codes 6, 7 and 8.
	 */
	private ContactInfo m_horizontalContact = null;
	private ContactInfo m_verticalContact = null;
	private ContactInfo m_forwardContact = null;
	
	/**
	 * Fills the horizontal spinner from the actions_array resource and selects the stored action.
	 * setSelection(k) picks the k-th entry of that array, so each number below ties an enum value
	 * to the place of its text in the resource; for example CONTROL_MUSIC_PLAYER selects 14 while
	 * TOGGLE_GPS selects 13, so the case order does not follow the array order. With no stored
	 * action the spinner stays at the adapter's default first entry.
	 */
	private void initHorizontalActionSpinner( )
	{
		Spinner viewActionSpinner = (Spinner)findViewById( R.id.horizontalActionsSpinner );
		ArrayAdapter< CharSequence > arrayAdapter = ArrayAdapter.createFromResource( this , R.array.actions_array , R.layout.spinner_textview );
		arrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		viewActionSpinner.setAdapter( arrayAdapter );
		
		// This read is not wrapped in a try, so a throw here ends the whole restoreViews run and
		// skips every step after this one.
		ShakeAction prefAction = (ShakeAction)PreferenceStore.getInstance( ).getEnum( getApplicationContext( ) , "actionOnHorizontalShakeKey" , ShakeAction.class );
		if ( prefAction != null )
		{
			switch ( prefAction )
			{
				case RUN_INSTALLED_APP:
					viewActionSpinner.setSelection( 1 );
					break;
					
				case TOGGLE_FLASHLIGHT:
					viewActionSpinner.setSelection( 2 );
					break;
					
				case SWITCH_RING_MODE:
					viewActionSpinner.setSelection( 3 );
					break;
					
				case TURN_SCREEN_ON:
					viewActionSpinner.setSelection( 4 );
					break;
					
				case EXPAND_STATUS_BAR:
					viewActionSpinner.setSelection( 5 );
					break;
					
				case TOGGLE_3G:
					viewActionSpinner.setSelection( 6 );
					break;
					
				case TOGGLE_WIFI:
					viewActionSpinner.setSelection( 7 );
					break;
					
				case TOGGLE_AUTO_ROTATE:
					viewActionSpinner.setSelection( 8 );
					break;
					
				case TOGGLE_AUTO_BRIGHTNESS:
					viewActionSpinner.setSelection( 9 );
					break;
					
				case TOGGLE_SPEAKER:
					viewActionSpinner.setSelection( 10 );
					break;
					
				case CONTROL_MUSIC_PLAYER:
					// Position 14, not the next number after 10: positions 11 to 13 belong to
					// flight mode, Bluetooth and GPS further down.
					viewActionSpinner.setSelection( 14 );
					break;
					
				// DO_NOTHING holds the first position, the same entry the spinner shows when
				// nothing is stored.
				case DO_NOTHING:
					viewActionSpinner.setSelection( 0 );
					break;
					
				case TOGGLE_FLIGHT_MODE:
					viewActionSpinner.setSelection( 11 );
					break;
					
				case TOGGLE_RECENT_APPS:
					viewActionSpinner.setSelection( 15 );
					break;
					
				case TOGGLE_BLUETOOTH:
					viewActionSpinner.setSelection( 12 );
					break;
					
				case TOGGLE_GPS:
					viewActionSpinner.setSelection( 13 );
					break;
					
				case CALL_CONTACT:
					// CALL_CONTACT is the last position, 16, so actions_array needs at least 17
					// entries for this selection to be in range.
					viewActionSpinner.setSelection( 16 );
					break;
			}
		}
	}
	
	/**
	 * Same mapping as initHorizontalActionSpinner, applied to the vertical spinner and the
	 * "actionOnVerticalShakeKey" value.
	 */
	private void initVerticalActionSpinner( )
	{
		Spinner viewActionSpinner = (Spinner)findViewById( R.id.verticalActionsSpinner );
		ArrayAdapter< CharSequence > arrayAdapter = ArrayAdapter.createFromResource( this , R.array.actions_array , R.layout.spinner_textview );
		arrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		viewActionSpinner.setAdapter( arrayAdapter );
		
		ShakeAction prefAction = (ShakeAction)PreferenceStore.getInstance( ).getEnum( getApplicationContext( ) , "actionOnVerticalShakeKey" , ShakeAction.class );
		if ( prefAction != null )
		{
			switch ( prefAction )
			{
				case RUN_INSTALLED_APP:
					viewActionSpinner.setSelection( 1 );
					break;
					
				case TOGGLE_FLASHLIGHT:
					viewActionSpinner.setSelection( 2 );
					break;
					
				case SWITCH_RING_MODE:
					viewActionSpinner.setSelection( 3 );
					break;
					
				case TURN_SCREEN_ON:
					viewActionSpinner.setSelection( 4 );
					break;
					
				case EXPAND_STATUS_BAR:
					viewActionSpinner.setSelection( 5 );
					break;
					
				case TOGGLE_3G:
					viewActionSpinner.setSelection( 6 );
					break;
					
				case TOGGLE_WIFI:
					viewActionSpinner.setSelection( 7 );
					break;
					
				case TOGGLE_AUTO_ROTATE:
					viewActionSpinner.setSelection( 8 );
					break;
					
				case TOGGLE_AUTO_BRIGHTNESS:
					viewActionSpinner.setSelection( 9 );
					break;
					
				case TOGGLE_SPEAKER:
					viewActionSpinner.setSelection( 10 );
					break;
					
				case CONTROL_MUSIC_PLAYER:
					viewActionSpinner.setSelection( 14 );
					break;
					
				case DO_NOTHING:
					viewActionSpinner.setSelection( 0 );
					break;
					
				case TOGGLE_FLIGHT_MODE:
					viewActionSpinner.setSelection( 11 );
					break;
					
				case TOGGLE_RECENT_APPS:
					viewActionSpinner.setSelection( 15 );
					break;
					
				case TOGGLE_BLUETOOTH:
					viewActionSpinner.setSelection( 12 );
					break;
					
				case TOGGLE_GPS:
					viewActionSpinner.setSelection( 13 );
					break;
					
				case CALL_CONTACT:
					viewActionSpinner.setSelection( 16 );
					break;
			}
		}
	}
	
	/**
	 * Same mapping as initHorizontalActionSpinner, applied to the forward spinner and the
	 * "actionOnForwardShakeKey" value.
	 */
	private void initForwardActionSpinner( )
	{
		Spinner viewActionSpinner = (Spinner)findViewById( R.id.forwardActionsSpinner );
		ArrayAdapter< CharSequence > arrayAdapter = ArrayAdapter.createFromResource( this , R.array.actions_array , R.layout.spinner_textview );
		arrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		viewActionSpinner.setAdapter( arrayAdapter );
		
		ShakeAction prefAction = (ShakeAction)PreferenceStore.getInstance( ).getEnum( getApplicationContext( ) , "actionOnForwardShakeKey" , ShakeAction.class );
		if ( prefAction != null )
		{
			switch ( prefAction )
			{
				case RUN_INSTALLED_APP:
					viewActionSpinner.setSelection( 1 );
					break;
					
				case TOGGLE_FLASHLIGHT:
					viewActionSpinner.setSelection( 2 );
					break;
					
				case SWITCH_RING_MODE:
					viewActionSpinner.setSelection( 3 );
					break;
					
				case TURN_SCREEN_ON:
					viewActionSpinner.setSelection( 4 );
					break;
					
				case EXPAND_STATUS_BAR:
					viewActionSpinner.setSelection( 5 );
					break;
					
				case TOGGLE_3G:
					viewActionSpinner.setSelection( 6 );
					break;
					
				case TOGGLE_WIFI:
					viewActionSpinner.setSelection( 7 );
					break;
					
				case TOGGLE_AUTO_ROTATE:
					viewActionSpinner.setSelection( 8 );
					break;
					
				case TOGGLE_AUTO_BRIGHTNESS:
					viewActionSpinner.setSelection( 9 );
					break;
					
				case TOGGLE_SPEAKER:
					viewActionSpinner.setSelection( 10 );
					break;
					
				case CONTROL_MUSIC_PLAYER:
					viewActionSpinner.setSelection( 14 );
					break;
					
				case DO_NOTHING:
					viewActionSpinner.setSelection( 0 );
					break;
					
				case TOGGLE_FLIGHT_MODE:
					viewActionSpinner.setSelection( 11 );
					break;
					
				case TOGGLE_RECENT_APPS:
					viewActionSpinner.setSelection( 15 );
					break;
					
				case TOGGLE_BLUETOOTH:
					viewActionSpinner.setSelection( 12 );
					break;
					
				case TOGGLE_GPS:
					viewActionSpinner.setSelection( 13 );
					break;
					
				case CALL_CONTACT:
					viewActionSpinner.setSelection( 16 );
					break;
			}
		}
	}
	
	/**
	 * Checks the simple radio button that matches the stored music command. Because setListeners
	 * has already run, checking a button here reaches the radio group's change listener. A stored
	 * value that matches no case checks nothing.
	 */
	private void initSimpleMusicRadios( )
	{
		RadioButton nextSong = (RadioButton)findViewById( R.id.simpleNextSongRadioButton );
		RadioButton playPausePlayer = (RadioButton)findViewById( R.id.simplePlayPausePlayerRadioButton );
		RadioButton previousSong = (RadioButton)findViewById( R.id.simplePreviousSongRadioButton );
		
		// Unlike initShakeMode, this read has no try, so a throw ends restoreViews at this step.
		MusicPlayerAction prefAction = (MusicPlayerAction)PreferenceStore.getInstance( ).getEnum( getApplicationContext( ) , "simpleShakeMusicPlayerKey" , MusicPlayerAction.class );
		// With no saved value, no radio button is checked.
		if ( prefAction == null )
		{
			return;
		}
		switch ( prefAction )
		{
			case PLAY_NEXT_SONG:
				nextSong.setChecked( true );
				break;
				
			case PLAY_PAUSE_PLAYER:
				playPausePlayer.setChecked( true );
				break;
				
			case PLAY_PREVIOUS_SONG:
				previousSong.setChecked( true );
				break;
		}
	}
	
	/**
	 * Pairs the horizontal and vertical restores, which are both shown in advance and pro modes.
	 */
	private void initHorizontalAndVerticalMusicRadios( )
	{
		initHorizontalMusicRadios( );
		initVerticalMusicRadios( );
	}
	
	/**
	 * Same as the simple radios, using the horizontal ids and key.
	 */
	private void initHorizontalMusicRadios( )
	{
		RadioButton nextSong = (RadioButton)findViewById( R.id.horizontalNextSongRadioButton );
		RadioButton playPausePlayer = (RadioButton)findViewById( R.id.horizontalPlayPausePlayerRadioButton );
		RadioButton previousSong = (RadioButton)findViewById( R.id.horizontalPreviousSongRadioButton );
		
		MusicPlayerAction prefAction = (MusicPlayerAction)PreferenceStore.getInstance( ).getEnum( getApplicationContext( ) , "horizontalShakeMusicPlayerKey" , MusicPlayerAction.class );
		if ( prefAction == null )
		{
			return;
		}
		switch ( prefAction )
		{
			case PLAY_NEXT_SONG:
				nextSong.setChecked( true );
				break;
				
			case PLAY_PAUSE_PLAYER:
				playPausePlayer.setChecked( true );
				break;
				
			case PLAY_PREVIOUS_SONG:
				previousSong.setChecked( true );
				break;
		}
	}
	
	/**
	 * Same as the simple radios, using the vertical ids and key.
	 */
	private void initVerticalMusicRadios( )
	{
		RadioButton nextSong = (RadioButton)findViewById( R.id.verticalNextSongRadioButton );
		RadioButton playPausePlayer = (RadioButton)findViewById( R.id.verticalPlayPausePlayerRadioButton );
		RadioButton previousSong = (RadioButton)findViewById( R.id.verticalPreviousSongRadioButton );
		
		MusicPlayerAction prefAction = (MusicPlayerAction)PreferenceStore.getInstance( ).getEnum( getApplicationContext( ) , "verticalShakeMusicPlayerKey" , MusicPlayerAction.class );
		if ( prefAction == null )
		{
			return;
		}
		switch ( prefAction )
		{
			case PLAY_NEXT_SONG:
				nextSong.setChecked( true );
				break;
				
			case PLAY_PAUSE_PLAYER:
				playPausePlayer.setChecked( true );
				break;
				
			case PLAY_PREVIOUS_SONG:
				previousSong.setChecked( true );
				break;
		}
	}
	
	/**
	 * Same as the simple radios, using the forward ids and key.
	 */
	private void initForwardMusicRadios( )
	{
		RadioButton nextSong = (RadioButton)findViewById( R.id.forwardNextSongRadioButton );
		RadioButton playPausePlayer = (RadioButton)findViewById( R.id.forwardPlayPausePlayerRadioButton );
		RadioButton previousSong = (RadioButton)findViewById( R.id.forwardPreviousSongRadioButton );
		
		MusicPlayerAction prefAction = (MusicPlayerAction)PreferenceStore.getInstance( ).getEnum( getApplicationContext( ) , "forwardShakeMusicPlayerKey" , MusicPlayerAction.class );
		if ( prefAction == null )
		{
			return;
		}
		switch ( prefAction )
		{
			case PLAY_NEXT_SONG:
				nextSong.setChecked( true );
				break;
				
			case PLAY_PAUSE_PLAYER:
				playPausePlayer.setChecked( true );
				break;
				
			case PLAY_PREVIOUS_SONG:
				previousSong.setChecked( true );
				break;
		}
	}
	
	/**
	 * Shows the icon and label of the app that m_simpleIntent launches, taken from the first
	 * activity that queryIntentActivities returns with MATCH_DEFAULT_ONLY. When no activity
	 * matches, the method returns before touching the views, so after a new pick they keep showing
	 * the previously chosen app.
	 */
	private void showSimpleApp( )
	{
		PackageManager pm = getPackageManager( );
		// An intent that no activity resolves any more, such as an uninstalled app's, is shown as
		// if none were saved.
		if ( m_simpleIntent != null )
		{
			List< ResolveInfo > resolveInfos = pm.queryIntentActivities( m_simpleIntent , PackageManager.MATCH_DEFAULT_ONLY );
			if ( resolveInfos.isEmpty( ) )
			{
				return;
			}
			// Only the first match is used; when the intent matches several activities, which one
			// is first depends on the package manager's ordering.
			ResolveInfo resolveInfo = resolveInfos.get( 0 );
			ImageView appImage = (ImageView)findViewById( R.id.simpleAppImage );
			appImage.setImageDrawable( resolveInfo.loadIcon( pm ) );
			
			TextView appText = (TextView)findViewById( R.id.simpleAppText );
			appText.setText( resolveInfo.loadLabel( pm ).toString( ) );
		}
	}
	
	/**
	 * Pairs the horizontal and vertical app displays, in the same grouping as the other horizontal
	 * and vertical helpers.
	 */
	private void showHorizontalAndVerticalApps( )
	{
		showHorizontalApp( );
		showVerticalApp( );
	}
	
	/**
	 * Horizontal counterpart of showSimpleApp. The same unresolved-intent rule applies.
	 */
	private void showHorizontalApp( )
	{
		PackageManager pm = getPackageManager( );
		if ( m_horizontalIntent != null )
		{
			List< ResolveInfo > resolveInfos = pm.queryIntentActivities( m_horizontalIntent , PackageManager.MATCH_DEFAULT_ONLY );
			if ( resolveInfos.isEmpty( ) )
			{
				return;
			}
			ResolveInfo resolveInfo = resolveInfos.get( 0 );
			ImageView appImage = (ImageView)findViewById( R.id.horizoalAppImage );
			appImage.setImageDrawable( resolveInfo.loadIcon( pm ) );
			
			TextView appText = (TextView)findViewById( R.id.horizonalAppText );
			appText.setText( resolveInfo.loadLabel( pm ).toString( ) );
		}
	}
	
	/**
	 * Vertical counterpart of showSimpleApp. The same unresolved-intent rule applies.
	 */
	private void showVerticalApp( )
	{
		PackageManager pm = getPackageManager( );
		if ( m_verticalIntent != null )
		{
			List< ResolveInfo > resolveInfos = pm.queryIntentActivities( m_verticalIntent , PackageManager.MATCH_DEFAULT_ONLY );
			if ( resolveInfos.isEmpty( ) )
			{
				return;
			}
			ResolveInfo resolveInfo = resolveInfos.get( 0 );
			ImageView appImage = (ImageView)findViewById( R.id.verticalAppImage );
			appImage.setImageDrawable( resolveInfo.loadIcon( pm ) );
			
			TextView appText = (TextView)findViewById( R.id.verticalAppText );
			appText.setText( resolveInfo.loadLabel( pm ).toString( ) );
		}
	}
	
	/**
	 * Forward counterpart of showSimpleApp. The same unresolved-intent rule applies.
	 */
	private void showForwardApp( )
	{
		PackageManager pm = getPackageManager( );
		if ( m_forwardIntent != null )
		{
			List< ResolveInfo > resolveInfos = pm.queryIntentActivities( m_forwardIntent , PackageManager.MATCH_DEFAULT_ONLY );
			if ( resolveInfos.isEmpty( ) )
			{
				return;
			}
			ResolveInfo resolveInfo = resolveInfos.get( 0 );
			ImageView appImage = (ImageView)findViewById( R.id.forwardAppImage );
			appImage.setImageDrawable( resolveInfo.loadIcon( pm ) );
			
			TextView appText = (TextView)findViewById( R.id.forwardAppText );
			appText.setText( resolveInfo.loadLabel( pm ).toString( ) );
		}
	}
	
	/**
	 * Sets the simple "ask before calling" checkbox from storage. If the read throws, the value
	 * stays false, so the box is shown unchecked rather than left as the layout set it.
	 */
	private void loadSimpleAskBeforeCalling( )
	{
		boolean askBeforeCalling = false;
		try
		{
			askBeforeCalling = PreferenceStore.getInstance( ).getBoolean( getApplicationContext( ) , "simpleCallContactIsToAskUserBeforeCallingKey" );
		}
		catch ( Exception e )
		{}
		
		CheckBox askBeforeCallingCheckBox = (CheckBox)findViewById( R.id.simpleAskMeBeforeCallingCheckBox );
		askBeforeCallingCheckBox.setChecked( askBeforeCalling );
	}
	
	/**
	 * Horizontal counterpart of loadSimpleAskBeforeCalling, with the same false fallback.
	 */
	private void loadHorizontalAskBeforeCalling( )
	{
		boolean askBeforeCalling = false;
		try
		{
			askBeforeCalling = PreferenceStore.getInstance( ).getBoolean( getApplicationContext( ) , "horizontalCallContactIsToAskUserBeforeCallingKey" );
		}
		catch ( Exception e )
		{}
		
		CheckBox askBeforeCallingCheckBox = (CheckBox)findViewById( R.id.horizontalAskMeBeforeCallingCheckBox );
		askBeforeCallingCheckBox.setChecked( askBeforeCalling );
	}
	
	/**
	 * Vertical counterpart of loadSimpleAskBeforeCalling, with the same false fallback.
	 */
	private void loadVerticalAskBeforeCalling( )
	{
		boolean askBeforeCalling = false;
		try
		{
			askBeforeCalling = PreferenceStore.getInstance( ).getBoolean( getApplicationContext( ) , "verticalCallContactIsToAskUserBeforeCallingKey" );
		}
		catch ( Exception e )
		{}
		
		CheckBox askBeforeCallingCheckBox = (CheckBox)findViewById( R.id.verticalAskMeBeforeCallingCheckBox );
		askBeforeCallingCheckBox.setChecked( askBeforeCalling );
	}
	
	/**
	 * Forward counterpart of loadSimpleAskBeforeCalling, with the same false fallback.
	 */
	private void loadForwardAskBeforeCalling( )
	{
		boolean askBeforeCalling = false;
		try
		{
			askBeforeCalling = PreferenceStore.getInstance( ).getBoolean( getApplicationContext( ) , "forwardCallContactIsToAskUserBeforeCallingKey" );
		}
		catch ( Exception e )
		{}
		
		CheckBox askBeforeCallingCheckBox = (CheckBox)findViewById( R.id.forwardAskMeBeforeCallingCheckBox );
		askBeforeCallingCheckBox.setChecked( askBeforeCalling );
	}
	
	/**
	 * Switches the screen to simple mode: only the simple layout is visible, and the pressed mode
	 * button gets the light color while the other two get the dark one. The mode is then stored so
	 * that initShakeMode restores it on the next create; a failed write is ignored, leaving the
	 * screen switched but the old mode stored.
	 */
	private void showSimpleMode( )
	{
		View simplBtn = findViewById( R.id.simpleBtn );
		View advanceBtn = findViewById( R.id.advanceBtn );
		View proBtn = findViewById( R.id.proBtn );
		
		View simpleLayout = findViewById( R.id.simpleShakeLayout );
		View horizontalLayout = findViewById( R.id.horizontalShakeLayout );
		View verticalLayout = findViewById( R.id.verticalShakeLayout );
		View forwardLayout = findViewById( R.id.forwardShakeLayout );
		
		simplBtn.setBackgroundColor( getResources( ).getColor( R.color.BlueMineLight ) );
		advanceBtn.setBackgroundColor( getResources( ).getColor( R.color.BlueMineDark ) );
		proBtn.setBackgroundColor( getResources( ).getColor( R.color.BlueMineDark ) );
		
		simpleLayout.setVisibility( View.VISIBLE );
		horizontalLayout.setVisibility( View.GONE );
		verticalLayout.setVisibility( View.GONE );
		forwardLayout.setVisibility( View.GONE );
		
		try
		{
			PreferenceStore.getInstance( ).putEnum( getApplicationContext( ) , "shakeModeTypeKey" , ShakeMode.SIMPLE );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Switches to advance mode, showing the horizontal and vertical layouts only. When the stored
	 * guide flag is true it first starts ShakeGuideActivity; because initShakeMode calls this
	 * method too, the guide can also appear when the screen is created with advance mode stored.
	 */
	private void showAdvanceMode( )
	{
		// Show shake guide
		boolean isShakeGuideShowNextTimeOn = PreferenceStore.getInstance( ).getBoolean( getApplicationContext( ) , "shakeGuideShowNextTimeKey" );
		if ( isShakeGuideShowNextTimeOn )
		{
			final Intent activityIntent = new Intent( getApplicationContext( ) , ShakeGuideActivity.class );
			startActivity( activityIntent );
		}
		
		View simplBtn = findViewById( R.id.simpleBtn );
		View advanceBtn = findViewById( R.id.advanceBtn );
		View proBtn = findViewById( R.id.proBtn );
		
		View simpleLayout = findViewById( R.id.simpleShakeLayout );
		View horizontalLayout = findViewById( R.id.horizontalShakeLayout );
		View verticalLayout = findViewById( R.id.verticalShakeLayout );
		View forwardLayout = findViewById( R.id.forwardShakeLayout );
		
		simplBtn.setBackgroundColor( getResources( ).getColor( R.color.BlueMineDark ) );
		advanceBtn.setBackgroundColor( getResources( ).getColor( R.color.BlueMineLight ) );
		proBtn.setBackgroundColor( getResources( ).getColor( R.color.BlueMineDark ) );
		
		simpleLayout.setVisibility( View.GONE );
		horizontalLayout.setVisibility( View.VISIBLE );
		verticalLayout.setVisibility( View.VISIBLE );
		forwardLayout.setVisibility( View.GONE );
		
		try
		{
			PreferenceStore.getInstance( ).putEnum( getApplicationContext( ) , "shakeModeTypeKey" , ShakeMode.ADVANCE );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Switches to pro mode, the only mode that shows the forward layout besides horizontal and
	 * vertical. It starts ProShakeGuideActivity first when its own stored flag is true, under a
	 * separate key from the advance-mode guide.
	 */
	private void showProMode( )
	{
		// Show pro shake guide
		boolean isShakeGuideShowNextTimeOn = PreferenceStore.getInstance( ).getBoolean( getApplicationContext( ) , "proShakeGuideShowNextTimeKey" );
		if ( isShakeGuideShowNextTimeOn )
		{
			final Intent activityIntent = new Intent( getApplicationContext( ) , ProShakeGuideActivity.class );
			startActivity( activityIntent );
		}
		
		View simplBtn = findViewById( R.id.simpleBtn );
		View advanceBtn = findViewById( R.id.advanceBtn );
		View proBtn = findViewById( R.id.proBtn );
		
		View simpleLayout = findViewById( R.id.simpleShakeLayout );
		View horizontalLayout = findViewById( R.id.horizontalShakeLayout );
		View verticalLayout = findViewById( R.id.verticalShakeLayout );
		View forwardLayout = findViewById( R.id.forwardShakeLayout );
		
		simplBtn.setBackgroundColor( getResources( ).getColor( R.color.BlueMineDark ) );
		advanceBtn.setBackgroundColor( getResources( ).getColor( R.color.BlueMineDark ) );
		proBtn.setBackgroundColor( getResources( ).getColor( R.color.BlueMineLight ) );
		
		simpleLayout.setVisibility( View.GONE );
		horizontalLayout.setVisibility( View.VISIBLE );
		verticalLayout.setVisibility( View.VISIBLE );
		forwardLayout.setVisibility( View.VISIBLE );
		
		try
		{
			PreferenceStore.getInstance( ).putEnum( getApplicationContext( ) , "shakeModeTypeKey" , ShakeMode.PRO );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Builds an activity-picker request whose EXTRA_INTENT is a MAIN and LAUNCHER query, so the
	 * system lists launchable activities and returns the intent of the chosen one as the result
	 * data.
	 */
	private Intent createPickActivityIntent( )
	{
		// Create launcher app picker intent
		Intent mainIntent = new Intent( Intent.ACTION_MAIN , null );
		mainIntent.addCategory( Intent.CATEGORY_LAUNCHER );
		
		Intent pickActivityIntent = new Intent( Intent.ACTION_PICK_ACTIVITY );
		pickActivityIntent.putExtra( Intent.EXTRA_INTENT , mainIntent );
		
		return pickActivityIntent;
	}
	
	/**
	 * Asks the contacts app to pick a single phone-number row rather than a whole contact, so the
	 * returned URI points at a row with the Phone columns that loadContact queries.
	 */
	private Intent createPickContactIntent( )
	{
		// Create contact intent
		Intent tempContactIntent = new Intent( Intent.ACTION_PICK );
		tempContactIntent.setType( Phone.CONTENT_TYPE );
		return tempContactIntent;
	}
	
	/**
	 * Safe to call with no dialog ever shown, since the field starts null; calling it again after
	 * a dismissal dismisses the same dialog again.
	 */
	private void dismissProgress( )
	{
		// Dismiss progress dialog
		if ( m_progressDialog != null )
		{
			m_progressDialog.dismiss( );
		}
	}
	
	/**
	 * Reads name, number and number type from the picked row into contactInfo. A null URI, a null
	 * cursor or an empty cursor leaves contactInfo untouched, and the cursor is closed in the
	 * finally block even when a read throws.
	 */
	private void loadContact( Uri uri , ContactInfo contactInfo )
	{
		if ( uri != null )
		{
			Cursor cursor = null;
			try
			{
				// The projection order fixes the column indexes used below: 0 is the name, 1 the
				// number, 2 the type.
				String[ ] projection = { Phone.DISPLAY_NAME , Phone.NUMBER , Phone.TYPE };
				cursor = getContentResolver( ).query( uri , projection , null , null , null );
				if ( ( cursor != null ) && ( cursor.moveToFirst( ) ) )
				{
					// Save contact
					contactInfo.m_name = cursor.getString( 0 );
					contactInfo.m_number = cursor.getString( 1 );
					
					// The type column is read as an integer and used as an index into
					// PhoneNumberType.values(); a stored value of 2, for example, takes the third
					// constant of that enum.
					int contactTypeIndex = cursor.getInt( 2 );
					
					// m_numberType is cleared before matching, so a type that matches none of the
					// four names leaves it null rather than holding an older label.
					contactInfo.m_numberType = null;
					// Fallback string kept when the index is outside PhoneNumberType.values(),
					// since that lookup then throws and the empty catch leaves this value; it is
					// then compared like any other type name.
					String contactType = "other";
					try
					{
						contactType = PhoneNumberType.values( )[ contactTypeIndex ].toString( ).toLowerCase( );
					}
					catch ( Exception e )
					{}
					
					// Each branch wraps the localized label in parentheses, so a HOME match stores
					// "(" plus the home string plus ")".
					if ( contactType.equals( PhoneNumberType.HOME.toString( ).toLowerCase( ) ) )
					{
						contactInfo.m_numberType = "(" + getString( R.string.home ) + ")";
					}
					else if ( contactType.equals( PhoneNumberType.MOBILE.toString( ).toLowerCase( ) ) )
					{
						contactInfo.m_numberType = "(" + getString( R.string.mobile ) + ")";
					}
					else if ( contactType.equals( PhoneNumberType.WORK.toString( ).toLowerCase( ) ) )
					{
						contactInfo.m_numberType = "(" + getString( R.string.work ) + ")";
					}
					else if ( contactType.equals( PhoneNumberType.OTHER.toString( ).toLowerCase( ) ) )
					{
						contactInfo.m_numberType = "(" + getString( R.string.other ) + ")";
					}
				}
			}
			finally
			{
				if ( cursor != null )
				{
					cursor.close( );
				}
			}
		}
	}
	
	/**
	 * Indeterminate dialog shown while a picker starts. It replaces the stored reference, and
	 * onActivityResult, or a picker that fails to start, dismisses it.
	 */
	private void showProgress( String title )
	{
		// Show progress dialog
		m_progressDialog = ProgressDialog.show( this , title , getString( R.string.pleaseWait ) , true );
	}
	
	/**
	 * Loads the four launch intents before the contacts are shown; restoreViews relies on these
	 * fields when it shows the app icons. The contact views are filled here, not in restoreViews.
	 */
	private void loadSavedState( )
	{
		loadSimpleIntent( );
		loadHorizontalAndVerticalIntents( );
		loadForwardIntent( );
		showSimpleContact( );
		showHorizontalContact( );
		showVerticalContact( );
		showForwardContact( );
	}
	
	/**
	 * Builds m_simpleContact from the three stored strings only when it is still null, then copies
	 * its fields into the three text views. If a read throws part way, the fields already read are
	 * kept and the rest stay as ContactInfo leaves them.
	 */
	private void showSimpleContact( )
	{
		if ( m_simpleContact == null )
		{
			m_simpleContact = new ContactInfo( );
			try
			{
				m_simpleContact.m_name = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "simpleCallContactContactNameKey" );
				m_simpleContact.m_number = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "simpleCallContactContactNumberKey" );
				m_simpleContact.m_numberType = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "simpleCallContactContactNumberTypeKey" );
			}
			catch ( Exception e )
			{}
		}
		
		TextView contactName = (TextView)findViewById( R.id.simpleContactNameText );
		TextView contactNumber = (TextView)findViewById( R.id.simpleContactNumberText );
		TextView contactNumberType = (TextView)findViewById( R.id.simpleContactNumberTypeText );
		
		contactName.setText( m_simpleContact.m_name );
		contactNumber.setText( m_simpleContact.m_number );
		contactNumberType.setText( m_simpleContact.m_numberType );
	}
	
	/**
	 * Horizontal counterpart of showSimpleContact, reading the horizontal keys only when
	 * m_horizontalContact is null.
	 */
	private void showHorizontalContact( )
	{
		if ( m_horizontalContact == null )
		{
			m_horizontalContact = new ContactInfo( );
			try
			{
				m_horizontalContact.m_name = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "horizontalCallContactContactNameKey" );
				m_horizontalContact.m_number = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "horizontalCallContactContactNumberKey" );
				m_horizontalContact.m_numberType = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "horizontalCallContactContactNumberTypeKey" );
			}
			catch ( Exception e )
			{}
		}
		
		TextView contactName = (TextView)findViewById( R.id.horizontalContactNameText );
		TextView contactNumber = (TextView)findViewById( R.id.horizontalContactNumberText );
		TextView contactNumberType = (TextView)findViewById( R.id.horizontalContactNumberTypeText );
		
		contactName.setText( m_horizontalContact.m_name );
		contactNumber.setText( m_horizontalContact.m_number );
		contactNumberType.setText( m_horizontalContact.m_numberType );
	}
	
	/**
	 * Vertical counterpart of showSimpleContact, reading the vertical keys only when
	 * m_verticalContact is null.
	 */
	private void showVerticalContact( )
	{
		if ( m_verticalContact == null )
		{
			m_verticalContact = new ContactInfo( );
			try
			{
				m_verticalContact.m_name = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "verticalCallContactContactNameKey" );
				m_verticalContact.m_number = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "verticalCallContactContactNumberKey" );
				m_verticalContact.m_numberType = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "verticalCallContactContactNumberTypeKey" );
			}
			catch ( Exception e )
			{}
		}
		
		TextView contactName = (TextView)findViewById( R.id.verticalContactNameText );
		TextView contactNumber = (TextView)findViewById( R.id.verticalContactNumberText );
		TextView contactNumberType = (TextView)findViewById( R.id.verticalContactNumberTypeText );
		
		contactName.setText( m_verticalContact.m_name );
		contactNumber.setText( m_verticalContact.m_number );
		contactNumberType.setText( m_verticalContact.m_numberType );
	}
	
	/**
	 * Forward counterpart of showSimpleContact, reading the forward keys only when
	 * m_forwardContact is null.
	 */
	private void showForwardContact( )
	{
		if ( m_forwardContact == null )
		{
			m_forwardContact = new ContactInfo( );
			try
			{
				m_forwardContact.m_name = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "forwardCallContactContactNameKey" );
				m_forwardContact.m_number = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "forwardCallContactContactNumberKey" );
				m_forwardContact.m_numberType = PreferenceStore.getInstance( ).getString( getApplicationContext( ) , "forwardCallContactContactNumberTypeKey" );
			}
			catch ( Exception e )
			{}
		}
		
		TextView contactName = (TextView)findViewById( R.id.forwardContactNameText );
		TextView contactNumber = (TextView)findViewById( R.id.forwardContactNumberText );
		TextView contactNumberType = (TextView)findViewById( R.id.forwardContactNumberTypeText );
		
		contactName.setText( m_forwardContact.m_name );
		contactNumber.setText( m_forwardContact.m_number );
		contactNumberType.setText( m_forwardContact.m_numberType );
	}
	
	/**
	 * A failed read is ignored and leaves m_simpleIntent at its previous value, null on first
	 * create.
	 */
	private void loadSimpleIntent( )
	{
		try
		{
			m_simpleIntent = PreferenceStore.getInstance( ).getIntent( getApplicationContext( ) , "simpleIntentKey" );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * The two reads sit in separate try blocks, so a failure reading the horizontal intent still
	 * lets the vertical one load.
	 */
	private void loadHorizontalAndVerticalIntents( )
	{
		try
		{
			m_horizontalIntent = PreferenceStore.getInstance( ).getIntent( getApplicationContext( ) , "horizontalIntentKey" );
		}
		catch ( Exception e )
		{}
		try
		{
			m_verticalIntent = PreferenceStore.getInstance( ).getIntent( getApplicationContext( ) , "verticalIntentKey" );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Same pattern as loadSimpleIntent for the forward intent.
	 */
	private void loadForwardIntent( )
	{
		try
		{
			m_forwardIntent = PreferenceStore.getInstance( ).getIntent( getApplicationContext( ) , "forwardIntentKey" );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Attaches listeners to all four action spinners and all four music radio groups. onCreate
	 * runs this before restoreViews, so the listeners are already in place when stored selections
	 * are applied.
	 */
	private void setListeners( )
	{
		setSimpleActionListener( );
		setHorizontalAndVerticalActionListeners( );
		setForwardActionListener( );
		setSimpleMusicListener( );
		setHorizontalAndVerticalMusicListeners( );
		setForwardMusicListener( );
	}
	
	/**
	 * Each listener receives this activity when it is built.
	 */
	private void setSimpleActionListener( )
	{
		Spinner spinner = (Spinner)findViewById( R.id.simpleActionsSpinner );
		spinner.setOnItemSelectedListener( new SimpleActionSelectListener( this ) );
	}
	
	/**
	 * Pairs the horizontal and vertical spinner listeners.
	 */
	private void setHorizontalAndVerticalActionListeners( )
	{
		setHorizontalActionListener( );
		setVerticalActionListener( );
	}
	
	private void setHorizontalActionListener( )
	{
		Spinner spinner = (Spinner)findViewById( R.id.horizontalActionsSpinner );
		spinner.setOnItemSelectedListener( new HorizontalActionSelectListener( this ) );
	}
	
	private void setVerticalActionListener( )
	{
		Spinner spinner = (Spinner)findViewById( R.id.verticalActionsSpinner );
		spinner.setOnItemSelectedListener( new VerticalActionSelectListener( this ) );
	}
	
	private void setForwardActionListener( )
	{
		Spinner spinner = (Spinner)findViewById( R.id.forwardActionsSpinner );
		spinner.setOnItemSelectedListener( new ForwardActionSelectListener( this ) );
	}
	
	private void setSimpleMusicListener( )
	{
		RadioGroup radioGroup = (RadioGroup)findViewById( R.id.simpleMusicRadioGroup );
		radioGroup.setOnCheckedChangeListener( new SimpleShakeMusicListener( this ) );
	}
	
	/**
	 * Pairs the horizontal and vertical radio-group listeners.
	 */
	private void setHorizontalAndVerticalMusicListeners( )
	{
		setHorizontalMusicListener( );
		setVerticalMusicListener( );
	}
	
	private void setHorizontalMusicListener( )
	{
		RadioGroup radioGroup = (RadioGroup)findViewById( R.id.horizontalMusicRadioGroup );
		radioGroup.setOnCheckedChangeListener( new HorizontalShakeMusicListener( this ) );
	}
	
	private void setVerticalMusicListener( )
	{
		RadioGroup radioGroup = (RadioGroup)findViewById( R.id.verticalMusicRadioGroup );
		radioGroup.setOnCheckedChangeListener( new VerticalShakeMusicListener( this ) );
	}
	
	private void setForwardMusicListener( )
	{
		RadioGroup radioGroup = (RadioGroup)findViewById( R.id.forwardMusicRadioGroup );
		radioGroup.setOnCheckedChangeListener( new ForwardShakeMusicListener( this ) );
	}
	
	/**
	 * Restores every stored choice in a fixed order: mode first, then spinners, radios, app
	 * displays and checkboxes, and last any leftover progress dialog is dismissed. A throw in one
	 * step skips all later steps, since the only catch is around the whole call in onCreate.
	 */
	private void restoreViews( )
	{
		initShakeMode( );
		initSimpleActionSpinner( );
		initHorizontalAndVerticalActionSpinners( );
		initForwardActionSpinner( );
		initSimpleMusicRadios( );
		initHorizontalAndVerticalMusicRadios( );
		initForwardMusicRadios( );
		showSimpleApp( );
		showHorizontalAndVerticalApps( );
		showForwardApp( );
		loadSimpleAskBeforeCalling( );
		loadHorizontalAskBeforeCalling( );
		loadVerticalAskBeforeCalling( );
		loadForwardAskBeforeCalling( );
		dismissProgress( );
	}
	
	/**
	 * Applies the stored shake mode by calling the matching show method, which also writes the
	 * same mode back and may start a guide screen. When the read throws or nothing is stored, the
	 * layouts keep whatever visibility the layout file gives them.
	 */
	private void initShakeMode( )
	{
		ShakeMode prefMode = null;
		try
		{
			prefMode = (ShakeMode)PreferenceStore.getInstance( ).getEnum( getApplicationContext( ) , "shakeModeTypeKey" , ShakeMode.class );
		}
		catch ( Exception e )
		{}
		
		// prefMode is still null when the read failed or nothing was saved. The layouts then
		// keep their defaults.
		if ( prefMode == null )
		{
			return;
		}
		switch ( prefMode )
		{
			case SIMPLE:
				showSimpleMode( );
				break;
				
			case ADVANCE:
				showAdvanceMode( );
				break;
				
			case PRO:
				showProMode( );
				break;
		}
	}
	
	/**
	 * Simple-shake version of the spinner setup, with the same position mapping as
	 * initHorizontalActionSpinner and the "actionOnSimpleShakeKey" value.
	 */
	private void initSimpleActionSpinner( )
	{
		Spinner viewActionSpinner = (Spinner)findViewById( R.id.simpleActionsSpinner );
		ArrayAdapter< CharSequence > arrayAdapter = ArrayAdapter.createFromResource( this , R.array.actions_array , R.layout.spinner_textview );
		arrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		viewActionSpinner.setAdapter( arrayAdapter );
		
		ShakeAction prefAction = (ShakeAction)PreferenceStore.getInstance( ).getEnum( getApplicationContext( ) , "actionOnSimpleShakeKey" , ShakeAction.class );
		if ( prefAction != null )
		{
			switch ( prefAction )
			{
				case RUN_INSTALLED_APP:
					viewActionSpinner.setSelection( 1 );
					break;
					
				case TOGGLE_FLASHLIGHT:
					viewActionSpinner.setSelection( 2 );
					break;
					
				case SWITCH_RING_MODE:
					viewActionSpinner.setSelection( 3 );
					break;
					
				case TURN_SCREEN_ON:
					viewActionSpinner.setSelection( 4 );
					break;
					
				case EXPAND_STATUS_BAR:
					viewActionSpinner.setSelection( 5 );
					break;
					
				case TOGGLE_3G:
					viewActionSpinner.setSelection( 6 );
					break;
					
				case TOGGLE_WIFI:
					viewActionSpinner.setSelection( 7 );
					break;
					
				case TOGGLE_AUTO_ROTATE:
					viewActionSpinner.setSelection( 8 );
					break;
					
				case TOGGLE_AUTO_BRIGHTNESS:
					viewActionSpinner.setSelection( 9 );
					break;
					
				case TOGGLE_SPEAKER:
					viewActionSpinner.setSelection( 10 );
					break;
					
				case CONTROL_MUSIC_PLAYER:
					viewActionSpinner.setSelection( 14 );
					break;
					
				case DO_NOTHING:
					viewActionSpinner.setSelection( 0 );
					break;
					
				case TOGGLE_FLIGHT_MODE:
					viewActionSpinner.setSelection( 11 );
					break;
					
				case TOGGLE_RECENT_APPS:
					viewActionSpinner.setSelection( 15 );
					break;
					
				case TOGGLE_BLUETOOTH:
					viewActionSpinner.setSelection( 12 );
					break;
					
				case TOGGLE_GPS:
					viewActionSpinner.setSelection( 13 );
					break;
					
				case CALL_CONTACT:
					viewActionSpinner.setSelection( 16 );
					break;
			}
		}
	}
	
	/**
	 * Pairs the horizontal and vertical spinner setup.
	 */
	private void initHorizontalAndVerticalActionSpinners( )
	{
		initHorizontalActionSpinner( );
		initVerticalActionSpinner( );
	}
	
	/* Handle activity results */
	@Override
	protected void onActivityResult( int requestCode , int resultCode , Intent data )
	{
		// Dismissed first for every result, including cancelled picks and unknown request codes,
		// since each picker opened a dialog before starting.
		dismissProgress( );
		
		// Request codes 1 to 4 come from the app-picker buttons for simple, horizontal, vertical
		// and forward, and 5 to 8 from the contact-picker buttons in the same order.
		if ( requestCode == 1 )
		{
			// A cancelled pick returns here and keeps the earlier intent in both the field and
			// storage.
			if ( resultCode != Activity.RESULT_OK )
			{
				return;
			}
			
			try
			{
				// The intent is stored before it is shown, so it stays saved even if showing it
				// fails and the toast appears.
				PreferenceStore.getInstance( ).putIntent( getApplicationContext( ) , "simpleIntentKey" , data );
			}
			catch ( Exception e )
			{}
			
			try
			{
				// Setting the field before showSimpleApp is what makes that method display the new
				// pick.
				m_simpleIntent = data;
				
				showSimpleApp( );
			}
			catch ( Exception e )
			{
				Toast.makeText( getApplicationContext( ) , "Error. Getting selected item failed" , Toast.LENGTH_SHORT ).show( );
			}
		}
		else if ( requestCode == 2 )
		{
			if ( resultCode != Activity.RESULT_OK )
			{
				return;
			}
			
			try
			{
				// Horizontal result, stored under the key that loadHorizontalAndVerticalIntents
				// reads.
				PreferenceStore.getInstance( ).putIntent( getApplicationContext( ) , "horizontalIntentKey" , data );
			}
			catch ( Exception e )
			{}
			
			try
			{
				m_horizontalIntent = data;
				
				showHorizontalApp( );
			}
			catch ( Exception e )
			{
				Toast.makeText( getApplicationContext( ) , "Error. Getting selected item failed" , Toast.LENGTH_SHORT ).show( );
			}
		}
		else if ( requestCode == 3 )
		{
			if ( resultCode != Activity.RESULT_OK )
			{
				return;
			}
			
			try
			{
				// Vertical result, stored under the key that loadHorizontalAndVerticalIntents
				// reads.
				PreferenceStore.getInstance( ).putIntent( getApplicationContext( ) , "verticalIntentKey" , data );
			}
			catch ( Exception e )
			{}
			
			try
			{
				m_verticalIntent = data;
				showVerticalApp( );
			}
			catch ( Exception e )
			{
				Toast.makeText( getApplicationContext( ) , "Error. Getting selected item failed" , Toast.LENGTH_SHORT ).show( );
			}
		}
		else if ( requestCode == 4 )
		{
			if ( resultCode != Activity.RESULT_OK )
			{
				return;
			}
			
			try
			{
				// Forward result, stored under the key that loadForwardIntent reads.
				PreferenceStore.getInstance( ).putIntent( getApplicationContext( ) , "forwardIntentKey" , data );
			}
			catch ( Exception e )
			{}
			
			try
			{
				m_forwardIntent = data;
				showForwardApp( );
			}
			catch ( Exception e )
			{
				Toast.makeText( getApplicationContext( ) , "Error. Getting selected item failed" , Toast.LENGTH_SHORT ).show( );
			}
		}
		else
		{
			// Contact results from codes 5 to 8 are handled in two passes: the first reads the
			// contact, sets the field and shows it, and the second stores it. A throw in the first
			// pass goes to the outer catch and skips the storing.
			try
			{
				ContactInfo contactInfo;
				if ( requestCode == 5 )
				{
					// Contact results also require non-null data, since the picked URI is read
					// from it next.
					if ( ( resultCode != Activity.RESULT_OK ) || ( data == null ) )
					{
						return;
					}
					
					// Get selected item
					Uri contactUri = data.getData( );
					// A fresh ContactInfo is used so no value from an earlier pick survives when
					// loadContact finds no row.
					contactInfo = new ContactInfo( );
					loadContact( contactUri , contactInfo );
					
					// Assigning a non-null contact before showSimpleContact makes it display this
					// pick instead of reloading from storage.
					m_simpleContact = contactInfo;
					showSimpleContact( );
				}
				else if ( requestCode == 6 )
				{
					if ( ( resultCode != Activity.RESULT_OK ) || ( data == null ) )
					{
						return;
					}
					
					// Get selected item
					Uri contactUri = data.getData( );
					contactInfo = new ContactInfo( );
					loadContact( contactUri , contactInfo );
					
					m_horizontalContact = contactInfo;
					showHorizontalContact( );
				}
				else if ( requestCode == 7 )
				{
					if ( ( resultCode != Activity.RESULT_OK ) || ( data == null ) )
					{
						return;
					}
					
					// Get selected item
					Uri contactUri = data.getData( );
					contactInfo = new ContactInfo( );
					loadContact( contactUri , contactInfo );
					
					m_verticalContact = contactInfo;
					showVerticalContact( );
				}
				else if ( requestCode == 8 )
				{
					if ( ( resultCode != Activity.RESULT_OK ) || ( data == null ) )
					{
						return;
					}
					
					// Get selected item
					Uri contactUri = data.getData( );
					contactInfo = new ContactInfo( );
					loadContact( contactUri , contactInfo );
					
					m_forwardContact = contactInfo;
					showForwardContact( );
				}
				else
				{
					// Any request code above 4 other than 5 to 8 returns here, which also
					// guarantees contactInfo has been assigned before the storing pass below.
					return;
				}
				
				// Second pass: stores the three strings under the keys that the matching show
				// method reads on a later create.
				if ( requestCode == 5 )
				{
					// Save contact
					try
					{
						// m_numberType may be null here when the number type matched none of the
						// four names.
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "simpleCallContactContactNameKey" , contactInfo.m_name );
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "simpleCallContactContactNumberKey" , contactInfo.m_number );
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "simpleCallContactContactNumberTypeKey" , contactInfo.m_numberType );
					}
					catch ( Exception e )
					{}
				}
				else if ( requestCode == 6 )
				{
					// Save contact
					try
					{
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "horizontalCallContactContactNameKey" , contactInfo.m_name );
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "horizontalCallContactContactNumberKey" , contactInfo.m_number );
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "horizontalCallContactContactNumberTypeKey" , contactInfo.m_numberType );
					}
					catch ( Exception e )
					{}
				}
				else if ( requestCode == 7 )
				{
					// Save contact
					try
					{
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "verticalCallContactContactNameKey" , contactInfo.m_name );
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "verticalCallContactContactNumberKey" , contactInfo.m_number );
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "verticalCallContactContactNumberTypeKey" , contactInfo.m_numberType );
					}
					catch ( Exception e )
					{}
				}
				else if ( requestCode == 8 )
				{
					// Save contact
					try
					{
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "forwardCallContactContactNameKey" , contactInfo.m_name );
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "forwardCallContactContactNumberKey" , contactInfo.m_number );
						PreferenceStore.getInstance( ).putString( getApplicationContext( ) , "forwardCallContactContactNumberTypeKey" , contactInfo.m_numberType );
					}
					catch ( Exception e )
					{}
				}
			}
			catch ( Exception e )
			{
				Toast.makeText( getApplicationContext( ) , "Error. Getting selected item failed" , Toast.LENGTH_SHORT ).show( );
			}
		}
	}
	
	/* On activity create */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// Setup runs in three separate try blocks, so a failure in ad loading, state loading or
		// view restoring does not stop the blocks after it.
		super.onCreate( savedInstanceState );
		setContentView( R.layout.select_action_layout );
		
		// Load ad if the application is not Gratis edition
		try
		{
			// The ad is requested only when this stored flag is false; a throw while reading it or
			// loading the ad shows a toast and leaves the rest of setup to run.
			boolean isGratis = PreferenceStore.getInstance( ).getBoolean( getApplicationContext( ) , "isAppGratisInstalledKey" );
			if ( !isGratis )
			{
				AdView adView = (AdView)findViewById( R.id.adView );
				adView.loadAd( new AdRequest( ) );
			}
		}
		catch ( Exception e )
		{
			Toast.makeText( getApplicationContext( ) , "Error. Loading ad in main menu failed" , Toast.LENGTH_SHORT ).show( );
		}
		
		try
		{
			// Must run before restoreViews, which shows app icons from the intent fields set here;
			// a throw here also skips setListeners.
			loadSavedState( );
			setListeners( );
		}
		catch ( Exception e )
		{
			Toast.makeText( getApplicationContext( ) , "Error. Initializing select action failed" , Toast.LENGTH_SHORT ).show( );
		}
		
		try
		{
			// Runs after setListeners, so restored spinner and radio selections reach the attached
			// listeners.
			restoreViews( );
		}
		catch ( Exception e )
		{
			Toast.makeText( getApplicationContext( ) , "Error. Loading select action menu failed" , Toast.LENGTH_SHORT ).show( );
		}
	}
	
	/**
	 * The checkbox has already toggled when this runs, so isChecked gives the new state; it is
	 * stored under the key that loadSimpleAskBeforeCalling reads.
	 */
	public void simpleAskMeBeforeCallingCheckBoxOnClick( View v )
	{
		CheckBox simpleAskMeBeforeCallingCheckBox = (CheckBox)findViewById( R.id.simpleAskMeBeforeCallingCheckBox );
		boolean isChecked = simpleAskMeBeforeCallingCheckBox.isChecked( );
		
		try
		{
			PreferenceStore.getInstance( ).putBoolean( getApplicationContext( ) , "simpleCallContactIsToAskUserBeforeCallingKey" , isChecked );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Vertical counterpart of the simple checkbox handler, writing the key that
	 * loadVerticalAskBeforeCalling reads.
	 */
	public void verticalAskMeBeforeCallingCheckBoxOnClick( View v )
	{
		CheckBox verticalAskMeBeforeCallingCheckBox = (CheckBox)findViewById( R.id.verticalAskMeBeforeCallingCheckBox );
		boolean isChecked = verticalAskMeBeforeCallingCheckBox.isChecked( );
		
		try
		{
			PreferenceStore.getInstance( ).putBoolean( getApplicationContext( ) , "verticalCallContactIsToAskUserBeforeCallingKey" , isChecked );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Opens the phone-number picker for the horizontal shake with request code 6. The progress
	 * dialog is shown before the start, and if startActivityForResult throws it is dismissed here
	 * because no result will arrive.
	 */
	public void horizontalSelectContactBtnOnClick( View v )
	{
		showProgress( getString( R.string.loadingContactsList ) );
		Intent pickContactIntent = createPickContactIntent( );
		try
		{
			startActivityForResult( pickContactIntent , 6 );
		}
		catch ( Exception e )
		{
			dismissProgress( );
			Toast.makeText( getApplicationContext( ) , "Error. Loading contacts list failed" , Toast.LENGTH_SHORT ).show( );
		}
	}
	
	/**
	 * Forward contact picker, request code 8; same dialog handling as the horizontal one.
	 */
	public void forwardSelectContactBtnOnClick( View v )
	{
		showProgress( getString( R.string.loadingContactsList ) );
		Intent pickContactIntent = createPickContactIntent( );
		try
		{
			startActivityForResult( pickContactIntent , 8 );
		}
		catch ( Exception e )
		{
			dismissProgress( );
			Toast.makeText( getApplicationContext( ) , "Error. Loading contacts list failed" , Toast.LENGTH_SHORT ).show( );
		}
	}
	
	/**
	 * Vertical contact picker, request code 7; same dialog handling as the horizontal one.
	 */
	public void verticalSelectContactBtnOnClick( View v )
	{
		showProgress( getString( R.string.loadingContactsList ) );
		Intent pickContactIntent = createPickContactIntent( );
		try
		{
			startActivityForResult( pickContactIntent , 7 );
		}
		catch ( Exception e )
		{
			dismissProgress( );
			Toast.makeText( getApplicationContext( ) , "Error. Loading contacts list failed" , Toast.LENGTH_SHORT ).show( );
		}
	}
	
	/**
	 * Switches to advance mode, which may first start the shake guide.
	 */
	public void advanceBtnOnClick( View v )
	{
		showAdvanceMode( );
	}
	
	/**
	 * Simple contact picker, request code 5; same dialog handling as the horizontal one.
	 */
	public void simpleSelectContactBtnOnClick( View v )
	{
		showProgress( getString( R.string.loadingContactsList ) );
		Intent pickContactIntent = createPickContactIntent( );
		try
		{
			startActivityForResult( pickContactIntent , 5 );
		}
		catch ( Exception e )
		{
			dismissProgress( );
			Toast.makeText( getApplicationContext( ) , "Error. Loading contacts list failed" , Toast.LENGTH_SHORT ).show( );
		}
	}
	
	/**
	 * Switches to pro mode, which may first start the pro shake guide.
	 */
	public void proBtnOnClick( View v )
	{
		showProMode( );
	}
	
	/**
	 * Switches to simple mode; unlike the other two mode buttons, no guide screen is started.
	 */
	public void simpleBtnOnClick( View v )
	{
		showSimpleMode( );
	}
	
	/**
	 * Forward counterpart of the simple checkbox handler, writing the key that
	 * loadForwardAskBeforeCalling reads.
	 */
	public void forwardAskMeBeforeCallingCheckBoxOnClick( View v )
	{
		CheckBox forwardAskMeBeforeCallingCheckBox = (CheckBox)findViewById( R.id.forwardAskMeBeforeCallingCheckBox );
		boolean isChecked = forwardAskMeBeforeCallingCheckBox.isChecked( );
		
		try
		{
			PreferenceStore.getInstance( ).putBoolean( getApplicationContext( ) , "forwardCallContactIsToAskUserBeforeCallingKey" , isChecked );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Horizontal counterpart of the simple checkbox handler, writing the key that
	 * loadHorizontalAskBeforeCalling reads.
	 */
	public void horizontalAskMeBeforeCallingCheckBoxOnClick( View v )
	{
		CheckBox horizontalAskMeBeforeCallingCheckBox = (CheckBox)findViewById( R.id.horizontalAskMeBeforeCallingCheckBox );
		boolean isChecked = horizontalAskMeBeforeCallingCheckBox.isChecked( );
		
		try
		{
			PreferenceStore.getInstance( ).putBoolean( getApplicationContext( ) , "horizontalCallContactIsToAskUserBeforeCallingKey" , isChecked );
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Opens the launcher-app picker for the horizontal shake with request code 2; a failed start
	 * dismisses the dialog, since onActivityResult will not be called to do it.
	 */
	public void selectHorizontalShakeAppBtnOnClick( View v )
	{
		showProgress( getString( R.string.loadingApplicationsList ) );
		Intent pickActivityIntent = createPickActivityIntent( );
		try
		{
			startActivityForResult( pickActivityIntent , 2 );
		}
		catch ( Exception e )
		{
			dismissProgress( );
			Toast.makeText( getApplicationContext( ) , "Error. Loading apps list failed" , Toast.LENGTH_SHORT ).show( );
		}
	}
	
	/**
	 * Simple app picker, request code 1; same dialog handling as the horizontal one.
	 */
	public void selectSimpleShakeAppBtnOnClick( View v )
	{
		showProgress( getString( R.string.loadingApplicationsList ) );
		Intent pickActivityIntent = createPickActivityIntent( );
		try
		{
			startActivityForResult( pickActivityIntent , 1 );
		}
		catch ( Exception e )
		{
			dismissProgress( );
			Toast.makeText( getApplicationContext( ) , "Error. Loading apps list failed" , Toast.LENGTH_SHORT ).show( );
		}
	}
	
	/**
	 * Forward app picker, request code 4; same dialog handling as the horizontal one.
	 */
	public void selectForwardShakeAppBtnOnClick( View v )
	{
		showProgress( getString( R.string.loadingApplicationsList ) );
		Intent pickActivityIntent = createPickActivityIntent( );
		try
		{
			startActivityForResult( pickActivityIntent , 4 );
		}
		catch ( Exception e )
		{
			dismissProgress( );
			Toast.makeText( getApplicationContext( ) , "Error. Loading apps list failed" , Toast.LENGTH_SHORT ).show( );
		}
	}
	
	/**
	 * Vertical app picker, request code 3; same dialog handling as the horizontal one.
	 */
	public void selectVerticalShakeAppBtnOnClick( View v )
	{
		showProgress( getString( R.string.loadingApplicationsList ) );
		Intent pickActivityIntent = createPickActivityIntent( );
		try
		{
			startActivityForResult( pickActivityIntent , 3 );
		}
		catch ( Exception e )
		{
			dismissProgress( );
			Toast.makeText( getApplicationContext( ) , "Error. Loading apps list failed" , Toast.LENGTH_SHORT ).show( );
		}
	}
	
}
