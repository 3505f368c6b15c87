/*
 * The last row of the selection list, offering to create a contact. It has no record behind it, so
 * it is marked loaded when built and loadRecord ignores its argument.
 */
package ish.oncourse.qe.contact.selection;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;

import java.util.Arrays;
import java.util.List;

public class NewContactSelectionLine extends SelectionLine<Contact> {

	private LabelledText newContact;
	
	public NewContactSelectionLine() {
		init();
		// Being marked loaded keeps the mediator's visible-line loading from looking up a contact
		// for this row.
		loaded = true;
	}
	
	@Override
	public void loadRecord(Contact record) {
	}

	@Override
	protected void init() {
		super.init();
		
		newContact = new LabelledText(); 
		newContact.setValue("New contact...");
		newContact.setAlignment(LabelContainer.Alignment.left);
		newContact.getComponent().setOpaque(true);
		newContact.clearValidation(); 
		
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		return Arrays.asList(
			new QEComponentContainer(selectContainer, "wmin 45, growy"),
			new QEComponentContainer(newContact.getComponent(), "span 4, hmin 16")
		);
	}

	
	
}
