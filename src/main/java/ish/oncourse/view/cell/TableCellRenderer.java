package ish.oncourse.view.cell;

import ish.event.CustomComponentListener;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.view.StyleManager;
import ish.view.components.CustomComponent;
import ish.view.components.Table;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell value as text. Subclasses format values of their type through
 * {@link #format(Object)}. A renderer built for a key relative to a related record is given the
 * path to that record as its key path prefix.
 */
public class TableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	private String keyPathPrefix;

	public TableCellRenderer() {
		setBorder(new EmptyBorder(0, 2, 0, 2));
	}

	/**
	 * Puts the prefix in front of the key path this renderer was made for, e.g. "invoice" for a
	 * renderer of "invoiceNumber" shown in a column "invoice.invoiceNumber".
	 */
	public void addKeyPathPrefix(String prefix) {
		if (prefix == null || prefix.isEmpty()) {
			return;
		}
		keyPathPrefix = keyPathPrefix == null ? prefix : prefix + "." + keyPathPrefix;
	}

	public String getKeyPathPrefix() {
		return keyPathPrefix;
	}

	/**
	 * @return the record the prefix leads to from the row's record (the row's record without a
	 *         prefix)
	 */
	protected PersistentObjectI recordForPrefix(PersistentObjectI row) {
		if (row == null || keyPathPrefix == null) {
			return row;
		}
		Object value = row.getValueForKey(keyPathPrefix);
		return value instanceof PersistentObjectI ? (PersistentObjectI) value : null;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setFont(table != null ? table.getFont() : StyleManager.ListCellFont);
		// an icon value (e.g. a contact's type) is shown as the icon
		setText(value instanceof Icon ? "" : format(value));
		setIcon(value instanceof Icon ? (Icon) value : null);
		setHorizontalAlignment(getAlignment());
		return this;
	}

	/**
	 * @return the text shown for the value
	 */
	protected String format(Object value) {
		return value == null ? "" : value.toString();
	}

	protected int getAlignment() {
		return LEADING;
	}

	/**
	 * @return the record of the table row, when the table is a {@link Table}
	 */
	protected static PersistentObjectI rowRecord(JTable table, int row) {
		return table instanceof Table ? ((Table) table).getRow(row) : null;
	}

	/**
	 * @return the controller of the view holding the table, or null
	 */
	protected static CustomComponentListener controllerOf(Component c) {
		for (Container p = c == null ? null : c.getParent(); p != null; p = p.getParent()) {
			if (p instanceof CustomComponent && ((CustomComponent<?>) p).getCustomComponentListener() != null) {
				return ((CustomComponent<?>) p).getCustomComponentListener();
			}
		}
		return null;
	}
}
