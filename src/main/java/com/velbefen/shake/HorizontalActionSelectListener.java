/*
 * Reacts to a choice in the horizontal-shake action spinner. It saves the matching ShakeAction
 * under the preference key actionOnHorizontalShakeKey and then shows only the settings panel that
 * action needs. Each selection runs two steps in order: first it writes the action through the
 * PreferenceStore singleton, then it sets the visibility of eight layouts found on the owning
 * SelectActionActivity. The saved value is the constant's name, which PreferenceStore.getEnum
 * later matches against ShakeAction to read the choice back. Any exception in either step,
 * including a failed save, ends the handler with a short toast instead of reaching the spinner.
 */
package com.velbefen.shake;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Bound to one SelectActionActivity. SimpleActionSelectListener does the same job for
 * actionOnSimpleShakeKey with its own layouts, so a change to the list of actions normally has to
 * be made in both.
 */
class HorizontalActionSelectListener implements AdapterView.OnItemSelectedListener {

    /**
     * Supplies the layouts to toggle and the application context used for the preference write and
     * the toast. It is set once in the constructor and never replaced.
     */
    final SelectActionActivity activity;

    /**
     * Constructor
     *
     * @param context of activity
     */
    HorizontalActionSelectListener(SelectActionActivity context) {
        this.activity = context;
    }

    /**
     * Only position decides what is saved and shown. The view and id arguments are not read, so
     * the row order of the spinner's adapter is the whole contract.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        /* Relative layouts to show or hide */
        View selectAppLayout = activity
                .findViewById(R.id.selectHorizontalAppRelativeLayout);
        // The views are looked up again on every selection instead of being cached. Each id must
        // therefore exist in the layout the activity currently shows.
        View ringModeGuideLayout = activity
                .findViewById(R.id.switchRingModeHorizontalGuideRelativeLayout);
        View screenOnGuideLayout = activity
                .findViewById(R.id.turnScreenOnHorizontalGuideRelativeLayout);
        View musicPlayerLayout = activity
                .findViewById(R.id.horizontalControlMusicPlayerRelativeLayout);
        View flightModeGuideLayout = activity
                .findViewById(R.id.turnFlightModeOnHorizontalGuideRelativeLayout);
        View recentAppsGuideLayout = activity
                .findViewById(R.id.horizontalRecentAppsGuideRelativeLayout);
        View gpsGuideLayout = activity
                .findViewById(R.id.horizontalGPSGuideRelativeLayout);
        View callContactLayout = activity
                .findViewById(R.id.horizontalCallContactRelativeLayout);

        // Both the save and every view change sit inside this try. putEnum rethrows any save error
        // as an Exception, and an id missing from the layout leaves a null reference whose
        // setVisibility call throws NullPointerException.
        try {

            // Positions are indexes into the spinner's entries, so these cases must keep the same
            // order as that list. There is no default branch: a position above 16 saves nothing
            // and leaves every panel as it was.
            switch (position) {
                case 0: /* Do nothing */
                    // In each case the preference write comes before the view changes. If the
                    // write throws, the panels keep the state of the previous choice and only the
                    // toast reports the failure.
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnHorizontalShakeKey",
                            ShakeAction.DO_NOTHING);
                    // INVISIBLE hides the app chooser but keeps its space in the layout, whereas
                    // GONE removes the space. Actions with no extra input therefore leave the rows
                    // below it in place.
                    selectAppLayout.setVisibility(View.INVISIBLE);
                    // Every case sets all eight panels, because the previous choice may have left
                    // any one of them visible. For example, going from position 3 to 0 must set
                    // the ring-mode guide back to GONE, or it would stay on screen.
                    ringModeGuideLayout.setVisibility(View.GONE);
                    screenOnGuideLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    flightModeGuideLayout.setVisibility(View.GONE);
                    recentAppsGuideLayout.setVisibility(View.GONE);
                    gpsGuideLayout.setVisibility(View.GONE);
                    callContactLayout.setVisibility(View.GONE);
                    break;
                case 1: /* Run installed app */
                    // This listener saves only the action, not which app to run.
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnHorizontalShakeKey",
                            ShakeAction.RUN_INSTALLED_APP);
                    // Only this case makes the chooser VISIBLE. Cases that show a guide or panel
                    // set it GONE, and the rest set it INVISIBLE, so this layout takes three
                    // states across the switch.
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
                            "actionOnHorizontalShakeKey",
                            ShakeAction.TOGGLE_FLASHLIGHT);
                    // Same panel state as position 0; only the saved action differs.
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
                            "actionOnHorizontalShakeKey",
                            ShakeAction.SWITCH_RING_MODE);
                    // When a guide panel is shown, the app chooser is set GONE rather than
                    // INVISIBLE, so it takes no space above the guide.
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
                            "actionOnHorizontalShakeKey",
                            ShakeAction.TURN_SCREEN_ON);
                    // Same pattern as position 3, with the screen-on guide as the single visible
                    // panel.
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
                            "actionOnHorizontalShakeKey",
                            ShakeAction.EXPAND_STATUS_BAR);
                    // Positions 2, 5 to 10 and 12 all give the all-hidden state of position 0,
                    // differing only in the ShakeAction that is saved.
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
                    // Only name() is stored. If a constant is renamed, values saved earlier no
                    // longer match any constant, and getEnum returns null for them.
                    PreferenceStore.getInstance().putEnum(
                            activity.getApplicationContext(),
                            "actionOnHorizontalShakeKey",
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
                            "actionOnHorizontalShakeKey",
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
                            "actionOnHorizontalShakeKey",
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
                            "actionOnHorizontalShakeKey",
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
                            "actionOnHorizontalShakeKey",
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
                            "actionOnHorizontalShakeKey",
                            ShakeAction.TOGGLE_FLIGHT_MODE);
                    // The flight-mode guide is the only visible panel, and the chooser is GONE.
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
                            "actionOnHorizontalShakeKey",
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
                            "actionOnHorizontalShakeKey",
                            ShakeAction.TOGGLE_GPS);
                    // The GPS guide is the only visible panel.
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
                            "actionOnHorizontalShakeKey",
                            ShakeAction.CONTROL_MUSIC_PLAYER);
                    // Like the guides, the music player panel is shown alone.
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
                            "actionOnHorizontalShakeKey",
                            ShakeAction.TOGGLE_RECENT_APPS);
                    // The recent-apps guide is the only visible panel.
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
                            "actionOnHorizontalShakeKey",
                            ShakeAction.CALL_CONTACT);
                    // This is the highest position handled. A new action needs a case here, a
                    // spinner entry at the same index, and the matching case in
                    // SimpleActionSelectListener.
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
            // The caught exception is neither logged nor shown. The user sees only this fixed
            // message, whether the save or a view lookup failed.
            final String msg = "Error. Changing horizontal combo box value failed";
            Toast.makeText(activity.getApplicationContext(), msg,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Required by the interface. Losing the selection leaves both the saved action and the panel
     * visibility unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
