/*
 * Joins the Money amounts of a Money array with " / ", trailing-aligned; any other value is shown
 * as plain text.
 */
package ish.oncourse.view.cell;

import ish.math.Money;
import ish.util.MoneyFormatter;

/**
 * Renders a pair of amounts (a Money[] of two) as "first / second".
 */
public class TableCellRendererCurrencyRatio extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected String format(Object value) {
		if (value instanceof Money[]) {
			Money[] pair = (Money[]) value;
			StringBuilder text = new StringBuilder();
			// Works for any length: one amount gets no separator, an empty array gives "", and a
			// null element leaves its slot blank, so {amount, null} ends in " / ".
			for (int i = 0; i < pair.length; i++) {
				if (i > 0) {
					text.append(" / ");
				}
				text.append(pair[i] == null ? "" : MoneyFormatter.getInstance().valueToString(pair[i]));
			}
			return text.toString();
		}
		return super.format(value);
	}

	@Override
	protected int getAlignment() {
		return TRAILING;
	}
}
