package com.ibm.cics.ep.model.eventbinding.capture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The definition of one capture point, read from capturepoints.txt (next to this class), which
 * also describes its format.
 */
@SuppressWarnings("nls")
public final class CapturePoint {
	private static final String FILE = "capturepoints.txt";
	private static final Map<String, CapturePoint> POINTS = new LinkedHashMap<String, CapturePoint>();
	private static final Map<String, List<String>> VALUES = new HashMap<String, List<String>>();

	static {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(CapturePoint.class.getResourceAsStream(FILE), StandardCharsets.UTF_8))) {
			CapturePoint point = null;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] t = line.trim().split("\\s+");
				if (t[0].isEmpty() || t[0].startsWith("#"))
					continue;
				switch (t[0]) {
				case "point":
					point = new CapturePoint(t);
					POINTS.put(point.name, point);
					break;
				case "key":
					point.keys.add(new String[] { dash(t[1]), dash(t[2]) });
					point.validators.add(new FilterValueValidator(Integer.parseInt(t[3]), list(t[4]), null));
					break;
				case "values":
					VALUES.put(t[1], list(t[2]));
					break;
				default:
					throw new IllegalStateException(FILE + ": " + line);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private final String name;
	private final EventFilterType filterType;
	/** Index in the supported schema list from which the point is supported. */
	private final int firstSchema;
	/** Letters of the context filters offered: T, P, U, R, E (see CapturePointContextFilters). */
	final String contextFilters;
	final List<String> dataSources;
	final List<KeywordCaptureSources> captureSources = new ArrayList<KeywordCaptureSources>();
	/** keyword and flags of each keyword predicate, in order */
	private final List<String[]> keys = new ArrayList<String[]>();
	private final List<FilterValueValidator> validators = new ArrayList<FilterValueValidator>();

	private CapturePoint(String[] t) {
		name = t[1];
		filterType = EventFilterType.valueOf(t[2]);
		firstSchema = Integer.parseInt(t[3]);
		contextFilters = dash(t[4]);
		dataSources = list(t[5]);
		for (String source : list(t[6]))
			captureSources.add(KeywordCaptureSources.valueOf(source));
	}

	private static String dash(String token) {
		return token.equals("-") ? "" : token;
	}

	private static List<String> list(String token) {
		return token.equals("-") ? List.of() : List.of(token.split(","));
	}

	static CapturePoint forName(String name) {
		return POINTS.get(name);
	}

	/** The valid values list of that name (RESP, EIBAID). */
	static List<String> values(String name) {
		return VALUES.get(name);
	}

	/**
	 * @return the names of the capture points supported from the given schema index on, in file order
	 */
	public static List<String> getNames(int schemaIndex) {
		List<String> names = new ArrayList<String>();
		for (CapturePoint point : POINTS.values()) {
			if (point.firstSchema <= schemaIndex)
				names.add(point.name);
		}
		return names;
	}

	/**
	 * @return the location filter of a capture point, all predicates OFF; the caller checks that
	 *         the point is one of getNames(schemaIndex)
	 */
	public static ApiLocationFilter createFilter(String name) {
		CapturePoint point = POINTS.get(name);
		ApiLocationFilter filter = new ApiLocationFilter();
		filter.setLocationName(name);
		for (String[] key : point.keys) {
			KeywordPredicate predicate = new KeywordPredicate();
			predicate.setKeyword(key[0]);
			filter.getKeywordPredicateList().add(predicate);
		}
		point.attachTo(filter);
		return filter;
	}

	/**
	 * Gives a filter read from a file its capture point definition (flags, validators, sources).
	 * 
	 * @return null, or the reason the filter does not fit the capture points of the schema index
	 */
	public static String attach(ApiLocationFilter filter, int schemaIndex) {
		if (filter.getLocationName().isEmpty())
			return null;
		CapturePoint point = POINTS.get(filter.getLocationName());
		if (point == null || point.firstSchema > schemaIndex)
			return "unsupported capture point " + filter.getLocationName();
		if (point.keys.size() != filter.getKeywordPredicateList().size())
			return "capture point " + point.name + " needs " + point.keys.size() + " keyword predicates";
		point.attachTo(filter);
		return null;
	}

	private void attachTo(ApiLocationFilter filter) {
		filter.capturePoint = this;
		filter.filterType = filterType;
		for (int i = 0; i < keys.size(); i++)
			filter.getKeywordPredicate(i).define(keys.get(i)[1], validators.get(i));
	}
}
