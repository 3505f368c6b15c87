/*
 * Lays out a single column of at least 300 pixels: two password fields bound to the controller's
 * PASSWORD1 and PASSWORD2 keys, then a label and a button bound to its two-factor keys.
 */
package ish.oncourse.view.entity;

import ish.oncourse.controller.entity.UserPasswordChangeController;
import ish.view.components.Button;
import ish.view.components.LabelComponent;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The new password typed twice, and the switch that turns two factor authentication off.
 */
public class UserPasswordChangeView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public UserPasswordChangeView(UserPasswordChangeController controller) {
		super(controller);

		PasswordFieldWithLabel password1 = new PasswordFieldWithLabel("New password", UserPasswordChangeController.PASSWORD1);
		PasswordFieldWithLabel password2 = new PasswordFieldWithLabel("Repeat new password", UserPasswordChangeController.PASSWORD2);

		LabelComponent twoFactor = new LabelComponent();
		twoFactor.setPropertyKey(UserPasswordChangeController.TWO_FACTOR_LABEL_PROP);

		Button disableTwoFactor = new Button();
		disableTwoFactor.setLabelText("Disable two factor authentication");
		disableTwoFactor.setPropertyKey(UserPasswordChangeController.TWO_FACTOR_BUTTON_PROP);

		// A 20 pixel gap separates the password rows from the two-factor rows; hidemode 3 lets a
		// hidden label or button take no space.
		setLayout(new MigLayout("wrap 1, hidemode 3", "[300::, grow, fill]", "[][]20[][]"));
		add(password1);
		add(password2);
		add(twoFactor);
		add(disableTwoFactor, "growx 0");
	}
}
