/*
 * Saves the forward-shake choice from a combo box and updates the forward detail panels to match.
 * Each selection runs onItemSelected, which finds eight panels in SelectActionActivity, writes one
 * ShakeAction through the PreferenceStore singleton, then sets all eight visibilities. Storage and
 * visibility failures are caught in one place and end as a short toast, so no exception leaves the
 * callback. onNothingSelected is empty, so the last written action stays in effect.
 */
package com.velbefen.shake;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * This is the forward-shake counterpart of VerticalActionSelectListener. It uses the same
 * position-to-action table but writes "actionOnForwardShakeKey" and toggles the forward panel ids.
 * Positions 0 to 16 must match the combo's entry order and stay aligned with the vertical table.
 */
class ForwardActionSelectListener implements AdapterView.OnItemSelectedListener {
  /**
   * Supplies the forward panels through findViewById and the application context for the
   * preference and the toast.
   */
  final SelectActionActivity activity;

  /**
   * The activity is only held here; panels are not looked up until a selection arrives, so the
   * activity's content view must contain the forward ids by then.
   */
  ForwardActionSelectListener(SelectActionActivity activity) {
    this.activity = activity;
  }

  /**
   * The outcome depends only on position; parent, view and id are never read. Nothing is returned,
   * so the result is the stored preference plus the panel states left behind.
   */
  @Override
  public void onItemSelected(AdapterView parent, View view, final int position, long id){
    // The lookups are repeated on each selection. A null result is not checked here and only
    // throws when its setVisibility runs inside the try below.
    final View selectAppLayout = activity.findViewById(R.id.selectForwardAppRelativeLayout);
    // Each findViewById searches the activity's current view tree; these forward ids and the
    // vertical ids in the other listener must name different views, or both combos would drive the
    // same panels.
    final View switchRingModeGuideLayout = activity.findViewById(R.id.switchRingModeForwardGuideRelativeLayout);
    final View turnScreenOnGuideLayout = activity.findViewById(R.id.turnScreenOnForwardGuideRelativeLayout);
    final View controlMusicPlayerLayout = activity.findViewById(R.id.forwardControlMusicPlayerRelativeLayout);
    final View turnFlightModeOnGuideLayout = activity.findViewById(R.id.turnFlightModeOnForwardGuideRelativeLayout);
    final View recentAppsGuideLayout = activity.findViewById(R.id.forwardRecentAppsGuideRelativeLayout);
    final View gpsGuideLayout = activity.findViewById(R.id.forwardGPSGuideRelativeLayout);
    // Every case writes all eight of these panels, so a panel added to the layout must also be set
    // in each of the 17 cases, or it keeps whatever visibility the previous choice gave it.
    final View callContactLayout = activity.findViewById(R.id.forwardCallContactRelativeLayout);

    // Each case stores the action first and only then updates the panels, so a panel failure still
    // leaves the new forward action saved.
    try {
      // There is no default branch: a position below 0 or above 16 matches nothing, so no action
      // is stored, no panel changes and no toast appears.
      switch (position) {
        // Choices with no detail panel set the app picker to INVISIBLE, which keeps its reserved
        // space, and collapse all guides to GONE. Cases 2, 5 to 10 and 12 use this same layout.
        case 0: //none
          // The key string is spelled out in every case; all 17 copies must stay identical, or one
          // choice would be written under a different key than the others.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.DO_NOTHING);
          
          // Example: moving from position 3 to 0, the app picker goes from GONE to INVISIBLE, so
          // its empty space returns, while the ring-mode guide goes from VISIBLE to GONE.
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        // This is the only choice that shows the app picker; no guide panel is shown alongside it.
        case 1:  // launch app
          // Only the picker's visibility changes here; its contents are neither read nor cleared,
          // so this entry stores just the action, not which app.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.RUN_INSTALLED_APP);
          
          selectAppLayout.setVisibility(View.VISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 2: //flash
          // Position 2 differs from position 0 only in the stored enum; the eight visibility calls
          // are identical.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_FLASHLIGHT);
          
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        // The app picker is set to GONE instead of INVISIBLE so the ring-mode guide can take over
        // its space. Cases 4, 11, 13, 14, 15 and 16 do the same for their own panel, so at most
        // one of the eight panels is ever VISIBLE.
        case 3: //switch Ring mode
          // Example: coming from position 1, this turns the app picker from VISIBLE to GONE and
          // the ring-mode guide from GONE to VISIBLE in one pass.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.SWITCH_RING_MODE);
          
          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.VISIBLE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 4: //turnScreenOn
          // Position 4 stores TURN_SCREEN_ON and shows its own guide, the third panel in the
          // lookup order.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TURN_SCREEN_ON);
          
          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.VISIBLE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 5: //expandStatusBar
          // From here to position 10 every case differs from position 0 only in the stored enum,
          // so changing how panel-less choices look means editing each of them.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.EXPAND_STATUS_BAR);
          
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 6: //toggle3G
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_3G);
          
          // TOGGLE_3G is stored at position 6; the vertical listener must store the same enum at
          // the same position so both combos read alike.
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 7: //toggle Wifi 
          // If the store throws here or in any other case, the catch runs before any panel is
          // touched, so the panels still show the previous choice.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_WIFI);
          
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 8: //AutoRotate
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_AUTO_ROTATE);
          
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 9: //auto brightness
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_AUTO_BRIGHTNESS);
          
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 10: //toggle speaker
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_SPEAKER);
          
          // Position 10 is the last of the run that keeps the picker's space; position 11 is the
          // next to release it.
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 11: //toggle flight mode
          // Position 11 shows the fifth panel, the flight-mode guide; with the picker GONE, the
          // guide gets the picker's space.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_FLIGHT_MODE);
          
          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.VISIBLE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 12: //toggle bluetooth
          // Position 12 sits between two guide-showing cases, so an entry inserted before it in
          // the combo would shift it onto the GPS action and its guide.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_BLUETOOTH);
          
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 13: //toggle gps
          // Example: after position 11, this sequence sets the flight-mode guide back to GONE
          // before the GPS guide becomes VISIBLE, both within one pass.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_GPS);
          
          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.VISIBLE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 14: //control music player
          // The panel order inside each case does not follow position order: this music panel is
          // the fourth one set, though it belongs to position 14.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.CONTROL_MUSIC_PLAYER);

          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.VISIBLE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 15: //recent apps
          // TOGGLE_RECENT_APPS is stored for position 15; its guide is the sixth panel in each
          // block.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.TOGGLE_RECENT_APPS);

          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.VISIBLE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 16: //call contact
          // Position 16 is the last entry handled, and its panel is the last in each block; a new
          // choice would need its own case plus a line in all the others.
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnForwardShakeKey", ShakeAction.CALL_CONTACT);

          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          // This is the one case in which the call-contact panel becomes VISIBLE; every other case
          // sets it to GONE.
          callContactLayout.setVisibility(View.VISIBLE);
          break;
      }
    } catch (Exception e) {
      // Any exception thrown while storing or while changing visibility lands here. The user sees
      // only this toast, and panels updated before the failure stay as they were set.
      Toast.makeText(activity.getApplicationContext(), "Error. Changing simple combo box value failed", Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * When nothing is selected, the stored forward action and the panel visibility stay unchanged.
   */
  @Override
  public void onNothingSelected(AdapterView parent){
  }
}
