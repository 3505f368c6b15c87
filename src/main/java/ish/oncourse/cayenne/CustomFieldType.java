/*
 * Custom field type entity that can list every type from a context and describes a record by its
 * name.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CustomFieldType;

import java.util.List;
import java.util.Set;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.query.ObjectSelect;

public class CustomFieldType extends _CustomFieldType {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * @return all custom field types, in name order
	 */
	public static List<CustomFieldType> getTypes(ObjectContext context) {
		// Runs a fresh query on each call, sorted ascending by name; an empty table gives an empty
		// list.
		return ObjectSelect.query(CustomFieldType.class).orderBy(NAME.asc()).select(context);
	}

	@Override
	public String getShortRecordDescription() {
		// A null name gives a null description.
		return getName();
	}
}
