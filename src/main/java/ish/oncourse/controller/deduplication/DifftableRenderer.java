package ish.oncourse.controller.deduplication;

import ish.oncourse.cayenne.glue.PersistentObject;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Deduplication jtable cell renderer used for values render in all tables except the first one. This Renderer can render both Persistentobjects as well as
 * primitives values
 * 
 */
public class DifftableRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();

	/**
	 * The constructor sets the mode. An icon takes precedence over the properties column, which
	 * takes precedence over the selected flag.
	 */
	boolean selected = false;
	boolean propertiesColumn = false;
	Icon 	icon;

	/**
	 * used by renderer to display the properties (row titles) column
	 */
	public DifftableRenderer() {
		propertiesColumn = true;
	}

	/**
	 * Render values in all columns, except Properties (Row titles)
	 * Selected cells are highlighted, and cells get displaye name of Persistentobject or persisted value in itself.
	 * @param selected
	 *            - is renderer will be used for selected cell
	 */
	public DifftableRenderer(boolean selected) {
		this.selected = selected;
	}

	public DifftableRenderer(Icon icon) {
		this.icon = icon;
	}

	/**
	 * @param table
	 *            jtable
	 * @param value Object to display
	 * @param isSelected boolean
	 * @param hasFocus boolean
	 * @param row Row
	 * @param column Column
	 * @return Component
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// Opaque so the background colour is painted. Icon cells turn this off again below.
		setOpaque(true);

		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.TOP);

		// Null is shown as an empty string, Boolean as Yes/No, and persistent objects by their
		// display value. Anything else uses toString().
		if (value == null) {
			value = "";
		} else if (value instanceof PersistentObject) {
			value = ContactDedupeController.getDisplayValue((PersistentObject) value);
		} else if (value instanceof Boolean) {
			value = ((Boolean) value).booleanValue() ? "Yes" : "No";
		}

		// Icon cells show only the icon, centred on a transparent background, with no text.
		if (icon != null) {
			setOpaque(false);
			setIcon(icon);
			setText("");
			setHorizontalAlignment(SwingConstants.CENTER);
		} else if (propertiesColumn) {// properties/rowtitles
			setBackground(Color.WHITE);
			// The value is wrapped in HTML so the label renders it as markup. The preferred height
			// is measured from that rendering.
			setText("<HTML>" + value.toString() + "</HTML>");

			int currentRowHeight = table.getRowHeight(row);
			int desiredRowHeght = (int) this.getPreferredSize().getHeight();

			// Rows only grow, never shrink. If a row is 16 high and the label wants 32, it becomes
			// 32, and a later shorter value leaves it at 32.
			if (desiredRowHeght > currentRowHeight) {
				table.setRowHeight(row, desiredRowHeght);
			}
		} else {
			if (selected) {
				setBackground(new Color(237, 243, 254));
				setForeground(Color.BLACK);
				setText("<HTML>" + value.toString() + "</HTML>");
			} else {
				setForeground(Color.DARK_GRAY);
				setBackground(Color.WHITE);
				// Unselected cells differ from selected ones in colours and in a leading space
				// inside the markup.
				setText("<HTML> " + value.toString() + "</HTML>");
			}
			int currentRowHeight = table.getRowHeight(row);
			int desiredRowHeght = (int) this.getPreferredSize().getHeight();

			if (desiredRowHeght > currentRowHeight) {
				table.setRowHeight(row, desiredRowHeght);
			}
		}

		return this;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}
}
