/*
 * A form panel for a PayRate record, driven by the PayRateEditController given to ViewPanel. Each
 * field binds to the record through the name of the matching PayRate property constant, so
 * renaming a property only changes the constant. The layout has two equal growing columns, with
 * the notes area below spanning both.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.PayRate;
import ish.oncourse.controller.entity.PayRateEditController;
import ish.view.components.ComboBox;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

public class PayRateDialog extends ViewPanel {
	private static final long serialVersionUID = 1L;

    public PayRateDialog(PayRateEditController listener) {
        super(listener);
        initComponents();
    }

    private void initComponents() {
        ComboBox typeField = new ComboBox();
        typeField.setLabelText("Type");
        // Using the constant's getName keeps each key in line with the entity's property name.
        typeField.setPropertyKey(PayRate.TYPE.getName());
        TextFieldWithLabel rateField = new TextFieldWithLabel();
        rateField.setLabelText("Rate");
        rateField.setPropertyKey(PayRate.RATE.getName());
        TextFieldWithLabel oncostField = new TextFieldWithLabel();
        oncostField.setLabelText("Oncosts rate");
        oncostField.setPropertyKey(PayRate.ONCOST_RATE.getName());
        TextFieldWithLabel validFromField = new TextFieldWithLabel();
        validFromField.setPropertyKey(PayRate.VALID_FROM.getName());
        validFromField.setLabelText("Valid from");
        TextAreaWithLabel descriptionField = new TextAreaWithLabel();
        descriptionField.setLabelText("Notes");
        descriptionField.setPropertyKey(PayRate.DESCRIPTION.getName());

        // With wrap 2, the rows are type and rate, then valid from and oncost. The notes area then
        // takes a new row across both columns with a minimum height of 50.
        setLayout(new MigLayout("aligny top, wrap 2", "[grow, fill][grow, fill]", ""));

        add(typeField, "align right");
        add(rateField);
        add(validFromField, "align right");
        add(oncostField);
        add(descriptionField, "span 2, grow, height 50:, newline");
    }
}
