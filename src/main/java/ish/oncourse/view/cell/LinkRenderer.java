package ish.oncourse.view.cell;

import ish.oncourse.cayenne.PersistentObjectI;

/**
 * A cell renderer drawing a link: a click on the cell opens the record it links to.
 */
public interface LinkRenderer {

	/**
	 * @param row the record of the clicked row
	 * @return the record to open, or null
	 */
	PersistentObjectI getLinkTarget(PersistentObjectI row);
}
