/*
 * Builds a two-column Swing form for outgoing email, SMTP, bounced-mail handling and SMS settings,
 * and exposes each input through a getter so other code can read and fill the values. The
 * constructor creates every component and then calls init(), which sets label texts and fonts,
 * installs a MigLayout and adds the components in a fixed order. That order alone decides each
 * component's row and column. The view holds no setting values of its own, and no listeners are
 * attached here.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.qe.common.components.LabelledPasswordField;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.splitview.AbstractUIView;
import ish.util.IntegerNumberFormatter;
import ish.view.StyleManager;

import net.miginfocom.swing.MigLayout;

public class MessagingView extends AbstractUIView{

    private Label emailLabel;
    private LabelledTextField emailFromAddress;
    private LabelledTextField emailFromName;
    private LabelledTextField outgoingMailServerAddress;
    private LabelledTextField adminEmailAddress;
    private LabelledTextField smtpPort;
    private CheckBox smtpEnableTLS;
    private LabelledTextField smtpUsername;
    private LabelledPasswordField smtpPassword;
    private Label emailsQueued;
    private CheckBox emailsBounceProcess;
    private LabelledTextField incomingMailServerAddress;
    private LabelledTextField emailDomain;
    private LabelledTextField emailAccount;
    private LabelledPasswordField emailPassword;
    private Label smsLabel;
    private LabelledTextField smsFrom;
    private Label smsQueued;

    public MessagingView() {
        emailLabel = new Label();
        emailFromAddress = new LabelledTextField();
        emailFromName = new LabelledTextField();
        outgoingMailServerAddress = new LabelledTextField();
        adminEmailAddress = new LabelledTextField();
        smtpPort = new LabelledTextField();
        smtpEnableTLS = new CheckBox();
        smtpUsername = new LabelledTextField();
        smtpPassword = new LabelledPasswordField();
        emailsQueued = new Label();
        emailsBounceProcess = new CheckBox();
        incomingMailServerAddress = new LabelledTextField();
        emailDomain = new LabelledTextField();
        emailAccount = new LabelledTextField();
        emailPassword = new LabelledPasswordField();
        smsLabel = new Label();
        smsFrom = new LabelledTextField();
        smsQueued = new Label();
        // init() must run after every field above is assigned, because it dereferences each one;
        // calling it earlier would throw a NullPointerException.
        init();
    }

    @Override
    protected void init() {
        emailLabel.setText("Outgoing Emails");
        emailLabel.setFont(StyleManager.SubHeadFont);

        emailFromAddress.setLabelText("Email from address (e.g. info@abc.com.au)");
        emailFromName.setLabelText("Email from name (e.g. College ABC)");
        outgoingMailServerAddress.setLabelText("Outgoing mail server address (SMTP)");
        adminEmailAddress.setLabelText("System administrator email address");
        smtpPort.setLabelText("Port, e.g. 25");
        // The port is the only field here given an integer formatter; the other text fields take
        // free text.
        smtpPort.setTextFormatter(IntegerNumberFormatter.newFormatter());
        smtpEnableTLS.setText("TLS/SSL");
        smtpUsername.setLabelText("SMTP username (optional)");
        smtpPassword.setLabelText("SMTP password (optional)");
        // The queued-count labels start blank; other code sets their text later through
        // getEmailsQueued() and getSmsQueued().
        emailsQueued.setText("");
        emailsQueued.setFont(StyleManager.LabelFont);
        emailsBounceProcess.setText("Detect and process bounced emails (VERP):");
        emailsBounceProcess.setFont(StyleManager.SubHeadFont);
        incomingMailServerAddress.setLabelText("Incoming mail server address (POP3)");
        emailDomain.setLabelText("Email address to which bounces are sent");
        emailAccount.setLabelText("Account");
        emailPassword.setLabelText("Password");

        smsLabel.setText("SMS");
        smsLabel.setFont(StyleManager.SubHeadFont);
        smsFrom.setLabelText("SMS from");
        smsQueued.setText("");
        smsQueued.setFont(StyleManager.LabelFont);

        // 'wrap 2' starts a new row after every second cell, and both columns grow and fill, so
        // each pair of add calls below forms one row of two equally weighted fields.
        setLayout(new MigLayout("wrap 2", "[grow, fill][grow, fill]"));

        // Components given 'span 2' fill a whole row: the two headings, the two queued-count
        // labels and the bounce checkbox. Trace: the from address and from name share row 2, the
        // outgoing server and admin address share row 3, and the port and TLS box share row 4.
        add(emailLabel, "span 2");
        add(emailFromAddress.getComponent());
        add(emailFromName.getComponent());
        add(outgoingMailServerAddress.getComponent());
        add(adminEmailAddress.getComponent());
        add(smtpPort.getComponent());
        // Leaves a gap of 15 below the port and TLS row, before the username and password row.
        add(smtpEnableTLS.getComponent(), "gapbottom 15");
        add(smtpUsername.getComponent());
        add(smtpPassword.getComponent());
        add(emailsQueued.getComponent(), "span 2");
        add(emailsBounceProcess.getComponent(), "span 2");
        add(incomingMailServerAddress.getComponent());
        add(emailDomain.getComponent());
        add(emailAccount.getComponent());
        add(emailPassword.getComponent());
        add(smsLabel, "span 2");
        // 'wrap' ends the row after smsFrom alone, so the second column of that row stays empty
        // and smsQueued starts its own full-width row.
        add(smsFrom.getComponent(), "wrap");
        add(smsQueued.getComponent(), "span 2");
    }

    /**
     * Getters return the live components, so reads and writes through them act directly on what
     * the form shows.
     */
    public LabelledTextField getEmailFromAddress() {
        return emailFromAddress;
    }

    public LabelledTextField getEmailFromName() {
        return emailFromName;
    }

    public LabelledTextField getOutgoingMailServerAddress() {
        return outgoingMailServerAddress;
    }

    public LabelledTextField getAdminEmailAddress() { return adminEmailAddress;}

    public LabelledTextField getSmtpPort() {
        return smtpPort;
    }

    public CheckBox getSmtpEnableTLS() {
        return smtpEnableTLS;
    }

    public LabelledTextField getSmtpUsername() {
        return smtpUsername;
    }

    public LabelledPasswordField getSmtpPassword() {
        return smtpPassword;
    }

    public Label getEmailsQueued() {
        return emailsQueued;
    }

    public CheckBox getEmailsBounceProcess() {
        return emailsBounceProcess;
    }

    public LabelledTextField getIncomingMailServerAddress() {
        return incomingMailServerAddress;
    }

    public LabelledTextField getEmailDomain() {
        return emailDomain;
    }

    public LabelledTextField getEmailAccount() {
        return emailAccount;
    }

    public LabelledPasswordField getEmailPassword() {
        return emailPassword;
    }

    public LabelledTextField getSmsFrom() {
        return smsFrom;
    }

    public Label getSmsQueued() {
        return smsQueued;
    }

}
