/*
 * Shows a message's contents: subject, email body, SMS text, post description, creation date and a
 * linked summary of recipients. The components are stacked in a single MigLayout column. The three
 * text areas are set non-editable. The recipients label's link fires "openRecipientsList", and its
 * text comes from the "recipientsString" property. Hidemode 2 lets hidden components collapse to
 * zero size while their gaps remain.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Message;
import ish.oncourse.controller.entity.MessageViewEditController;
import ish.oncourse.qe.StylingUtils;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A view to show message contents.
 */
public class MessageViewEditView extends ViewPanel {

    public MessageViewEditView(MessageViewEditController controller) {
        super(controller);
        initComponents();
    }

    private void initComponents() {
		TextFieldWithLabel subject = new TextFieldWithLabel();
		subject.setLabelText("Subject");
		subject.setPropertyKey(Message.EMAIL_SUBJECT.getName());

		TextAreaWithLabel emailMessage = new TextAreaWithLabel();
		emailMessage.setLabelText("Message");
		emailMessage.setPropertyKey(Message.EMAIL_BODY.getName());
		// Non-editable, like the SMS and post description areas below; the subject and created-on
		// fields are left at their defaults.
		emailMessage.setEditable(false);

		TextAreaWithLabel smsMessage = new TextAreaWithLabel();
		smsMessage.setLabelText("SMS");
		smsMessage.setPropertyKey(Message.SMS_TEXT.getName());
		smsMessage.setEditable(false);

		TextAreaWithLabel postDescription = new TextAreaWithLabel();
		postDescription.setLabelText("Post description");
		postDescription.setPropertyKey(Message.POST_DESCRIPTION.getName());
		postDescription.setEditable(false);

		TextFieldWithLabel createdOn = new TextFieldWithLabel();
		createdOn.setLabelText("Created on");
		createdOn.setPropertyKey(Message.CREATED_ON.getName());

        LabelComponent sentTo = new LabelComponent();
        // The text comes from "recipientsString", and clicking it fires the "openRecipientsList"
        // action.
        sentTo.setPropertyKey("recipientsString");
        sentTo.setShowLink(true);
        sentTo.setLinkActionKey("openRecipientsList");
        // The default label styling is applied to the inner Swing component rather than to the
        // LabelComponent wrapper.
        StylingUtils.stylingDefaultLabel(sentTo.getComponent());

        Label sentToLabel = new Label();
        sentToLabel.setText("Sent to");

		// Seven rows match the seven adds below. Subject comes first, then the email body at
		// preferred height 250, the only growing row. The SMS and post areas fill their rows.
		// After a 15 pixel gap come created-on and the recipients link, with a zero gap before the
		// "Sent to" caption.
		setLayout(new MigLayout("wrap 1, hidemode 2", "[500::,grow]", "[][250,grow,fill][fill][fill]15[][]0[]"));

		add(subject, "growx");
		add(emailMessage, "growx");
		add(smsMessage, "growx");
		add(postDescription, "growx");
		add(createdOn, "growx");
        // With wrap 1 the recipients link occupies row 6 and the "Sent to" caption, added after
        // it, lands in row 7 below it.
        add(sentTo);
        add(sentToLabel);
    }
}
