/*
 * Edits one CustomFieldType with CustomFieldTypeEditView under the GENERAL_PREFERENCES key code,
 * described by its name.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CustomFieldType;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.CustomFieldTypeEditView;

/**
 * Editor of a custom field type contacts can have: name, default value and whether a value is
 * required.
 */
public class CustomFieldsTypeEditController extends EditController<CustomFieldType> {

	public CustomFieldsTypeEditController(ViewController parent, CayenneContext context, CustomFieldType record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		// The key code is set before super.init, with the view panel, so base setup sees both.
		keyCode = KeyCode.GENERAL_PREFERENCES;
		setViewPanel(new CustomFieldTypeEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
	}

	@Override
	public String getEntityName() {
		return "Custom Field";
	}

	@Override
	public String getRecordDescription() {
		// Returned as stored, so a type without a name gives null.
		return getRecord().getName();
	}
}
