/*
 * Gathers contacts linked to those in the model through relations in either direction, skipping
 * contacts already in the model and ones already gathered, and sorts them by name. getMenuItems
 * turns each into a menu item that asks the controller to add that contact and reports the first
 * validation failure if that fails. setModel must be called before refresh, and refresh again
 * after the model's contacts change, or the menu goes stale.
 */
package ish.oncourse.qe.contact.list;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JMenuItem;

public class RelatedContactManager {
	private QEModel model;
	private QEContactListController controller;

	private List<RelatedContactInfo> relatedContacts = new ArrayList<RelatedContactInfo>();

	public void refresh() {
		relatedContacts.clear();
		for (Contact contact : model.getContacts()) {
			addRelatedContactFor(contact);
		}
		// Sorts with String.compareTo on getName(true), so case affects the order.
		Collections.sort(relatedContacts, new Comparator<RelatedContactInfo>() {
			@Override
			public int compare(RelatedContactInfo contact1,
					RelatedContactInfo contact2) {
				return contact1.getRelatedContact().getName(true).compareTo(
						contact2.getRelatedContact().getName(true));
			}
		});
	}

	/**
	 * Outgoing relations use the relation type's to-name and incoming ones its from-name, and each
	 * entry records the model contact it came through.
	 */
	private void addRelatedContactFor(Contact contact) {
		for (ContactRelation relation : contact.getToContacts()) {
			RelatedContactInfo info = new RelatedContactInfo(relation
					.getToContact(), relation.getRelationType()
					.getToContactName(), contact);
			if (!isRelatedContactAdded(info)) {
				relatedContacts.add(info);
			}
		}
		for (ContactRelation relation : contact.getFromContacts()) {
			RelatedContactInfo info = new RelatedContactInfo(relation
					.getFromContact(), relation.getRelationType()
					.getFromContactName(), contact);
			if (!isRelatedContactAdded(info)) {
				relatedContacts.add(info);
			}
		}
	}

	/**
	 * A contact counts as added if it is already gathered or is itself in the model. Because
	 * equals compares only the related contact, when model contacts A and B both link to C, only
	 * the first relation found is kept and the menu shows it through A or B, depending on model
	 * order.
	 */
	private boolean isRelatedContactAdded(
			RelatedContactInfo relatedContact) {
		return relatedContacts.contains(relatedContact)
				|| model.getContacts().contains(
						relatedContact.getRelatedContact());
	}

	public boolean isEmpty() {
		return relatedContacts.isEmpty();
	}

	public List<JMenuItem> getMenuItems() {
		List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
		for (final RelatedContactInfo relatedContact : relatedContacts) {
			// Label reads as "related name (relation type of model contact name)", for example "C
			// (type of A)".
			JMenuItem menuItem = new JMenuItem(
					String
							.format(
									"%s (%s of %s)",
									relatedContact.getRelatedContact()
											.getName(true), relatedContact
											.getRelationType(),
									relatedContact.getContact().getName(true)));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// When adding fails, shows the first validation failure's description and
					// stays silent if there are none; the cast expects that failure to be a
					// QEValidationFailure.
					ActionResult result = getController()
							.addRelatedContact(
									relatedContact.getRelatedContact());
					if (!result.isSuccessful()) {
						if (!result.getValidationFailures().isEmpty()) {
							getController()
									.showInfoMessage(
											((QEValidationFailure) result.getValidationFailures().get(0)).getDescription());
						}
					}
				}
			});
			menuItems.add(menuItem);
		}
		return menuItems;
	}

	public QEModel getModel() {
		return model;
	}

	public void setModel(QEModel model) {
		this.model = model;
	}

	public QEContactListController getController() {
		return controller;
	}

	public void setController(QEContactListController controller) {
		this.controller = controller;
	}

	public static class RelatedContactInfo {
		private Contact relatedContact;
		private String relationType;
		private Contact contact;

		protected RelatedContactInfo(Contact relatedContact,
				String relationType, Contact contact) {
			this.relatedContact = relatedContact;
			this.relationType = relationType;
			this.contact = contact;
		}

		public Contact getRelatedContact() {
			return relatedContact;
		}

		public String getRelationType() {
			return relationType;
		}

		public Contact getContact() {
			return contact;
		}

		/**
		 * Equal when the related contact is the same object, whatever the relation type or the
		 * model contact; this is what lets contains() drop duplicates.
		 */
		@Override
		public boolean equals(Object obj) {
			if (super.equals(obj)) {
				return true;
			} else if (obj instanceof RelatedContactInfo) {
				RelatedContactInfo container = (RelatedContactInfo) obj;
				return (container.getRelatedContact() == getRelatedContact()) ? true
						: false;
			}
			return false;
		}
	}
}
