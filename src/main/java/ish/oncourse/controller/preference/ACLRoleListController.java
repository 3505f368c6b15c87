/*
 * Lists ACLRole records in a single Name column. The find offers name, creation date and
 * modification date. Quick search filters on a case-insensitive name prefix. Actions are set up
 * under the SYSTEMUSER key code rather than a role-specific one.
 */
package ish.oncourse.controller.preference;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.controller.ListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

/**
 * List of the access roles (administrators only, see ActionsHub).
 */
public class ACLRoleListController extends ListController<ACLRole> {

	public ACLRoleListController() {
		super(ACLRole.class, true, true, true);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(ACLRole.NAME.getName(), "Name"));
		return model;
	}

	@Override
	public FindProperties getFindProperties() {
		FindProperties p = new FindProperties(ACLRole.class);
		p.add(ACLRole.NAME.getName());
		p.add(ACLRole.CREATED_ON.getName());
		p.add(ACLRole.MODIFIED_ON.getName());
		return p;
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.SYSTEMUSER);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Replaces the find filter on each call. "adm" matches names starting with "adm", "Adm" or
		// "ADM".
		setFindFilter(ACLRole.NAME.startsWithIgnoreCase(searchString));
	}

	@Override
	public String getEntityName() {
		return "Role";
	}
}
