/*
 * Reacts to a choice in the simple-shake action spinner. It saves the matching ShakeAction under
 * actionOnSimpleShakeKey through the PreferenceStore singleton, then shows only the one settings
 * panel that action needs. The eight panels are looked up on the owning SelectActionActivity by
 * ids for the simple shake. The cases mirror HorizontalActionSelectListener position by position,
 * so both spinners must list their actions in the same order. A failure in the save or in any view
 * change is caught and reported with a short toast.
 */
package com.velbefen.shake;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Holds one SelectActionActivity and no other state, so a single instance can serve every
 * selection made on that activity's spinner.
 */
class SimpleActionSelectListener implements AdapterView.OnItemSelectedListener {

    /**
     * Gives access to the simple-shake layouts and the application context for saving and for the
     * toast. It is assigned only in the constructor.
     */
    final SelectActionActivity activity;

    /**
     * Constructor
     *
     * @param context of activity
     */
    SimpleActionSelectListener(SelectActionActivity context) {
        this.activity = context;
    }

    /**
     * The action is chosen purely from position. The view and id arguments play no part, so the
     * adapter's row order defines the mapping.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        /* Relative layouts to show or hide */
        View selectAppLayout = activity
                .findViewById(R.id.selectSimpleAppRelativeLayout);
        // Each lookup runs on every selection. An id absent from the current layout yields null,
        // and its first setVisibility call then fails inside the try below.
        View ringModeGuideLayout = activity
                .findViewById(R.id.switchRingModeSimpleGuideRelativeLayout);
        View screenOnGuideLayout = activity
                .findViewById(R.id.turnScreenOnSimpleGuideRelativeLayout);
        View musicPlayerLayout = activity
                .findViewById(R.id.simpleControlMusicPlayerRelativeLayout);
        View flightModeGuideLayout = activity
                .findViewById(R.id.turnFlightModeOnSimpleGuideRelativeLayout);
        View recentAppsGuideLayout = activity
                .findViewById(R.id.simpleRecentAppsGuideRelativeLayout);
        View gpsGuideLayout = activity
                .findViewById(R.id.simpleGPSGuideRelativeLayout);
        View callContactLayout = activity
                .findViewById(R.id.simpleCallContactRelativeLayout);

        // Covers both the save, which PreferenceStore rethrows as an Exception on any error, and
        // the view calls, which can throw NullPointerException on a missing view.
        try {

            // Cases run from 0 to 16 with no default branch. Any other position leaves both the
            // stored action and the panels untouched.
            switch (position) {
                case 0: /* Do nothing */
                    // The save precedes the view changes in every case. A failed save therefore
                    // leaves the panels showing the previous choice while the toast appears.
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.DO_NOTHING);
                    // INVISIBLE keeps the app chooser's space in the layout, unlike GONE. The rows
                    // beneath it do not move for actions that need no extra input.
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    // All eight panels are set in each case, so a panel shown by the last choice
                    // is hidden again. For example, switching from position 11 to 0 turns the
                    // flight-mode guide back to GONE.
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 1: /* Run installed app */
                    // Only the action is saved here; this listener does not record which app to
                    // run.
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.RUN_INSTALLED_APP);
                    // This is the single case that shows the app chooser. Guide and panel cases
                    // set it GONE and the remaining ones INVISIBLE.
                    selectAppLayout.setVisibility(View.VISIBLE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 2: /* Turn flashlight on or off */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_FLASHLIGHT);
                    // Panels end up exactly as at position 0; the saved action is the only
                    // difference.
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 3: /* Switch ring mode */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.SWITCH_RING_MODE);
                    // With a guide visible, the chooser is GONE, so it leaves no empty space above
                    // the guide.
                    selectAppLayout.setVisibility(View.GONE);
                    ringModeGuideLayout.setVisibility(View.VISIBLE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 4: /* Turn screen on */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TURN_SCREEN_ON);
                    // The screen-on guide is the single visible panel, following the pattern of
                    // position 3.
                    selectAppLayout.setVisibility(View.GONE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.VISIBLE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 5: /* Expand status bar */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.EXPAND_STATUS_BAR);
                    // Positions 2, 5 to 10 and 12 share position 0's panel state and differ only
                    // in the saved ShakeAction.
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 6: /* Toggle data connection */
                    // What is saved is the constant's name(). Renaming a ShakeAction constant
                    // would make earlier saved values unmatched, so getEnum returns null for them.
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_3G);
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 7: /* Toggle Wifi */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_WIFI);
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 8: /* Toggle Autorotation */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_AUTO_ROTATE);
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 9: /* Toggle Auto brightness */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_AUTO_BRIGHTNESS);
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 10: /* Toggle Speaker */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_SPEAKER);
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 11: /* Toggle flight mode */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_FLIGHT_MODE);
                    // Only the flight-mode guide is shown, and the chooser is GONE.
                    selectAppLayout.setVisibility(View.GONE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.VISIBLE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 12: /* Toggle Bluetooth */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_BLUETOOTH);
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 13: /* Toggle GPS */
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_GPS);
                    // Only the GPS guide is shown.
                    selectAppLayout.setVisibility(View.GONE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.VISIBLE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 14: /* Control music player*/
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.CONTROL_MUSIC_PLAYER);
                    // The music player panel is shown on its own, in the same way as the guides.
                    selectAppLayout.setVisibility(View.GONE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.VISIBLE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 15: /* Show recent apps*/
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.TOGGLE_RECENT_APPS);
                    // Only the recent-apps guide is shown.
                    selectAppLayout.setVisibility(View.GONE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.VISIBLE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 16: /* Call contact*/
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnSimpleShakeKey",
                            ShakeAction.CALL_CONTACT);
                    // This is the last position handled. Adding an action needs a case here, a
                    // spinner entry at the same index, and the mirror case in
                    // HorizontalActionSelectListener.
                    selectAppLayout.setVisibility(View.GONE);
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.VISIBLE);
                    break;

            }

        } catch (Exception e) {
            // The exception is dropped without logging. The user sees only this fixed text,
            // whichever step failed.
            final String msg = "Error. Changing simple combo box value failed";
            Toast.makeText(activity.getApplicationContext(), msg,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Required by the interface. The saved action and the panel visibility stay as they were when
     * the selection is lost.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
