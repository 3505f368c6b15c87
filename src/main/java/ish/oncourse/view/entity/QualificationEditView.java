/*
 * Form for a qualification. Each national attribute is a disabled text field built by readOnly,
 * and the offered check box is the only control left enabled.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.TrainingPackage;
import ish.oncourse.controller.entity.QualificationEditController;
import ish.view.components.CheckBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A qualification: its national data (read only) and whether the college offers it.
 */
public class QualificationEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public QualificationEditView(QualificationEditController controller) {
		super(controller);

		CheckBox offered = new CheckBox();
		offered.setLabelText("Offered");
		offered.setPropertyKey(Qualification.IS_OFFERED.getName());

		// Two columns, each at least 250 pixels. Title, training package and the check box span
		// both columns, and the other eight fields pair up two per row.
		setLayout(new MigLayout("wrap 2", "[250::, grow, fill][250::, grow, fill]", ""));
		add(readOnly("Title", Qualification.TITLE.getName()), "span 2");
		add(readOnly("National code", Qualification.NATIONAL_CODE.getName()));
		add(readOnly("Level", Qualification.LEVEL.getName()));
		add(readOnly("Type", Qualification.TYPE.getName()));
		add(readOnly("Field of education", Qualification.FIELD_OF_EDUCATION.getName()));
		add(readOnly("ANZSCO", Qualification.ANZSCO.getName()));
		add(readOnly("Nominal hours", Qualification.NOMINAL_HOURS.getName()));
		add(readOnly("Review date", Qualification.REVIEW_DATE.getName()));
		add(readOnly("New apprenticeship", Qualification.NEW_APPRENTICESHIP.getName()));
		// The training package is shown by its title through the dotted path from TRAINING_PACKAGE
		// to TITLE.
		add(readOnly("Training package", Qualification.TRAINING_PACKAGE.dot(TrainingPackage.TITLE).getName()), "span 2");
		add(offered, "span 2");
	}

	/**
	 * Builds a labelled text field for the key and disables it, so the value is shown but cannot
	 * be edited in this view.
	 */
	private static TextFieldWithLabel readOnly(String label, String key) {
		TextFieldWithLabel field = new TextFieldWithLabel(label, key);
		field.setEnabled(false);
		return field;
	}
}
