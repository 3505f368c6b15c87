/*
 * Edits a SystemUser record. init gives a new user active and admin defaults and sets which fields
 * can be edited. That depends on whether the record is new, whether the logged-in user is an admin
 * and whether they are editing themselves. Toggling admin is reverted when the licence lacks
 * access control, and the role field's state always follows the edited user's admin flag. The
 * password travels through the cleartextpassword key into the user's clear password. Validation
 * checks that the login is unique ignoring case and that the password is long enough.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.UserEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserEditController extends EditController<SystemUser> {

	public final static String CHANGE_PASSWORD_BUTTON_ACTION = "change_password";

	private static Logger logger = LogManager.getLogger();

	public UserEditController(ViewController parent, CayenneContext context, SystemUser record, Boolean asModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, asModal);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		// Roles are loaded from a fresh dedicated context on every call. The LinkedHashMap keeps
		// query order, and a later role with a duplicate name replaces the earlier one.
		if ("current_role".equals(key)) {
			Map<String, ACLRole> result = new LinkedHashMap<String, ACLRole>();

			CayenneContext cc = ContextManager.getNewDedicatedContext();
			List<ACLRole> roles = cc.select(SelectQuery.query(ACLRole.class));

			for (ACLRole role : roles) {
				result.put(role.getName(), role);
			}
			
			return result;
		}
		return super.getChoicesForKey(key);
	}

	/**
	 * Overriding to set the keycode.
	 */
	@Override
	public void init() {
		this.keyCode = KeyCode.SYSTEMUSER;

		// New users default to active and admin before the view is built, so the view starts from
		// those values.
		if (isNewRecord()) {
			getUser().setIsActive(Boolean.TRUE);
			getUser().setIsAdmin(Boolean.TRUE);
		}

		setViewPanel(new UserEditView(this), "CONTROL_PANEL_EDIT");
		setSupportLinkPath("users.html");

		super.init();

		SystemUser currentUser = LoginController.getCurrentUser();

		// A non-admin editor gets state 1 on the admin field, whatever record is being edited.
		if (!currentUser.getIsAdmin()) {
			// User doesn't have admin privileges
			fireEvent(new AccessRightsChangeEvent(this, SystemUser.IS_ADMIN.getName(),
					1));
		}

		// role field state depends on whether the edited user is an admin
		fireEvent(new AccessRightsChangeEvent(this, "current_role", getUser().getIsAdmin() ? 0
				: 4));		

		if (isNewRecord()) {
			// A new user gets state 0 on the change-password button and state 4 on the password
			// field. An existing user gets state 1 on the password field instead.
			fireEvent(new AccessRightsChangeEvent(this, CHANGE_PASSWORD_BUTTON_ACTION,
					0));
			fireEvent(new AccessRightsChangeEvent(this, "cleartextpassword", 4));
		} else {
			fireEvent(new AccessRightsChangeEvent(this, "cleartextpassword", 1));
			// Comparing integer primary keys detects whether users are editing their own record.
			if (Cayenne.intPKForObject(currentUser) == Cayenne.intPKForObject(getUser())) {

				fireEvent(new AccessRightsChangeEvent(this, SystemUser.IS_ACTIVE.getName(),
						1));
				fireEvent(new AccessRightsChangeEvent(this, CHANGE_PASSWORD_BUTTON_ACTION,
						4));

				// An admin editing their own record also gets state 1 on the admin field.
				if (currentUser.getIsAdmin()) {
					fireEvent(new AccessRightsChangeEvent(this, SystemUser.IS_ADMIN.getName(),
							1));
				}

			} else {
				// Current user is not the user being edited
				if (currentUser.getIsAdmin()) {
					// Another user's record gets state 4 on the change-password button only when
					// the editor is an admin.
					fireEvent(new AccessRightsChangeEvent(this, CHANGE_PASSWORD_BUTTON_ACTION,
							4));
				}
			}
		}

		if ("ish".equals(getRecord().getLogin())) {
			// Can't change IshUser login
			fireEvent(new AccessRightsChangeEvent(this, SystemUser.LOGIN.getName(), 1));
		}
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);

		if (SystemUser.IS_ADMIN.getName().equals(source.getPropertyKey())) {
			// Without licence access control the admin flag is set back to true, and the change
			// event refreshes the checkbox to match.
			if (!PreferenceController.getController().getLicenseAccessControl()) {
				// Not able to edit access rights
				getUser().setIsAdmin(true);
				getFrame().createModalDialog("The access rights feature is not available in this version of onCourse. Please contact Northwind Systems to have this feature enabled.");
				fireEvent(new CustomValueChangeEvent(this, SystemUser.IS_ADMIN.getName()));
			}

			// The role field state is recomputed after every admin toggle, including one that was
			// reverted.
			fireEvent(new AccessRightsChangeEvent(this, "current_role", getUser().getIsAdmin() ? 0
					: 4));
		}
	}

	@Override
	public void setValueForKey(String key, Object value) {
		// The password key is consumed here and never reaches the superclass.
		if ("cleartextpassword".equals(key)) {
			getUser().setClearPassword((String) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	public SystemUser getUser() {
		return super.getRecord();
	}

	@Override
	public String getEntityName() {
		return "User";
	}

	@Override
	public String getRecordDescription() {
		return getUser().getLogin();
	}

	public boolean isCurrentUser() {
		// Compares Cayenne ObjectIds, so it tells whether the record is the logged-in user.
		return getUser().getObjectId().equals(LoginController.getCurrentUser().getObjectId());
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult validationResult = super.performLocalValidation();

		// validate that the User Login entered is unique in the system.
		if (getUser().getLogin() != null && !getUser().getLogin().isEmpty()) {

			// likeIgnoreCase treats wildcard characters in the login as patterns, so the loop
			// below re-checks each result exactly. For example, login a_b also matches axb in the
			// query, but equalsIgnoreCase rejects it.
			SelectQuery<SystemUser> query = SelectQuery.query(SystemUser.class,
					SystemUser.LOGIN.likeIgnoreCase(getUser().getLogin()));
			List<SystemUser> users = getContext().select(query);

			// The edited user itself is excluded by object identity, so resaving an unchanged
			// login passes; only logins equal ignoring case count as existing.
			boolean loginExists = false;
			for (SystemUser u : users) {
				if (u != getUser() && getUser().getLogin().equalsIgnoreCase(u.getLogin())) {
					loginExists = true;
				}
			}
			if (loginExists) {
				validationResult.addFailure(
						new ValidationFailure(this, SystemUser.LOGIN.getName(), "This login name exists already."));
			}
		}

		// validate the password

		if (getUser().getPassword() == null || (getUser().getClearPassword() != null && getUser().getClearPassword().length() < 5)) {

			// This fails when no stored password exists, or when a clear password was entered that
			// is shorter than five characters. For example, abcd fails. An existing user with a
			// stored password and no new entry passes.
			validationResult.addFailure(ValidationFailure.validationFailure(this, "cleartextpassword",
					"You must enter a password that is at least 5 characters long."));
		}

		return validationResult;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() instanceof CustomComponent) {
			CustomComponent c = (CustomComponent) e.getSource();
			if (CHANGE_PASSWORD_BUTTON_ACTION.equals(c.getPropertyKey())) {
				// Opens the password-change controller for this user; super.actionPerformed still
				// runs afterwards for every event.
				new UserPasswordChangeController(getRecord(), thisController());
			}
		}

		super.actionPerformed(e);
	}
}
