/*
 * Formats Date values with a SimpleDateFormat pattern, "d MMM yyyy" unless another is passed in,
 * e.g. by a subclass; other values are shown as text.
 */
package ish.oncourse.view.cell;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Renders a date (by default as "d MMM yyyy").
 */
public class TableCellRendererDate extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final String pattern;

	public TableCellRendererDate() {
		this("d MMM yyyy");
	}

	public TableCellRendererDate(String pattern) {
		this.pattern = pattern;
	}

	@Override
	protected String format(Object value) {
		if (value instanceof Date) {
			// A new formatter is built on each call, so no SimpleDateFormat instance is shared
			// between calls.
			return new SimpleDateFormat(pattern).format((Date) value);
		}
		return super.format(value);
	}
}
