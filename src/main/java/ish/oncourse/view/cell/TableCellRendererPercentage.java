/*
 * Shows a Number as a percentage with at most two decimal places, trailing-aligned.
 */
package ish.oncourse.view.cell;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Renders a fraction as a percentage: 0.1 as "10%".
 */
public class TableCellRendererPercentage extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected String format(Object value) {
		if (value instanceof Number) {
			NumberFormat format = NumberFormat.getPercentInstance();
			format.setMaximumFractionDigits(2);
			// Going through the value's text keeps a Double such as 0.1 at exactly 0.1, so it
			// gives "10%". A value of 0.1234 gives "12.34%".
			return format.format(new BigDecimal(value.toString()));
		}
		return super.format(value);
	}

	@Override
	protected int getAlignment() {
		return TRAILING;
	}
}
