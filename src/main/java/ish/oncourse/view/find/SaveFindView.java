/*
 * Builds the save find dialog: a name field and an Available to all users check box, tied to
 * SaveFindController's NAME and SHARED keys.
 */
package ish.oncourse.view.find;

import ish.oncourse.controller.find.SaveFindController;
import ish.view.components.CheckBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The name of a find to save, and whether every user sees it.
 */
public class SaveFindView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public SaveFindView(SaveFindController controller) {
		super(controller);
		// One growing column at least 300 px wide, so the name field and check box stack and
		// stretch to the dialog's width.
		setLayout(new MigLayout("wrap 1, insets 10", "[grow, fill, 300::]"));

		TextFieldWithLabel name = new TextFieldWithLabel();
		name.setLabelText("Name");
		name.setPropertyKey(SaveFindController.NAME);
		add(name);

		CheckBox shared = new CheckBox();
		shared.setLabelText("Available to all users");
		shared.setPropertyKey(SaveFindController.SHARED);
		add(shared);
	}
}
