/*
 * A selection row for one contact. It shows "Loading..." until loadRecord fills in the name,
 * suburb, birth date and email and marks the row loaded. The index given to the constructor is the
 * contact's position in the controller's contact list.
 */
package ish.oncourse.qe.contact.selection;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.core.QEValidationFailure;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class ContactSelectionLine extends SelectionLine<Contact> {
	
	LabelledText name;
	LabelledText suburb = new LabelledText();	
	/**
	 * Each line has its own formatter; a birth date of 4 March 2001 shows as "04/03/2001".
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	LabelledText birthDate = new LabelledText();
	LabelledText email = new LabelledText();
	
	public ContactSelectionLine(int contactIndex) {
		this.index = contactIndex;
		init();
	}

	@Override
	public void loadRecord(Contact contact) {
		name.setText(contact.getFullName());
		suburb.setText(contact.getSuburb());
		// A null birth date shows as an empty string rather than failing.
		birthDate.setText(contact.getBirthDate() != null ? dateFormat.format(contact.getBirthDate()) : "");
		email.setText(contact.getEmail());		
		loaded = true;
	}
	
	@Override
	protected void init() {
		super.init();
		
		name = new LabelledText(); 
		name.setValue("Loading...");
		name.setAlignment(LabelContainer.Alignment.left);
		name.getComponent().setOpaque(true);
		
		suburb = new LabelledText();
		suburb.getComponent().setOpaque(true);
		
		birthDate = new LabelledText();
		birthDate.getComponent().setOpaque(true);

		email = new LabelledText();
		email.getComponent().setOpaque(true);
		
		name.clearValidation();
	}
	
	@Override
	public void setValidationMessage(QEValidationFailure validationFailure) {
		// A null failure changes nothing, so it does not clear a message shown earlier.
		if (validationFailure != null) {
			name.setFailure(validationFailure);
		}
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		// There are five entries, in the order of the view's five layout columns: select, name,
		// suburb, birth date and email. Reordering them would put the cells under the wrong
		// headings.
		return Arrays.asList(
			new QEComponentContainer(selectContainer, "wmin 45, growy"),
			new QEComponentContainer(name, "wmin 180, hmin 16"),			
			new QEComponentContainer(suburb, "wmin 150, hmin 16"),			
			new QEComponentContainer(birthDate, "wmin 100, hmin 16"),			
			new QEComponentContainer(email, "hmin 16")
		);
	}

	
	
}
