/*
 * Runs a change-password dialog for one system user and edits a copy of that user in a child
 * context, so nothing reaches the parent context until save commits. The two password fields are
 * captured through setValueForKey, checked by performLocalValidation, and applied only on save.
 * The two-factor button only records the intent to disable and refreshes the label; the actual
 * disable also happens at save. Previous/next navigation is switched off in init.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.UserPasswordChangeView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;

import java.awt.event.ActionEvent;

public class UserPasswordChangeController extends ViewController {

	public static final String PASSWORD1 = "password1";

	public static final String PASSWORD2 = "password2";

	public static final String TWO_FACTOR_LABEL_PROP = "two_factor_label_property";

	public static final String TWO_FACTOR_BUTTON_PROP = "two_factor_button_property";

	/**
	 * This is the user as registered in this controller's child context, not the object passed to
	 * the constructor.
	 */
	private SystemUser currentUser;

	/**
	 * Once the button has been clicked the flag stays true for the life of the dialog, and the
	 * next save disables two-factor authentication.
	 */
	private boolean isDisableButtonPressed = false;
	
	
	/**
	 * The fields start empty rather than null, so the length checks in validation can always run.
	 */
	private String password1 = "";
	private String password2 = "";
	
	 public UserPasswordChangeController(SystemUser user) {
		 this(user, null);
	 }

	public UserPasswordChangeController(SystemUser user,ViewController parent) {
		// A child context isolates the edits; the local copy made on the next line belongs to it,
		// so disposing without saving leaves the original user untouched.
		super(parent, (parent != null ), user.getContext().createChildContext());
		this.currentUser = getContext().localObject(user);
		init();
	}
	
	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("Change password");
	}
	
	@Override
	public String getPreferenceIdentifier() {
		return "user_pass_change";
	}

	@Override
	public void init() {
		// The view is installed before super.init() and the access-rights events are fired
		// afterwards, so the view exists when they are delivered.
		setViewPanel(new UserPasswordChangeView(this), "CONTROL_PANEL_EDIT");
		super.init();
		
		fireEvent(new AccessRightsChangeEvent(this,"CONTROL_PANEL_PREV_PROPERTY",0));
		fireEvent(new AccessRightsChangeEvent(this,"CONTROL_PANEL_NEXT_PROPERTY",0));
		// The two-factor button gets right 4 only while two-factor is enabled; otherwise it gets
		// 0, like the prev/next buttons.
		fireEvent(new AccessRightsChangeEvent(this, TWO_FACTOR_BUTTON_PROP, getCurrentUser().isTwoFactorAuthEnabled() ? 4 : 0));

	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() instanceof CustomComponent) {
			CustomComponent c = (CustomComponent) evt.getSource();
			if (TWO_FACTOR_BUTTON_PROP.equals(c.getPropertyKey())) {
				isDisableButtonPressed = true;
				// Hiding the button and refreshing the label makes the label read "disabled",
				// because getValueForKey checks the flag even though the user is not changed until
				// save.
				fireEvent(new AccessRightsChangeEvent(this, TWO_FACTOR_BUTTON_PROP, 0));
				fireEvent(new CustomValueChangeEvent(this, TWO_FACTOR_LABEL_PROP));
			}
			else if (c.getPropertyKey().equals("CONTROL_PANEL_CANCEL_PROPERTY")) {
				dispose();
			} else if (c.getPropertyKey().equals("CONTROL_PANEL_SAVE_PROPERTY")) {
				// The new password is set first, then two-factor is disabled if requested, and
				// then both are committed together.
				getCurrentUser().setClearPassword(password1);
				if (isDisableButtonPressed) {
					getCurrentUser().disableTwoFactorAuthentication();
				}
				commitChanges(true);
			}
		}
	}

	@Override
	protected ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();
		// Only the first failing check is reported: "abc" fails on length whatever password2
		// holds, "abcd" with an empty password2 asks for re-entry, and "abcd" against "abce"
		// reports a mismatch.
		if (password1.length() < 4) {
			vr.addFailure(ValidationFailure.validationFailure(this, PASSWORD1,
					"You must enter a password that is at least 4 characters long."));
		} else if (password2.length() < 1) {
			vr.addFailure(ValidationFailure.validationFailure(this, PASSWORD2, "You must re-enter a password."));
		} else if (!password1.equals(password2)) {
			vr.addFailure(ValidationFailure.validationFailure(this, PASSWORD2, "The passwords do not match"));
		}
		return vr;
	}

	@Override
	public void setValueForKey(String key, Object value) {
		// Non-string values, including null, reset the stored password to empty so validation
		// fails on length. The value is still forwarded to super at the end.
		if (PASSWORD1.equals(key)) {
			if (value instanceof String) {
				this.password1 = (String) value;
			} else {
				this.password1 = "";
			}
		} else if (PASSWORD2.equals(key)) {
			if (value instanceof String) {
				this.password2 = (String) value;
			} else {
				this.password2 = "";
			}
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (TWO_FACTOR_LABEL_PROP.equals(key)) {
			// The label reports "enabled" only if the user has two-factor on and the disable
			// button has not been pressed in this dialog.
			return getCurrentUser().isTwoFactorAuthEnabled() && !isDisableButtonPressed ? "Two factor authentication enabled." : "Two factor authentication disabled.";
		}
		return super.getValueForKey(key);
	}

	public SystemUser getCurrentUser() {
		return currentUser;
	}
	
}
