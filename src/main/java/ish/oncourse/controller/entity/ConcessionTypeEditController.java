/*
 * Configures the edit screen for one concession type record. The constructor passes everything to
 * the base edit controller, and init sets the key code, view panel and support link before the
 * base initialisation runs. The record's name is used as its description.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.ConcessionTypeEditView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller performs concession type edit
 */

public class ConcessionTypeEditController extends EditController<ConcessionType> {
	private static Logger logger = LogManager.getLogger();
	public static final String TIMETABLE = "timetable";
	public static final String TAB_PANEL = "tabPanel";

	public ConcessionTypeEditController(ViewController parent,
			CayenneContext context, ConcessionType record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		// These settings are made before super.init(), so the base initialisation runs with the
		// key code, view panel and support path already in place.
		this.keyCode = KeyCode.CONCESSION_TYPE;
		setViewPanel(new ConcessionTypeEditView(this), "CONTROL_PANEL_EDIT");
        setSupportLinkPath("concessions.html#concessions-creatingConcessions");
		super.init();
	}

	@Override
	public String getEntityName() {
		return "ConcessionType";
	}

	@Override
	public String getRecordDescription() {
		return getRecord().getName();
	}

}
