/*
 * Builds a new student contact from one free-text name and returns it as the action result, with
 * Contact.splitName supplying the first and last name parts.
 */
package ish.oncourse.qe.contact.selection.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

public class ActionCreateContact extends AbstractAction {
	
	private String nameString;

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

	/**
	 * @see ish.oncourse.qe.main.actions.AbstractAction#performAction()
	 */
	protected void performAction() {
		String[] name = Contact.splitName(nameString);
		
		// The contact is registered in the context but not committed here, so saving it is left to
		// whoever uses the result.
		Contact contact = getContext().newObject(Contact.class);
		contact.setFirstName(name[0]);
		contact.setLastName(name[1]);
		contact.setIsStudent(true);
		ActionResult result = new ActionResult();
		result.setResultValue(contact);
		setActionResult(result);
	}

	/**
	 * @see ish.oncourse.qe.main.actions.AbstractAction#validate()
	 */
	protected boolean validate() {
		return true;
	}

}
