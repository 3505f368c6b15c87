package ish.oncourse.controller.deduplication;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A custom JTable which overrides cell renderer allocation.
 * 
 */
public class Difftable extends JTable {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Per-cell renderers keyed by "row,col". Only cells registered through setCellRenderer get a
	 * custom renderer.
	 */
	private Map<String, TableCellRenderer> cellRenderers;

	/**
	 * constructor default.
	 */
	public Difftable() {
		super();

		// Creates the map that getCellRenderer reads, so it exists before the table asks for any
		// renderer.
		cleanRenderers();
		setGridColor(Color.WHITE.darker());
		setShowVerticalLines(false);
	}

	/**
	 * internal util method.
	 * @param row row
	 * @param col col
	 * @return String
	 */
	private String createKey(int row, int col) {
		// For example, row 3 and column 1 give the key "3,1". The indices are the ones JTable
		// passes in.
		return row + "," + col;
	}

	/**
	 * @return TableCellRenderer
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		logger.debug("getting r : {} {}", row, column);

		Object renderer = cellRenderers.get(createKey(row, column));

		if (renderer == null) {
			// Unregistered cells get a new default renderer on every call, not a shared one.
			return new DefaultTableCellRenderer();
		}

		return (TableCellRenderer) renderer;
	}

	@Override
	/**
	 * @return boolean - DO not let table cells be editables by default, if we need the behaviour so badly, we may switch it on programatically
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * @param tcr
	 *            r we wish to use for this cell.
	 * @param row
	 *            row
	 * @param column
	 *            col
	 */
	public void setCellRenderer(int row, int column, TableCellRenderer tcr) {

		logger.debug("setting r : {} {}", row, column);
		String key = createKey(row, column);

		// A null renderer removes the entry, so the cell falls back to the default renderer.
		if (tcr == null) {
			cellRenderers.remove(key);
		} else {
			cellRenderers.put(key, tcr);
		}
	}

	public void cleanRenderers() {
		// Replaces the map instead of clearing it, which drops every per-cell renderer at once.
		cellRenderers = new LinkedHashMap<String, TableCellRenderer>();
	}
}
