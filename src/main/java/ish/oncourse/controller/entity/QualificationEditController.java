/*
 * Opens a qualification in its edit view, with access checked against the NTIS_DATA key code and
 * the record's title used as its description.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.QualificationEditView;

/**
 * Shows a qualification of the national training data; only whether it is offered can change.
 */
public class QualificationEditController extends EditController<Qualification> {

	public QualificationEditController(ViewController parent, CayenneContext context, Qualification record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		// The key code and view panel are set before super.init() so that it finds both in place.
		keyCode = KeyCode.NTIS_DATA;
		setViewPanel(new QualificationEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
	}

	@Override
	public String getEntityName() {
		return "Qualification";
	}

	@Override
	public String getRecordDescription() {
		return getRecord().getTitle();
	}
}
