/*
 * Covers the sensitivity screen and the two shake guide screens under Robolectric, with setUp
 * launching MainActivity first so the progress and noise defaults exist. Each seek bar change is
 * checked against the stored progress, the stored noise value, ShakeListenerService's static
 * threshold and the number shown. Each guide is closed through its button to check what its
 * checkbox stores.
 */
package com.velbefen.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SensitivityAndGuidesTest {
	/**
	 * Default preferences, read after each change to see what the screens stored.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The main screen writes the defaults that these screens read.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void seekBarStoresLevelSetsThresholdAndShowsNumber() {
		SensorSensitivityActivity activity = Robolectric.buildActivity(SensorSensitivityActivity.class).setup().get();
		SeekBar seekBar = activity.findViewById(R.id.sensorSensibilitySeekBar);
		// The default progress of 16 shows as 17, one more than the progress.
		assertEquals(16, seekBar.getProgress());
		assertEquals("17", text(activity, R.id.sensorSensitivityNumberTextView));

		// Progress 0 sets both the stored noise and the service's static threshold to 40, shows 1
		// and brings up the warning.
		seekBar.setProgress(0);
		assertEquals(0, prefs.getInt("shakSensitivitySeekbarProgressKey", -1));
		assertEquals(40, prefs.getInt("shakeNoiseValueKey", -1));
		assertEquals(40f, ShakeListenerService.shakeThreshold, 0f);
		assertEquals("1", text(activity, R.id.sensorSensitivityNumberTextView));
		assertTrue(shown(activity, R.id.sensorSensitivityWarningTextView));
		assertFalse(shown(activity, R.id.sensorSensitivityGuideTextView));

		// The warning shows up to progress 9, the guide from 10.
		seekBar.setProgress(9);
		assertEquals(22, prefs.getInt("shakeNoiseValueKey", -1));
		assertTrue(shown(activity, R.id.sensorSensitivityWarningTextView));
		seekBar.setProgress(10);
		assertTrue(shown(activity, R.id.sensorSensitivityGuideTextView));
		assertFalse(shown(activity, R.id.sensorSensitivityWarningTextView));

		// At progress 29 the noise falls to 1 and the number shown is 30.
		seekBar.setProgress(29);
		assertEquals(1, prefs.getInt("shakeNoiseValueKey", -1));
		assertEquals(1f, ShakeListenerService.shakeThreshold, 0f);
		assertEquals("30", text(activity, R.id.sensorSensitivityNumberTextView));

		// Reopening restores the saved progress.
		SeekBar reopened = Robolectric.buildActivity(SensorSensitivityActivity.class).setup().get()
				.findViewById(R.id.sensorSensibilitySeekBar);
		assertEquals(29, reopened.getProgress());
	}

	/** Clicks the guide's only button, then lets the activity close. */
	private static void closeGuide(ActivityController<? extends Activity> controller, boolean dontShowNextTime) {
		Activity guide = controller.get();
		((CheckBox) guide.findViewById(R.id.showNextTimeCheckBox)).setChecked(dontShowNextTime);
		// Takes the layout root under the content frame and clicks its direct Button children,
		// leaving out CheckBox, which is itself a Button.
		ViewGroup root = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof Button && !(root.getChildAt(i) instanceof CheckBox))
				root.getChildAt(i).performClick();
		}
		assertTrue(guide.isFinishing());
		// Takes the finished activity through pause, stop and destroy.
		controller.pause().stop().destroy();
	}

	@Test
	public void shakeGuideClosesAndStoresItsBox() {
		// A checked box stores false for showing next time, an unchecked one true.
		closeGuide(Robolectric.buildActivity(ShakeGuideActivity.class).setup(), true);
		assertFalse(prefs.getBoolean("shakeGuideShowNextTimeKey", true));
		closeGuide(Robolectric.buildActivity(ShakeGuideActivity.class).setup(), false);
		assertTrue(prefs.getBoolean("shakeGuideShowNextTimeKey", false));
	}

	@Test
	public void proShakeGuideClosesAndStoresItsBox() {
		closeGuide(Robolectric.buildActivity(ProShakeGuideActivity.class).setup(), true);
		assertFalse(prefs.getBoolean("proShakeGuideShowNextTimeKey", true));
	}
}
