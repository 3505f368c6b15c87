/*
 * A single label paints every header cell of the table and is set up again on each call, so text,
 * font and colours never carry over from the cell painted before. The sort arrow is added only
 * when the table's column model is a CourseClassTableColumnModel.
 */
package ish.oncourse.qe.item.enrolment;

import ish.oncourse.qe.item.enrolment.model.CourseClassTableColumnModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Header of the class table: the column name, with an arrow when the column is sorted (up for
 * ascending, down for descending).
 */
public class TableHeaderCellRenderer extends JLabel implements TableCellRenderer {

	private static final String ASCENDING = " \u25B2";
	private static final String DESCENDING = " \u25BC";

	public TableHeaderCellRenderer() {
		// The label must be opaque, or the header background colour set on each call would not be
		// painted.
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.LEFT);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(2, 4, 2, 4)));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		String text = value == null ? "" : value.toString();
		// With no table or another column model, the plain name shows; otherwise the sign of
		// sortedDirection decides, e.g. 1 adds the ascending arrow, -1 the descending one and 0
		// none.
		if (table != null && table.getColumnModel() instanceof CourseClassTableColumnModel) {
			int direction = ((CourseClassTableColumnModel) table.getColumnModel()).sortedDirection(column);
			if (direction > 0) {
				text += ASCENDING;
			} else if (direction < 0) {
				text += DESCENDING;
			}
		}
		setText(text);
		// With no table or no header, the look-and-feel header font is used; if that is null too,
		// the font is left as it was.
		Font font = table != null && table.getTableHeader() != null ? table.getTableHeader().getFont() : UIManager.getFont("TableHeader.font");
		if (font != null) {
			setFont(font.deriveFont(Font.BOLD));
		}
		setBackground(UIManager.getColor("TableHeader.background"));
		setForeground(UIManager.getColor("TableHeader.foreground"));
		return this;
	}
}
