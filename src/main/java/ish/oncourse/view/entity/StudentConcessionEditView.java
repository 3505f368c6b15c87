/*
 * Lays out a student concession form in two equal growing columns of at least 200 pixels, each
 * component bound to a StudentConcession property. Concession type and authorised-by each take a
 * whole row; number with expiry, and authorised-on with authorisation expiry, share rows.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.controller.entity.StudentConcessionEditController;
import ish.view.components.ComboBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import net.miginfocom.swing.MigLayout;

/**
 * A concession of a student: type, number, expiry and who authorised it.
 */
public class StudentConcessionEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public StudentConcessionEditView(StudentConcessionEditController controller) {
		super(controller);

		ComboBox type = new ComboBox();
		type.setLabelText("Concession type");
		type.setPropertyKey(StudentConcession.CONCESSION_TYPE.getName());

		TextFieldWithLabel number = new TextFieldWithLabel("Concession number", StudentConcession.CONCESSION_NUMBER.getName());
		TextFieldWithLabel expiresOn = new TextFieldWithLabel("Expires on", StudentConcession.EXPIRES_ON.getName());

		// Lookup over Contact records that shows each contact's last name and stores the choice in
		// AUTHORISED_BY.
		ClairvoyanceField<Contact> authorisedBy = new ClairvoyanceField<Contact>(Contact.class);
		authorisedBy.setLabelText("Authorised by");
		authorisedBy.setPropertyKey(StudentConcession.AUTHORISED_BY.getName());
		authorisedBy.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());

		TextFieldWithLabel authorisedOn = new TextFieldWithLabel("Authorised on", StudentConcession.AUTHORISED_ON.getName());
		TextFieldWithLabel authorisationExpiresOn = new TextFieldWithLabel("Authorisation expires on",
				StudentConcession.AUTHORISATION_EXPIRES_ON.getName());

		// An empty row spec leaves every row at MigLayout's default sizing.
		setLayout(new MigLayout("wrap 2", "[200::, grow, fill][200::, grow, fill]", ""));
		add(type, "span 2");
		add(number);
		add(expiresOn);
		add(authorisedBy, "span 2");
		add(authorisedOn);
		add(authorisationExpiresOn);
	}
}
