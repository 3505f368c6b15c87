/*
 * Edit controller for a TrainingPackage. init installs its view before the base init runs. The
 * record description is the package title, and getRecordTitle and getRecordType read the title and
 * type of the current record.
 */
package ish.oncourse.controller.entity;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.TrainingPackage;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.TrainingPackageEditView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrainingPackageEditController extends EditController<TrainingPackage> {

	private static Logger logger = LogManager.getLogger();

	public TrainingPackageEditController(final ViewController parent, final CayenneContext context,
                                         final TrainingPackage record, Boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		// The view panel is set before super.init, as in the other edit controllers.
		setViewPanel(new TrainingPackageEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
	}

	public TrainingPackage getTrainingPackage() {
		return getRecord();
	}

	@Override
	public String getEntityName() {
		return "Training package";
	}

	@Override
	public String getRecordDescription() {
		// The description shown for the record is its title; it is null when the title is null.
		return getRecordTitle();
	}

	public String getRecordTitle() {
		return getTrainingPackage().getTitle();
	}

	public String getRecordType() {
		return getTrainingPackage().getType();
	}
}
