/*
 * Builds the compose form for a message that can be sent by email, SMS and post, plus a side panel
 * of recipient contacts. The left panel stacks three sections, each headed by a checkbox paired
 * with an icon label: email with plain and HTML tabs, then SMS, then post. The right panel holds
 * the suppressed-send option, the contact list, a not-contactable count link and a lookup field
 * for adding contacts. The constructor registers the view with the controller's event dispatcher,
 * builds every component, and only then attaches the contact table columns. That order matters
 * because contactsList does not exist until initComponents has run.
 */
package ish.oncourse.view.entity;

import ish.oncourse.IconStore;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.controller.entity.MessageEditController;
import ish.util.URILauncher;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.LabelComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class MessageEditView extends ViewPanel {

    private static final long serialVersionUID = 1L;
    private CheckBox cbPostToEmailed;
    private CheckBox cbSMStoEmailed;
    private CheckBox cbSendEmail;
    private CheckBox cbSendSMS;
    private CheckBox cbSendPost;
    private CheckBox cbSendToSuppressed;
    /**
     * Created in initComponents; its object class and table model are set afterwards in the
     * constructor.
     */
    private SubrecordList<Contact> contactsList;
    private LabelComponent sendToSuppressedLabel;
    private JTabbedPane tbEmailMessage;
    private JPanel panelTextMssg;
    private TextAreaWithLabel tfEmailMessage;
    private JPanel panelHtmlMssg;
    private TextAreaWithLabel tfEmailHtmlMessage;
    private TextFieldWithLabel tfEmailWeburlMessage;
    private TextAreaWithLabel tfSMSMessage;
    private TextFieldWithLabel tfEmailFrom;
    private TextFieldWithLabel tfSubject;
    private TextFieldWithLabel tfPostDescription;
    private ClairvoyanceField<Contact> addContactField;

    /**
     * Constructor for Message edit view
     * 
     * @param controller
     */
    public MessageEditView(MessageEditController controller) {
        super(controller);
        getViewController().getCustomEventDispatcher().addListener(this);

        initComponents();

        // Must follow initComponents; before it contactsList is still null and this call would
        // throw a NullPointerException.
        contactsList.setObjectClass(Contact.class);
        PersistentObjectTableColumnModel result = new PersistentObjectTableColumnModel(Contact.class, controller);
        // Besides the name, three columns with empty headers show, per contact, whether email, SMS
        // and post will reach them.
        result.addColumn(new PersistentObjectTableColumn("full_name", "Name"));
        result.addColumn(new PersistentObjectTableColumn("willReceiveEmail", ""));
        result.addColumn(new PersistentObjectTableColumn("willReceiveSms", ""));
        result.addColumn(new PersistentObjectTableColumn("willReceivePost", ""));

        contactsList.setTableModel(new PersistentObjectTableModel<Contact>(result));
    }

    /**
     * Instantiates the UI Components
     */
    private void initComponents() {
        // Initialise components
        cbSendEmail = new CheckBox();
        tfEmailFrom = new TextFieldWithLabel();
        tfSubject = new TextFieldWithLabel();
        tbEmailMessage = new JTabbedPane();
        // The cast succeeds only while the controller held by ViewPanel is the
        // MessageEditController passed to the constructor; it then receives every tab switch
        // between Plain and HTML.
        tbEmailMessage.addChangeListener((MessageEditController) this.getViewController());

        // BorderLayout with the text area in CENTER makes the plain message fill the whole tab.
        panelTextMssg = new JPanel(new BorderLayout());
        tfEmailMessage = new TextAreaWithLabel();

        panelHtmlMssg = new JPanel();
        tfEmailHtmlMessage = new TextAreaWithLabel();
        tfEmailWeburlMessage = new TextFieldWithLabel();

        cbPostToEmailed = new CheckBox();
        cbSMStoEmailed = new CheckBox();
        tfSMSMessage = new TextAreaWithLabel();

        cbSendSMS = new CheckBox();
        cbSendPost = new CheckBox();

        contactsList = new SubrecordList<Contact>();
        cbSendToSuppressed = new CheckBox();
        sendToSuppressedLabel = new LabelComponent();
        tfPostDescription = new TextFieldWithLabel();

        // The checkbox has no caption of its own; the icon label placed beside it through split 2
        // in the layout serves as its caption, with text supplied by a property key.
        cbSendEmail.setLabelText("");
        cbSendEmail.setPropertyKey("sendEmail");

        LabelComponent cbSendEmailLabel = new LabelComponent();
        cbSendEmailLabel.setPropertyKey("send_email_label");
        cbSendEmailLabel.setIcon(IconStore.EMAIL_ICON);
        cbSendEmailLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbSendEmailLabel.setFont(StyleManager.EntryFieldFont);

        LabelComponent cbSendSMSLabel = new LabelComponent();
        cbSendSMSLabel.setPropertyKey("send_sms_label");
        cbSendSMSLabel.setIcon(IconStore.SMS_ICON);
        cbSendSMSLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbSendSMSLabel.setFont(StyleManager.EntryFieldFont);

        LabelComponent cbSendPostLabel = new LabelComponent();
        cbSendPostLabel.setPropertyKey("send_post_label");
        cbSendPostLabel.setIcon(IconStore.POST_ICON);
        cbSendPostLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbSendPostLabel.setFont(StyleManager.EntryFieldFont);

        tfEmailFrom.setLabelText("From email address");
        tfEmailFrom.setPropertyKey("emailFrom");
        // The 5 pixel left inset indents the field under its section's checkbox header; the SMS
        // and post fields use the same border.
        tfEmailFrom.setBorder(new EmptyBorder(0, 5, 0, 0));

        tfSubject.setLabelText("Subject");
        tfSubject.setPropertyKey("emailSubject");
        tfSubject.setBorder(new EmptyBorder(0, 5, 0, 0));

        // Text tab
        tfEmailMessage.setLabelText("Plain Text Message");
        tfEmailMessage.setPropertyKey("emailBody");
        panelTextMssg.add(tfEmailMessage, BorderLayout.CENTER);
        panelTextMssg.setOpaque(false);

        // Plain is added first and HTML second, so they are tabs 0 and 1 in that order.
        tbEmailMessage.add("Plain", panelTextMssg);

        // Html tab
        tfEmailWeburlMessage.setLabelText("Web URL for HTML Message");
        tfEmailWeburlMessage.setPropertyKey("emailWeburl");

        tfEmailHtmlMessage.setLabelText("HTML Message");
        tfEmailHtmlMessage.setPropertyKey("emailHtmlBody");

        panelHtmlMssg.setOpaque(false);

        tbEmailMessage.add("HTML", panelHtmlMssg);

        cbSMStoEmailed.setLabelText("including people who are emailed");
        cbSMStoEmailed.setPropertyKey("email&sms");
        cbSMStoEmailed.setBorder(new EmptyBorder(0, 5, 0, 0));

        cbPostToEmailed.setLabelText("including people who are emailed");
        cbPostToEmailed.setPropertyKey("email&post");
        cbPostToEmailed.setBorder(new EmptyBorder(0, 5, 0, 0));

        // Shows a running character count for the SMS text.
        tfSMSMessage.setCharacterCountEnabled(true);
        tfSMSMessage.setLabelText("Message (160 characters maximum)");
        tfSMSMessage.setPropertyKey("smsText");
        tfSMSMessage.setBorder(new EmptyBorder(0, 5, 0, 0));

        cbSendSMS.setLabelText("");
        cbSendSMS.setPropertyKey("sendSms");

        cbSendPost.setLabelText("");
        cbSendPost.setPropertyKey("sendPost");

        tfPostDescription.setLabelText("Description");
        tfPostDescription.setPropertyKey("postDescription");
        tfPostDescription.setBorder(new EmptyBorder(0, 5, 0, 0));

        // Only the remove action is bound to a named key; contacts are added through
        // addContactField, not through the list's add button.
        contactsList.setAddButtonAction("");
        contactsList.setLabelText("");
        contactsList.setPropertyKey("contact_list");
        contactsList.setRemoveButtonAction("remove_contact_action");
        contactsList.setSelectRecordAction("");
        contactsList.setLoadRecordAction("");

        addContactField = new ClairvoyanceField<Contact>(Contact.class);

        addContactField.setLabelText("Add contact");
        // Contacts found by the lookup are shown by their last name, and the chosen one is set on
        // the "contact" property.
        addContactField.setDisplayFieldPropertyKey("lastName");
        addContactField.setPropertyKey("contact");

        cbSendToSuppressed.setLabelText("Send to suppressed people");
        cbSendToSuppressed.setPropertyKey("forceSend");

        sendToSuppressedLabel.setPropertyKey("helpLabel");

        LabelComponent notContactableLabel = new LabelComponent();
        // Wrapped text that also acts as a link, firing the "contactNotContactableProp" action
        // when clicked.
        notContactableLabel.setPropertyKey("notContactableCount");
        notContactableLabel.setWrap(true);
        notContactableLabel.setShowLink(true);
        notContactableLabel.setLinkActionKey("contactNotContactableProp");

        JPanel leftPanel = new JPanel();
        JPanel rightPanel = new JPanel();

        // Both panels are non-opaque so the parent view's background shows through them.
        leftPanel.setOpaque(false);
        rightPanel.setOpaque(false);

        // html panel layout
        panelHtmlMssg.setLayout(new MigLayout("wrap 1", "0[fill, grow]0", "0[grow, fill][]0"));

        this.panelHtmlMssg.add(tfEmailHtmlMessage);
        this.panelHtmlMssg.add(tfEmailWeburlMessage);

        // Ten rows in three groups separated by 15 pixel gaps. Email takes rows 1 to 4, with only
        // the tab pane row 4 growing. SMS takes rows 5 to 7, with the SMS text fixed at 100 pixels
        // high. Post takes rows 8 to 10. The adds below fill them one row each.
        leftPanel.setLayout(new MigLayout("wrap 1", "0[fill, grow]", "0[center][][][grow, fill]15[center][][100:100:100, fill]15[center][][]0"));

        // split 2 puts the checkbox and its icon label in the same cell, so together they use one
        // row.
        leftPanel.add(cbSendEmail, "split 2");
        leftPanel.add(cbSendEmailLabel, "al left, grow, gaptop 5");

        leftPanel.add(tfEmailFrom);
        leftPanel.add(tfSubject);
        leftPanel.add(tbEmailMessage);

        leftPanel.add(cbSendSMS, "split 2");
        leftPanel.add(cbSendSMSLabel, "al left, grow, gaptop 5");
        leftPanel.add(cbSMStoEmailed, "gapleft 10");
        leftPanel.add(tfSMSMessage);

        leftPanel.add(cbSendPost, "split 2");
        leftPanel.add(cbSendPostLabel, "al left, grow, gaptop 5");
        leftPanel.add(cbPostToEmailed, "gapleft 10");
        leftPanel.add(tfPostDescription);

        // Fixed 250 pixel column; of the five rows only the third, the contact list, grows.
        rightPanel.setLayout(new MigLayout("wrap 1", "0[fill,  250:250:250]0", "0[][][fill, grow][][]0"));
        rightPanel.add(cbSendToSuppressed);
        rightPanel.add(sendToSuppressedLabel);
        rightPanel.add(contactsList);
        rightPanel.add(notContactableLabel);
        rightPanel.add(addContactField);

        // The left column grows with a 650 pixel minimum, while the right column keeps the panel's
        // fixed 250 width; the single row fills the height from at least 650.
        setLayout(new MigLayout("wrap 2", "[fill,grow, 650::][fill]", "[grow, fill, 650::]"));

        add(leftPanel);
        add(rightPanel);
    }

    /**
     * Opens the "what's this" page through URILauncher; the event itself is not read.
     */
    private void whatsThisIshServicesMouseClicked(MouseEvent evt) {
        URILauncher.openWhatsThisURL();
    }

}
