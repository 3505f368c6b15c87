/*
 * A read-mostly panel that shows one module record. Each widget is bound through its property key
 * to the record of the EditController passed to ViewPanel. The title, codes, field of education
 * and module flags are disabled, so they can only be displayed. Nominal hours and the isOffered
 * check box are left enabled, so they are the only editable values. Everything sits in one column,
 * with an AVETMISS data section followed by an internal options section.
 */
package ish.oncourse.view.entity;

import ish.oncourse.controller.EditController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.Label;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModuleEditView extends ViewPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LogManager.getLogger();

	public ModuleEditView(EditController<?> controller) {
		super(controller);
		logger.debug("init");
		initComponents();
	}

	private void initComponents() {

		final CheckBox isModuleCheckBox = new CheckBox();
		final TextFieldWithLabel titleTextField = new TextFieldWithLabel();
		final TextFieldWithLabel nationalCodeTextField = new TextFieldWithLabel();
		final TextFieldWithLabel fieldOfEducationTextField = new TextFieldWithLabel();
		final TextFieldWithLabel isModuleStringTextField = new TextFieldWithLabel();
		final CheckBox isOfferedCheckBox = new CheckBox();
		Label label4 = new Label();
		Label label5 = new Label();
		final TextFieldWithLabel nominalHoursTextField = new TextFieldWithLabel();

		// Minimum and preferred size are both 440 by 286, so the panel does not shrink below its
		// laid-out height.
		setMinimumSize(new Dimension(440, 286));
		setPreferredSize(new Dimension(440, 286));

		isModuleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// The box is shown disabled and cannot take focus, so it can only display the record's
		// isModule value.
		isModuleCheckBox.setEnabled(false);
		isModuleCheckBox.setLabelText("Is module");
		isModuleCheckBox.setPropertyKey("isModule");
		isModuleCheckBox.setRequestFocusEnabled(false);

		titleTextField.setEnabled(false);
		titleTextField.setLabelText("Title");
		titleTextField.setPropertyKey("title");

		nationalCodeTextField.setEnabled(false);
		nationalCodeTextField.setLabelText("National code");
		nationalCodeTextField.setName("nationalCode");
		nationalCodeTextField.setPropertyKey("nationalCode");

		fieldOfEducationTextField.setEnabled(false);
		fieldOfEducationTextField.setLabelText("Field of education");
		fieldOfEducationTextField.setPropertyKey("fieldOfEducation");

		isModuleStringTextField.setEnabled(false);
		isModuleStringTextField.setLabelText("");
		// This field has no label and is bound to the literal key "IS_MODULE_STRING_PROPERTY"
		// rather than a plain property name.
		isModuleStringTextField.setPropertyKey("IS_MODULE_STRING_PROPERTY");

		// Only this check box gets an explicit grey background. The isModule box keeps the
		// default.
		isOfferedCheckBox.setBackground(new Color(153, 153, 153));
		isOfferedCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		isOfferedCheckBox.setLabelText("Is offered");
		isOfferedCheckBox.setPropertyKey("isOffered");

		label4.setText("Internal options");
		label4.setFont(StyleManager.SubHeadFont);

		label5.setText("AVETMISS data");
		label5.setFont(StyleManager.SubHeadFont);

		nominalHoursTextField.setLabelText("Nominal hours");
		nominalHoursTextField.setPropertyKey("nominalHours");

		// Single fill column. The five rows before the 20-pixel gap hold the heading, title, code
		// row, isModule box and isModule string. The two after it hold the internal options
		// heading and the isOffered box. push takes the remaining height.
		setLayout(new MigLayout("wrap 1", "[fill, grow]", "[][][][][]20[][]push"));

		add(label5);
		add(titleTextField, "gapleft 5");
		// split 3 places national code, field of education and nominal hours side by side in one
		// growing row.
		add(nationalCodeTextField, "split 3, grow, gapleft 5");
		add(fieldOfEducationTextField, "grow");
		add(nominalHoursTextField, "grow");
		add(isModuleCheckBox, "gapleft 5");
		add(isModuleStringTextField, "gapleft 5");
		add(label4);
		add(isOfferedCheckBox, "gapleft 5");
	}
}
