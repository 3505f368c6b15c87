/*
 * Lays out the editor of a system user in two growing columns of at least 200 pixels. Names,
 * login, email and the two flags bind to SystemUser properties; the password field binds to the
 * literal key cleartextpassword, the change button and role to other keys. hidemode 3 lets
 * components the controller hides take no space.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.entity.UserEditController;
import ish.view.components.Button;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Editor of a user: login, names, email, password (typed for a new user, changed through the
 * password dialog for an existing one), active and administrator flags and the access role.
 */
public class UserEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public UserEditView(UserEditController controller) {
		super(controller);

		TextFieldWithLabel login = new TextFieldWithLabel("Login", SystemUser.LOGIN.getName());
		TextFieldWithLabel firstName = new TextFieldWithLabel("First name", SystemUser.FIRST_NAME.getName());
		TextFieldWithLabel lastName = new TextFieldWithLabel("Last name", SystemUser.LAST_NAME.getName());
		TextFieldWithLabel email = new TextFieldWithLabel("Email", SystemUser.EMAIL.getName());
		// Bound to a literal key, not a SystemUser constant.
		PasswordFieldWithLabel password = new PasswordFieldWithLabel("Password", "cleartextpassword");

		Button changePassword = new Button();
		changePassword.setLabelText("Change password...");
		changePassword.setPropertyKey(UserEditController.CHANGE_PASSWORD_BUTTON_ACTION);

		CheckBox isActive = new CheckBox();
		isActive.setLabelText("Active (can log in)");
		isActive.setPropertyKey(SystemUser.IS_ACTIVE.getName());

		CheckBox isAdmin = new CheckBox();
		isAdmin.setLabelText("Administrator (all rights)");
		isAdmin.setPropertyKey(SystemUser.IS_ADMIN.getName());

		ComboBox role = new ComboBox();
		role.setLabelText("Access role");
		role.setPropertyKey(SystemUser.CURRENT_ROLE_PROPERTY);

		// Rows by the adds: login with email, first with last name, password with the change
		// button, the active box, then a 20 pixel gap before the administrator box and the role.
		setLayout(new MigLayout("wrap 2, hidemode 3", "[200::, grow, fill][200::, grow, fill]", "[][][][]20[][][]"));
		add(login);
		add(email);
		add(firstName);
		add(lastName);
		add(password);
		// growx 0 keeps the button at its own width instead of filling the column.
		add(changePassword, "growx 0");
		add(isActive, "span 2");
		add(isAdmin, "span 2");
		add(role);
	}
}
