package com.velbefen.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

/**
 * The boot and unlock receivers, reached through the broadcasts the manifest registers them for.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private Application app;
	private ShadowApplication shadowApp;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setServiceRunning() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, ShakeListenerService.class);
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
	}

	@Test
	public void bootStartsServiceWhenStartAtBootIsOn() {
		prefs.edit().putBoolean("isToRunServiceAtSartupKey", true).commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);

		assertEquals(ShakeListenerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertTrue(prefs.getBoolean("isServiceStateEnabledKey", false));
	}

	@Test
	public void bootDoesNothingWhenOffOrRunning() {
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowApp.getNextStartedService());
		assertFalse(prefs.contains("isServiceStateEnabledKey"));

		prefs.edit().putBoolean("isToRunServiceAtSartupKey", true).commit();
		setServiceRunning();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void unlockStartsEnabledServiceWhenSleepOptionIsOff() {
		prefs.edit().putBoolean("isServiceStateEnabledKey", true).commit();
		broadcast(Intent.ACTION_USER_PRESENT);

		assertEquals(ShakeListenerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void unlockDoesNothingWhenDisabledSleepingOrRunning() {
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowApp.getNextStartedService());

		prefs.edit().putBoolean("isServiceStateEnabledKey", true).putBoolean("isToActivateWhenPhoneIsSleepingKey", true).commit();
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowApp.getNextStartedService());

		prefs.edit().putBoolean("isToActivateWhenPhoneIsSleepingKey", false).commit();
		setServiceRunning();
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowApp.getNextStartedService());
	}
}
