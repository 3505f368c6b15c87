package ish.oncourse.qe.contact.details;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.ActionController;
import ish.oncourse.qe.core.IMediator;

import javax.swing.JComponent;

/**
 * Mediator of the contact details shown on the right: it edits the contact shown.
 */
public interface IContactDetailsMediator extends IMediator<JComponent, ActionController> {

	void setContact(Contact contact);

	Contact getContact();
}
