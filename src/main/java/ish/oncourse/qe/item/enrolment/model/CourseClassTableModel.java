/*
 * Feeds course classes as rows to a Swing table, taking its columns from a
 * CourseClassTableColumnModel. Each cell is read from the row's CourseClass through
 * getValueForKey, using the column's property key. The row count comes from the data list and is
 * zero when that list is null. The column count, names and editability come from the column model.
 * Every column reports String as its class.
 */
package ish.oncourse.qe.item.enrolment.model;

import ish.oncourse.cayenne.CourseClass;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table model of course classes for the enrolment screen
 */
public class CourseClassTableModel extends AbstractTableModel {
	private static final Logger logger = LogManager.getLogger();

	public static final String CODE_COLUMN = "Code";
	public static final String CLASS_START_COLUMN = "Starts";
	public static final String SESSION_COUNT_COLUMN = "Sessions";
	public static final String CLASS_SITE_COLUMN = "Site";
	public static final String CLASS_FEE_COLUMN = "Fee inc Tax";
	public static final String ENROLMENT_COUNT_COLUMN = "Enrolments";
	public static final String VACANCY_COUNT_COLUMN = "Vacancies";
	public static final String TUTOR_COLUMN = "Tutor";

	public static final DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

	private CourseClassTableColumnModel columnModel = null;
	private List<CourseClass> data;

	public CourseClassTableModel(CourseClassTableColumnModel columnModel) {
		this.setColumnModel(columnModel);
	}

	public CourseClassTableColumnModel getColumnModel() {
		return columnModel;
	}

	protected void setColumnModel(CourseClassTableColumnModel columnModel) {
		this.columnModel = columnModel;
	}

	public List<CourseClass> getData() {
		return data;
	}

	public void setData(List<CourseClass> data) {
		// Stores the given list reference and fires no table-changed event.
		this.data = data;
	}

	public int getRowCount() {
		return (getData() != null)
		? getData().size()
		: 0;
	}

	public int getColumnCount() {
		return getColumnModel().getColumnCount();
	}

	public Object getValueAt(int row, int column) {
		CourseClass tableRow = getRow(row);
		// An out-of-range row gives a null cell instead of an exception.
		return tableRow == null
		? null
				: tableRow.getValueForKey(getPropertyKey(column));
	}

	/**
	 * Returns null for a negative index, an index past the last column, or a column that is not a
	 * CourseClassTableColumn, for example column 3 when there are 3 columns.
	 */
	private String getPropertyKey(int col) {
		if (col < 0 || getColumnModel().getTableColumns().size() <= col) {
			return null;
		}
		if (!(getColumnModel().getTableColumns().get(col) instanceof CourseClassTableColumn)) {
			return null;
		}
		return ((CourseClassTableColumn) getColumnModel().getTableColumns().get(col)).getPropertyKey();
	}

	public CourseClass getRow(int row) {
		// With 2 rows, asking for row 2 logs "getting row out of range (2 of 2)" and returns null.
		if (row >= getRowCount() || row < 0) {
			logger.info("getting row out of range ({} of {})", row, getRowCount());
			return null;
		}
		return getData().get(row);
	}

	public boolean isCellEditable(int row, int col) {
		boolean result = false;
		// The column list is an ArrayList, so a bad index throws here. A column is editable only
		// when it has a cell editor, and the short CourseClassTableColumn constructors pass a null
		// editor.
		if (getColumnModel().getTableColumns().get(col) instanceof CourseClassTableColumn) {
			result = ((TableColumn) getColumnModel().getTableColumns().get(col)).getCellEditor() != null;
		}
		return result;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public String getColumnName(int column) {
		// The header value holds the columnName given to the CourseClassTableColumn constructor.
		return (String) ((TableColumn) getColumnModel().getTableColumns().get(column)).getHeaderValue();
	}
}
