/*
 * Lists concession types in a table with two columns, name and website availability, and searches
 * them by name only. Both constructors pass three true flags to the base list controller; the
 * first also takes a context and a saved find. Quick search filters names by a case-insensitive
 * prefix, and list actions are tied to the concession type key code.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller responces to concession type list view actions.
 *
 */

public class ConcessionTypeListController extends ListController<ConcessionType> {
	private static final Logger logger = LogManager.getLogger();

	public ConcessionTypeListController (CayenneContext context, SavedFind sf) {
		super(ConcessionType.class, context, true, true, true, sf);
	}
	
	public ConcessionTypeListController() {
		super(ConcessionType.class,true,true,true);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn("name", "Name"));
		model.addColumn(new PersistentObjectTableColumn("isEnabled", "Available on website"));
		return model;
	}



	/**
	 * Static, so the search fields can be had without a controller instance; each call builds a
	 * new set that holds only the name.
	 */
	public static FindProperties findProperties() {
		FindProperties p = null;
		p = new FindProperties<ConcessionType>(ConcessionType.class);
		p.add("name");
		return p;
	}

	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	/*######################*
	 *   Overriden methods  *
	 *######################*/
	@Override
	protected void initActions() {
		super.initActions(KeyCode.CONCESSION_TYPE);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Prefix match that ignores case, e.g. "sen" matches names starting "Sen", "SEN" or "sen".
		setFindFilter(ConcessionType.NAME.startsWithIgnoreCase(searchString));
	}
}
