/*
 * Turns each choice in the vertical-shake combo box into a stored ShakeAction and a set of
 * visibilities for eight detail panels on SelectActionActivity. On every selection the listener
 * looks up the eight panels, writes the action through the PreferenceStore singleton under one
 * fixed key, then sets a visibility on each panel, so the screen reflects only the latest choice.
 * In every case the preference write comes before the panel updates, and one try block covers
 * both, so a failure ends in a toast rather than a crash. Clearing the selection changes nothing.
 */
package com.velbefen.shake;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Keeps the vertical-shake action preference in step with its combo box and shows at most one
 * matching detail panel per choice. Positions 0 to 16 must follow the order of the combo's
 * entries, or a choice stores the wrong action. ForwardActionSelectListener carries the same
 * position-to-action table for the forward shake, so change both together.
 */
class VerticalActionSelectListener implements AdapterView.OnItemSelectedListener {
  /**
   * The owning screen, used both to find the panel views and to get the application context for
   * the store and the toast. It is final and set once by the constructor.
   */
  final SelectActionActivity activity;

  /**
   * Takes the activity whose layout holds the eight panels. Lookups happen later, once per
   * selection, so the activity's content view must be in place by the time a choice is made.
   */
  VerticalActionSelectListener(SelectActionActivity activity) {
    this.activity = activity;
  }

  /**
   * Receives the zero-based position of the chosen entry and ignores view and id. A position with
   * no case, such as 17 or -1, falls through the switch: nothing is stored, no panel changes and
   * no toast appears.
   */
  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id){
    // The eight lookups run on every call, not once, so the listener always acts on the views the
    // activity holds now. They sit outside the try block, so a missing id gives null here and only
    // fails later, inside the try, when setVisibility is called on it.
    final View selectAppLayout = this.activity.findViewById(R.id.selectVerticalAppRelativeLayout);
    final View switchRingModeGuideLayout = this.activity.findViewById(R.id.switchRingModeVerticalGuideRelativeLayout);
    final View turnScreenOnGuideLayout = this.activity.findViewById(R.id.turnScreenOnVerticalGuideRelativeLayout);
    final View controlMusicPlayerLayout = this.activity.findViewById(R.id.verticalControlMusicPlayerRelativeLayout);
    final View turnFlightModeOnGuideLayout = this.activity.findViewById(R.id.turnFlightModeOnVerticalGuideRelativeLayout);
    final View recentAppsGuideLayout = this.activity.findViewById(R.id.verticalRecentAppsGuideRelativeLayout);
    final View gpsGuideLayout = this.activity.findViewById(R.id.verticalGPSGuideRelativeLayout);
    final View callContactLayout = this.activity.findViewById(R.id.verticalCallContactRelativeLayout);

    // Covers both the store write and the visibility calls. Because the write comes first in each
    // case, an exception from it skips that case's panel updates, and the panels keep showing the
    // previous choice while the toast reports the failure.
    try {
      switch (position) {
        // Every case writes the same key, so the stored value is overwritten with the latest
        // choice. Each case then sets all eight panels explicitly, not just the one that changes,
        // which lets any choice follow any other without leftovers from the previous one.
        case 0: //none
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.DO_NOTHING);
          
          // INVISIBLE, not GONE: when a choice has no panel of its own, the app-selection area
          // keeps its layout space while every guide panel is taken out of layout.
          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 1:  // launch app
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.RUN_INSTALLED_APP);
          
          // Only position 1 makes the app-selection area visible, and its seven siblings stay
          // GONE.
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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_FLASHLIGHT);

          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        case 3: //switch ring mode
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.SWITCH_RING_MODE);

          // When a guide panel is shown, the app-selection area is set to GONE rather than
          // INVISIBLE, so it gives up its space and the guide takes its place in layout. Positions
          // 3, 4, 11, 13, 14, 15 and 16 all follow this pattern.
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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TURN_SCREEN_ON);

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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.EXPAND_STATUS_BAR);

          // Positions 0, 2, 5 to 10 and 12 share one visibility pattern, with the app-selection
          // area INVISIBLE and every guide GONE. They differ only in the action they store.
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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_3G);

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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_WIFI);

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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_AUTO_ROTATE);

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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_AUTO_BRIGHTNESS);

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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_SPEAKER);

          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        // Position 11 is the only choice that shows the flight-mode guide. Like the other guide
        // cases, it removes the app-selection area from layout.
        case 11: //toggle flight mode
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_FLIGHT_MODE);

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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_BLUETOOTH);

          selectAppLayout.setVisibility(View.INVISIBLE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        // Trace for position 13: it stores TOGGLE_GPS, sets the app-selection area to GONE, makes
        // gpsGuideLayout VISIBLE and sets the other six panels to GONE. If position 7 is chosen
        // next, it stores TOGGLE_WIFI, removes the GPS guide with GONE and restores the
        // app-selection area's space as INVISIBLE.
        case 13: //toggle GPS
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_GPS);

          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.VISIBLE);
          callContactLayout.setVisibility(View.GONE);
          break;
        // Position 14 shows the music-player panel in place of the app-selection area. No guide
        // panel is visible alongside it.
        case 14: //control music
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.CONTROL_MUSIC_PLAYER);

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
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.TOGGLE_RECENT_APPS);

          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.VISIBLE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.GONE);
          break;
        // Position 16 is the last handled entry. Any combo entry past it needs its own case here,
        // because higher positions reach no case and are ignored without a message.
        case 16: //call contact
          PreferenceStore.getInstance().putEnum(activity.getApplicationContext(), "actionOnVerticalShakeKey", ShakeAction.CALL_CONTACT);

          selectAppLayout.setVisibility(View.GONE);
          switchRingModeGuideLayout.setVisibility(View.GONE);
          turnScreenOnGuideLayout.setVisibility(View.GONE);
          controlMusicPlayerLayout.setVisibility(View.GONE);
          turnFlightModeOnGuideLayout.setVisibility(View.GONE);
          recentAppsGuideLayout.setVisibility(View.GONE);
          gpsGuideLayout.setVisibility(View.GONE);
          callContactLayout.setVisibility(View.VISIBLE);
          break;
      }
    } catch (Exception e) {
      // The toast text is fixed and the exception is not passed on. The combo already shows the
      // new entry, while the stored action and the panels may still reflect the earlier choice.
      Toast.makeText(activity.getApplicationContext(), "Error. Changing vertical combo box value failed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Called when the selection disappears, for example when the adapter empties. Nothing is
   * written, so the last stored action and the panel visibilities stay as they were.
   */
  @Override
  public void onNothingSelected(AdapterView parent){
  }
}
