/*
 * Drives ShakeListenerService under Robolectric by feeding it fake accelerometer readings and
 * checking what each configured action leaves behind in the shadowed system services: Wi-Fi,
 * Bluetooth, vibrator, ringer, settings, started activities, toasts and broadcasts. Each test
 * writes its preferences first and then starts the service with start(), because some values, such
 * as the threshold, are read when the service is created. A shake is a jump between two
 * consecutive readings that is larger than the threshold, so shakeFor sends a zero reading before
 * the strong one. After each response the service ignores readings for about 500 ms, and the tests
 * wait this out with sleepOutWindow.
 */
package com.velbefen.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeListenerServiceTest {
	/**
	 * Per-test handles; setUp rebuilds them because each Robolectric test runs in a fresh
	 * application.
	 */
	private Application app;
	private ShadowApplication shadowApp;
	private SharedPreferences prefs;
	private SensorManager sensorManager;
	private Sensor accelerometer;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		sensorManager = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
		// The service needs a sensor of TYPE_ACCELEROMETER to register on, and every reading sent
		// later names this same sensor.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accelerometer);
		// The main screen writes the defaults the service reads (threshold 14, vibrate, notify, foreground).
		Robolectric.buildActivity(MainActivity.class).setup();
		// Each call removes one queued service start, so the empty loop drains what MainActivity
		// started and later queue checks see only what the tests cause.
		while (shadowApp.getNextStartedService() != null) {}
		// Clears any toast from the activity setup, so the toast assertions see only the service's
		// toasts.
		ShadowToast.reset();
	}

	/**
	 * Runs onCreate and then onStartCommand with flags 0 and start id 1; preferences that are read
	 * at creation must be committed before this is called.
	 */
	private ServiceController<ShakeListenerService> start() {
		return Robolectric.buildService(ShakeListenerService.class, new Intent(app, ShakeListenerService.class))
				.create().startCommand(0, 1);
	}

	/**
	 * Delivers one reading to every registered listener. The timestamp is always 1, so getting
	 * past the quiet window depends on real elapsed time, which sleepOutWindow supplies.
	 */
	private void reading(float x, float y, float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).setTimestamp(1).build());
	}

	/** A service in simple mode, started and shaken once for the given action. */
	private ShakeListenerService shakeFor(String action) {
		// commit writes synchronously, so the service created on the next line reads these values.
		prefs.edit().putString("shakeModeTypeKey", "SIMPLE").putString("actionOnSimpleShakeKey", action).commit();
		ShakeListenerService service = start().get();
		// The zero reading sets the baseline; the jump to 20 on x is 20, above the default
		// threshold of 14, so it counts as one shake.
		reading(0, 0, 0);
		reading(20, 0, 0);
		return service;
	}

	private void sleepOutWindow() throws InterruptedException {
		// 550 ms, which is 50 ms past the 500 ms quiet window that follows a response.
		Thread.sleep(550);
	}

	private Intent nextStarted() {
		// Each call takes one entry off the queue, so repeated calls return later starts and
		// return null once the queue is empty.
		return shadowApp.getNextStartedActivity();
	}

	private WifiManager wifi() {
		return (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
	}

	private void setAsleep() {
		// With the screen reported as not interactive and activation while sleeping switched on,
		// actions are sent through WakeUpActivity.
		shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).setIsInteractive(false);
		prefs.edit().putBoolean("isToActivateWhenPhoneIsSleepingKey", true).commit();
	}

	/**
	 * Makes ActivityManager report a single running task whose top activity is in the given
	 * package; the app-launch action checks this to skip an app that is already showing.
	 */
	private void setTopPackage(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Top");
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void simpleModeActsAtOnceAndIgnoresRepeatsAndSmallJumps() throws Exception {
		boolean wifiBefore = wifi().isWifiEnabled();
		shakeFor("TOGGLE_WIFI");
		assertNotEquals(wifiBefore, wifi().isWifiEnabled());
		// 300 ms is the vibration that the default vibrate preference produces for a response.
		assertEquals(300, shadowOf((android.os.Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).getMilliseconds());

		// A second jump within 500 ms of the response is ignored.
		reading(0, 0, 0);
		// The jump from 20 back to 0 is above 14, but it falls inside the quiet window, so Wi-Fi
		// keeps its toggled state.
		assertNotEquals(wifiBefore, wifi().isWifiEnabled());
		// After it, a jump below the threshold does nothing, one above acts again.
		sleepOutWindow();
		// From 0 to 10 is a jump of 10, below 14, so nothing happens.
		reading(10, 0, 0);
		assertNotEquals(wifiBefore, wifi().isWifiEnabled());
		// From 10 to 30 is a jump of 20, so Wi-Fi toggles back to where it started.
		reading(30, 0, 0);
		assertEquals(wifiBefore, wifi().isWifiEnabled());
	}

	@Test
	public void thresholdIsLoadedWhenTheServiceIsCreated() {
		// With a threshold of 30, the jump of 20 in shakeFor is too small, so Wi-Fi stays
		// unchanged while the static field shows the loaded value.
		prefs.edit().putInt("shakeNoiseValueKey", 30).commit();
		boolean wifiBefore = wifi().isWifiEnabled();
		shakeFor("TOGGLE_WIFI");
		assertEquals(30f, ShakeListenerService.shakeThreshold, 0f);
		assertEquals(wifiBefore, wifi().isWifiEnabled());
	}

	@Test
	public void advanceModeActsForTheAxisCountedMostInTheWindow() throws Exception {
		// Horizontal shakes are mapped to Bluetooth and vertical shakes to Wi-Fi, so each toggle
		// shows which axis won.
		prefs.edit().putString("shakeModeTypeKey", "ADVANCE").putString("actionOnHorizontalShakeKey", "TOGGLE_BLUETOOTH")
				.putString("actionOnVerticalShakeKey", "TOGGLE_WIFI").commit();
		boolean wifiBefore = wifi().isWifiEnabled();
		boolean bluetoothBefore = BluetoothAdapter.getDefaultAdapter().isEnabled();
		start();

		reading(0, 0, 0);
		// Ties count for no axis: two tied jumps, then one clear vertical jump.
		reading(20, 20, 0);
		// Both x and y jump by 20 here and in the previous reading, so neither reading counts for
		// an axis; the next one is a y-only jump.
		reading(0, 0, 0);
		reading(0, 20, 0);
		// Readings inside the window are only counted; no action has happened yet.
		assertEquals(wifiBefore, wifi().isWifiEnabled());
		sleepOutWindow();
		// This reading has no jump and only closes the window; vertical wins 1 to 0, so Wi-Fi
		// toggles.
		reading(0, 20, 0);
		assertNotEquals(wifiBefore, wifi().isWifiEnabled());
		assertEquals(bluetoothBefore, BluetoothAdapter.getDefaultAdapter().isEnabled());

		sleepOutWindow();
		// x jumps by 20, counting one horizontal shake; the return to zero jumps on both axes and
		// is a tie.
		reading(20, 20, 0);
		reading(0, 0, 0);
		sleepOutWindow();
		reading(0, 0, 0);
		// The reading after the wait closes the window with horizontal ahead 1 to 0, so Bluetooth
		// toggles.
		assertNotEquals(bluetoothBefore, BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void forwardShakesActOnlyInProMode() throws Exception {
		// Forward shakes are jumps on z; in ADVANCE mode they are counted but trigger nothing.
		prefs.edit().putString("shakeModeTypeKey", "ADVANCE").putString("actionOnForwardShakeKey", "TOGGLE_WIFI").commit();
		boolean wifiBefore = wifi().isWifiEnabled();
		start();
		reading(0, 0, 0);
		reading(0, 0, 20);
		sleepOutWindow();
		reading(0, 0, 20);
		assertEquals(wifiBefore, wifi().isWifiEnabled());

		// The service is not restarted, so the mode is read from preferences when shakes are
		// handled.
		prefs.edit().putString("shakeModeTypeKey", "PRO").commit();
		sleepOutWindow();
		// The z value falls from 20 to 0, a forward jump; the reading after the next wait closes
		// the window and triggers the forward action in PRO mode.
		reading(0, 0, 0);
		sleepOutWindow();
		reading(0, 0, 0);
		assertNotEquals(wifiBefore, wifi().isWifiEnabled());
	}

	@Test
	public void pickedAppStartsUnlessAlreadyOnTop() throws Exception {
		// The package is installed with its activity so that the stored launch intent resolves to
		// a real component.
		Intent picked = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("org.example.player", "org.example.player.Main"));
		android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
		pkg.packageName = "org.example.player";
		pkg.activities = new android.content.pm.ActivityInfo[] {new android.content.pm.ActivityInfo()};
		pkg.activities[0].name = "org.example.player.Main";
		pkg.activities[0].packageName = pkg.packageName;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		PreferenceStore.getInstance().putIntent(app, "simpleIntentKey", picked);
		// A launcher on top means the picked app isn't showing, so the shake should start it.
		setTopPackage("org.example.launcher");

		shakeFor("RUN_INSTALLED_APP");
		Intent started = nextStarted();
		assertEquals(picked.getComponent(), started.getComponent());
		// The service starts the activity from a non-activity context, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Once the picked app's package is on top, another shake starts nothing.
		setTopPackage("org.example.player");
		shakeFor("RUN_INSTALLED_APP");
		assertNull(nextStarted());
	}

	@Test
	public void asleepActionsWakeTheScreenFirst() {
		shakeFor("TURN_SCREEN_ON");
		// While the screen is on, turning the screen on has nothing left to do and starts no
		// activity.
		assertNull(nextStarted());

		setAsleep();
		shakeFor("TURN_SCREEN_ON");
		// While asleep, the action goes through WakeUpActivity.
		assertEquals(WakeUpActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The reflection paths this host lacks do nothing more than wake the screen.
		shakeFor("EXPAND_STATUS_BAR");
		assertEquals(WakeUpActivity.class.getName(), nextStarted().getComponent().getClassName());
		shakeFor("TOGGLE_RECENT_APPS");
		assertEquals(WakeUpActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void flashlightTurnsOnAndOffAndIsReleasedOnDestroy() {
		// Declaring the flash feature lets the service open the camera in torch mode; camera is
		// read from the service's private field.
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
		ShakeListenerService service = shakeFor("TOGGLE_FLASHLIGHT");
		Camera camera = ReflectionHelpers.getField(service, "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());

		// A second service is shaken once and then destroyed; the camera it lit must be released
		// on destroy.
		ServiceController<ShakeListenerService> controller = start();
		reading(0, 0, 0);
		reading(20, 0, 0);
		Camera lit = ReflectionHelpers.getField(controller.get(), "camera");
		controller.destroy();
		assertTrue(shadowOf(lit).isReleased());
	}

	@Test
	public void ringModeCyclesNormalVibrateSilent() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		shakeFor("SWITCH_RING_MODE");
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(app.getString(R.string.ringerModeVibrate), ShadowToast.getTextOfLatestToast());
		shakeFor("SWITCH_RING_MODE");
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		shakeFor("SWITCH_RING_MODE");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void toastsOnlyWhenNotifyIsOn() {
		// Notify is switched off, so the action still runs but no toast appears.
		prefs.edit().putBoolean("isToNotifyOnShakeKey", false).commit();
		boolean wifiBefore = wifi().isWifiEnabled();
		shakeFor("TOGGLE_WIFI");
		assertNotEquals(wifiBefore, wifi().isWifiEnabled());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mobileDataNeedsWifiOff() {
		// Mobile data is refused while Wi-Fi is on, and an error toast is shown instead.
		wifi().setWifiEnabled(true);
		shakeFor("TOGGLE_3G");
		assertEquals(app.getString(R.string.ThreeGError), ShadowToast.getTextOfLatestToast());

		// With Wi-Fi off the reflection path runs; this host's Android lacks it, so nothing shows.
		ShadowToast.reset();
		wifi().setWifiEnabled(false);
		shakeFor("TOGGLE_3G");
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemSettingsAreFlippedAndMissingOnesLeftAlone() throws Exception {
		android.content.ContentResolver resolver = app.getContentResolver();
		// Each setting is flipped between 0 and 1: rotation from 1 to 0, brightness mode from 0 to
		// 1, and airplane mode from 0 to 1.
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		shakeFor("TOGGLE_AUTO_ROTATE");
		assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));

		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		shakeFor("TOGGLE_AUTO_BRIGHTNESS");
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));

		Settings.System.putInt(resolver, Settings.System.AIRPLANE_MODE_ON, 0);
		shakeFor("TOGGLE_FLIGHT_MODE");
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.AIRPLANE_MODE_ON));
		// After the airplane mode change, the last broadcast must announce it with state true.
		List<Intent> broadcasts = shadowApp.getBroadcastIntents();
		Intent changed = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, changed.getAction());
		assertTrue(changed.getBooleanExtra("state", false));
	}

	@Test
	public void missingAutoRotateSettingChangesNothing() {
		ShadowToast.reset();
		shakeFor("TOGGLE_AUTO_ROTATE");
		// The setting was never written, so it must stay absent after the shake, with no toast.
		assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothIsSwitched() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		boolean before = adapter.isEnabled();
		shakeFor("TOGGLE_BLUETOOTH");
		assertNotEquals(before, adapter.isEnabled());
	}

	@Test
	public void musicPlayerSendsTheStoredKey() {
		// The stored key chooses which media key is sent; PLAY_PREVIOUS_SONG maps to
		// KEYCODE_MEDIA_PREVIOUS.
		prefs.edit().putString("simpleShakeMusicPlayerKey", "PLAY_PREVIOUS_SONG").commit();
		shakeFor("CONTROL_MUSIC_PLAYER");
		// A down and an up press; this host records the one intent whose event the service replaces.
		List<Intent> broadcasts = shadowApp.getBroadcastIntents();
		assertEquals(2, broadcasts.size());
		for (Intent sent : broadcasts) {
			assertEquals(Intent.ACTION_MEDIA_BUTTON, sent.getAction());
			assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, ((KeyEvent) sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
		}
	}

	@Test
	public void locationSettingsAreOpened() {
		// Registers a settings activity that answers the location action in the default category,
		// so the started intent resolves and gets recorded.
		Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		ComponentName settingsApp = new ComponentName("com.android.settings", "com.android.settings.Location");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(settingsApp);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(settingsApp, new android.content.IntentFilter(settings.getAction()) {{
			addCategory(Intent.CATEGORY_DEFAULT);
		}});
		setTopPackage("org.example.launcher");

		shakeFor("TOGGLE_GPS");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
	}

	/**
	 * Stores the contact's name, number and whether to ask before calling.
	 */
	private void storeContact(boolean ask) {
		prefs.edit().putString("simpleCallContactContactNameKey", "Ann").putString("simpleCallContactContactNumberKey", "5550100")
				.putBoolean("simpleCallContactIsToAskUserBeforeCallingKey", ask).commit();
	}

	@Test
	public void callContactCallsAsksOrWakesFirst() throws Exception {
		shakeFor("CALL_CONTACT");
		// No contact is stored yet, so the call action starts nothing.
		assertNull(nextStarted());

		storeContact(false);
		shakeFor("CALL_CONTACT");
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// With asking switched off, the number is dialed directly as a tel: URI.
		assertEquals("tel:5550100", call.getDataString());

		storeContact(true);
		shakeFor("CALL_CONTACT");
		Intent ask = nextStarted();
		// With asking switched on, the question activity gets the name and number as extras.
		assertEquals(CallContactQuestionActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("Ann", ask.getStringExtra("contactNameKey"));
		assertEquals("5550100", ask.getStringExtra("contactNumberKey"));

		setAsleep();
		shakeFor("CALL_CONTACT");
		Intent wake = nextStarted();
		assertEquals(WakeUpActivity.class.getName(), wake.getComponent().getClassName());
		// While asleep, the question intent travels inside the wake-up intent as a URI string and
		// is parsed back with flags 0.
		assertEquals(CallContactQuestionActivity.class.getName(),
				Intent.parseUri(wake.getStringExtra("intentToStartKey"), 0).getComponent().getClassName());
	}

	/**
	 * Idling the main looper runs the service's phone-state receiver before the caller asserts on
	 * phoneState.
	 */
	private void phoneState(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void duringACallOnlyTheSpeakerActs() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
		prefs.edit().putString("shakeModeTypeKey", "SIMPLE").putString("actionOnSimpleShakeKey", "TOGGLE_SPEAKER").commit();
		ShakeListenerService service = start().get();

		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertEquals(CallState.IN_CALL, service.phoneState);
		reading(0, 0, 0);
		reading(20, 0, 0);
		// During a call, the jump from 0 to 20 toggles the speaker on.
		assertTrue(audio.isSpeakerphoneOn());

		prefs.edit().putString("actionOnSimpleShakeKey", "TOGGLE_WIFI").commit();
		boolean wifiBefore = wifi().isWifiEnabled();
		sleepOutWindow();
		reading(0, 0, 0);
		// Still in a call, a shake mapped to Wi-Fi does nothing.
		assertEquals(wifiBefore, wifi().isWifiEnabled());

		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(CallState.IDLE, service.phoneState);
		prefs.edit().putString("actionOnSimpleShakeKey", "TOGGLE_SPEAKER").commit();
		sleepOutWindow();
		// Back to idle, the jump from 0 to 20 runs the speaker action again, but it leaves the
		// speaker on and shows the speaker error toast.
		reading(20, 0, 0);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(app.getString(R.string.speakerError), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reports the screen off, delivers SCREEN_OFF, and then sets the outcome the service's delayed
	 * check will see before advancing the looper clock by waitMillis.
	 */
	private void screenOff(boolean staysOff, long waitMillis) {
		PowerManager power = (PowerManager) app.getSystemService(Application.POWER_SERVICE);
		shadowOf(power).setIsInteractive(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(power).setIsInteractive(!staysOff);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
	}

	@Test
	public void screenOffReRegistersTheSensorWhenActiveWhileSleeping() {
		prefs.edit().putBoolean("isToActivateWhenPhoneIsSleepingKey", true).commit();
		ShakeListenerService service = start().get();
		// The sensor stops reporting while the phone sleeps; the service registers again.
		sensorManager.unregisterListener(service);

		// After 500 ms of looper time the listener is registered again, and the service is not
		// stopped.
		screenOff(true, 500);
		assertTrue(shadowOf(sensorManager).hasListener(service));
		assertNull(shadowApp.getNextStoppedService());
	}

	@Test
	public void batterySaverStopsTheServiceOnlyIfTheScreenStaysOff() {
		prefs.edit().putBoolean("isBatterySaverModeEnabledKey", true).commit();
		start();

		// The screen comes back on within 5000 ms, so the service keeps running.
		screenOff(false, 5000);
		assertNull(shadowApp.getNextStoppedService());
		// The screen stays off: at 4900 ms the service is still running, and 100 ms later, at 5000
		// ms after SCREEN_OFF, it is stopped.
		screenOff(true, 4900);
		assertNull(shadowApp.getNextStoppedService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(ShakeListenerService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void foregroundWithWakeLockUntilDestroyed() {
		ServiceController<ShakeListenerService> controller = start();
		ShakeListenerService service = controller.get();
		// Foreground mode posts notification id 999 and takes a wake lock.
		assertEquals(999, shadowOf(service).getLastForegroundNotificationId());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());

		// Destroying the service releases the wake lock, leaves foreground, unregisters the sensor
		// listener and removes the screen-off receiver.
		controller.destroy();
		assertFalse(wakeLock.isHeld());
		assertTrue(shadowOf(service).isForegroundStopped());
		assertFalse(shadowOf(sensorManager).hasListener(service));
		assertTrue(shadowApp.getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
	}

	@Test
	public void withoutForegroundSettingNoWakeLock() {
		prefs.edit().putBoolean("isServiceIsForegroundKey", false).commit();
		ShakeListenerService service = start().get();
		// An id of 0 means no foreground notification was posted, and no wake lock was ever
		// created.
		assertEquals(0, shadowOf(service).getLastForegroundNotificationId());
		assertNull(ShadowPowerManager.getLatestWakeLock());
	}
}
