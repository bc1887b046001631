package com.ibm.cics.ep.model.eventbinding.capture;

import java.util.List;

/**
 * The data types of captured or filtered application data. The names are the raw values.
 */
public enum DataType {
	CHAR, HEX, PACKED, ZONED, SBINARY, UBINARY, HFLOAT, BFLOAT, DFLOAT;

	/**
	 * @return the raw names of the three floating point types
	 */
	public static List<String> getFloatValueList() {
		return List.of(HFLOAT.name(), BFLOAT.name(), DFLOAT.name());
	}
}
