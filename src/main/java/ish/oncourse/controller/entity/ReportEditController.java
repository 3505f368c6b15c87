package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.ReportEditView;
import ish.view.components.ProgressComponent;

import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller of the report detail pane.
 *
 */
public class ReportEditController extends EditController<Report>
{
    private static final Logger logger = LogManager.getLogger();

	/**
	 * Key under which init stores the read-only warning for the view.
	 */
	public static final String WARN_MESSAGE = "warning";

    /**
     * Class constructor.
     *
     * @param parent the parent view controller object.
     * @param context the context object.
     * @param record the report object.
     * @param isModal flag is true when the Report Edit View should be displayed in the modal view.
     *
     * @throws IllegalStateException
     * @throws NullPointerException
     */
    public ReportEditController(ViewController parent, CayenneContext context, Report record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	public void init() {
		// The view panel and support link are set before super.init(), so initialisation runs with
		// this panel in place.
		setViewPanel(new ReportEditView(this), "CONTROL_PANEL_EDIT");
        setSupportLinkPath("reports.html");
		super.init();

		fireEvent(new CustomValueChangeEvent(this, "name"));

		// built-in reports are read-only
		if (((Report) getRecord()).getKeyCode().startsWith("ish") && !AngelApp.DEBUG_MODE) {
			// Each listed property is locked on its own. Properties not listed keep their normal
			// rights, which is what lets an internal report still be made inactive.
			fireEvent(new AccessRightsChangeEvent(this, "name", 1));
			fireEvent(new AccessRightsChangeEvent(this, "keyCode", 1));
			fireEvent(new AccessRightsChangeEvent(this, "entity", 1));
			fireEvent(new AccessRightsChangeEvent(this, "versionNumber", 1));
			fireEvent(new AccessRightsChangeEvent(this, "report", 1));
			fireEvent(new AccessRightsChangeEvent(this, "sortOn", 1));

			setValueForKey(WARN_MESSAGE, "This is a internal report which cannot be edited. It can only be made inactive.");
	    }
	}

	/**
	 * @return describing string
	 * @see ish.oncourse.controller.ViewController#getRecordDescription()
	 */
	@Override
	public String getRecordDescription() {
		return ((Report) getRecord()).getName();
	}

	/**
	 * @return entity name "Report"
	 * @see ish.oncourse.controller.ViewController#getEntityName()
	 */
	@Override
	public String getEntityName() {
		return "Report";
	}

    /**
	 * Return true if save was successful
	 */
	public boolean commitChanges(boolean closeFrame, ProgressComponent progress, boolean disposeProgressOnSuccess) {
		// The shared Report query cache is invalidated whatever the save result, so the next fetch
		// rereads reports from storage.
		boolean result = super.commitChanges(closeFrame, progress, disposeProgressOnSuccess);
		ContextManager.getSharedContext().invalidateQueryCacheWithIdentifier(
					PersistentObject.defaultCacheKeyForEntity(Report.class));

		//clear report caches in related controller's PrintControllerForRecords
		List<ListController<? extends PersistentObject>> controllers =
				new Vector<ListController<? extends PersistentObject>>();
		
		// Same five list types as in ReportListController.importOneReport. A new list that prints
		// reports must be added in both places, or it keeps showing stale reports.
		controllers.addAll(controllerManager().getListControllersOfType(ContactListController.class));
		controllers.addAll(controllerManager().getListControllersOfType(ClassListController.class));
		controllers.addAll(controllerManager().getListControllersOfType(CourseListController.class));
		controllers.addAll(controllerManager().getListControllersOfType(EnrolmentListController.class));
		controllers.addAll(controllerManager().getListControllersOfType(SiteListController.class));
		for (ListController<? extends PersistentObject> lc : controllers) {
			lc.refreshPrintController();
		}
		return result;
	}
}
