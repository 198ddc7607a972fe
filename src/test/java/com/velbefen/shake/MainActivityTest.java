/*
 * Drives the main settings screen and the boot and unlock receivers under Robolectric. Results are
 * read from the default shared preferences, the shadow application's queues of started and stopped
 * services, the activity's started intents, dialogs and toasts. Each test launches a fresh
 * activity with launch(), and helpers fake the running-service list and row taps. Preferences
 * persist for the whole test, so a second launch sees what the first wrote. The started-service
 * queue has to be drained with clearStartedServices() before a later launch or broadcast can be
 * checked for starting nothing.
 */
package com.velbefen.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Robolectric's application for the current test, taken again in setUp before every test.
	 */
	private Application app;
	/**
	 * Shadow of app that records started and stopped services as queues; each getNext call removes
	 * one entry.
	 */
	private ShadowApplication shadowApp;
	/**
	 * The default preference file the code under test reads and writes; tests seed it before
	 * launching and inspect it afterwards.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Drives MainActivity through create, start, resume and visible, so anything the activity does
	 * on start, such as writing defaults or starting the service, has already happened on return.
	 */
	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void clearStartedServices() {
		// Each getNextStartedService call pops one entry, so the empty loop stops once the queue
		// is empty; a later assertNull then only sees services started after this point.
		while (shadowApp.getNextStartedService() != null) {}
	}

	/** Taps a row of the settings list the way the list delivers a tap. */
	private View tapRow(MainActivity activity, int position) {
		ListView list = activity.findViewById(R.id.menuListView);
		// The row is built from the adapter rather than found among visible children, so it exists
		// even though the list has never been laid out.
		View row = list.getAdapter().getView(position, null, list);
		// The position doubles as the id; the listener receives this same row view, so changes it
		// makes to the row's widgets show in the returned view.
		list.performItemClick(row, position, position);
		return row;
	}

	private void setServiceRunning(boolean running) {
		// Fakes the answer to which services are running: one entry naming ShakeListenerService,
		// or an empty list.
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, ShakeListenerService.class);
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
				.setServices(running ? Collections.singletonList(info) : Collections.emptyList());
	}

	@Test
	public void firstStartWritesDefaultsStartsServiceAndWelcomesOnce() {
		launch();

		// An empty store counts as a first start, so defaults are written, with noise value 14
		// stored alongside seek bar progress 16.
		assertEquals(14, prefs.getInt("shakeNoiseValueKey", 0));
		assertEquals(16, prefs.getInt("shakSensitivitySeekbarProgressKey", 0));
		assertEquals("ADVANCE", prefs.getString("shakeModeTypeKey", null));
		assertEquals("RUN_INSTALLED_APP", prefs.getString("actionOnForwardShakeKey", null));
		assertTrue(prefs.getBoolean("isServiceStateEnabledKey", false));
		// The first start also starts ShakeListenerService, in line with the enabled service flag
		// checked above.
		assertEquals(ShakeListenerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.welcomeNoticeTitle), shadowOf(welcome).getTitle().toString());

		// A second start keeps changed settings and shows no welcome.
		prefs.edit().putBoolean("isToVibrateOnShakeKey", false).putInt("shakeNoiseValueKey", 30).commit();
		// Reset and drain so the dialog and service checks below see only what the second launch
		// does.
		ShadowAlertDialog.reset();
		clearStartedServices();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(prefs.getBoolean("isToVibrateOnShakeKey", true));
		assertEquals(30, prefs.getInt("shakeNoiseValueKey", 0));
		// The service flag is still true, yet a later start does not start the service again.
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void updateBlocksRunOnceOnAnOlderInstall() {
		// An install from before the update blocks: first run done, nothing else flagged.
		prefs.edit().putBoolean("isAppNotFirstRunKey", true).putInt("shakeNoiseValueKey", 30)
				.putString("shakeModeTypeKey", "PRO").putBoolean("isBatterySaverModeEnabledKey", true)
				.putBoolean("isServiceStateEnabledKey", false).commit();
		launch();

		// The first-run flag suppresses the welcome, but the update steps overwrite noise, mode
		// and battery saver with defaults, turn the service flag on and set the last update flag.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(14, prefs.getInt("shakeNoiseValueKey", 0));
		assertEquals("ADVANCE", prefs.getString("shakeModeTypeKey", null));
		assertFalse(prefs.getBoolean("isBatterySaverModeEnabledKey", true));
		assertTrue(prefs.getBoolean("isServiceStateEnabledKey", false));
		assertTrue(prefs.getBoolean("isAppNotUpdateV1_7_2Key", false));
		assertNotNull(shadowApp.getNextStartedService());

		// The same three values are changed again; with the update flag now set, the second launch
		// must leave them alone and start nothing.
		prefs.edit().putInt("shakeNoiseValueKey", 30).putString("shakeModeTypeKey", "PRO")
				.putBoolean("isBatterySaverModeEnabledKey", true).commit();
		clearStartedServices();
		launch();
		assertEquals(30, prefs.getInt("shakeNoiseValueKey", 0));
		assertEquals("PRO", prefs.getString("shakeModeTypeKey", null));
		assertTrue(prefs.getBoolean("isBatterySaverModeEnabledKey", false));
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void listShowsEightRowsWithStoredStates() {
		// Marks the first run and every update flag done, so the launch keeps the seeded values.
		prefs.edit().putBoolean("isAppNotFirstRunKey", true).putBoolean("isAppNotUpdateV1_4Key", true)
				.putBoolean("isAppNotUpdateV1_5Key", true).putBoolean("isAppNotUpdateV1_7Key", true)
				.putBoolean("isAppNotUpdateV1_7_1Key", true).putBoolean("isAppNotUpdateV1_7_2Key", true)
				.putBoolean("isToActivateWhenPhoneIsSleepingKey", true).putBoolean("isToNotifyOnShakeKey", true)
				// An unreadable value falls back to false.
				.putString("isToRunServiceAtSartupKey", "yes").commit();
		// A running service is what makes the service row's toggle checked.
		setServiceRunning(true);
		MainActivity activity = launch();
		ListView list = activity.findViewById(R.id.menuListView);

		assertEquals(8, list.getAdapter().getCount());
		// Per row, whether its checkbox is visible; only row 2 shows a toggle, so rows 0 and 1
		// show neither a box nor a toggle.
		boolean[] boxShown = {false, false, false, true, true, true, true, true};
		// Row 3 is false because its key holds a string, and rows 5 and 6 were never stored.
		boolean[] checked = {false, false, true, false, true, false, false, true};
		String[] titles = {app.getString(R.string.listViewTitleActionWhenShaked), app.getString(R.string.listViewTitleSensorSensitivity),
				app.getString(R.string.listViewTitleServiceState), app.getString(R.string.listViewTitleStartAtBoot),
				app.getString(R.string.listViewTitleActiveWhenDeviceSleeps), app.getString(R.string.listViewTitleBatterySaverMode),
				app.getString(R.string.listViewTitleVibrateWhenShaked), app.getString(R.string.listViewTitleNotifyWhenShaked)};
		for (int i = 0; i < 8; i++) {
			View row = list.getAdapter().getView(i, null, list);
			CheckBox box = row.findViewById(R.id.rowCheckBox);
			ToggleButton toggle = row.findViewById(R.id.rowTogglebutton);
			assertEquals(titles[i], ((android.widget.TextView) row.findViewById(R.id.rowTitleTextView)).getText().toString());
			assertEquals("row " + i, boxShown[i], box.getVisibility() == View.VISIBLE);
			assertEquals("row " + i, i == 2, toggle.getVisibility() == View.VISIBLE);
			// Row 2 is read from its toggle and every other row from its checkbox, even where the
			// box is hidden.
			assertEquals("row " + i, checked[i], i == 2 ? toggle.isChecked() : box.isChecked());
		}
	}

	@Test
	public void firstRowsOpenActionAndSensitivityScreens() {
		MainActivity activity = launch();

		// Each tap is checked right away, so getNextStartedActivity pops the intent that tap
		// started.
		tapRow(activity, 0);
		assertEquals(SelectActionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tapRow(activity, 1);
		assertEquals(SensorSensitivityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceRowStartsAndStopsTheService() {
		MainActivity activity = launch();
		// Drains the start made by the first launch so the next assertion sees the start made by
		// the tap.
		clearStartedServices();

		// Robolectric runs no started service, so the row starts unchecked: a tap starts it.
		tapRow(activity, 2);
		assertTrue(prefs.getBoolean("isServiceStateEnabledKey", false));
		assertEquals(ShakeListenerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		// With the service reported running, a tap on a freshly launched screen unchecks the
		// toggle, clears the flag and stops the service.
		setServiceRunning(true);
		ToggleButton toggle = tapRow(launch(), 2).findViewById(R.id.rowTogglebutton);
		assertFalse(toggle.isChecked());
		assertFalse(prefs.getBoolean("isServiceStateEnabledKey", true));
		assertEquals(ShakeListenerService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void checkBoxRowsStoreTheirSettings() {
		MainActivity activity = launch();

		// These rows are checked after the first-start defaults, so a single tap stores false.
		tapRow(activity, 3);
		assertFalse(prefs.getBoolean("isToRunServiceAtSartupKey", true));
		tapRow(activity, 6);
		assertFalse(prefs.getBoolean("isToVibrateOnShakeKey", true));
		tapRow(activity, 7);
		assertFalse(prefs.getBoolean("isToNotifyOnShakeKey", true));
		// A tap on the box itself does the same as a tap on its row.
		ListView list = activity.findViewById(R.id.menuListView);
		// A new row view is built so its box reflects the stored false before it is clicked.
		CheckBox box = list.getAdapter().getView(7, null, list).findViewById(R.id.rowCheckBox);
		box.performClick();
		assertTrue(prefs.getBoolean("isToNotifyOnShakeKey", false));
	}

	@Test
	public void sleepRowSetsForegroundShowsNoticeOnceAndRestartsService() {
		MainActivity activity = launch();
		// Service reported running and queues emptied so the stop and start the tap causes can
		// both be seen.
		setServiceRunning(true);
		clearStartedServices();
		ShadowAlertDialog.reset();

		// Turning the sleep option on also sets the foreground flag, stops and restarts the
		// service and shows a notice with its own checkbox view.
		tapRow(activity, 4);
		assertTrue(prefs.getBoolean("isToActivateWhenPhoneIsSleepingKey", false));
		assertTrue(prefs.getBoolean("isServiceIsForegroundKey", false));
		assertNotNull(shadowApp.getNextStoppedService());
		assertNotNull(shadowApp.getNextStartedService());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.phoneSleepNotice), shadowOf(notice).getMessage().toString());
		((CheckBox) shadowOf(notice).getView().findViewById(R.id.phoneSleepNoticeCheckbox)).setChecked(true);
		// Checking the notice's box stores false for showing it next time at once, without closing
		// the dialog.
		assertFalse(prefs.getBoolean("phoneSleepNoticeShowNextTimeKey", true));

		ShadowAlertDialog.reset();
		// The second tap turns the option off and clears the foreground flag; the third turns it
		// on again, but the notice stays hidden because its flag is now false.
		tapRow(activity, 4);
		assertFalse(prefs.getBoolean("isServiceIsForegroundKey", true));
		tapRow(activity, 4);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void batterySaverRowShowsItsNoticeUntilTurnedOff() {
		MainActivity activity = launch();
		ShadowAlertDialog.reset();

		// Turning battery saver on shows its notice; checking the notice's box is what keeps it
		// from coming back.
		tapRow(activity, 5);
		assertTrue(prefs.getBoolean("isBatterySaverModeEnabledKey", false));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.batterySaverNotice), shadowOf(notice).getMessage().toString());
		((CheckBox) shadowOf(notice).getView().findViewById(R.id.batterySaverNoticeCheckbox)).setChecked(true);

		ShadowAlertDialog.reset();
		// Off, then on again: the second turn-on shows no dialog.
		tapRow(activity, 5);
		assertFalse(prefs.getBoolean("isBatterySaverModeEnabledKey", true));
		tapRow(activity, 5);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void optionsMenuSharesRatesAndSendsFeedback() {
		MainActivity activity = launch();

		shadowOf(activity).clickMenuItem(R.id.menuItemShare);
		// Share goes through a chooser; the inner intent, read from EXTRA_INTENT, carries the
		// app's market link as text.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.appMarketLink), send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(activity).clickMenuItem(R.id.menuItemRate);
		// Rate opens a market details view for this package.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.velbefen.shake", rate.getDataString());

		shadowOf(activity).clickMenuItem(R.id.menuItemFeedback);
		// Feedback also goes through a chooser whose inner intent is typed as a mail message with
		// the feedback subject.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(app.getString(R.string.feedbackMailHeader), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void menuShowsErrorToastWhenNothingHandlesIt() {
		MainActivity activity = launch();
		// With activity checking on, startActivity throws when nothing resolves the intent, which
		// makes the menu show its error toasts.
		shadowApp.checkActivities(true);

		shadowOf(activity).clickMenuItem(R.id.menuItemRate);
		assertEquals("Error. Launching market failed", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.menuItemShare);
		assertEquals("Error. Sharing failed", ShadowToast.getTextOfLatestToast());
	}

	// The boot and unlock receivers, reached through the broadcasts the manifest registers them for.

	private void broadcast(String action) {
		// Sends through the application and idles the main looper so the receivers run before the
		// caller asserts.
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootStartsServiceWhenStartAtBootIsOn() {
		prefs.edit().putBoolean("isToRunServiceAtSartupKey", true).commit();
		// Start at boot is on and no service is reported running, so the receiver starts the
		// service and sets the service flag.
		broadcast(Intent.ACTION_BOOT_COMPLETED);

		assertEquals(ShakeListenerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertTrue(prefs.getBoolean("isServiceStateEnabledKey", false));
	}

	@Test
	public void bootDoesNothingWhenOffOrRunning() {
		// With start at boot unset, boot neither starts the service nor writes the service flag at
		// all.
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowApp.getNextStartedService());
		assertFalse(prefs.contains("isServiceStateEnabledKey"));

		prefs.edit().putBoolean("isToRunServiceAtSartupKey", true).commit();
		// A service already running is not started a second time.
		setServiceRunning(true);
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void unlockStartsEnabledServiceWhenSleepOptionIsOff() {
		prefs.edit().putBoolean("isServiceStateEnabledKey", true).commit();
		// Service enabled, sleep option off and nothing running: unlocking starts the service.
		broadcast(Intent.ACTION_USER_PRESENT);

		assertEquals(ShakeListenerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void unlockDoesNothingWhenDisabledSleepingOrRunning() {
		// Three cases in turn (disabled, enabled with the sleep option on, enabled but already
		// running), and none of them starts the service.
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowApp.getNextStartedService());

		prefs.edit().putBoolean("isServiceStateEnabledKey", true).putBoolean("isToActivateWhenPhoneIsSleepingKey", true).commit();
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowApp.getNextStartedService());

		prefs.edit().putBoolean("isToActivateWhenPhoneIsSleepingKey", false).commit();
		setServiceRunning(true);
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowApp.getNextStartedService());
	}
}
