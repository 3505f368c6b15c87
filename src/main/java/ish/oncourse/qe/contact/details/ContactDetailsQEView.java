/*
 * Builds the quick-enrol right-hand panel for one contact from pieces that share a single
 * ContactDetailsMediator; each control is tied to a mediator property by one of the mediator's key
 * constants. The header and the relationship row are stacked in a north panel so the details view
 * takes the remaining height, and getComponent hands this panel itself to whatever shows right
 * views.
 */
package ish.oncourse.qe.contact.details;

import ish.oncourse.qe.core.IRightView;
import ish.oncourse.view.contact.ContactDetailsView;
import ish.oncourse.view.contact.ContactHeaderSimple;
import ish.view.components.ComboBox;
import ish.view.components.CustomComponent;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Contact details in quick enrol: the contact's header (names and roles), how the contact is
 * related to the payer, and the usual contact details below.
 */
public class ContactDetailsQEView extends ViewPanel implements IRightView {

	private final ContactHeaderSimple contactHeader;
	private final ContactDetailsView contactDetailsView;

	/**
	 * The same mediator is passed to the superclass and to both sub-views, so every part of the
	 * panel reads and writes through one controller.
	 */
	public ContactDetailsQEView(ContactDetailsMediator controller) {
		super(controller);
		setLayout(new BorderLayout());

		contactHeader = new ContactHeaderSimple(controller);
		contactDetailsView = new ContactDetailsView(controller, false);

		// Not opaque, so the background of this view shows behind the header and relationship row.
		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		top.add(contactHeader, BorderLayout.CENTER);
		top.add(createQuickRelationshipPanel(), BorderLayout.SOUTH);

		add(top, BorderLayout.NORTH);
		add(contactDetailsView, BorderLayout.CENTER);
	}

	/**
	 * "[relation] of the payer": hidden while the payer is shown.
	 */
	private CustomComponent<JPanel> createQuickRelationshipPanel() {
		ComboBox relation = new ComboBox();
		// The label text is left empty because the row supplies its own "Relationship" label in
		// front of the combo box.
		relation.setPropertyKey(ContactDetailsMediator.CONTACT_RELATION_PROXY);
		relation.setLabelText("");

		LabelComponent payerLabel = new LabelComponent();
		payerLabel.setPropertyKey(ContactDetailsMediator.PAYER_RELATION_LABEL);
		payerLabel.setLabelText("");

		// Columns are the fixed label, the combo box at exactly 200 px (the "!" stops it growing
		// or shrinking) and the payer label; insets are 0 top, 10 left, 5 bottom, 10 right.
		JPanel panel = new JPanel(new MigLayout("insets 0 10 5 10", "[][200!][]", "[]"));
		panel.setOpaque(false);
		panel.add(new JLabel("Relationship"));
		panel.add(relation, "growx");
		panel.add(payerLabel);

		CustomComponent<JPanel> quickRelationship = new CustomComponent<>();
		// The whole row gets its own key, separate from the combo box and label inside it, so it
		// can be driven as one unit.
		quickRelationship.setPropertyKey(ContactDetailsMediator.QUICK_RELATIONSHIP_PANEL);
		quickRelationship.setLabelText("");
		// Marks that the wrapped panel holds the combo box and label, which carry their own
		// property keys.
		quickRelationship.setContainsOtherCustomComponents(true);
		quickRelationship.setComponent(panel);
		return quickRelationship;
	}

	public ContactDetailsView getContactDetailsView() {
		return contactDetailsView;
	}

	public TextFieldWithLabel getFirstNameField() {
		return contactHeader.getFirstNameField();
	}

	public TextFieldWithLabel getLastNameField() {
		return contactHeader.getLastNameField();
	}

	@Override
	public JComponent getComponent() {
		return this;
	}
}
