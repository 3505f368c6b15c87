/*
 * Mediator contract for contact selection: it receives a contact list and moves or confirms the
 * highlighted choice.
 */
package ish.oncourse.qe.contact.selection;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.IMediator;

import java.util.List;

public interface IContactSelectionMediator extends IMediator {

	void setContacts(List<Contact> contacts);

	void selectNext();

	void selectPrevious();

	void selectCurrent();
}
