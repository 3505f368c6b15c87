/*
 * Drives the LDAP preferences pane: it registers each LdapView field against its preference key,
 * keeps field enabling in step with the two checkboxes, validates the port and bind credentials,
 * and runs the connection and user tests. Authentication needs the LDAP licence from
 * PreferenceController. Without it, the authentication key reads as false and a tick on that box
 * is undone with a message. Values used for validation and testing come from getValueForKey, so
 * they follow the same licence rule and inherited lookup.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.PreferenceController;
import ish.oncourse.controller.preference.LdapUserAccessTestController;
import ish.oncourse.splitview.SplitUIController;
import ish.oncourse.splitview.SplitUIView;
import ish.security.LdapAuthConnection;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.awt.event.ItemEvent;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

public class LdapController extends AbstractPreferenceController<LdapView> {

	public LdapController(SplitUIController parentController, PreferenceController preferenceController) {
		super(parentController, preferenceController);
	}

	@Override
	protected void init() {
		view = new LdapView();
		super.init();
		// Runs after the inherited init, so enabling follows whatever state the checkbox has by
		// then. Listeners are attached only afterwards, so nothing done during set-up fires the
		// handlers below.
		enableLdapAuthenticationFields(getView().getCbAuthentication().isSelected());
		registerCustomListeners();
	}

	/**
	 * Without the licence authentication shows off, so building the pane unticks nothing (which
	 * would write and refresh the window before it is built).
	 */
	@Override
	protected Object getValueForKey(String key) {
		if ("services.ldap.authentication".equals(key) && !PreferenceController.getController().getLicenseLdap()) {
			return false;
		}
		return super.getValueForKey(key);
	}

	@Override
	protected void registerComponents() {
		registeredComponents.put(getView().getCbAuthentication(), "services.ldap.authentication");
		registeredComponents.put(getView().getLdapHost(), "ldap.host");
		registeredComponents.put(getView().getLdapBindUserDN(), "ldap.bind.user.dn");
		registeredComponents.put(getView().getLdapServerPort(), "ldap.serverport");
		registeredComponents.put(getView().getLdapSSL(), "ldap.ssl");
		registeredComponents.put(getView().getLdapBindUserPass(), "ldap.bind.user.pass");
		registeredComponents.put(getView().getLdapBaseDN(), "ldap.base.dn");
		registeredComponents.put(getView().getLdapUsernameAttribute(), "ldap.username.attibute");
		registeredComponents.put(getView().getLdapUserSearchFilter(), "ldap.user.search.filter");
		registeredComponents.put(getView().getCbAuthorisation(), "services.ldap.authorisation");
		registeredComponents.put(getView().getLdapGroupMemberAttribute(), "ldap.group.member.attibute");
		registeredComponents.put(getView().getLdapGroupAttribute(), "ldap.group.attibute");
		registeredComponents.put(getView().getLdapGroupPosixStyle(), "ldap.group.posixstyle");
		registeredComponents.put(getView().getLdapGroupSearchFilter(), "ldap.group.search.filter");

		// These validation keys are the same strings used for the failures raised in
		// performValidation.
		getView().getLdapServerPort().setValidationKey("ldap.serverport");
		getView().registerValidatableField(getView().getLdapServerPort());

		getView().getLdapBindUserPass().setValidationKey("ldap.bind.user.pass");
		getView().registerValidatableField(getView().getLdapBindUserPass());
	}

	@Override
	public ValidationResult performValidation() {
		ValidationResult result = super.performValidation();

		// Only null or a negative number is rejected, so 0 passes, and the cast needs the value to
		// be an Integer. These checks run whether or not authentication is ticked.
		Integer serverPort = (Integer) getValueForKey("ldap.serverport");
		if (serverPort == null || serverPort < 0) {
			result.addFailure(new ValidationFailure(this, "ldap.serverport", "Please enter a valid  port number."));
		}

		String bindUser = (String) getValueForKey("ldap.bind.user.dn");
		String bindPass = (String) getValueForKey("ldap.bind.user.pass");
		// A bind DN with a blank or whitespace-only password fails; a blank DN needs no password.
		if (StringUtils.isNotBlank(bindUser) && StringUtils.isBlank(bindPass)) {
			result.addFailure(new ValidationFailure(this, "ldap.bind.user.pass",
					"The password has to be specified."));
		}
		return result;
	}

	private void registerCustomListeners() {
		getView().getCbAuthentication().addItemListener(e -> {
			boolean licenseLdap = PreferenceController.getController().getLicenseLdap();
			// Fields are enabled only for a tick with a licence in place; an untick or a missing
			// licence disables them.
			enableLdapAuthenticationFields(e.getStateChange() == ItemEvent.SELECTED && licenseLdap);
			// Without a licence the tick is undone, and any event that raises finds the box
			// unticked, so this branch does not run again. The dialog is queued with invokeLater
			// so it opens after this event is handled.
			if (!licenseLdap && getView().getCbAuthentication().isSelected()) {
				getView().getCbAuthentication().setSelected(false);
				SwingUtilities.invokeLater(() -> ((SplitUIView) parentController.getView()).getFrame()
						.createModalDialog("This feature is not enabled, please contact ish to enable it."));
			}
		});
		// There is no licence check here; this checkbox is itself disabled whenever the
		// authentication fields are off.
		getView().getCbAuthorisation().addItemListener(e -> enableLdapAuthorisationFields(e.getStateChange() == ItemEvent.SELECTED));

		getView().getTestConnection().addActionListener(e -> {
			try {
				// Builds a connection from the current key values, passing "ssl" as the mode when
				// the SSL flag is true and null otherwise. Any exception, including a failed cast,
				// is logged and its message shown in a dialog.
				LdapAuthConnection ldapConnection = new LdapAuthConnection((String) getValueForKey("ldap.host"),
						(Integer) getValueForKey("ldap.serverport"),
						Boolean.TRUE.equals(getValueForKey("ldap.ssl")) ? "ssl" : null,
						(String) getValueForKey("ldap.base.dn"),
						(String) getValueForKey("ldap.username.attibute"));
				if (ldapConnection.testLdapConnection()) {
					SwingUtilities.invokeLater(() -> ((SplitUIView) parentController.getView()).getFrame().createModalDialog("LDAP server contacted successfully."));
				} else {
					SwingUtilities.invokeLater(() -> ((SplitUIView) parentController.getView()).getFrame()
							.createModalDialog("LDAP server connection test failed, please check your settings and try again."));
				}
			} catch (Exception ex) {
				logger.warn("LDAP error", ex);
				SwingUtilities.invokeLater(() -> ((SplitUIView) parentController.getView()).getFrame()
						.createModalDialog("The LDAP test was not successful because :<BR/>" + ex.getMessage()));
			}
		});

		// Each click builds a new test controller; the reference is not kept.
		getView().getTestUserAuthorisation().addActionListener(e -> new LdapUserAccessTestController( preferenceController));

	}

	private void enableLdapAuthenticationFields(boolean enable) {
		getView().getLdapHost().setEnabled(enable);
		getView().getLdapBindUserDN().setEnabled(enable);
		getView().getLdapServerPort().setEnabled(enable);
		getView().getLdapSSL().setEnabled(enable);
		getView().getLdapBindUserPass().setEnabled(enable);
		getView().getLdapBaseDN().setEnabled(enable);
		getView().getTestConnection().setEnabled(enable);
		getView().getLdapUsernameAttribute().setEnabled(enable);
		getView().getLdapUserSearchFilter().setEnabled(enable);
		getView().getTestUserAuthorisation().setEnabled(enable);
		// The authorisation checkbox is gated with the rest, so it cannot be changed while
		// authentication is off.
		getView().getCbAuthorisation().setEnabled(enable);

		// Group fields need both switches: authentication on with authorisation unticked still
		// leaves them disabled.
		enableLdapAuthorisationFields(enable && getView().getCbAuthorisation().isSelected());
	}

	private void enableLdapAuthorisationFields(boolean enable) {
		getView().getLdapGroupMemberAttribute().setEnabled(enable);
		getView().getLdapGroupAttribute().setEnabled(enable);
		getView().getLdapGroupPosixStyle().setEnabled(enable);
		getView().getLdapGroupSearchFilter().setEnabled(enable);
	}

}
