/*
 * Lays out a one-column form that reads as a sentence. It holds a label for the contact being
 * edited, a combo box of relation types labelled "is the", and a look-up field for the other
 * contact labelled "of". Each component is bound to a controller property through its key, so no
 * value is set here.
 */
package ish.oncourse.view.contact;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.controller.entity.ContactRelationController;
import ish.view.StyleManager;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import net.miginfocom.swing.MigLayout;

/**
 * A relation between the contact edited and another contact: "[contact] is the [relation] of
 * [other contact]".
 */
public class ContactRelationView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public ContactRelationView(ContactRelationController controller) {
		super(controller);

		LabelComponent contact1 = new LabelComponent();
		contact1.setPropertyKey(ContactRelationController.CONTACT1_LABEL);
		contact1.setFont(StyleManager.SubHeadFont);

		ComboBox relationType = new ComboBox();
		relationType.setLabelText("is the");
		relationType.setPropertyKey(ContactRelationController.RELATION_TYPE_PROXY);

		ClairvoyanceField<Contact> contact2 = new ClairvoyanceField<Contact>(Contact.class);
		contact2.setLabelText("of");
		contact2.setPropertyKey(ContactRelationController.CONTACT2);
		// The look-up field shows the chosen contact by its last name property.
		contact2.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());

		// A single column at least 350 pixels wide that grows to fill; rows keep their preferred
		// height.
		setLayout(new MigLayout("wrap 1", "[350::, grow, fill]", ""));
		add(contact1);
		add(relationType);
		add(contact2);
	}
}
