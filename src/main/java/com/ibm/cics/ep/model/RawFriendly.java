package com.ibm.cics.ep.model;

/**
 * The one table that pairs raw model values (operators, data types, data formats) with the
 * friendly strings the editor shows. An instance is one raw/friendly pair.
 */
@SuppressWarnings("nls")
public class RawFriendly {

	private static final RawFriendly[] TABLE = {
			// filter operators (FilterOperator names)
			new RawFriendly("OFF", "(off)"),
			new RawFriendly("EQ", "Equals"),
			new RawFriendly("NEQ", "Does not equal"),
			new RawFriendly("SW", "Starts with"),
			new RawFriendly("DNSW", "Does not start with"),
			new RawFriendly("GT", "Greater than"),
			new RawFriendly("GTE", "Greater than or equal to"),
			new RawFriendly("LT", "Less than"),
			new RawFriendly("LTE", "Less than or equal to"),
			new RawFriendly("EXISTS", "Exists"),
			new RawFriendly("DNEXISTS", "Does not exist"),
			new RawFriendly("GHT", "Goes higher than"),
			new RawFriendly("GLT", "Goes lower than"),
			// capture data types (DataType names)
			new RawFriendly("CHAR", "Character"),
			new RawFriendly("HEX", "Hexadecimal"),
			new RawFriendly("PACKED", "Packed decimal"),
			new RawFriendly("ZONED", "Zoned decimal"),
			new RawFriendly("SBINARY", "Signed binary"),
			new RawFriendly("UBINARY", "Unsigned binary"),
			new RawFriendly("HFLOAT", "Hexadecimal floating point"),
			new RawFriendly("BFLOAT", "Binary floating point"),
			new RawFriendly("DFLOAT", "Decimal floating point"),
			// information item and format data types
			new RawFriendly("text", "Text"),
			new RawFriendly("numeric", "Numeric"),
			// event data formats
			new RawFriendly("CBE", "Common Base Event (CBE)"),
			new RawFriendly("CBER", "Common Base Event REST (CBER)"),
			new RawFriendly("CFE", "CICS Flattened Event (CFE)"),
			new RawFriendly("DSIE", "Decision Server Input Event (DSIE)"),
			new RawFriendly("WBE", "Business Event XML (WBE)") };

	public final String rawValue;
	public final String friendlyValue;

	private RawFriendly(String rawValue, String friendlyValue) {
		this.rawValue = rawValue;
		this.friendlyValue = friendlyValue;
	}

	/**
	 * @return the table's pair for a raw value (for the EMConstants operator constants)
	 */
	static RawFriendly of(String raw) {
		for (RawFriendly pair : TABLE) {
			if (pair.rawValue.equals(raw))
				return pair;
		}
		throw new IllegalArgumentException(raw);
	}

	/**
	 * @return the friendly string of a raw value, or the value itself when the table lacks it
	 */
	public static String rawValueToFriendlyString(String raw) {
		for (RawFriendly pair : TABLE) {
			if (pair.rawValue.equals(raw))
				return pair.friendlyValue;
		}
		return raw;
	}

	/**
	 * @return the raw value of a friendly string, or the string itself when the table lacks it
	 */
	public static String friendlyStringToRawValue(String friendly) {
		for (RawFriendly pair : TABLE) {
			if (pair.friendlyValue.equals(friendly))
				return pair.rawValue;
		}
		return friendly;
	}
}
