package ish.oncourse.qe.item.enrolment;

import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.item.enrolment.model.CourseClassTableColumn;
import ish.oncourse.qe.item.enrolment.model.CourseClassTableColumnModel;
import ish.oncourse.qe.item.enrolment.model.CourseClassTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table showing the list of course classes, with sortable columns.
 */
public class CourseClassTable extends JTable
{
	private static final long serialVersionUID = 1L;
	private TableHeaderCellRenderer headerRenderer;
	private JScrollPane recordPane;
	
	private ListSelectionListener tableSelectionListener = null;

	/** Creates the table and its scroll pane. */
	public CourseClassTable()
	{
		super();
		// Assigned only after super(), whose call to the setModel override below still sees this
		// field as null.
		headerRenderer = new TableHeaderCellRenderer();
		initComponents();
		getTableHeader().setReorderingAllowed(true);
		this.setSelectionBackground(StylingUtils.SELECTED_BACKGROUND_COLOR);
		this.setFillsViewportHeight(true);
		this.setShowVerticalLines(false);
		this.setShowHorizontalLines(false);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		this.getSelectionModel()
			.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.getTableHeader().addMouseListener(new MouseAdapter()
		{
			/**
			 * Sorts on the clicked column; unless the Shift key is down, other
			 * sorts are cleared.
			 * 
			 * @see javax.swing.event.MouseInputAdapter#mouseClicked(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseClicked(MouseEvent mouseEvent)
			{
				// A disabled table ignores header clicks, so its sort cannot change.
				if (!isEnabled())
				{
					return;
				}
				CourseClassTableColumnModel tableColumnModel = (CourseClassTableColumnModel) getColumnModel();
				int selectedColumnNumber = getTableHeader().columnAtPoint(mouseEvent.getPoint());
				if (tableColumnModel.isColumnSortable(selectedColumnNumber))
				{
					// A plain click makes this the only sort column; a Shift-click adds it to the
					// existing sorts.
					boolean clearOtherSorts = !mouseEvent.isShiftDown();

					tableColumnModel.setSortColumn(selectedColumnNumber, clearOtherSorts);
					// Update the column header, repaint the header.
					getTableHeader().repaint();
					sort();
				}
			}
		});

		recordPane = new JScrollPane(this)
		{
			private static final long serialVersionUID = 1L;

			/**
			 * Skips painting the scroll pane when the table has no rows.
			 */
			@Override
			protected void paintComponent(Graphics g)
			{
				// With no rows the pane paints no background, matching the zero height the table's
				// size methods report.
				if (CourseClassTable.this.getRowCount() == 0)
				{
					return;
				}
				super.paintComponent(g);
			}
		};
		recordPane.setBorder(new LineBorder(Color.LIGHT_GRAY));
		recordPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		recordPane.setFocusable(false);
	}

	/**
	 * Retrieves the first CourseClassTableColumn that has a sort priority set.
	 * 
	 * @return the column with sorting applied.
	 */
	protected CourseClassTableColumn getOrderColumn()
	{
		// Returns the first column in column-list order whose sort priority is set, not the one
		// with the lowest priority value; null if no column is sorted.
		CourseClassTableModel tableModel = (CourseClassTableModel) getModel();
		for (Object o : tableModel.getColumnModel().getTableColumns())
		{
			if (((CourseClassTableColumn) o).getSortPriority() != null)
			{
				return (CourseClassTableColumn) o;
			}
		}
		return null;
	}

	/**
	 * Unregister the list selection listener so that we can programmatically
	 * change the list selection without firing it.
	 */
	public void unregisterTableSelectionListener()
	{
		// Leaves the field set, so sort() can register the same listener again afterwards.
		if (tableSelectionListener != null) {
			getSelectionModel().removeListSelectionListener(tableSelectionListener);
		}
	}

	/**
	 * Register a new list selection listener for handling user selection
	 * actions. Ensures we don't register multiple listeners if one is already
	 * registered.
	 * 
	 * @param tableSelectionListener
	 */
	public void registerTableSelectionListener(ListSelectionListener tableSelectionListener)
	{
		// Removing first keeps at most one listener from this method attached at a time.
		unregisterTableSelectionListener();
		this.tableSelectionListener = tableSelectionListener;
		getSelectionModel().addListSelectionListener(tableSelectionListener);
	}

	protected CourseClass getSelectedItem()
	{
		// Row indices are used directly as indices into the data list, so view rows must match
		// data order.
		CourseClassTableModel tableModel = (CourseClassTableModel) getModel();
		for (int i = 0; i < tableModel.getRowCount(); i++)
		{
			if (isRowSelected(i))
			{
				return tableModel.getData().get(i);
			}
		}
		return null;
	}

	protected void restoreSelectedClass(CourseClass selectedClass)
	{
		CourseClassTableModel tableModel = (CourseClassTableModel) getModel();
		// On empty data nothing is selected; otherwise the previous class is reselected, or the
		// first row if that class is gone.
		if (!tableModel.getData().isEmpty())
		{
			if (selectedClass != null && tableModel.getData().contains(selectedClass))
			{
				int selectedIndex = tableModel.getData().indexOf(selectedClass);
				setRowSelectionInterval(selectedIndex, selectedIndex); // select
																		// previously
																		// selected
																		// row
			}
			else
			{
				setRowSelectionInterval(0, 0);
			}
		}
	}

	/**
	 * Sorts the table data by the current sort column, keeping the selection.
	 */
	protected void sort()
	{

		// Sorts the data list in place, using the reversed comparator for descending. Order
		// matters: the selection is read before reordering, and the listener stays off while the
		// row is reselected so that this is not handled as a user choice.
		CourseClassTableModel tableModel = (CourseClassTableModel) getModel();
		CourseClassTableColumn tableColumn = getOrderColumn();

		// No sorting column
		if (tableColumn == null || tableColumn.getComparator() == null)
		{
			return;
		}

		// Remember which class was selected so we can select it again after
		// the sort
		CourseClass selectedItem = getSelectedItem();

		// Turn off the ability for things to happen when the selected row
		// changes
		this.unregisterTableSelectionListener();

		// Do the ordering
		Collections.sort(tableModel.getData(), tableColumn.isSortAscending() ? tableColumn.getComparator() : Collections
				.reverseOrder(tableColumn.getComparator()));
		// Rows keep their count but not their order, so the whole body is repainted.
		repaint();

		// Try and re-select the item that was previously selected
		restoreSelectedClass(selectedItem);

		// Now turn the change listener back on.
		this.registerTableSelectionListener(this.tableSelectionListener);
	}

	public JScrollPane getRecordPane()
	{
		return recordPane;
	}

	private void initComponents()
	{
		setDoubleBuffered(true);
		setShowGrid(false);
		setBorder(BorderFactory.createEmptyBorder());
	}

	public int sortedDirection(int colIndex)
	{
		CourseClassTableModel tableModel = (CourseClassTableModel) getModel();
		return tableModel.getColumnModel().sortedDirection(colIndex);
	}

	/**
	 * @see javax.swing.JTable#setModel(javax.swing.table.TableModel)
	 */
	@Override
	public void setModel(TableModel dataModel)
	{
		// super.setModel runs first; the model's own column model then replaces the one JTable
		// built, and the header renderer goes onto its columns.
		super.setModel(dataModel);
		if (dataModel instanceof CourseClassTableModel)
		{
			super.setColumnModel(((CourseClassTableModel) dataModel).getColumnModel());
		}
		if (this.getColumnModel() instanceof CourseClassTableColumnModel)
		{
			for (TableColumn tc : ((CourseClassTableColumnModel) this.getColumnModel()).getTableColumns())
			{
				tc.setHeaderRenderer(headerRenderer);
			}
			for (int i = 0; i < this.getColumnModel().getColumnCount(); i++)
			{
				if (((CourseClassTableColumnModel) this.getColumnModel()).isColumnSortable(i))
				{
					((CourseClassTableColumnModel) this.getColumnModel()).setSortColumn(i, true);
					break;
				}
			}
		}
	}

	/**
	 * Sets each column's preferred width from its percentage of the table's
	 * preferred width.
	 */
	public void initColumnPreferredWidths()
	{

		TableColumnModel model = this.getColumnModel();

		// Percent width is a fraction of the preferred width: 0.25 with a preferred width of 800
		// gives 200, truncated to int.
		for (int col = 0; col < this.getColumnCount(); col++)
		{
			TableColumn column = model.getColumn(col);
			if (column instanceof CourseClassTableColumn && ((CourseClassTableColumn) column).getPercentWidth() != null)
			{
				Double w = ((CourseClassTableColumn) column).getPercentWidth();
				w = w * this.getPreferredSize().getWidth();
				column.setPreferredWidth(w.intValue());
			}
		}
	}

	@Override
	public Dimension getMinimumSize()
	{
		// With no rows the minimum and preferred heights are reported as 0 with the width kept, so
		// layouts collapse an empty table.
		int width = (int) super.getMinimumSize().getWidth();
		if (this.getRowCount() == 0)
		{
			return new Dimension(width, 0);
		}
		else
		{
			return super.getMinimumSize();
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		int width = (int) super.getPreferredSize().getWidth();
		if (this.getRowCount() == 0)
		{
			return new Dimension(width, 0);
		}
		else
		{
			return super.getPreferredSize();
		}
	}

	/**
	 * @see javax.swing.JTable#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column)
	{
		// The column argument is taken as a model index: converting it to a view index cancels the
		// view-to-model conversion that super performs.
		return super.getValueAt(row, this.convertColumnIndexToView(column));
	}

	public CourseClass getRow(int index)
	{
		return ((CourseClassTableModel) getModel()).getRow(index);
	}

	@Override
	public boolean isRowSelected(int i)
	{
		// Rows beyond the model's row count are never reported as selected, even if the selection
		// model still holds them.
		return i < getModel().getRowCount() && super.isRowSelected(i);
	}
}
