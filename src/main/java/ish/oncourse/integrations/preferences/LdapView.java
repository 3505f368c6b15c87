/*
 * Lays out the LDAP preferences pane on a four-column grid in three blocks. These are server
 * settings with a connection test button, user lookup settings with a user test button, and role
 * settings under the authorisation checkbox. Text and layout are set once from the constructor.
 * LdapController reaches every field, checkbox and button through the getters to bind preference
 * keys, toggle enabling and attach actions.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.qe.common.components.LabelledPasswordField;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.splitview.AbstractUIView;
import ish.util.IntegerNumberFormatter;
import ish.view.StyleManager;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class LdapView extends AbstractUIView {
    private CheckBox cbAuthentication = new CheckBox();

    private Label serverSettingLabel = new Label();
    private LabelledTextField ldapHost = new LabelledTextField();
    private LabelledTextField ldapBindUserDN = new LabelledTextField();
    private LabelledTextField ldapServerPort = new LabelledTextField();
    private CheckBox ldapSSL = new CheckBox();
    private LabelledPasswordField ldapBindUserPass = new LabelledPasswordField();
    private LabelledTextField ldapBaseDN = new LabelledTextField();
    private JButton testConnection = new JButton();

    private Label userSettingLabel = new Label();
    private LabelledTextField ldapUsernameAttribute = new LabelledTextField();
    private LabelledTextField ldapUserSearchFilter = new LabelledTextField();
    private JButton testUserAuthorisation = new JButton();

    private CheckBox cbAuthorisation = new CheckBox();

    private Label roleSettingLabel = new Label();
    private LabelledTextField ldapGroupMemberAttribute = new LabelledTextField();
    private LabelledTextField ldapGroupAttribute = new LabelledTextField();
    private CheckBox ldapGroupPosixStyle = new CheckBox();
    private LabelledTextField ldapGroupSearchFilter = new LabelledTextField();

    public LdapView() {
        init();
    }

    @Override
    protected void init() {
        cbAuthentication.setText("Enable LDAP/AD authentication (ignored for admin users)");

        serverSettingLabel.setText("LDAP server parameter");
        serverSettingLabel.setFont(StyleManager.SubHeadFont);

        ldapHost.setLabelText("Host");

        ldapBindUserDN.setLabelText("Bind user DN");

        ldapServerPort.setLabelText("Port, e.g. 389");
        // LdapController casts the "ldap.serverport" value to Integer, and this field formats its
        // text through an integer formatter.
        ldapServerPort.setTextFormatter(IntegerNumberFormatter.newFormatter());

        ldapSSL.setText("SSL");

        ldapBindUserPass.setLabelText("Bind user password");

        ldapBaseDN.setLabelText("Base DN");

        testConnection.setText("Test connection");

        userSettingLabel.setText("Users");
        userSettingLabel.setFont(StyleManager.SubHeadFont);

        ldapUsernameAttribute.setLabelText("Username attribute");

        ldapUserSearchFilter.setLabelText("User search filter");

        testUserAuthorisation.setText("Test user");

        cbAuthorisation.setText("Enable LDAP/AD authorisation");

        roleSettingLabel.setText("Roles");
        roleSettingLabel.setFont(StyleManager.SubHeadFont);

        ldapGroupMemberAttribute.setLabelText("Group member attribute");

        ldapGroupAttribute.setLabelText("Group name attribute");

        ldapGroupPosixStyle.setText("Posix style groups");

        ldapGroupSearchFilter.setLabelText("Group search filter");


        // Four columns that grow equally, 5 apart. Only two rows are given constraints; later rows
        // take MigLayout defaults.
        setLayout(new MigLayout("", "[fill, grow]5[fill, grow]5[fill, grow]5[fill, grow]", "[][]"));

        // Rows come from wrap: heading rows hold one cell, and labelled fields span two columns,
        // so two fields fill a row. The fourth row, for example, is port in column one, SSL in
        // column two and the password across columns three and four.
        add(cbAuthentication, "wrap");
        add(serverSettingLabel, "wrap");
        // Labelled fields are added through getComponent(), which is what MigLayout places, not
        // the labelled object itself.
        add(ldapHost.getComponent(), "span 2");
        add(ldapBindUserDN.getComponent(), "span 2, wrap");
        add(ldapServerPort.getComponent());
        add(ldapSSL, "gapbottom 15");
        add(ldapBindUserPass.getComponent(), "span 2, wrap");
        add(ldapBaseDN.getComponent(), "span 2");
        // Sits in column three after the two-column base DN field, leaving column four empty on
        // that row.
        add(testConnection, "wrap");

        add(userSettingLabel, "wrap");
        add(ldapUsernameAttribute.getComponent(), "span 2");
        add(ldapUserSearchFilter.getComponent(), "span 2, wrap");
        // Fixed at 150 wide by the min:pref:max width, so the button does not stretch with its
        // growing column.
        add(testUserAuthorisation, "wrap, w 150:150:150");

        add(cbAuthorisation, "wrap");
        add(roleSettingLabel, "wrap");
        add(ldapGroupMemberAttribute.getComponent(), "span 2");
        // Group name attribute takes column three and the posix checkbox column four, so this row
        // fills all four columns before wrap.
        add(ldapGroupAttribute.getComponent());
        add(ldapGroupPosixStyle, "gapbottom 15, wrap");
        // The last field is placed alone in column one of a new row, one column wide unlike the
        // other text fields.
        add(ldapGroupSearchFilter.getComponent());
    }

    /**
     * Getters return the same instances laid out in init, so enabling and values set by
     * LdapController show directly in the pane.
     */
    public CheckBox getCbAuthentication() {
        return cbAuthentication;
    }

    public LabelledTextField getLdapHost() {
        return ldapHost;
    }

    public LabelledTextField getLdapBindUserDN() {
        return ldapBindUserDN;
    }

    public LabelledTextField getLdapServerPort() {
        return ldapServerPort;
    }

    public CheckBox getLdapSSL() {
        return ldapSSL;
    }

    public LabelledPasswordField getLdapBindUserPass() {
        return ldapBindUserPass;
    }

    public LabelledTextField getLdapBaseDN() {
        return ldapBaseDN;
    }

    public JButton getTestConnection() {
        return testConnection;
    }

    public LabelledTextField getLdapUsernameAttribute() {
        return ldapUsernameAttribute;
    }

    public LabelledTextField getLdapUserSearchFilter() {
        return ldapUserSearchFilter;
    }

    public JButton getTestUserAuthorisation() {
        return testUserAuthorisation;
    }

    public CheckBox getCbAuthorisation() {
        return cbAuthorisation;
    }

    public LabelledTextField getLdapGroupAttribute() {
        return ldapGroupAttribute;
    }

    public LabelledTextField getLdapGroupMemberAttribute() {
        return ldapGroupMemberAttribute;
    }

    public CheckBox getLdapGroupPosixStyle() {
        return ldapGroupPosixStyle;
    }

    public LabelledTextField getLdapGroupSearchFilter() {
        return ldapGroupSearchFilter;
    }
}
