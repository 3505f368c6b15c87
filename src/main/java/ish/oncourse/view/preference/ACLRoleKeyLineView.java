package ish.oncourse.view.preference;

import ish.oncourse.cayenne.ACLAccessKey;
import ish.oncourse.controller.preference.ACLRoleKeyLineController;
import ish.view.components.CheckBox;
import ish.view.components.LabelComponent;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * One line of the access role editor: the kind of record and a checkbox for each right (view,
 * edit, create, delete, print). Fixed column widths keep the lines aligned.
 */
public class ACLRoleKeyLineView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public ACLRoleKeyLineView(ACLRoleKeyLineController controller) {
		super(controller);

		LabelComponent keyCode = new LabelComponent();
		keyCode.setPropertyKey(ACLAccessKey.KEYCODE.getName());

		setLayout(new MigLayout("wrap 6, hidemode 3, insets 0 10 0 0", "[250!][70!][70!][70!][70!][70!]", ""));
		add(keyCode);
		add(checkBox(ACLRoleKeyLineController.CHECKBOX_VIEW, "View"));
		add(checkBox(ACLRoleKeyLineController.CHECKBOX_EDIT, "Edit"));
		add(checkBox(ACLRoleKeyLineController.CHECKBOX_CREATE, "Create"));
		add(checkBox(ACLRoleKeyLineController.CHECKBOX_DELETE, "Delete"));
		add(checkBox(ACLRoleKeyLineController.CHECKBOX_PRINT, "Print"));
	}

	private static CheckBox checkBox(String key, String label) {
		CheckBox checkBox = new CheckBox();
		checkBox.setLabelText(label);
		checkBox.setPropertyKey(key);
		return checkBox;
	}
}
