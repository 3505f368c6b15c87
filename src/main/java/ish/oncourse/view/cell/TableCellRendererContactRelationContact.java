package ish.oncourse.view.cell;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelation;

/**
 * Renders a contact relation by the name of the other contact: the one that is not the contact
 * the list belongs to.
 */
public class TableCellRendererContactRelationContact extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected String format(Object value) {
		if (value instanceof ContactRelation) {
			Contact other = otherContact((ContactRelation) value);
			return other == null ? "" : other.getName(true);
		}
		return super.format(value);
	}

	/**
	 * @return the contact at the other end of the relation from its originating contact
	 */
	static Contact otherContact(ContactRelation relation) {
		if (relation.orginatingContact != null && relation.orginatingContact.equals(relation.getToContact())) {
			return relation.getFromContact();
		}
		if (relation.orginatingContactTo != null && relation.orginatingContactTo) {
			return relation.getFromContact();
		}
		return relation.getToContact();
	}
}
