package ish.oncourse.view.cell;

import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.PersistentObjectI;

/**
 * The link column of a list of contact relations: opens the other contact of the relation.
 */
public class TableCellRendererContactRelationLink extends TableCellRendererLink {
	private static final long serialVersionUID = 1L;

	@Override
	public PersistentObjectI getLinkTarget(PersistentObjectI row) {
		if (row instanceof ContactRelation) {
			return TableCellRendererContactRelationContact.otherContact((ContactRelation) row);
		}
		return row;
	}
}
