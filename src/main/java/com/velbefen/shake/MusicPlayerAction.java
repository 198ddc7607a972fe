/*
 * Three music player actions, each holding a fixed integer code.
 */
package com.velbefen.shake;

enum MusicPlayerAction{
	PLAY_NEXT_SONG(0), PLAY_PAUSE_PLAYER(1), PLAY_PREVIOUS_SONG(2);
	
	@SuppressWarnings("unused")
	private int code;
	
	private MusicPlayerAction(int code){
		this.code=code;
	}
}
