package ish.oncourse.view.cell;

import ish.util.DurationFormatter;

/**
 * Renders a duration through a {@link DurationFormatter} pattern, e.g. "d'd' H'h' m'min'".
 */
public class TableCellRendererDuration extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final DurationFormatter formatter;

	public TableCellRendererDuration(String pattern) {
		formatter = new DurationFormatter(pattern);
	}

	@Override
	protected String format(Object value) {
		if (value == null) {
			return "";
		}
		return formatter.valueToString(value);
	}
}
