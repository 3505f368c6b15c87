package ish.oncourse.view.cell;

import ish.oncourse.cayenne.PersistentObjectI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders the value as an underlined link; a click opens the record the key path prefix leads to
 * from the row's record (the row's record without a prefix).
 */
public class TableCellRendererWithLinkToEntity extends TableCellRenderer implements LinkRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		String text = format(value);
		if (!text.isEmpty()) {
			setText("<html><u>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</u></html>");
			if (!isSelected) {
				setForeground(Color.BLUE.darker());
			}
		}
		return this;
	}

	@Override
	public PersistentObjectI getLinkTarget(PersistentObjectI row) {
		return recordForPrefix(row);
	}
}
