package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._DefinedTutorRole;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.query.SelectQuery;

/**
 * This is subclass of the _DefinedTutorRole generated class {@link _DefinedTutorRole}.
 */
public class DefinedTutorRole extends _DefinedTutorRole {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	/**
	 * @return every defined tutor role, keyed by the string value of the given property and ordered
	 *         by it
	 */
	public static Map<String, DefinedTutorRole> mapALLRecordsToKey(CayenneContext context, String key) {
		SelectQuery<DefinedTutorRole> query = SelectQuery.query(DefinedTutorRole.class);
		query.addOrdering(key, org.apache.cayenne.query.SortOrder.ASCENDING);
		List<DefinedTutorRole> roles = context.select(query);
		Map<String, DefinedTutorRole> result = new LinkedHashMap<>();
		for (DefinedTutorRole role : roles) {
			Object value = role.getValueForKey(key);
			result.put(value == null ? "" : value.toString(), role);
		}
		return result;
	}

	/**
	 * @return the rate in force on the given day: the one valid from the latest date not after it
	 */
	public PayRate getPayRateForDate(Date day) {
		PayRate result = null;
		for (PayRate rate : getPayRates()) {
			if (rate.getValidFrom() != null && !rate.getValidFrom().after(day)
					&& (result == null || rate.getValidFrom().after(result.getValidFrom()))) {
				result = rate;
			}
		}
		return result;
	}

	/**
	 * @return the rate in force when the class starts, or today for a class without a start
	 */
	public PayRate getPayRateForCourseClass(CourseClass courseClass) {
		Date day = courseClass == null || courseClass.getStartDateTime() == null ? new Date() : courseClass.getStartDateTime();
		return getPayRateForDate(day);
	}

}
