package ish.oncourse.qe.core;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Base table that allows only a single row to be selected.
 *
 */
public class SelectionTable extends JTable {
	
    public SelectionTable() {
    	// Only one row can be selected at a time.
    	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
