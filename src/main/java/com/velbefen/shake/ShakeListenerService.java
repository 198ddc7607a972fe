/*
 * Watches the accelerometer, turns sudden changes into shake gestures and runs the action the user
 * picked for that gesture. onCreate registers the sensor listener and two receivers, loads the
 * noise threshold and, if configured, goes foreground with a partial wake lock. onDestroy undoes
 * each of these. onSensorChanged compares each reading with the previous one. In simple mode it
 * calls handleShake at once; otherwise it counts the dominant axis over a 500 ms window, stores
 * shakeDirection and then calls handleShake. handleShake decides whether to respond, sets
 * isPhoneAsleep, and dispatches through performShakeAction; the getters and action methods read
 * shakeDirection, isPhoneAsleep and phoneState from the shared fields.
 */
package com.velbefen.shake;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ShakeListenerService extends Service implements SensorEventListener {

	/**
	 * The fully qualified class name serves as the wake lock tag.
	 */
	private static final String wakeLockTag = ShakeListenerService.class.getName();
	private SensorManager sensorManager;
	private Sensor accelerometer;
	/**
	 * lastX, lastY and lastZ hold the previous sample, so every difference is taken between two
	 * consecutive events.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	/**
	 * Stays false until the first event arrives; that event only seeds lastX, lastY and lastZ and
	 * cannot trigger a shake.
	 */
	private boolean hasLastReading = false;
	/**
	 * Wall-clock millisecond time at which the current direction-collecting window opened; only
	 * meaningful while isCollectingShake is true.
	 */
	private long shakeWindowStart = 0;
	/**
	 * Set when a shake fires or a window opens; a new shake is accepted only more than 500 ms
	 * later.
	 */
	private long lastActionTime = 0;
	private boolean isCollectingShake = false;
	/**
	 * Each axis counter counts events inside the window where that axis had the strictly largest
	 * filtered change; all three return to zero after every completed shake.
	 */
	private int xAxisCount = 0;
	private int yAxisCount = 0;
	private int zAxisCount = 0;
	/**
	 * Set only when a non-simple shake completes and kept afterwards; the simple-mode lookups
	 * ignore it.
	 */
	private ShakeDirection shakeDirection = null;
	/**
	 * Written by handleShake before each action, so the action methods can tell whether to go
	 * through WakeUpActivity.
	 */
	private Boolean isPhoneAsleep = false;
	private Boolean isFlashOn = false;
	/**
	 * Non-null only while the torch is on, or between opening the camera and switching the torch
	 * on.
	 */
	private Camera camera = null;
	/**
	 * Created only when the foreground preference is set in onCreate; onDestroy uses its non-null
	 * value to also leave the foreground.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Starts IDLE; this class only reads it, in handleShake and toggleSpeaker.
	 */
	CallState phoneState = CallState.IDLE;
	/**
	 * Both receivers get a reference to this service.
	 */
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
	private BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver(this);
	/**
	 * Minimum per-axis change, in m/s², that counts as movement; 14 is the default until
	 * loadShakeNoiseThreshold replaces it.
	 */
	public static float shakeThreshold = 14.0f;

	/**
	 * Package-visible so the listener can be attached again after unregisterSensorListener; uses
	 * the normal sensor rate.
	 */
	final void registerSensorListener() {
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * Detaches this listener from every sensor it was registered for.
	 */
	final void unregisterSensorListener() {
		sensorManager.unregisterListener(this);
	}
	
	/**
	 * Reads the preference on every call, so toggling vibration feedback takes effect without
	 * restarting the service.
	 */
	private void vibrateIfEnabled() {
		if (PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isToVibrateOnShakeKey")) {

			vibrate();
		}
	}
	
	private void vibrate() {
		
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 300 milliseconds
		v.vibrate(300);
	}
	
	/**
	 * Picks the preference key from the mode and then the direction. SIMPLE ignores direction.
	 * ADVANCE only maps HORIZONTAL and VERTICAL, so a FORWARD shake yields null; PRO adds FORWARD.
	 * A null mode makes the switch throw, and that exception, like any other, is swallowed here,
	 * so the result is null.
	 */
	private Intent getShakeIntent() {
		
		Intent shakeIntent = null;
		
		try {
	
			switch (getShakeMode()) {
				case SIMPLE:
					shakeIntent = PreferenceStore.getInstance().getIntent(getApplicationContext(), "simpleIntentKey");
					break;
				case ADVANCE:
					if (shakeDirection != null) {
						if (shakeDirection == ShakeDirection.HORIZONTAL)
							shakeIntent = PreferenceStore.getInstance().getIntent(getApplicationContext(), "horizontalIntentKey");
						else if (shakeDirection == ShakeDirection.VERTICAL)
							shakeIntent = PreferenceStore.getInstance().getIntent(getApplicationContext(), "verticalIntentKey");
					}
					break;
				case PRO:
					if (shakeDirection != null) {
						if (shakeDirection == ShakeDirection.HORIZONTAL)
							shakeIntent = PreferenceStore.getInstance().getIntent(getApplicationContext(), "horizontalIntentKey");
						else if (shakeDirection == ShakeDirection.VERTICAL) 
							shakeIntent = PreferenceStore.getInstance().getIntent(getApplicationContext(), "verticalIntentKey");
						else if (shakeDirection == ShakeDirection.FORWARD)
							shakeIntent = PreferenceStore.getInstance().getIntent(getApplicationContext(), "forwardIntentKey");
					}
					break;
			}
		
		} catch (Exception ex) {
		}
		
		return shakeIntent;
	}
	
	/**
	 * Uses the same mode and direction lookup as getShakeIntent, with the action keys. A null
	 * result, from an unmapped case or a swallowed exception, makes handleShake do nothing.
	 */
	private ShakeAction getShakeAction() {
		
		ShakeAction action = null;
		
		try {
		
			switch (getShakeMode()) {
				case SIMPLE:
					action = (ShakeAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "actionOnSimpleShakeKey", ShakeAction.class);
					break;
				case ADVANCE:
					if (shakeDirection != null) {
						if (shakeDirection == ShakeDirection.HORIZONTAL) 
							action = (ShakeAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "actionOnHorizontalShakeKey", ShakeAction.class);
						else if (shakeDirection == ShakeDirection.VERTICAL) 
							action = (ShakeAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.class);
					}
					break;
				case PRO:
					if (shakeDirection != null) {
						if (shakeDirection == ShakeDirection.HORIZONTAL) 
							action = (ShakeAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "actionOnHorizontalShakeKey", ShakeAction.class);
						else if (shakeDirection == ShakeDirection.VERTICAL) 
							action = (ShakeAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.class);
						else if (shakeDirection == ShakeDirection.FORWARD)
							action = (ShakeAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.class);
					}
					break;
			}
		
		} catch (Exception ex) {
		}
		
		return action;
	}
	
	/**
	 * Uses the same mode and direction lookup for the music keys. A null result makes the switch
	 * in controlMusicPlayer throw, and that method then shows its error toast.
	 */
	private MusicPlayerAction getMusicPlayerAction() {
		
		MusicPlayerAction musicAction = null;
		
		try {
		
			switch (getShakeMode()) {
				case SIMPLE:
					musicAction = (MusicPlayerAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "simpleShakeMusicPlayerKey", MusicPlayerAction.class);
					break;
				case ADVANCE:
					if (shakeDirection != null) {
						if (shakeDirection == ShakeDirection.HORIZONTAL) 
							musicAction = (MusicPlayerAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "horizontalShakeMusicPlayerKey", MusicPlayerAction.class);
						else if (shakeDirection == ShakeDirection.VERTICAL) 
							musicAction = (MusicPlayerAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "verticalShakeMusicPlayerKey", MusicPlayerAction.class);
					}
					break;
				case PRO:
					if (shakeDirection != null) {
						if (shakeDirection == ShakeDirection.HORIZONTAL) 
							musicAction = (MusicPlayerAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "horizontalShakeMusicPlayerKey", MusicPlayerAction.class);
						else if (shakeDirection == ShakeDirection.VERTICAL) 
							musicAction = (MusicPlayerAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "verticalShakeMusicPlayerKey", MusicPlayerAction.class);
						else if (shakeDirection == ShakeDirection.FORWARD)
							musicAction = (MusicPlayerAction) PreferenceStore.getInstance().getEnum(getApplicationContext(), "forwardShakeMusicPlayerKey", MusicPlayerAction.class);
					}
					break;
			}
		
		} catch (Exception ex) {
		}
		
		return musicAction;
	}

	/**
	 * Defaults to false if the preference read throws.
	 */
	final Boolean isToActivateWhenSleeping() {
		Boolean isEnableWhenSleeping = false;
		try {
			isEnableWhenSleeping = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isToActivateWhenPhoneIsSleepingKey");
		} catch (Exception ex) {

		}
		return isEnableWhenSleeping;
	}
	
	/**
	 * Defaults to false if the preference read throws; nothing in this class calls it.
	 */
	final Boolean isBatterySaverEnabled() {
		Boolean isEnableBatterySaver = false;
		try {
			isEnableBatterySaver= PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isBatterySaverModeEnabledKey");
		}
		catch (Exception ex) {
			
		}
		
		return isEnableBatterySaver;
	}
	
	/**
	 * Returns the package of the top activity of the most recent task. An empty task list throws
	 * here, and the exception reaches the catch around handleShake in onSensorChanged.
	 */
	private String getTopPackageName() {
		
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo topRunningActivityName = am.getRunningTasks(1).get(0);
		return topRunningActivityName.topActivity.getPackageName();
	}
	
	/**
	 * Reads the same key as getShakeMode. A null or unreadable mode gives false, which sends
	 * onSensorChanged into the direction-collecting path.
	 */
	private Boolean isSimpleShakeMode() {
		
		Boolean isSimpleMode = false;
		ShakeMode shakeMode = null;
		
		try {
			shakeMode = (ShakeMode) PreferenceStore.getInstance().getEnum(getApplicationContext(), "shakeModeTypeKey", ShakeMode.class);
		}
		catch (Exception ex) {
			
		}
		
		if (shakeMode == ShakeMode.SIMPLE)
			isSimpleMode = true;
		
		return isSimpleMode;
	}
	
	private ShakeMode getShakeMode() {
		
		ShakeMode shakeMode = null;
		
		try {
			shakeMode = (ShakeMode) PreferenceStore.getInstance().getEnum(getApplicationContext(), "shakeModeTypeKey", ShakeMode.class);
		}
		catch (Exception ex) {
			
		}
		
		return shakeMode;
	}
	
	/**
	 * The comparisons are strict, so ties count nothing. Differences (18, 0, 15) add one to x;
	 * (20, 20, 0) and (0, 0, 0) add nothing.
	 */
	private void updateAxisCounts(float xDif, float yDif, float zDif) {
		if (xDif > yDif && xDif > zDif) // x
			this.xAxisCount++;
		else if (yDif > xDif && yDif > zDif) // y
			this.yAxisCount++;
		else if (zDif > xDif && zDif > yDif) // z
			this.zAxisCount++;
	}
	
	/**
	 * A null intent is ignored. Both package lookups run before the branch, so they must succeed
	 * even on the asleep path.
	 */
	private void launchIntent(Intent i) {
		if (i != null) {
			String topPackageName = getTopPackageName();
			String intentResolvePackageName = getResolvingPackageName(i);
	
			// Needed because an activity is started from a Service context, which has no task of
			// its own.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// When asleep, the target travels as a URI string extra so that WakeUpActivity can
			// start it after waking the device.
			if (isPhoneAsleep) {
				vibrateIfEnabled();
				Intent intent = new Intent(getApplicationContext(), WakeUpActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("intentToStartKey", i.toUri(0));
				startActivity(intent);
			}
			else if (!topPackageName.equals(intentResolvePackageName)) {
				vibrateIfEnabled();
				startActivity(i);
			}
		}
	}
	
	/**
	 * Only the listed constants do anything; callers must pass a non-null value, since a switch on
	 * null throws. TOGGLE_GPS opens the location settings screen rather than toggling anything.
	 */
	private void performShakeAction(ShakeAction action) {
		
		switch (action) {
		case RUN_INSTALLED_APP:
			launchShakeIntent();
			break;
		case TOGGLE_FLASHLIGHT:
			toggleFlashlight();
			break;
		case SWITCH_RING_MODE:
			toggleRingerMode();
			break;
		case TURN_SCREEN_ON:
			turnScreenOn();
			break;
		case EXPAND_STATUS_BAR:
			expandStatusBar();
			break;
		case TOGGLE_3G:
			toggleMobileData();
			break;
		case TOGGLE_WIFI:
			toggleWifi();
			break;
		case TOGGLE_AUTO_ROTATE:
			toggleAutoRotate();
			break;
		case TOGGLE_AUTO_BRIGHTNESS:
			toggleAutoBrightness();
			break;
		case TOGGLE_SPEAKER:
			toggleSpeaker();
			break;
		case CONTROL_MUSIC_PLAYER:
			controlMusicPlayer();
			break;
		case TOGGLE_FLIGHT_MODE:
			toggleFlightMode();
			break;
		case TOGGLE_RECENT_APPS:
			toggleRecentApps();
			break;
		case TOGGLE_BLUETOOTH:
			toggleBluetooth();
			break;
		case TOGGLE_GPS:
			openLocationSettings();
			break;
		case CALL_CONTACT:
			callContact();
		}
	}
	
	private void showToast(String msg) {
    	
    	// Only the confirmation toasts go through here and obey the notify preference; the error
    	// toasts elsewhere call Toast directly and always show.
    	if (PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isToNotifyOnShakeKey")) {
    		int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(getApplicationContext(), msg, duration);
			toast.show();
    	}
    }
	
	/**
	 * Takes the first activity matching with MATCH_DEFAULT_ONLY; if nothing matches, get(0)
	 * throws.
	 */
	private String getResolvingPackageName(Intent intent) {
		
		PackageManager pm = getPackageManager();
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 
						PackageManager.MATCH_DEFAULT_ONLY);
		
		ResolveInfo app = resolveInfoList.get(0);
		return app.activityInfo.packageName;
	}
	
	/**
	 * Responds when the screen is on and the keyguard does not restrict input, treating the phone
	 * as awake. Otherwise it responds only if the sleep preference is on, treating the phone as
	 * asleep. When neither holds, isPhoneAsleep keeps its previous value and nothing runs.
	 */
	private void handleShake() {
		
		Boolean letRespond = false;
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		KeyguardManager kgMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (pm.isScreenOn() && !kgMgr.inKeyguardRestrictedInputMode()) {
			letRespond = true;
			isPhoneAsleep = false;
		}
		else {
			if (isToActivateWhenSleeping()) {
				letRespond = true;
				isPhoneAsleep = true;
			}
		}
		
		if (letRespond) {
			ShakeAction shakeAction = getShakeAction();
			if (shakeAction != null) {
				// During a call every action except TOGGLE_SPEAKER is dropped.
				if (phoneState == CallState.IN_CALL && shakeAction != ShakeAction.TOGGLE_SPEAKER) {}
				else
					performShakeAction(shakeAction);
			}
		}
	}
	
	private void launchShakeIntent() {
		
		Intent shakeIntent = getShakeIntent();
		launchIntent(shakeIntent);
	}
	
	/**
	 * Opens the camera lazily on the first toggle. Turning the torch off releases the camera, so
	 * the field is cleared and the next toggle opens it again; isFlashOn tracks which branch runs
	 * next.
	 */
	private void toggleFlashlight() {
		
		Boolean hasCameraFlash = getApplicationContext().getPackageManager().
				hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (hasCameraFlash) {
			vibrateIfEnabled();
			if (camera == null)
				camera = Camera.open();

			if (isFlashOn) {
				turnFlashOff();
				camera = null;
				isFlashOn = false;
			}
			else {
				turnFlashOn();
				isFlashOn = true;
			}
		}
	}
	
	/**
	 * After release the Camera object can no longer be used, so every caller sets camera to null.
	 */
	private void turnFlashOff() {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
		camera.stopPreview();
		camera.release();
	}
	
	@SuppressLint("NewApi")
	private void turnFlashOn() {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(params);

		// Create dummy surface texture.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    try { 
				camera.setPreviewTexture(new SurfaceTexture(0));  
			} catch ( IOException e ) { 
			
			}
		}

		try { camera.startPreview(); } catch (Exception e){}
	}
	
	/**
	 * Cycles normal to vibrate to silent to normal. Vibration feedback fires when entering normal
	 * or silent, but not when entering vibrate mode.
	 */
	private void toggleRingerMode() {
		AudioManager am = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			showToast(getString(R.string.ringerModeVibrate));
			break;
		case AudioManager.RINGER_MODE_SILENT:
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			vibrateIfEnabled();
			showToast(getString(R.string.ringerModeNormal));
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			vibrateIfEnabled();
			showToast(getString(R.string.ringerModeSilent));
			break;
		}
	}
	
	/**
	 * Has an effect only when handleShake judged the phone asleep; WakeUpActivity is started
	 * without a follow-up intent.
	 */
	private void turnScreenOn() {
		if (isPhoneAsleep) {
			vibrateIfEnabled();
			Intent intent = new Intent(getApplicationContext(), WakeUpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	/**
	 * Wakes the device first if it is asleep, then calls StatusBarManager by reflection. The
	 * method is expand up to JELLY_BEAN and expandNotificationsPanel on later releases. Any
	 * failure is silent.
	 */
	private void expandStatusBar() {
		vibrateIfEnabled();
		if (isPhoneAsleep) {
			Intent intent = new Intent(getApplicationContext(), WakeUpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		try {
			Object statusBarService = getSystemService("statusbar");
			Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
			Method statusPanel;
			
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
               statusPanel = statusbarManager.getMethod("expand");
			else
			   statusPanel = statusbarManager.getMethod("expandNotificationsPanel");

            statusPanel.setAccessible(true);
            statusPanel.invoke(statusBarService);
 
		} catch (Exception ex) {}
	}
	
	/**
	 * With Wi-Fi on it only shows an error toast, which ignores the notify preference. Otherwise
	 * it reads ConnectivityManager's private mService field and calls setMobileDataEnabled on it
	 * with the opposite of the current connected-or-connecting state. Any reflection or invocation
	 * failure is silent.
	 */
	private void toggleMobileData() {
		vibrateIfEnabled();
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wm.isWifiEnabled()) {
			Toast.makeText(getApplicationContext(), getString(R.string.ThreeGError), Toast.LENGTH_SHORT).show();
		} else {
			try {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				final Class conmanClass = Class.forName(cm.getClass().getName());
				final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				final Object iConnectivityManager = iConnectivityManagerField.get(cm);
				final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
				final Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);

				if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()) {
					setMobileDataEnabledMethod.invoke(iConnectivityManager, false);
					showToast(getString(R.string.mobileDataOff));
	            } else {
	            	setMobileDataEnabledMethod.invoke(iConnectivityManager, true);
	            	showToast(getString(R.string.mobileDataOn));
	            }
			} catch (Exception ex) {}
		}
	}
	
	/**
	 * Flips the Wi-Fi state and confirms it with a toast.
	 */
	private void toggleWifi() {
		vibrateIfEnabled();
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wm.isWifiEnabled()) {
			wm.setWifiEnabled(false);
			showToast(getString(R.string.wifiOff));
		} else {
			wm.setWifiEnabled(true);
			showToast(getString(R.string.wifiOn));
		}
	}
	
	/**
	 * -1 marks a missing setting; then neither branch runs and nothing changes, although vibration
	 * feedback has already fired.
	 */
	private void toggleAutoRotate() {
		vibrateIfEnabled();
		int autoRotateOn = -1;

		try {
			autoRotateOn = Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException ex) {}

		if (autoRotateOn == 1) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			showToast(getString(R.string.autoRotateOff));
		} else if (autoRotateOn == 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
			showToast(getString(R.string.autoRotateOn));
		}
	}
	
	/**
	 * Uses the same -1 sentinel as toggleAutoRotate; only the automatic and manual modes are
	 * flipped.
	 */
	private void toggleAutoBrightness() {
		vibrateIfEnabled();
		int brightness = -1;

		try {
			brightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException ex) {}

		if (brightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			showToast(getString(R.string.autoBrightnessOff));
		} else if (brightness == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			showToast(getString(R.string.autoBrightnessOn));
		}
	}
	
	/**
	 * IDLE shows an error toast and IN_CALL flips the speakerphone; any other value does nothing
	 * after the vibration.
	 */
	private void toggleSpeaker() {
		vibrateIfEnabled();
		if (phoneState == CallState.IDLE) {
			Toast.makeText(getApplicationContext(), getString(R.string.speakerError), Toast.LENGTH_SHORT).show();
		}
		else if (phoneState == CallState.IN_CALL) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (am.isSpeakerphoneOn()) {
				am.setSpeakerphoneOn(false);
				showToast(getString(R.string.speakerOff));
			}
			else {
				am.setSpeakerphoneOn(true);
				showToast(getString(R.string.speakerOn));
			}
		}
	}
	
	/**
	 * Writes the inverse of AIRPLANE_MODE_ON and then broadcasts the change. isEnabled reflects
	 * the old value, so the state extra carries the new one. For example, an old value of 1 writes
	 * 0 and sets isEnabled to true, so the extra is false.
	 */
	private void toggleFlightMode() {
		vibrateIfEnabled();
		Boolean isEnabled = false;
		int airPlaneMode = -1;

		try {
			airPlaneMode = Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON);
		} catch (Settings.SettingNotFoundException ex) {}

		if (airPlaneMode == 1) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0);
			showToast(getString(R.string.flightModeOff));
		} else if (airPlaneMode == 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 1);
			showToast(getString(R.string.flightModeOn));
		}
		if (airPlaneMode == 1)
			isEnabled = true;
		else
			isEnabled = false;
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	    intent.putExtra("state", !isEnabled);
	    sendBroadcast(intent);
	}
	
	/**
	 * A null or unlisted music action makes the switch throw or do nothing. The catch turns any
	 * exception into the error toast.
	 */
	private void controlMusicPlayer() {
		vibrateIfEnabled();
		try {
			MusicPlayerAction musicPlayerAction = getMusicPlayerAction();
			switch (musicPlayerAction) {
				case PLAY_PAUSE_PLAYER:
					sendPlayPause();
					break;
				case PLAY_NEXT_SONG:
					sendNextSong();
					break;
				case PLAY_PREVIOUS_SONG:
					sendPreviousSong();
					break;
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error. Responding to music player failed", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Simulates a full media key press: a down event and then an up event, each sent as an ordered
	 * broadcast. The second putExtra replaces the key event before the second send.
	 */
	private void sendNextSong() {
		Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
		synchronized (this) {
			KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_MEDIA_NEXT);
			i.putExtra(Intent.EXTRA_KEY_EVENT, keyDown);
			sendOrderedBroadcast(i, null);

			KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_MEDIA_NEXT);
			i.putExtra(Intent.EXTRA_KEY_EVENT, keyUp);
			sendOrderedBroadcast(i, null);
		}
	}

	/**
	 * Same down-then-up press as sendNextSong, using the play/pause key code.
	 */
	private void sendPlayPause() {
		Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
		synchronized (this) {
			KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			i.putExtra(Intent.EXTRA_KEY_EVENT, keyDown);
			sendOrderedBroadcast(i, null);

			KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			i.putExtra(Intent.EXTRA_KEY_EVENT, keyUp);
			sendOrderedBroadcast(i, null);
		}
	}
	
	/**
	 * Same down-then-up press as sendNextSong, using the previous-track key code.
	 */
	private void sendPreviousSong() {
		Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
		synchronized (this) {
			KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			i.putExtra(Intent.EXTRA_KEY_EVENT, keyDown);
			sendOrderedBroadcast(i, null);

			KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			i.putExtra(Intent.EXTRA_KEY_EVENT, keyUp);
			sendOrderedBroadcast(i, null);
		}
	}	
	
	/**
	 * Wakes the device first if it is asleep. It then gets the statusbar binder through
	 * ServiceManager, builds a proxy with the Stub's asInterface and calls toggleRecentApps on it.
	 * Any reflection failure is silent.
	 */
	private void toggleRecentApps() {
		vibrateIfEnabled();
		if (isPhoneAsleep) {
			Intent intent = new Intent(getApplicationContext(), WakeUpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		try {
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
	        Method getService = serviceManagerClass.getMethod("getService", new Class[] { String.class });
	        IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, new Object[] { "statusbar" });
	        
	        // The binder's interface class; its first nested class is the Stub.
	        Class<?> statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
	        Method asInterface = statusBarClass.getClasses()[0].getMethod("asInterface", new Class[] { IBinder.class });
	        Object statusBarObject = asInterface.invoke(null, new Object[] { retbinder });
	        
	        Method toggleRecentApps = statusBarClass.getMethod("toggleRecentApps");
	        toggleRecentApps.setAccessible(true);
	        
	        toggleRecentApps.invoke(statusBarObject); 
		} catch (Exception e) {
		}
	}
	
	/**
	 * getDefaultAdapter returns null on devices without Bluetooth; the resulting exception reaches
	 * the catch around handleShake in onSensorChanged.
	 */
	private void toggleBluetooth() {
		vibrateIfEnabled();
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.disable();
			showToast(getString(R.string.bluetoothOff));
		} else {
			bluetoothAdapter.enable();
			showToast(getString(R.string.bluetoothOn));
		}
	}
	
	/**
	 * Routed through launchIntent, so the wake-up and already-on-top rules apply to the settings
	 * screen too.
	 */
	private void openLocationSettings() {
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		launchIntent(intent);
	}
	
	/**
	 * Reads the name, number and ask flag with the same mode and direction mapping as
	 * getShakeIntent, so an ADVANCE forward shake finds nothing. If the question is wanted,
	 * CallContactQuestionActivity receives the contact; when the phone is asleep it is wrapped in
	 * WakeUpActivity like launchIntent does. Otherwise it dials the number directly with
	 * ACTION_CALL.
	 */
	private void callContact() {
		
		String contactName = null, contactNumber = null;
		Boolean askBeforeCalling = false;
		try {
			switch (getShakeMode()) {
				case SIMPLE:
					contactName = PreferenceStore.getInstance().getString(getApplicationContext(), "simpleCallContactContactNameKey");
					contactNumber = PreferenceStore.getInstance().getString(getApplicationContext(), "simpleCallContactContactNumberKey");
					askBeforeCalling = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "simpleCallContactIsToAskUserBeforeCallingKey");
					break;
				case ADVANCE:
					if (shakeDirection != null) {
						if (shakeDirection == ShakeDirection.HORIZONTAL) {
							contactName = PreferenceStore.getInstance().getString(getApplicationContext(), "horizontalCallContactContactNameKey");
							contactNumber = PreferenceStore.getInstance().getString(getApplicationContext(), "horizontalCallContactContactNumberKey");
							askBeforeCalling = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "horizontalCallContactIsToAskUserBeforeCallingKey");
						}
						else if (shakeDirection == ShakeDirection.VERTICAL) {
							contactName = PreferenceStore.getInstance().getString(getApplicationContext(), "verticalCallContactContactNameKey");
							contactNumber = PreferenceStore.getInstance().getString(getApplicationContext(), "verticalCallContactContactNumberKey");
							askBeforeCalling = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "verticalCallContactIsToAskUserBeforeCallingKey");
						}
					}
					break;
				case PRO:
					if (shakeDirection != null) {
						if (shakeDirection == ShakeDirection.HORIZONTAL) {
							contactName = PreferenceStore.getInstance().getString(getApplicationContext(), "horizontalCallContactContactNameKey");
							contactNumber = PreferenceStore.getInstance().getString(getApplicationContext(), "horizontalCallContactContactNumberKey");
							askBeforeCalling = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "horizontalCallContactIsToAskUserBeforeCallingKey");
						}
						else if (shakeDirection == ShakeDirection.VERTICAL) {
							contactName = PreferenceStore.getInstance().getString(getApplicationContext(), "verticalCallContactContactNameKey");
							contactNumber = PreferenceStore.getInstance().getString(getApplicationContext(), "verticalCallContactContactNumberKey");
							askBeforeCalling = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "verticalCallContactIsToAskUserBeforeCallingKey");
						}
						else if (shakeDirection == ShakeDirection.FORWARD) {
							contactName = PreferenceStore.getInstance().getString(getApplicationContext(), "forwardCallContactContactNameKey");
							contactNumber = PreferenceStore.getInstance().getString(getApplicationContext(), "forwardCallContactContactNumberKey");
							askBeforeCalling = PreferenceStore.getInstance().getBoolean(getApplicationContext(), "forwardCallContactIsToAskUserBeforeCallingKey");
						}
					}
					break;
			}
		} catch (Exception ex) {}
		
		// A missing name or number ends the call quietly, before any vibration.
		if (contactName == null || contactNumber == null)
			return;
		
		vibrateIfEnabled();
		if(askBeforeCalling) {
			
			Intent intent = new Intent(this, CallContactQuestionActivity.class);
			intent.putExtra("contactNameKey", contactName);
			intent.putExtra("contactNumberKey", contactNumber);
			if (isPhoneAsleep) {
				Intent prepareActivityIntent = new Intent(getApplicationContext(), WakeUpActivity.class);
				prepareActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				prepareActivityIntent.putExtra("intentToStartKey", intent.toUri(0));
				startActivity(prepareActivityIntent);
			}
			else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		else {
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("tel:" + contactNumber));
			startActivity(intent);
		}
	}
	
	/**
	 * The int preference is widened to float. It is read only from onCreate, so a new value
	 * applies after the service is recreated.
	 */
	private void loadShakeNoiseThreshold() {
		shakeThreshold = PreferenceStore.getInstance().getInt(getApplicationContext(), "shakeNoiseValueKey");
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		 super.onCreate();
		 
		 // All setup shares one try, so a failure partway leaves the later steps undone and only
		 // shows a toast.
		 try {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		 	accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		 	registerSensorListener();
		 	registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		 	registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		 	loadShakeNoiseThreshold();
		 
		 	if (PreferenceStore.getInstance().getBoolean(getApplicationContext(), "isServiceIsForegroundKey")) {
		 		// Foreground with notification id 999. The partial wake lock keeps the CPU running
		 		// with the screen off, so sensor events keep arriving for the sleep preference.
		 		startForeground(999, new Notification());
            	wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).
            				newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
         		wakeLock.acquire();
         	}
		 }
		 catch (Exception ex) {
			 Toast.makeText(getApplicationContext(), "Error. Creating service failed", Toast.LENGTH_SHORT).show();
		 }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The receivers are unregistered unconditionally, which relies on onCreate having
		// registered both.
		sensorManager.unregisterListener(this);
		unregisterReceiver(screenOffReceiver);
		unregisterReceiver(phoneStateReceiver);
		// wakeLock is non-null only on the foreground path, so releasing it and leaving the
		// foreground go together.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			stopForeground(true);
		}
		// A non-null camera means the torch may still be on; turnFlashOff switches it off and
		// releases it.
		if (camera != null) {
			turnFlashOff();
			camera = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] to values[2] are the x, y and z accelerations.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		
		if (!hasLastReading) {
			lastX = x;
			lastY = y;
			lastZ = z;
			hasLastReading = true;
		} else {
			// Differences below the threshold are zeroed. With the default of 14, x going from 2
			// to 18 keeps an xDif of 16, while a y change of 5 becomes 0.
			float xDif = Math.abs(lastX - x);
			float yDif = Math.abs(lastY - y);
			float zDif = Math.abs(lastZ - z);
			
			if (xDif < shakeThreshold)
				xDif = 0;
			if (yDif < shakeThreshold)
				yDif = 0;
			if (zDif < shakeThreshold)
				zDif = 0;
			
			// if not collecting shake and can pass to next shake.
			if (!isCollectingShake) {
				// The more-than-500-ms gap since lastActionTime keeps one physical shake from
				// firing several times.
				if (System.currentTimeMillis() - lastActionTime > 500) {
					// if has any shake reading and not started to collect shake.
					if (xDif > 0 || yDif > 0 || zDif > 0) {
						// if user pick for simple shake, then no need to know the direction
						if (isSimpleShakeMode()) {
							try {
								handleShake();
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "Error. Responding to shake failed", Toast.LENGTH_SHORT).show();
							}
						}
						else {
							// Opens the window and counts the first event, since it already shows
							// movement.
							isCollectingShake = true;
							shakeWindowStart = System.currentTimeMillis();
							updateAxisCounts(xDif, yDif, zDif);
						}
						// Set both when simple mode fires and when a window opens.
						lastActionTime = System.currentTimeMillis();
					}
				}
			} else if (isCollectingShake) {
				// if still collecting shake, then within 500 milliseconds
				if (System.currentTimeMillis() - shakeWindowStart < 500) {
					// Inside the window every event is counted, including quiet ones, which add
					// nothing.
					updateAxisCounts(xDif, yDif, zDif);
				} else {
					// if it's longer than 500 milliseconds and see no shake
					// register it.
					if (xDif == 0 && yDif == 0 && zDif == 0) {
						// perform the action on x - horizontal shake
						if (xAxisCount >= yAxisCount && xAxisCount >= zAxisCount) {
							
							// Once the window has passed, the direction is decided only at the
							// first fully quiet event; moving events are neither counted nor acted
							// on. Ties go to horizontal and then vertical. For example, counts
							// x=3, y=1, z=0 give HORIZONTAL, and all-zero counts also give
							// HORIZONTAL.
							shakeDirection = ShakeDirection.HORIZONTAL;
						}
						// vertical shake
						else if (yAxisCount >= xAxisCount && yAxisCount >= zAxisCount) {
							shakeDirection = ShakeDirection.VERTICAL;
						}
						// forward shake
						else if (zAxisCount >= xAxisCount && zAxisCount >= yAxisCount) {
							shakeDirection = ShakeDirection.FORWARD;
						}
						try {
							handleShake();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Error. Responding to shake failed", Toast.LENGTH_SHORT).show();
						}
						// Resetting the counters and the flag and stamping lastActionTime prepares
						// for the next shake after another 500 ms.
						xAxisCount = 0;
						yAxisCount = 0;
						zAxisCount = 0;
						isCollectingShake = false;
						lastActionTime = System.currentTimeMillis();
					}
				}
			}
			
			// Updated on every event, so each difference is measured against the immediately
			// preceding sample rather than a resting baseline.
			lastX = x;
			lastY = y;
			lastZ = z;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
	    // START_STICKY asks the system to recreate the service after it is killed; the intent,
	    // which may then be null, is not used here.
	    return START_STICKY;
	}
}
