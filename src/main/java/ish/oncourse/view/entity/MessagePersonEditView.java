/*
 * Form for one message recipient record. The recipient's last name and the message type are shown
 * as labels. The destination address, attempt count and response are disabled. The status combo
 * box and the sent-on field are the controls left enabled.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.controller.entity.MessagePersonEditController;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * One recipient of a message: where it went, its delivery status, when it was sent and the reply
 * of the delivery service.
 */
public class MessagePersonEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public MessagePersonEditView(MessagePersonEditController controller) {
		super(controller);

		LabelComponent contact = new LabelComponent();
		contact.setLabelText("Recipient");
		// The recipient is shown through the dotted path from CONTACT to LAST_NAME, so only the
		// surname appears.
		contact.setPropertyKey(MessagePerson.CONTACT.dot(Contact.LAST_NAME).getName());

		TextFieldWithLabel destination = new TextFieldWithLabel("Sent to", MessagePerson.DESTINATION_ADDRESS.getName());
		destination.setEnabled(false);

		LabelComponent type = new LabelComponent();
		type.setLabelText("Type");
		type.setPropertyKey(MessagePerson.TYPE.getName());

		ComboBox status = new ComboBox();
		status.setLabelText("Status");
		status.setPropertyKey(MessagePerson.STATUS.getName());

		TextFieldWithLabel sentOn = new TextFieldWithLabel("Sent on", MessagePerson.SENT_ON.getName());

		TextFieldWithLabel attempts = new TextFieldWithLabel("Attempts", MessagePerson.ATTEMPT_COUNT.getName());
		attempts.setEnabled(false);

		TextAreaWithLabel response = new TextAreaWithLabel();
		response.setLabelText("Response");
		response.setPropertyKey(MessagePerson.RESPONSE.getName());
		response.setEnabled(false);

		// Two columns, each at least 200 pixels. Rows one to four hold the paired and spanning
		// fields. The fifth row, holding the response area, is at least 100 pixels tall and takes
		// any extra height.
		setLayout(new MigLayout("wrap 2", "[200::, grow, fill][200::, grow, fill]", "[][][][][100::, grow, fill]"));
		add(contact);
		add(type);
		add(destination, "span 2");
		add(status);
		add(sentOn);
		add(attempts, "span 2");
		add(response, "span 2");
	}
}
