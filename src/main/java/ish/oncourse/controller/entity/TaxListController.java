/*
 * List controller for Tax records with create, edit and delete enabled. It defines the table
 * columns and the find properties, and ties its actions to the financial preferences key code.
 * Deletion is refused when any highlighted tax is the default or has the "*" code. Quick search
 * text is ignored, so it leaves the list filter unchanged.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.controller.ListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.List;

public class TaxListController extends ListController<Tax> {

	public TaxListController(CayenneContext context, SavedFind sf) {
		// The three true flags enable create, edit and delete, in that order.
		super(Tax.class, context, true, true, true, sf);
	}

	public TaxListController() {
		super(Tax.class, true, true, true);

	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		final PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn("isGSTTaxType", "GST applicable"));
		model.addColumn(new PersistentObjectTableColumn("rate", "Rate"));
		model.addColumn(new PersistentObjectTableColumn("description", "Description"));
		return model;
	}

	/**
	 * Static, so the find properties can be built without a controller; getFindProperties returns
	 * a fresh set each call.
	 */
	public static FindProperties findProperties() {
		FindProperties p = new FindProperties(Tax.class);
		p.add("createdOn");
		p.add("idDefaultTax", "Default");
		p.add("description");
		p.add("isGSTTaxType", "GST applicable");
		p.add("modifiedOn");
		p.add("rate");
		p.add("taxCode");
		return p;
	}

	@Override
	public boolean canDeleteHighlightedRecords() {
		// The base check runs first. One blocked record then vetoes the whole selection. For
		// example, highlighting three taxes where one is the default returns false.
		if (!super.canDeleteHighlightedRecords()) {
			return false;
		}
		List<Tax> highlightedRecords = highlightedRecords();
		for (Tax taxRecord : highlightedRecords) {
			// Boolean.TRUE.equals treats a null isDefault as not default.
			if (Boolean.TRUE.equals(taxRecord.getIsDefault()) || "*".equals(taxRecord.getTaxCode())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	@Override
	public String getPluralEntityName() {
		return "Taxes";
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.FINANCIAL_PREFERENCES);
	}

	@Override
	public void setQuickSearchText(String searchString) {
	}
}
