package ish.oncourse.qe.item.enrolment.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A CourseClassTableColumn aware TableColumnModel which can do sorting
 * of the columns for a CourseClassTableModel.
 */
public class CourseClassTableColumnModel extends DefaultTableColumnModel {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();

	public CourseClassTableColumnModel() {
		super();
	}

	/**
	 * Copies only CourseClassTableColumn entries. It copies their key, header and renderer but not
	 * the comparator, width or sort state, so none of the copied columns is sortable.
	 */
	public CourseClassTableColumnModel(CourseClassTableColumnModel model) {
		for (TableColumn column: model.getTableColumns()) {
			if (column instanceof CourseClassTableColumn) {
				this.addColumn(new CourseClassTableColumn(
						((CourseClassTableColumn)column).getPropertyKey(),
						(String)column.getHeaderValue(), 
						((CourseClassTableColumn)column).getTableCellRenderer()
				));
			}
		}
	}

	/**
	 * A new list in view order; changing it does not change this model.
	 */
	public List<TableColumn> getTableColumns() {
		List<TableColumn> result = new ArrayList<TableColumn>();
		for (int i = 0; i < this.getColumnCount(); i++) {
			result.add(getColumn(i));
		}
		return result;
	}

	public boolean isColumnSortable(int col) {
		// Throws ClassCastException for a column that is not a CourseClassTableColumn.
		CourseClassTableColumn column = (CourseClassTableColumn) getColumn(col);
		return column.getComparator() != null;
	}

	/**
	 * 1 means ascending, -1 descending, and 0 means unsorted, out of range or not a
	 * CourseClassTableColumn.
	 */
	public int sortedDirection(int colIndex) {
		if (colIndex < 0 || colIndex >= getColumnCount()) return 0;
		if (!(getColumn(colIndex) instanceof CourseClassTableColumn)) {
			return 0;
		}
		CourseClassTableColumn c = (CourseClassTableColumn) getColumn(colIndex);
		if (c.getSortPriority() == null) {
			return 0;
		} else if (c.isSortAscending()) {
			return 1;
		} else {
			return -1;
		}
	}

	public int getColumnPosition(String propertyKey) {
		int columnIndex = 0;
		for (Enumeration<TableColumn> en = this.getColumns(); en.hasMoreElements();) {
			// Every column must be a CourseClassTableColumn. The result is the view position, or
			// -1 if the key is absent.
			if ( ((CourseClassTableColumn) en.nextElement()).getPropertyKey().equals(propertyKey) ) {
				return columnIndex;
			}
			++columnIndex;
		}
		return -1;
	}

	/**
	 * Sets a column as sortable and sets the sort priority. If resetSorts is 
	 * true then it removes any existing sorts and sets this one to priority 1, otherwise it
	 * just adds this column as the highest priority column in the sort order, 
	 * unless it is already sorted in which case it does not change it.
	 * If this column is already sorted then the sort direction of this column is reversed.
	 */
	public boolean setSortColumn(int colIndex, boolean resetSorts) {
		// colIndex must not be negative; only the upper bound is checked.
		if (colIndex >= getColumnCount()) return false;
		if (getColumn(colIndex) == null) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// Other column types are left unsorted but still report ascending.
		if (!(getColumn(colIndex) instanceof CourseClassTableColumn)) return true;
		CourseClassTableColumn column = (CourseClassTableColumn) getColumn(colIndex);

		// A column already in the sort reverses its direction, and a new one starts ascending.
		// This happens before resetSorts, so clicking the only sorted column flips it.
		if (column.getSortPriority() != null) {
			column.setSortAscending(!column.isSortAscending());
		} else {
			column.setSortAscending(true);
		}
		if (resetSorts) {
			// just sort by this column after removing any existing sorts set on other columns
			for (TableColumn tc : Collections.list(getColumns())) {
				if (tc instanceof CourseClassTableColumn) {
					CourseClassTableColumn c = (CourseClassTableColumn) tc;
					c.setSortPriority(null);
				}
			}
			column.setSortPriority(1);
		} else if (column.getSortPriority() == null) {
			// set sorted on this column if it is not already sorted on
			int highestPriority = 0;
			for (TableColumn tc : Collections.list(getColumns())) {
				if (tc instanceof CourseClassTableColumn) {
					CourseClassTableColumn c = (CourseClassTableColumn) tc;
					if (c.getSortPriority() != null  &&
							c.getSortPriority() > highestPriority) {
						highestPriority = c.getSortPriority();
					}
				}
			}
			column.setSortPriority(highestPriority + 1);
		}
		return column.isSortAscending();
	}

	/** 
	 * Adds a column to the TableColumnModel. Overridden here to set the model index,
	 * fall back to the column's own renderer and log the added column.
	 */
	public void addColumn(TableColumn column) {
		int colCount = getColumnCount();
		super.addColumn(column);
		// The model index equals the number of columns added before it; for example, the third
		// column gets 2. This replaces whatever the constructor set.
		column.setModelIndex(colCount);
		if (column instanceof CourseClassTableColumn) {
			String key = ((CourseClassTableColumn) column).getPropertyKey();
			TableCellRenderer renderer = column.getCellRenderer();
			// An explicitly set cell renderer is kept; otherwise the colouring wrapper is
			// installed.
			if (renderer == null) {
				renderer = ((CourseClassTableColumn) column).getTableCellRenderer();
				column.setCellRenderer(renderer);
			}
			logger.debug("... added column at:{}, column: {}, {}/{}", 
					new Object[]{colCount, key, renderer, null});
		}
	}
}
