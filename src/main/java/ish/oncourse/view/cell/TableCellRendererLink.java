package ish.oncourse.view.cell;

import ish.oncourse.IconStore;
import ish.oncourse.cayenne.PersistentObjectI;

import java.awt.Component;

import javax.swing.JTable;

/**
 * The link column of a list: an arrow that opens the row's record, or the record reached from it
 * through the traverse key path.
 */
public class TableCellRendererLink extends TableCellRenderer implements LinkRenderer {
	private static final long serialVersionUID = 1L;

	private final String traverseVia;

	public TableCellRendererLink() {
		this(null);
	}

	/**
	 * @param traverseVia key path from the row's record to the record to open; null opens the row's
	 *            record
	 */
	public TableCellRendererLink(String traverseVia) {
		this.traverseVia = traverseVia;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setIcon(IconStore.ICON_ARROW_RIGHT);
		setHorizontalAlignment(CENTER);
		setToolTipText("Open");
		return this;
	}

	@Override
	public PersistentObjectI getLinkTarget(PersistentObjectI row) {
		if (row == null || traverseVia == null || traverseVia.isEmpty()) {
			return row;
		}
		Object target = row.getValueForKey(traverseVia);
		return target instanceof PersistentObjectI ? (PersistentObjectI) target : null;
	}
}
