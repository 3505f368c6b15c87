/*
 * Shows Money amounts trailing-aligned through the shared MoneyFormatter and can leave zero
 * amounts blank. Negative amounts are painted dark red unless the row is selected.
 */
package ish.oncourse.view.cell;

import ish.math.Money;
import ish.util.MoneyFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders an amount of money right aligned with the currency symbol; negative amounts in red.
 */
public class TableCellRendererCurrency extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final boolean showZero;

	public TableCellRendererCurrency() {
		this(true);
	}

	/**
	 * @param showZero false to leave zero amounts blank
	 */
	public TableCellRendererCurrency(boolean showZero) {
		this.showZero = showZero;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// A selected row keeps the selection foreground. The base call sets the foreground again
		// on every call, so the red never carries over to the next cell drawn.
		if (!isSelected && value instanceof Money && ((Money) value).isNegative()) {
			c.setForeground(Color.RED.darker());
		}
		return c;
	}

	@Override
	protected String format(Object value) {
		if (value instanceof Money) {
			// Only when showZero is false does zero give an empty cell; the no-argument
			// constructor shows zeros.
			if (!showZero && ((Money) value).isZero()) {
				return "";
			}
			return MoneyFormatter.getInstance().valueToString(value);
		}
		return super.format(value);
	}

	@Override
	protected int getAlignment() {
		return TRAILING;
	}
}
