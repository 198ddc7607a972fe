/*
 * Three shake modes, each holding a fixed integer code.
 */
package com.velbefen.shake;

enum ShakeMode{
	SIMPLE(0), ADVANCE(1), PRO(2);
	@SuppressWarnings("unused")
	private int code;
	
	private ShakeMode(int code){
		this.code=code;
	}
}
