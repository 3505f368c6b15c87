package ish.oncourse.view.cell;

import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.ContactRelationType;

/**
 * Renders a contact relation by what the other contact is to the contact the list belongs to,
 * e.g. "Parent" seen from the child.
 */
public class TableCellRendererContactRelationType extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected String format(Object value) {
		if (value instanceof ContactRelation) {
			ContactRelation relation = (ContactRelation) value;
			ContactRelationType type = relation.getRelationType();
			if (type == null) {
				return "";
			}
			boolean otherIsFrom = TableCellRendererContactRelationContact.otherContact(relation) == relation.getFromContact();
			String name = otherIsFrom ? type.getFromContactName() : type.getToContactName();
			return name == null ? "" : name;
		}
		return super.format(value);
	}
}
