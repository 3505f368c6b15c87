/*
 * Runs an LDAP lookup test from a small dialog. On the test action it builds an LdapAuthConnection
 * from the current LDAP preference values, looks up the entered user name and reports the result
 * in a modal dialog. When authorisation is enabled, it also checks each ACL role against an LDAP
 * group of the same name and lists the roles whose group the user belongs to. All other actions go
 * to the base ViewController.
 */
package ish.oncourse.controller.preference;

import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.preference.LdapUserAccessTestView;
import ish.security.LdapAuthConnection;
import ish.view.components.CustomComponent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.LdapName;

import org.apache.cayenne.query.SelectQuery;

public class LdapUserAccessTestController extends ViewController
{

	/**
	 * Property keys for various internal actions
	 */
	public final static String USERNAME = "username";
	public final static String PASSWORD = "password";

	public final static String TEST_ACTION = "testAction";

	/**
	 * Preference controller providing the LDAP settings.
	 */
	PreferenceController	preferenceController;

	/**
	 * Constructor
	 */
	public LdapUserAccessTestController(PreferenceController preferenceController)
	{
		this.preferenceController = preferenceController;
		// preferenceController is assigned before init builds the view.
		init();
	}

	@Override
	public String getPreferenceIdentifier()
	{
		return "UserAccessTest";
	}

	@Override
	/**
	 *{@inheritDoc}
	 */
    public void setFrameTitle(ViewController controller){
        getFrame().setTitle("Testing user access");
    }

	@Override
	protected void init()
	{
		setViewPanel(new LdapUserAccessTestView(this), "CONTROL_PANEL_NONE");
		super.init();
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		String error = null;
		if (evt.getSource() instanceof CustomComponent)
		{
			CustomComponent c = (CustomComponent) evt.getSource();
			{
				if (TEST_ACTION.equals(c.getPropertyKey()))
				{
					try
					{
						// "ssl" is passed only when the ldap.ssl preference is exactly true,
						// otherwise null. A preference of the wrong type fails its cast and ends
						// in the error dialog.
						LdapAuthConnection ldapConnection = new LdapAuthConnection((String) preferenceController.getValueForKey("ldap.host"),
								(Integer) preferenceController.getValueForKey("ldap.serverport"),
								Boolean.TRUE.equals(preferenceController.getValueForKey("ldap.ssl")) ? "ssl" : null, 
								(String) preferenceController.getValueForKey("ldap.base.dn"), 
								(String) preferenceController.getValueForKey("ldap.username.attibute"));
						ldapConnection.setBindUser((String) preferenceController.getValueForKey("ldap.bind.user.dn"), 
								(String) preferenceController.getValueForKey("ldap.bind.user.pass"));
						ldapConnection.setGroupMemberAttr((String)preferenceController.getValueForKey("ldap.group.member.attibute"));
						ldapConnection.setGroupNameAttr((String)preferenceController.getValueForKey("ldap.group.attibute"));
						ldapConnection.setGroupSearchFilter((String)preferenceController.getValueForKey("ldap.group.search.filter"));
						ldapConnection.setUserSearchFilter((String)preferenceController.getValueForKey("ldap.user.search.filter"));
						
						LdapName ldapUser = ldapConnection.findUser((String) getValueForKey(USERNAME));
						// If no user is found, the test ends with a failure dialog and the window
						// is closed.
						if (ldapUser == null)
						{
							getFrame().createModalDialog("User authentication failed.");
							dispose();
							return;
						}
						
						else if (preferenceController.getValueForKey("services.ldap.authorisation").equals(Boolean.FALSE))
						{
							// With authorisation switched off, finding the user is the whole test;
							// the window closes after the try block.
							getFrame().createModalDialog("User authentication successful.");
						}
						
						else
						{
							final List<String> ldapRoles = new ArrayList<String>();
							// Roles are read through a new dedicated context on every test run.
							List<ACLRole> roles = ContextManager.getNewDedicatedContext().select(SelectQuery.query(ACLRole.class));
						
							for (ACLRole role : roles)
							{
								LdapName group = ldapConnection.findGroup(role.getName());
								// Posix-style groups are checked by user name and other groups by
								// the user's LDAP name. A null posixstyle preference fails
								// unboxing and ends in the error dialog.
								if ((Boolean) preferenceController.getValueForKey("ldap.group.posixstyle"))
								{
									if (group != null && ldapConnection.authorisePosixUser((String) getValueForKey(USERNAME), group))
										ldapRoles.add(role.getName());
								}
								else
									if (group != null && ldapConnection.authorise(ldapUser, group))
										ldapRoles.add(role.getName());
							}

							if (ldapRoles.size() == 0)
								getFrame().createModalDialog("No roles found for the given user.");
							else
							{
								// Role names are joined with <BR> tags, so two roles give
								// "Admin<BR>Tutor<BR>".
								String groups = "";
								for (String line : ldapRoles)
									groups = groups + line + "<BR>";
								getFrame().createModalDialog("The following roles were found:<BR>" + groups);
							}
						}
					}
					catch (Exception e)
					{
						// Any failure, including connection errors and bad preference casts, is
						// reported with its message. The method returns before dispose, so the
						// test window stays open for another try.
						error = "The LDAP test was not successful because :<BR/>" + e.getLocalizedMessage();
						getFrame().createModalDialog(error);
						return;
					}
					dispose();
				}
				else
				{
					super.actionPerformed(evt);
				}
		    }
		}
		else
		{
			super.actionPerformed(evt);
		}
	}
}
