/*
 * List controller for TrainingPackage records in which only editing is enabled. It shows ISC and
 * title columns, reports only on its own entity, and offers no export templates. Actions use the
 * NTIS data key code. Quick search matches nationalISC prefixes.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.TrainingPackage;
import ish.oncourse.controller.ListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrainingPackageListController extends ListController<TrainingPackage> {
	private static final Logger logger = LogManager.getLogger();

	public TrainingPackageListController(CayenneContext context, SavedFind sf) {
		// The flags turn create off, edit on and delete off.
		super(TrainingPackage.class, context, false, true, false, sf);
	}

	public TrainingPackageListController() {
		super(TrainingPackage.class, false, true, false);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		final PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

		model.addColumn(new PersistentObjectTableColumn("nationalISC", "National ISC"));
		model.addColumn(new PersistentObjectTableColumn("title", "Title"));

		return model;
	}

	public static FindProperties findProperties() {
		FindProperties p = new FindProperties(TrainingPackage.class);
		p.add("copyrightCategory");
		p.add("copyrightContact");
		p.add("createdOn");
		p.add("developer");
		p.add("endorsementFrom");
		p.add("endorsementTo");
		p.add("modifiedOn");
		p.add("nationalISC");
		p.add("purchaseFrom");
		p.add("title");
		p.add("type");
		return p;
	}

	@Override
	public FindProperties getFindProperties() {
		// Starts from the static list, which already holds "title" and "nationalISC" without
		// labels. It then appends labelled entries for both keys, so each key is added twice.
		FindProperties p = findProperties();
		p.add("title", "Title");
		p.add("nationalISC", "ISC");
		return p;
	}

	@Override
	public List<String> getReportableEntities() {
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		// Reports cover only this controller's own mapped entity, returned as a single-element
		// list.
		return Collections.singletonList(entityName);
	}

	@Override
	public boolean hasExportTemplates() {
		return false;
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.NTIS_DATA);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Case-insensitive prefix match on nationalISC; for example "abc" matches "ABC12".
		setFindFilter(TrainingPackage.NATIONAL_ISC.startsWithIgnoreCase(searchString));
	}
}
