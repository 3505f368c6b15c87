/*
 * Formats any Number with the default locale's number format and aligns it to the trailing edge,
 * e.g. 12345.6 as "12,345.6" in an English locale.
 */
package ish.oncourse.view.cell;

import java.text.NumberFormat;

/**
 * Renders a number right aligned, grouped by thousands.
 */
public class TableCellRendererNumber extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected String format(Object value) {
		if (value instanceof Number) {
			return NumberFormat.getNumberInstance().format(value);
		}
		return super.format(value);
	}

	@Override
	protected int getAlignment() {
		return TRAILING;
	}
}
