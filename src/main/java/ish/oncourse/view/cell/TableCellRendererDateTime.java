package ish.oncourse.view.cell;

/**
 * Renders a date with its time, as "d MMM yyyy h:mm a".
 */
public class TableCellRendererDateTime extends TableCellRendererDate {
	private static final long serialVersionUID = 1L;

	public TableCellRendererDateTime() {
		super("d MMM yyyy h:mm a");
	}
}
