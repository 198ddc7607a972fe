/*
 * Three shake directions, each holding a fixed integer index.
 */
package com.velbefen.shake;

enum ShakeDirection {
	HORIZONTAL(0), VERTICAL(1), FORWARD(2);
	
	@SuppressWarnings("unused")
	private int index;

	private ShakeDirection(int index) {
		this.index = index;
	}
}
