/*
 * Holds one fixed table of AVETMISS training organisation type codes, keyed by their descriptions
 * and built once when the class is loaded.
 */
package ish.oncourse.util.export;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Codes of the AVETMISS standard used by the client.
 */
public final class AvetmissConstants {

	/**
	 * Training organisation types: description to AVETMISS code.
	 */
	public static final Map<String, String> TrainingOrg_Types;

	static {
		// A LinkedHashMap keeps the entries in the order they are put, so iterating the table runs
		// from code 21 to code 99.
		Map<String, String> types = new LinkedHashMap<>();
		types.put("School - Government", "21");
		types.put("School - Catholic", "25");
		types.put("School - Independent", "27");
		types.put("Technical and Further Education institute, skills institute or polytechnic", "31");
		types.put("University - Government", "41");
		types.put("University - Non-government Catholic", "43");
		types.put("University - Non-government independent", "45");
		types.put("Enterprise - Government", "51");
		types.put("Enterprise - Non-government", "53");
		types.put("Community based adult education provider", "61");
		types.put("Privately operated registered training organisation", "91");
		types.put("Professional association", "93");
		types.put("Industry association", "95");
		types.put("Equipment and/or product manufacturer or supplier", "97");
		types.put("Other training provider", "99");
		// Wrapping makes the shared table read-only, so any put or remove on it throws
		// UnsupportedOperationException.
		TrainingOrg_Types = Collections.unmodifiableMap(types);
	}

	/**
	 * No instances; the table is reached statically.
	 */
	private AvetmissConstants() {
	}
}
