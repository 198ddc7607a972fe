/*
 * Plain holder with three public string fields: a key, a title and content.
 */
package com.velbefen.shake;

public class ShakeActionEntry {
	public String key;
	public String title;
	public String content;
}
