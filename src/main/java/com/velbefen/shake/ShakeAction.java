/*
 * Seventeen actions that a shake can trigger, each holding a fixed integer code from 0 to 16 in
 * order of declaration.
 */
package com.velbefen.shake;

enum ShakeAction {
	RUN_INSTALLED_APP(0), TOGGLE_FLASHLIGHT(1), SWITCH_RING_MODE(2), TURN_SCREEN_ON(3),
	EXPAND_STATUS_BAR(4), TOGGLE_3G(5),TOGGLE_WIFI(6),TOGGLE_AUTO_ROTATE(7), TOGGLE_AUTO_BRIGHTNESS(8), 
	TOGGLE_SPEAKER(9),CONTROL_MUSIC_PLAYER(10),DO_NOTHING(11),TOGGLE_FLIGHT_MODE(12), 
	TOGGLE_RECENT_APPS(13),TOGGLE_BLUETOOTH(14),TOGGLE_GPS(15),CALL_CONTACT(16);
	
	private int code;
	
	private ShakeAction(int code) {
		this.code = code;
	}
}
