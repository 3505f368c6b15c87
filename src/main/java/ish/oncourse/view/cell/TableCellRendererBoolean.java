/*
 * Shows a Boolean cell either as the text "Yes", centred, or as a centred check box. False, null
 * and any other value give a blank cell or an empty box. The superclass always renders the label
 * first, so the check box can copy the selection background and foreground worked out there.
 */
package ish.oncourse.view.cell;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renders a Boolean as a tick ("Yes" or nothing), or as a check box.
 */
public class TableCellRendererBoolean extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction; decides which of the two components every call returns.
	 */
	private final boolean asCheckBox;
	/**
	 * One check box is shared by every cell this renderer draws and is set up again on each call.
	 */
	private final JCheckBox checkBox = new JCheckBox();

	public TableCellRendererBoolean() {
		this(false);
	}

	/**
	 * @param asCheckBox true to draw a check box
	 */
	public TableCellRendererBoolean(boolean asCheckBox) {
		this.asCheckBox = asCheckBox;
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		checkBox.setBorderPainted(false);
		// Opaque so the background copied from the label is painted, which keeps the row selection
		// visible.
		checkBox.setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component label = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!asCheckBox) {
			return label;
		}
		checkBox.setSelected(Boolean.TRUE.equals(value));
		checkBox.setBackground(label.getBackground());
		checkBox.setForeground(label.getForeground());
		// A null table counts as enabled.
		checkBox.setEnabled(table == null || table.isEnabled());
		return checkBox;
	}

	@Override
	protected String format(Object value) {
		return Boolean.TRUE.equals(value) ? "Yes" : "";
	}

	@Override
	protected int getAlignment() {
		return CENTER;
	}
}
