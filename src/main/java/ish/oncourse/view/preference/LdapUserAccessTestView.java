/*
 * Lays out a user name field, a password field and a Test button in a single column, each bound to
 * the controller through one of its property keys.
 */
package ish.oncourse.view.preference;

import ish.oncourse.controller.preference.LdapUserAccessTestController;
import ish.oncourse.view.entity.PasswordFieldWithLabel;
import ish.view.components.Button;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A login and password to try against the directory server set in the preferences.
 */
public class LdapUserAccessTestView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public LdapUserAccessTestView(LdapUserAccessTestController controller) {
		super(controller);

		TextFieldWithLabel username = new TextFieldWithLabel("User name", LdapUserAccessTestController.USERNAME);
		PasswordFieldWithLabel password = new PasswordFieldWithLabel("Password", LdapUserAccessTestController.PASSWORD);

		Button test = new Button();
		test.setLabelText("Test");
		test.setPropertyKey(LdapUserAccessTestController.TEST_ACTION);

		// The one column is at least 300 pixels wide and grows to fill; the 20-pixel gap before
		// the third row sets the button apart from the two fields.
		setLayout(new MigLayout("wrap 1", "[300::, grow, fill]", "[][]20[]"));
		add(username);
		add(password);
		// growx 0 keeps the button at its own width instead of the column's, so it sits alone at
		// the right edge.
		add(test, "growx 0, align right");
	}
}
