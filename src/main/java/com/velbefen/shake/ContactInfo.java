package com.velbefen.shake;

/**
 * Plain holder of a picked contact; all fields start as null.
 */
class ContactInfo {
	String m_name;
	String m_number;
	String m_numberType;
}
