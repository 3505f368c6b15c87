package ish.oncourse.view.cell;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * Renders an Icon value as the icon, centred; any other value as text.
 */
public class TableCellRendererIcon extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value instanceof Icon ? null : value, isSelected, hasFocus, row, column);
		if (value instanceof Icon) {
			setIcon((Icon) value);
			setHorizontalAlignment(CENTER);
		}
		return this;
	}
}
