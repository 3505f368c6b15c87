/*
 * Lists CustomFieldType records with name, default value and mandatory columns, the same three as
 * find properties, and a quick search on the name.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CustomFieldType;
import ish.oncourse.controller.ListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

/**
 * List of the custom field types that contacts can carry (gated by GENERAL_PREFERENCES).
 */
public class CustomFieldTypeListController extends ListController<CustomFieldType> {

	public CustomFieldTypeListController() {
		super(CustomFieldType.class, true, true, true);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(CustomFieldType.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(CustomFieldType.DEFAULT_VALUE.getName(), "Default value"));
		model.addColumn(new PersistentObjectTableColumn(CustomFieldType.IS_MANDATORY.getName(), "Mandatory"));
		return model;
	}

	@Override
	public FindProperties getFindProperties() {
		FindProperties p = new FindProperties(CustomFieldType.class);
		p.add(CustomFieldType.NAME.getName());
		p.add(CustomFieldType.DEFAULT_VALUE.getName());
		p.add(CustomFieldType.IS_MANDATORY.getName(), "Mandatory");
		return p;
	}

	@Override
	protected void initActions() {
		// Both viewing and actions follow the GENERAL_PREFERENCES key code, not a key code of
		// their own.
		super.initActions(KeyCode.GENERAL_PREFERENCES);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Case-insensitive prefix match on the name: "dob" finds "DOB verified".
		setFindFilter(CustomFieldType.NAME.startsWithIgnoreCase(searchString));
	}

	@Override
	public String getEntityName() {
		return "Custom Field";
	}
}
