/*
 * Shows tutor roles in a table of name and description; the full find searches both fields, and
 * quick search matches names only, by prefix and ignoring case.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.controller.ListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

/**
 * List of the tutor roles with their pay rates (gated by PAYSLIP, like tutor pay).
 */
public class DefinedTutorRoleListController extends ListController<DefinedTutorRole> {

	public DefinedTutorRoleListController() {
		super(DefinedTutorRole.class, true, true, true);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(DefinedTutorRole.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(DefinedTutorRole.DESCRIPTION.getName(), "Description"));
		return model;
	}

	@Override
	public FindProperties getFindProperties() {
		FindProperties p = new FindProperties(DefinedTutorRole.class);
		p.add(DefinedTutorRole.NAME.getName());
		p.add(DefinedTutorRole.DESCRIPTION.getName());
		return p;
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.PAYSLIP);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Typing "sen" keeps roles whose name starts with sen in any case, such as "Senior Tutor";
		// descriptions are matched only through the full find.
		setFindFilter(DefinedTutorRole.NAME.startsWithIgnoreCase(searchString));
	}

	@Override
	public String getEntityName() {
		return "Tutor Role";
	}
}
