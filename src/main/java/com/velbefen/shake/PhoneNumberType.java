/*
 * Four phone number kinds, each holding a fixed integer code.
 */
package com.velbefen.shake;

enum PhoneNumberType {
	OTHER(0), HOME(1), MOBILE(2), WORK(3);
	
	@SuppressWarnings("unused")
	private int code;
	
	private PhoneNumberType(int code) {
		this.code = code;
	}
	
}
