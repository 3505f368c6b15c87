/*
 * Form for a custom field type. It binds the name and default value to text fields and the
 * mandatory flag to a check box, in a single column at least 350 pixels wide.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.CustomFieldType;
import ish.oncourse.controller.entity.CustomFieldsTypeEditController;
import ish.view.components.CheckBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Editor of a custom field type.
 */
public class CustomFieldTypeEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public CustomFieldTypeEditView(CustomFieldsTypeEditController controller) {
		super(controller);

		TextFieldWithLabel name = new TextFieldWithLabel("Name", CustomFieldType.NAME.getName());
		// The default value is edited as free text; this view applies no format check.
		TextFieldWithLabel defaultValue = new TextFieldWithLabel("Default value", CustomFieldType.DEFAULT_VALUE.getName());

		CheckBox mandatory = new CheckBox();
		mandatory.setLabelText("Mandatory");
		mandatory.setPropertyKey(CustomFieldType.IS_MANDATORY.getName());

		setLayout(new MigLayout("wrap 1", "[350::, grow, fill]", ""));
		add(name);
		add(defaultValue);
		add(mandatory);
	}
}
