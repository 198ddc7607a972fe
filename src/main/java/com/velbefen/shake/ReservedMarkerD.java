/*
 * Empty public class with no fields, constructors or methods declared.
 */
package com.velbefen.shake;

public class ReservedMarkerD {}
