/*
 * Exercises the action selection screen under Robolectric. It covers the mode buttons, the four
 * action spinners and the panels they reveal, the music radios, the app and contact pickers and
 * the ask-before-calling boxes. Each is checked for what it stores in the default preferences and
 * for being restored when the screen opens again. setUp launches MainActivity once so its start-up
 * defaults exist, then turns both guide flags off. open() builds the activity and idles the main
 * looper so queued spinner callbacks have run. Pickers are answered by feeding results back
 * through the activity shadow, and a test content provider stands in for contacts.
 */
package com.velbefen.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectActionActivityTest {
	/**
	 * Robolectric's application for the current test, used for colours, the package manager and
	 * the preference store.
	 */
	private Application app;
	/**
	 * Default preferences shared with the screen; both what tests seed and what the screen writes
	 * land here.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The main screen writes the defaults this screen reads; the guides stay closed unless a test opens them.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The guide flags are turned off after the defaults are written, so MainActivity cannot
		// set them back.
		prefs.edit().putBoolean("shakeGuideShowNextTimeKey", false).putBoolean("proShakeGuideShowNextTimeKey", false).commit();
	}

	private SelectActionActivity open() {
		// Every call builds a new activity over the same preferences, which is how the tests check
		// restoring.
		SelectActionActivity activity = Robolectric.buildActivity(SelectActionActivity.class).setup().get();
		// Idling runs the tasks the screen queued during setup, such as spinner selection
		// callbacks, before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private int background(Activity activity, int id) {
		// The cast assumes a plain ColorDrawable background and throws otherwise; the colour is
		// compared with the BlueMine light and dark values.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void select(Activity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		// The spinner's selection listener is reached through the main looper, so idling makes the
		// stored action and panel visibility observable at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void modeButtonsShowPanelsMarkButtonAndStoreMode() {
		SelectActionActivity activity = open();
		int light = app.getColor(R.color.BlueMineLight);
		int dark = app.getColor(R.color.BlueMineDark);

		// Simple mode shows only the simple panel; the pressed button turns light and the
		// previously pressed one dark.
		activity.findViewById(R.id.simpleBtn).performClick();
		assertEquals("SIMPLE", prefs.getString("shakeModeTypeKey", null));
		assertTrue(shown(activity, R.id.simpleShakeLayout));
		assertFalse(shown(activity, R.id.horizontalShakeLayout) || shown(activity, R.id.verticalShakeLayout) || shown(activity, R.id.forwardShakeLayout));
		assertEquals(light, background(activity, R.id.simpleBtn));
		assertEquals(dark, background(activity, R.id.advanceBtn));

		// Advance shows the horizontal and vertical panels; pro adds the forward one.
		activity.findViewById(R.id.advanceBtn).performClick();
		assertEquals("ADVANCE", prefs.getString("shakeModeTypeKey", null));
		assertTrue(shown(activity, R.id.horizontalShakeLayout) && shown(activity, R.id.verticalShakeLayout));
		assertFalse(shown(activity, R.id.simpleShakeLayout) || shown(activity, R.id.forwardShakeLayout));
		assertEquals(light, background(activity, R.id.advanceBtn));
		assertEquals(dark, background(activity, R.id.simpleBtn));

		activity.findViewById(R.id.proBtn).performClick();
		assertEquals("PRO", prefs.getString("shakeModeTypeKey", null));
		assertTrue(shown(activity, R.id.horizontalShakeLayout) && shown(activity, R.id.verticalShakeLayout) && shown(activity, R.id.forwardShakeLayout));
		assertFalse(shown(activity, R.id.simpleShakeLayout));
		assertEquals(light, background(activity, R.id.proBtn));
		assertEquals(dark, background(activity, R.id.advanceBtn));
		// With both guide flags off, no mode change starts a guide.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void advanceAndProOpenTheirGuidesWhileFlagged() {
		prefs.edit().putBoolean("shakeGuideShowNextTimeKey", true).putBoolean("proShakeGuideShowNextTimeKey", true).commit();
		SelectActionActivity activity = open();
		ShadowActivity shadow = shadowOf(activity);
		// The stored mode is advance, so opening the screen shows its guide.
		assertEquals(ShakeGuideActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// While the flags stay true, pro opens the pro guide and advance the plain guide on each
		// press; simple opens none.
		activity.findViewById(R.id.proBtn).performClick();
		assertEquals(ProShakeGuideActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.advanceBtn).performClick();
		assertEquals(ShakeGuideActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.simpleBtn).performClick();
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void spinnersStoreActionShowItsPanelAndAreRestored() {
		SelectActionActivity activity = open();

		// Spinner position 14 on the simple spinner stores CONTROL_MUSIC_PLAYER and shows its
		// music panel.
		select(activity, R.id.simpleActionsSpinner, 14);
		assertEquals("CONTROL_MUSIC_PLAYER", prefs.getString("actionOnSimpleShakeKey", null));
		assertTrue(shown(activity, R.id.simpleControlMusicPlayerRelativeLayout));
		// The app panel is removed with GONE here, unlike the INVISIBLE used when the action has
		// no panel.
		assertEquals(View.GONE, activity.findViewById(R.id.selectSimpleAppRelativeLayout).getVisibility());

		select(activity, R.id.horizontalActionsSpinner, 16);
		assertEquals("CALL_CONTACT", prefs.getString("actionOnHorizontalShakeKey", null));
		assertTrue(shown(activity, R.id.horizontalCallContactRelativeLayout));

		select(activity, R.id.verticalActionsSpinner, 15);
		assertEquals("TOGGLE_RECENT_APPS", prefs.getString("actionOnVerticalShakeKey", null));
		assertTrue(shown(activity, R.id.verticalRecentAppsGuideRelativeLayout));

		// An action without a panel keeps the app panel's room but hides it.
		select(activity, R.id.forwardActionsSpinner, 2);
		assertEquals("TOGGLE_FLASHLIGHT", prefs.getString("actionOnForwardShakeKey", null));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.selectForwardAppRelativeLayout).getVisibility());
		// Position 11 on the forward spinner stores TOGGLE_FLIGHT_MODE and shows its guide panel.
		select(activity, R.id.forwardActionsSpinner, 11);
		assertEquals("TOGGLE_FLIGHT_MODE", prefs.getString("actionOnForwardShakeKey", null));
		assertTrue(shown(activity, R.id.turnFlightModeOnForwardGuideRelativeLayout));

		// A new screen selects each spinner from its stored action and shows the matching panel;
		// the forward key still holds flight mode, so restoring did not overwrite it.
		SelectActionActivity reopened = open();
		assertEquals(14, ((Spinner) reopened.findViewById(R.id.simpleActionsSpinner)).getSelectedItemPosition());
		assertEquals(16, ((Spinner) reopened.findViewById(R.id.horizontalActionsSpinner)).getSelectedItemPosition());
		assertEquals(15, ((Spinner) reopened.findViewById(R.id.verticalActionsSpinner)).getSelectedItemPosition());
		assertEquals(11, ((Spinner) reopened.findViewById(R.id.forwardActionsSpinner)).getSelectedItemPosition());
		assertTrue(shown(reopened, R.id.horizontalCallContactRelativeLayout));
		assertEquals("TOGGLE_FLIGHT_MODE", prefs.getString("actionOnForwardShakeKey", null));
	}

	@Test
	public void musicRadiosStoreChoiceAndAreRestored() {
		SelectActionActivity activity = open();

		((RadioButton) activity.findViewById(R.id.simplePlayPausePlayerRadioButton)).setChecked(true);
		((RadioButton) activity.findViewById(R.id.horizontalPreviousSongRadioButton)).setChecked(true);
		((RadioButton) activity.findViewById(R.id.verticalPlayPausePlayerRadioButton)).setChecked(true);
		((RadioButton) activity.findViewById(R.id.forwardPreviousSongRadioButton)).setChecked(true);
		// Each radio writes its choice under its own direction's key as soon as it is checked.
		assertEquals("PLAY_PAUSE_PLAYER", prefs.getString("simpleShakeMusicPlayerKey", null));
		assertEquals("PLAY_PREVIOUS_SONG", prefs.getString("horizontalShakeMusicPlayerKey", null));
		assertEquals("PLAY_PAUSE_PLAYER", prefs.getString("verticalShakeMusicPlayerKey", null));
		assertEquals("PLAY_PREVIOUS_SONG", prefs.getString("forwardShakeMusicPlayerKey", null));

		((RadioButton) activity.findViewById(R.id.forwardNextSongRadioButton)).setChecked(true);
		// Checking another radio in the forward group replaces the stored choice.
		assertEquals("PLAY_NEXT_SONG", prefs.getString("forwardShakeMusicPlayerKey", null));

		// Reopening checks the radios that match the stored values.
		SelectActionActivity reopened = open();
		assertTrue(((RadioButton) reopened.findViewById(R.id.simplePlayPausePlayerRadioButton)).isChecked());
		assertTrue(((RadioButton) reopened.findViewById(R.id.horizontalPreviousSongRadioButton)).isChecked());
		assertTrue(((RadioButton) reopened.findViewById(R.id.forwardNextSongRadioButton)).isChecked());
	}

	@Test
	public void restoreGoesOnPastUnsavedModeAndMusicChoiceAndAnUninstalledApp() {
		// Removes the stored mode and all four music choices, and stores an app intent for a
		// package that is not installed, so the restore meets missing values and an unresolvable
		// component.
		prefs.edit().remove("shakeModeTypeKey").remove("simpleShakeMusicPlayerKey").remove("horizontalShakeMusicPlayerKey")
				.remove("verticalShakeMusicPlayerKey").remove("forwardShakeMusicPlayerKey")
				.putBoolean("forwardCallContactIsToAskUserBeforeCallingKey", true).commit();
		PreferenceStore.getInstance().putIntent(app, "simpleIntentKey",
				new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("org.example.gone", "org.example.gone.Main")));
		SelectActionActivity activity = open();

		// The forward spinner still has its adapter despite the missing mode.
		assertNotNull(((Spinner) activity.findViewById(R.id.forwardActionsSpinner)).getAdapter());
		// The last step of the restore still runs, and no error is shown.
		assertTrue(((CheckBox) activity.findViewById(R.id.forwardAskMeBeforeCallingCheckBox)).isChecked());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Clicks the button inside a panel, the way its android:onClick is reached. */
	private static void clickButtonIn(Activity activity, int panelId) {
		// Only the panel's direct children are searched.
		ViewGroup panel = activity.findViewById(panelId);
		for (int i = 0; i < panel.getChildCount(); i++) {
			View child = panel.getChildAt(i);
			// An exact class match skips Button subclasses such as CheckBox or RadioButton; every
			// plain Button child is clicked.
			if (child.getClass() == android.widget.Button.class)
				child.performClick();
		}
	}

	@Test
	public void pickedAppIsStoredShownAndRestored() throws Exception {
		// Installs a package with one activity labelled Player, so the screen can resolve the
		// picked component's label and icon.
		ComponentName player = new ComponentName("org.example.player", "org.example.player.Main");
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = player.getPackageName();
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		ActivityInfo info = new ActivityInfo();
		info.name = player.getClassName();
		info.packageName = pkg.packageName;
		info.nonLocalizedLabel = "Player";
		info.applicationInfo = pkg.applicationInfo;
		pkg.activities = new ActivityInfo[] {info};
		shadowOf(app.getPackageManager()).installPackage(pkg);
		Intent picked = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(player);
		SelectActionActivity activity = open();

		clickButtonIn(activity, R.id.selectHorizontalAppRelativeLayout);
		// The panel button asks for an activity pick and waits for its result.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK_ACTIVITY, request.intent.getAction());
		// A cancelled result is ignored even with data attached, so nothing is stored.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, picked);
		assertFalse(prefs.contains("horizontalIntentKey"));

		// An OK result stores the intent under the horizontal key and shows the app's label and an
		// icon.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
		assertEquals(player, PreferenceStore.getInstance().getIntent(app, "horizontalIntentKey").getComponent());
		assertEquals("Player", text(activity, R.id.horizonalAppText));
		assertNotNull(((ImageView) activity.findViewById(R.id.horizoalAppImage)).getDrawable());

		// A new screen reads the stored intent back and shows the same label.
		assertEquals("Player", text(open(), R.id.horizonalAppText));
	}

	/** The contacts provider this host lacks: it answers the picked phone row. */
	public static class PhoneRowProvider extends ContentProvider {
		/**
		 * Static and shared by every query: pickContact sets it before the pick, so the cursor
		 * holds exactly that one row.
		 */
		static Object[] row;

		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the URI, selection and order and names the columns after the caller's
		 * projection, so row values must follow that projection order, which these tests give as
		 * name, number, type.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(row);
			return cursor;
		}
		/**
		 * Calls other than query return null or zero.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void pickContact(Activity activity, int panelId, Object[] row) {
		// The row is set before the click because the query runs only when the result comes back.
		PhoneRowProvider.row = row;
		clickButtonIn(activity, panelId);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The pick asks for a phone-number row by MIME type.
		assertEquals(Phone.CONTENT_TYPE, request.intent.getType());
		// The returned URI points under the contacts authority registered in the test; the
		// provider does not read its id.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
	}

	@Test
	public void pickedContactIsReadStoredShownAndRestored() {
		// Registers the test provider under the contacts authority so the screen's query reaches
		// it.
		Robolectric.setupContentProvider(PhoneRowProvider.class, "com.android.contacts");
		SelectActionActivity activity = open();

		// The mobile type is shown and stored as the word in parentheses, next to the picked name
		// and number.
		pickContact(activity, R.id.simpleCallContactRelativeLayout, new Object[] {"Ann", "555-0100", Phone.TYPE_MOBILE});
		assertEquals("Ann", text(activity, R.id.simpleContactNameText));
		assertEquals("555-0100", text(activity, R.id.simpleContactNumberText));
		assertEquals("(mobile)", text(activity, R.id.simpleContactNumberTypeText));
		assertEquals("Ann", prefs.getString("simpleCallContactContactNameKey", null));
		assertEquals("555-0100", prefs.getString("simpleCallContactContactNumberKey", null));
		assertEquals("(mobile)", prefs.getString("simpleCallContactContactNumberTypeKey", null));

		// A cancelled pick changes nothing.
		clickButtonIn(activity, R.id.simpleCallContactRelativeLayout);
		// A cancelled result with null data.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("Ann", text(activity, R.id.simpleContactNameText));

		// A reopened screen restores the stored type text.
		assertEquals("(mobile)", text(open(), R.id.simpleContactNumberTypeText));
	}

	@Test
	public void numberTypesOutsideTheKnownFourReadAsOther() {
		Robolectric.setupContentProvider(PhoneRowProvider.class, "com.android.contacts");
		SelectActionActivity activity = open();

		// Work is one of the known types and keeps its own word; pager is not and reads as other.
		pickContact(activity, R.id.forwardCallContactRelativeLayout, new Object[] {"Bo", "555-0101", Phone.TYPE_WORK});
		assertEquals("(work)", prefs.getString("forwardCallContactContactNumberTypeKey", null));
		pickContact(activity, R.id.verticalCallContactRelativeLayout, new Object[] {"Cy", "555-0102", Phone.TYPE_PAGER});
		assertEquals("(other)", text(activity, R.id.verticalContactNumberTypeText));
		assertEquals("Cy", prefs.getString("verticalCallContactContactNameKey", null));
	}

	@Test
	public void askBeforeCallingBoxesStoreAndAreRestored() {
		SelectActionActivity activity = open();

		// Each box starts unchecked, so one click stores true; the forward box is clicked twice
		// and ends false.
		activity.findViewById(R.id.simpleAskMeBeforeCallingCheckBox).performClick();
		activity.findViewById(R.id.horizontalAskMeBeforeCallingCheckBox).performClick();
		activity.findViewById(R.id.verticalAskMeBeforeCallingCheckBox).performClick();
		activity.findViewById(R.id.forwardAskMeBeforeCallingCheckBox).performClick();
		activity.findViewById(R.id.forwardAskMeBeforeCallingCheckBox).performClick();
		assertTrue(prefs.getBoolean("simpleCallContactIsToAskUserBeforeCallingKey", false));
		assertTrue(prefs.getBoolean("horizontalCallContactIsToAskUserBeforeCallingKey", false));
		assertTrue(prefs.getBoolean("verticalCallContactIsToAskUserBeforeCallingKey", false));
		assertFalse(prefs.getBoolean("forwardCallContactIsToAskUserBeforeCallingKey", true));

		// Reopening checks the boxes from their stored values.
		SelectActionActivity reopened = open();
		assertTrue(((CheckBox) reopened.findViewById(R.id.horizontalAskMeBeforeCallingCheckBox)).isChecked());
		assertFalse(((CheckBox) reopened.findViewById(R.id.forwardAskMeBeforeCallingCheckBox)).isChecked());
	}
}
