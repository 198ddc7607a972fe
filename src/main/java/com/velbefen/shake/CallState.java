/*
 * Two call states, each holding a fixed integer code.
 */
package com.velbefen.shake;

enum CallState{
	IDLE(0),IN_CALL(1);
	
	private int code;
	
	private CallState(int code){
		this.code = code;
	}
}
