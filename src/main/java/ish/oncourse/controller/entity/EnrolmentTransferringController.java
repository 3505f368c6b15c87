/*
 * Turns the enrolment cancellation screen into a transfer screen: it reuses the parent's cancel
 * and credit note handling, turns off its message dialog, and changes the title and message text.
 * It also fires access-rights events that tie each credit note email option to its invoice or
 * refund field. When the save button is pressed and the parent is the enrolment list, it opens
 * Quick Enrol with the payer, the student and the course already added, so the new enrolment can
 * use the credit.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.controller.ViewController;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;

import java.awt.event.ActionEvent;

public class EnrolmentTransferringController extends EnrolmentCancellationController {

	private static final String VIEW_TITLE_TEXT = "TRANSFER ENROLMENT";
	private static final String EXTRA_MESSAGE = " This enrolment will be cancelled and a credit note created (if selected below). Quick Enrol will then open " +
			"and allow you to complete the enrolment into the new class, using the credit created here.";

	public EnrolmentTransferringController(ViewController parent) {
		super(parent);
	}

	@Override
	protected void init() {
		super.init();

		showMessageDialog = false;

		// The key is built from the invoice number; for invoice 123 it is
		// "send_credit_note_email123". This must run after super.init(), which sets up the
		// enrolment this line reads.
		fireEvent(new AccessRightsChangeEvent(this, "send_credit_note_email" + enrolment.getInvoiceLine().getInvoice().getInvoiceNumber().toString(), 0));
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {

		super.valueChanged(source, value);

		// Strips the "refund" prefix to get the invoice number, so "refund123" fires the event for
		// "send_credit_note_email123" again.
		if (source.getPropertyKey().startsWith("refund")) {
			String number = source.getPropertyKey().substring("refund".length());
			fireEvent(new AccessRightsChangeEvent(this, "send_credit_note_email" + number, 0));
		}
	}

    public Object getValueForKey(String key) {
		if ("title".equals(key)) {
			return VIEW_TITLE_TEXT;
		} else if ("message".equals(key)) {
			// Adds the transfer note after the parent's cancellation message instead of replacing
			// it.
			return super.getValueForKey(key) + EXTRA_MESSAGE;
		} else {
			return super.getValueForKey(key);
		}
	}

	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		if (e.getSource() instanceof CustomComponent) {
			final CustomComponent c = (CustomComponent)e.getSource();
			// Quick Enrol opens only for a save made from the enrolment list.
			if (c.getPropertyKey().equals("CONTROL_PANEL_SAVE_PROPERTY") && getParentController() instanceof EnrolmentListController) {
				QEMainController qeController = application().controllerManager().createQEController();

				// localObject copies each record into the Quick Enrol controller's own context
				// before any action uses it. The payer is added as a contact first and only then
				// set as the payer.
				Contact payer = (Contact) qeController.getContext().localObject(enrolment.getInvoiceLine().getInvoice().getContact());
				AbstractAction actionAddPayer = qeController.createActionAddContact(payer);
				qeController.performAction(actionAddPayer);
				AbstractAction actionSetPayer = qeController.createActionSetPayer(payer);
				qeController.performAction(actionSetPayer);
				
				// The student is added only when the student is not the invoice contact, so one
				// person is never added twice.
				if(!enrolment.getInvoiceLine().getInvoice().getContact().equals(enrolment.getStudent().getContact())){
					Contact contact = (Contact) qeController.getContext().localObject(enrolment.getStudent().getContact());
					AbstractAction actionAddContact = qeController.createActionAddContact(contact);
					qeController.performAction(actionAddContact);
				} 

				Course course = (Course) qeController.getContext().localObject(enrolment.getCourseClass().getCourse());
				AbstractAction action = qeController.createActionAddCourse(course);
				qeController.performAction(action);
			}
		}
	}

}
