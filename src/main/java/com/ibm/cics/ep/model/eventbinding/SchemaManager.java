package com.ibm.cics.ep.model.eventbinding;

import java.util.List;

/**
 * The supported schema versions, oldest first. System events are supported from the third
 * (index 2), the MESSAGE capture point from the fourth (index 3).
 */
@SuppressWarnings("nls")
public class SchemaManager {
	private static final List<Schema> SCHEMAS = List.of(new Schema("1.0", 0), new Schema("2.0", 1), new Schema("3.0", 2), new Schema("4.0", 3));

	public static List<Schema> getSupportedSchemas() {
		return SCHEMAS;
	}

	/**
	 * @return the newest schema
	 */
	public static Schema getCurrent() {
		return SCHEMAS.get(SCHEMAS.size() - 1);
	}

	/**
	 * @return the schema of that version, or null
	 */
	static Schema forVersion(String version) {
		for (Schema schema : SCHEMAS) {
			if (schema.getVersion().equals(version))
				return schema;
		}
		return null;
	}
}
