/*
 * List controller for EmailTemplate records with create, edit and delete enabled. It shows name
 * and entity columns and offers only name in find. Quick search filters by name prefix, and
 * actions use the email template key code.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.EmailTemplate;
import ish.oncourse.controller.ListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

public class TemplateListController extends ListController<EmailTemplate> {

	public TemplateListController() {
		super(EmailTemplate.class, true, true, true);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		final PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(EmailTemplate.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(EmailTemplate.ENTITY.getName(), "Entity"));
		return model;
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Case-insensitive prefix match on name; for example "wel" matches "Welcome Email".
		setFindFilter(EmailTemplate.NAME.startsWithIgnoreCase(searchString));
	}
	
	@Override
	public FindProperties getFindProperties() {
		// Name is the only searchable property.
		FindProperties<EmailTemplate> p = new FindProperties<>(EmailTemplate.class);
		p.add(EmailTemplate.NAME.getName());
		return p;
	}
	
	@Override
	protected void initActions() {
		super.initActions(KeyCode.EMAIL_TEMPLATE);
	}
}
