package ish.oncourse.qe.item.enrolment.model;

import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.qe.StylingUtils;

import java.awt.Color;
import java.awt.Component;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang3.StringUtils;

/**
 * A TableColumn which can be configured to allow sorting with supplied Comparators 
 * and also allows for the default swing renderes to be given nicer formatting.
 * 
 */
public class CourseClassTableColumn extends TableColumn {
	private static final long serialVersionUID = 1L;
	/**
	 * Initial width of columns made by the shorter constructors.
	 */
	public static final int DEFAULT_COLUMN_WIDTH = 75;

	/**
	 * A comparator for sorting on a course code, then by the class code as a
	 * case-insensitive string
	 */
	public static final UniqueCodeComparator UNIQUE_CODE_COMPARATOR = new UniqueCodeComparator();

	/**
	 * A comparator for sorting on a class start date. If a class does not have
	 * a start date the current date is used.
	 */
	public static final StartDateComparator START_DATE_COMPARATOR = new StartDateComparator();

	/**
	 * A comparator for sorting on a class site.
	 */
	public static final ClassSiteComparator CLASS_SITE_COMPARATOR = new ClassSiteComparator();

	/**
	 * A comparator for sorting on a class fee.
	 */
	public static final ClassFeeComparator CLASS_FEE_COMPARATOR = new ClassFeeComparator();

	/**
	 * Null means the column is not part of the sort; CourseClassTableColumnModel.setSortColumn
	 * assigns it.
	 */
	private Integer sortPriority; 
	private boolean sortAscending;
	/**
	 * May be null; the constructor for unsortable columns passes null.
	 */
	private Double percentWidth;
	private String propertyKey;
	private Comparator<CourseClass> comparator; 
	private TableCellRenderer tableCellRenderer;

	/**
	 * A constructor for string columns which are not sortable.
	 */
	public CourseClassTableColumn(String propertyKey, String columnName, TableCellRenderer tableCellRenderer) {
		// A null comparator makes CourseClassTableColumnModel.isColumnSortable return false for
		// this column.
		this(propertyKey, columnName, null, tableCellRenderer, null);
	}

	/**
	 * A constructor for columns.
	 */
	public CourseClassTableColumn(String propertyKey, String columnName, Comparator<CourseClass> comparator, TableCellRenderer tableCellRenderer, Double percentWidth) {
		// Model index 0 is a placeholder: CourseClassTableColumnModel.addColumn resets it to the
		// column's position. With no explicit cell renderer, addColumn installs the wrapped
		// renderer.
		this(
				0, 
				DEFAULT_COLUMN_WIDTH, 
				null, 
				null, 
				propertyKey, 
				columnName, 
				percentWidth, 
				comparator,
				tableCellRenderer
				);
	}

	/**
	 * A constructor. You should probably use the other ones as they give 
	 * sensible defaults.
	 */
	public CourseClassTableColumn(
			int modelIndex, 
			int width, 
			TableCellRenderer cellRenderer,
			TableCellEditor cellEditor, 
			String propertyKey,
			String columnName, 
			Double percentWidth, 
			Comparator<CourseClass> comparator,
			TableCellRenderer tableCellRenderer) {
		super(modelIndex, width, cellRenderer, cellEditor);
		// The property key is also the Swing identifier, so lookups by identifier use the same
		// key.
		setIdentifier(propertyKey);
		setPropertyKey(propertyKey);
		setHeaderValue(columnName);
		setPercentWidth(percentWidth);
		setComparator(comparator);
		// The supplied renderer must not be null, because the wrapper calls it for every cell.
		setTableCellRenderer(new TableCellRendererDelegator(tableCellRenderer));
	}

	public TableCellRenderer getTableCellRenderer() {
		return tableCellRenderer;
	}

	protected void setTableCellRenderer(TableCellRenderer tableCellRenderer) {
		this.tableCellRenderer = tableCellRenderer;
	}

	public Comparator<CourseClass> getComparator() {
		return comparator;
	}

	protected void setComparator(Comparator<CourseClass> comparator) {
		this.comparator = comparator;
	}

	public Integer getSortPriority() {
		return this.sortPriority;
	}

	protected void setSortPriority(Integer sortPriority) {
		this.sortPriority = sortPriority;
	}

	public boolean isSortAscending() {
		return this.sortAscending;
	}

	public void setSortAscending(boolean sortAscending) {
		this.sortAscending = sortAscending;
	}

	public Double getPercentWidth() {
		return this.percentWidth;
	}

	public void setPercentWidth(Double percentWidth) {
		this.percentWidth = percentWidth;
	}

	public String getPropertyKey() {
		return this.propertyKey;
	}

	public void setPropertyKey(String propertyKey) {
		this.propertyKey = propertyKey;
	}

	/**
	 * A delegating TableCellRenderer class that wraps a TableCellRenderer and 
	 * sets the foreground and background colours. Mostly it just supplies
	 * the row colour for zebra stripes.
	 */
	private class TableCellRendererDelegator implements TableCellRenderer {
		private TableCellRenderer tableCellRenderer;

		protected TableCellRendererDelegator(TableCellRenderer tableCellRenderer) {
			this.tableCellRenderer = tableCellRenderer;
		}
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The wrapped renderer runs first, so any colours it sets are then overwritten here.
			Component component = this.tableCellRenderer
			.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			component.setBackground(colorForRow(row, isSelected));
			component.setForeground(
					UIManager.getColor(
							isSelected 
							? "Table.selectionForeground" 
									: "Table.foreground"));

			return component;
		}

		/**
		 * Returns the colour to be used for the table row
		 */
		private Color colorForRow(int row, boolean isSelected) {
			if (isSelected) {
				return StylingUtils.SELECTED_BACKGROUND_COLOR;
			}
			// Rows 0, 2, 4 get the ODD colour and rows 1, 3 the EVEN one, as if rows were counted
			// from one.
			return row % 2 == 0 ? StylingUtils.ROW_BACKGROUND_COLOUR_ODD : StylingUtils.ROW_BACKGROUND_COLOUR_EVEN;
		}
	}

	/**
	 * A comparator to sort on a case-insensitive string of Course Code + Class
	 * Code.
	 */
	private static class UniqueCodeComparator implements Comparator<CourseClass> {
		public int compare(CourseClass courseClass1, CourseClass courseClass2) {
			// Class codes only break ties between equal course codes. Neither code may be null.
			int courseCodeCompareResult = courseClass1.getCourse().getCode().compareToIgnoreCase(courseClass2.getCourse().getCode());
			if (courseCodeCompareResult == 0) {
				return courseClass1.getCode().compareToIgnoreCase(courseClass2.getCode());
			} else {
				return courseCodeCompareResult;
			}
		}
	}

	/**
	 * A comparator to sort on a class start date.
	 */
	private static class StartDateComparator implements Comparator<CourseClass> {
		public int compare(CourseClass courseClass1, CourseClass courseClass2) {
			// Within one comparison both undated classes get the same date, so they compare as
			// equal and sort among dated classes at the current time.
			Date now = new Date();
			Date startDate1 = courseClass1.getStartDateTime() != null ? courseClass1.getStartDateTime() : now;
			Date startDate2 = courseClass2.getStartDateTime() != null ? courseClass2.getStartDateTime() : now;
			return startDate1.compareTo(startDate2);
		}
	}

	/**
	 * A comparator to sort on a class site
	 */
	private static class ClassSiteComparator implements Comparator<CourseClass> {
		public int compare(CourseClass courseClass1, CourseClass courseClass2) {
			return getSiteName(courseClass1).compareToIgnoreCase(getSiteName(courseClass2));
		}

		private String getSiteName(CourseClass courseClass) {
			// A missing room, a missing site or a blank name all sort as the empty string, ahead
			// of every named site. A non-blank name is compared untrimmed.
			if (courseClass.getRoom() == null || courseClass.getRoom().getSite_2() == null) return "";
			return StringUtils.trimToNull(courseClass.getRoom().getSite_2().getName()) != null
					? courseClass.getRoom().getSite_2().getName() : "";
		}
	}

	/**
	 * A comparator to sort on a class fee
	 */
	private static class ClassFeeComparator implements Comparator<CourseClass> {
		public int compare(CourseClass courseClass1, CourseClass courseClass2) {
			// Neither fee may be null.
			return courseClass1.getFeeIncGst().compareTo(courseClass2.getFeeIncGst());
		}
	}
}
