/*
 * Form that binds a concession type's name to a text field, and its enabled flag and
 * requires-number flag to check boxes, stacked in one column at least 350 pixels wide.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.controller.entity.ConcessionTypeEditController;
import ish.view.components.CheckBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A concession type: its name, whether it is offered and whether a concession number is asked.
 */
public class ConcessionTypeEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public ConcessionTypeEditView(ConcessionTypeEditController controller) {
		super(controller);

		TextFieldWithLabel name = new TextFieldWithLabel("Name", ConcessionType.NAME.getName());

		CheckBox enabled = new CheckBox();
		enabled.setLabelText("Enabled");
		enabled.setPropertyKey(ConcessionType.IS_ENABLED.getName());

		CheckBox hasNumber = new CheckBox();
		hasNumber.setLabelText("Requires a concession number");
		hasNumber.setPropertyKey(ConcessionType.HAS_CONCESSION_NUMBER.getName());

		// A single growing column; the empty row constraint leaves row sizes to the MigLayout
		// defaults.
		setLayout(new MigLayout("wrap 1", "[350::, grow, fill]", ""));
		add(name);
		add(enabled);
		add(hasNumber);
	}
}
