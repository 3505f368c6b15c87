/*
 * Wraps a JTable so that a persistent-object model brings its own column model, which header
 * clicks reorder through sortBy before "sortOrderChanged" is fired. Mouse presses are recorded in
 * processMouseEvent before any listener runs, and cellPressed later reads that flag to deselect a
 * row. prepareRenderer layers the stripe, the record's colours, the validation marking, the
 * tooltip and an optional updater, in that order. The summary row is a second JTable that shares
 * the column model and is refreshed on every tableChanged. The scroll pane and panel are built
 * lazily by getDisplayableComponent, and the summary is added to or removed from that panel
 * whenever presentSummary changes.
 */
package ish.view.components;

import ish.event.CustomComponentListener;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.cell.LinkRenderer;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableColumnSummaryType;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import ish.math.Money;

/**
 * Table of persistent objects. With a {@link PersistentObjectTableModel} it takes the model's
 * column model; a click on a column header makes that column the first sort key and is reported as
 * the property change "sortOrderChanged" (the owner then sorts or searches again), and selection
 * changes as "selectionChanged". Rows are striped; a record can colour its own row; invalid
 * records can be marked; link columns open the linked record; a summary row can show the totals
 * of summary columns.
 */
public class Table extends JTable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stripes follow view row parity (row 0 white, row 1 light blue), and are applied only to
	 * unselected rows.
	 */
	public static final Color ROW_BACKGROUND_COLOUR_EVEN = Color.WHITE;
	public static final Color ROW_BACKGROUND_COLOUR_ODD = new Color(237, 243, 254);

	/**
	 * These three stay null until getDisplayableComponent runs; summaryTable is non-null only
	 * while presentSummary is true and the panel exists.
	 */
	private JScrollPane scrollPane;
	private JPanel displayable;
	private JTable summaryTable;

	private boolean autoHeight = false;
	private boolean allowAutomaticWidthAdjusting = true;
	private boolean displayLinks = false;
	private boolean presentSummary = false;
	private boolean displayValidationForRows = false;
	private boolean canDeselectRows = false;
	/**
	 * Holds whether the pressed row was the only selected row, captured before the table's own
	 * press handling can change the selection.
	 */
	private boolean pressedRowWasSelected = false;
	/**
	 * Applied last in prepareRenderer and may replace the component it is given.
	 */
	private RenderComponentUpdater renderComponentUpdater;

	public Table() {
		super();
		setFont(StyleManager.ListCellFont);
		setFillsViewportHeight(true);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				headerClicked(e);
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				cellPressed(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				cellClicked(e);
			}
		});
	}

	// ------------------------------------------------------------ model

	@Override
	public void setModel(TableModel model) {
		// Auto-creation is switched off before super.setModel, because with it on JTable would
		// rebuild default columns and drop the model's own column model.
		if (model instanceof PersistentObjectTableModel) {
			setAutoCreateColumnsFromModel(false);
			setColumnModel(((PersistentObjectTableModel<?>) model).getColumnModel());
		} else {
			setAutoCreateColumnsFromModel(true);
		}
		super.setModel(model);
		// The summary table must be pointed at the new column model, otherwise it keeps the
		// columns of the old model.
		if (summaryTable != null) {
			summaryTable.setColumnModel(getColumnModel());
			updateSummary();
		}
	}

	@SuppressWarnings("unchecked")
	public PersistentObjectTableModel<PersistentObjectI> getPersistentObjectTableModel() {
		return getModel() instanceof PersistentObjectTableModel ? (PersistentObjectTableModel<PersistentObjectI>) getModel() : null;
	}

	/**
	 * @return the record of the row (a view row index), or null
	 */
	public PersistentObjectI getRow(int row) {
		PersistentObjectTableModel<PersistentObjectI> model = getPersistentObjectTableModel();
		// The bounds are checked against the view row count; models of other types always yield
		// null.
		if (model == null || row < 0 || row >= getRowCount()) {
			return null;
		}
		// The view index is converted so that a sorted or filtered view still maps to the right
		// record.
		return model.getRow(convertRowIndexToModel(row));
	}

	/**
	 * @return the record of the single selected row, or null
	 */
	public PersistentObjectI getRowSelected() {
		// Yields null both when nothing is selected and when several rows are selected.
		return getSelectedRowCount() == 1 ? getRow(getSelectedRow()) : null;
	}

	/**
	 * Selects the row of the record (and shows it); selects nothing when the record is not listed.
	 */
	public void highlightRowWithObject(PersistentObjectI object) {
		// The selection is cleared first, so an unlisted or null record leaves nothing selected.
		clearSelection();
		PersistentObjectTableModel<PersistentObjectI> model = getPersistentObjectTableModel();
		if (object == null || model == null) {
			return;
		}
		int index = model.indexOf(object);
		if (index >= 0) {
			int row = convertRowIndexToView(index);
			getSelectionModel().setSelectionInterval(row, row);
			scrollRectToVisible(getCellRect(row, 0, true));
		}
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		// In auto height mode the viewport is one row height per row, with at least one row: 5
		// rows of 20px give 100, 0 rows give 20.
		if (autoHeight) {
			setPreferredScrollableViewportSize(new Dimension(getPreferredScrollableViewportSize().width,
					Math.max(getRowHeight(), getRowCount() * getRowHeight())));
			revalidate();
		}
		// Every model change, including updates of single rows, re-fires the summary model so the
		// totals are recomputed.
		updateSummary();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		// Fires once the selection settles; the value is the array of selected view indexes, and a
		// null old value means it fires every time.
		if (!e.getValueIsAdjusting()) {
			firePropertyChange("selectionChanged", null, getSelectedRows());
		}
	}

	// ------------------------------------------------------------ sorting and clicks

	private void headerClicked(MouseEvent e) {
		// Sorting needs the persistent column model; a disabled table ignores header clicks.
		if (!isEnabled() || !(getColumnModel() instanceof PersistentObjectTableColumnModel)) {
			return;
		}
		int index = getTableHeader().columnAtPoint(e.getPoint());
		if (index < 0) {
			return;
		}
		TableColumn column = getColumnModel().getColumn(index);
		if (column instanceof PersistentObjectTableColumn) {
			((PersistentObjectTableColumnModel) getColumnModel()).sortBy((PersistentObjectTableColumn) column);
			getTableHeader().repaint();
			// With null as the old value, the event fires even when the same column is clicked
			// again.
			firePropertyChange("sortOrderChanged", null, column);
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// The flag must be read here: the table UI's own mouse listener changes the selection on
		// press before cellPressed is called.
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			int row = rowAtPoint(e.getPoint());
			pressedRowWasSelected = row >= 0 && isRowSelected(row) && getSelectedRowCount() == 1;
		}
		super.processMouseEvent(e);
	}

	private void cellPressed(MouseEvent e) {
		if (!canDeselectRows || !isEnabled()) {
			return;
		}
		int row = rowAtPoint(e.getPoint());
		// Only the sole selected row toggles off, and popup triggers are excluded so a context
		// menu keeps the selection.
		if (row >= 0 && pressedRowWasSelected && !e.isPopupTrigger()) {
			// a click on the selected row deselects it once the table has handled the press
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					clearSelection();
				}
			});
		}
	}

	private void cellClicked(MouseEvent e) {
		// Only single clicks open links, and only when link display is on.
		if (!displayLinks || !isEnabled() || e.getClickCount() != 1) {
			return;
		}
		int row = rowAtPoint(e.getPoint());
		int column = columnAtPoint(e.getPoint());
		if (row < 0 || column < 0) {
			return;
		}
		// Whether a cell is a link is decided by its renderer, so link columns are those rendered
		// by LinkRenderer.
		TableCellRenderer renderer = getCellRenderer(row, column);
		if (renderer instanceof LinkRenderer) {
			PersistentObjectI target = ((LinkRenderer) renderer).getLinkTarget(getRow(row));
			if (target != null) {
				openEditor(target);
			}
		}
	}

	/**
	 * Opens the record in an edit window of its own, owned by the controller of this table's view.
	 */
	protected void openEditor(PersistentObjectI target) {
		ViewController controller = findController();
		// Records whose class has no entry in EDIT_CONTROLLERS are not opened.
		if (controller == null || ControllerFactory.EDIT_CONTROLLERS.get(target.getClass()) == null) {
			return;
		}
		EditController<?> editController = ControllerFactory.createEditController(target, controller, false, controller.getContext(), true);
		if (editController != null) {
			controller.controllerManager().addController(editController);
		}
	}

	private ViewController findController() {
		// The nearest ancestor wins: a CustomComponent whose listener is a ViewController, or a
		// ViewPanel with a controller.
		for (Container c = getParent(); c != null; c = c.getParent()) {
			if (c instanceof CustomComponent) {
				CustomComponentListener listener = ((CustomComponent<?>) c).getCustomComponentListener();
				if (listener instanceof ViewController) {
					return (ViewController) listener;
				}
			}
			if (c instanceof ViewPanel && ((ViewPanel) c).getViewController() != null) {
				return ((ViewPanel) c).getViewController();
			}
		}
		return null;
	}

	// ------------------------------------------------------------ rendering

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		PersistentObjectI record = getRow(row);
		if (!isRowSelected(row)) {
			Color bg = (row % 2 == 0) ? ROW_BACKGROUND_COLOUR_EVEN : ROW_BACKGROUND_COLOUR_ODD;
			Color fg = getForeground();
			if (record != null) {
				// Precedence is validation colour, then the record's own colour, then the stripe,
				// because later assignments overwrite earlier ones.
				if (record.getSpecialColorForTableBackground() != null) {
					bg = record.getSpecialColorForTableBackground();
				}
				if (record.getSpecialColorForTableForeground() != null) {
					fg = record.getSpecialColorForTableForeground();
				}
				if (displayValidationForRows && !record.isValidRecord()) {
					bg = StyleManager.VALIDATION_ERROR_COLOR;
				}
			}
			c.setBackground(bg);
			c.setForeground(fg);
		}
		if (c instanceof JComponent) {
			String tooltip = null;
			// The validation tooltip replaces the value tooltip for invalid rows; other columns
			// get no tooltip, which clears any stale one.
			if (displayValidationForRows && record != null && !record.isValidRecord()) {
				tooltip = record.getValidationTooltip();
			} else {
				TableColumn tc = getColumnModel().getColumn(column);
				if (tc instanceof PersistentObjectTableColumn && ((PersistentObjectTableColumn) tc).getTooltipAllowed()) {
					Object value = getValueAt(row, column);
					tooltip = value == null ? null : value.toString();
				}
			}
			((JComponent) c).setToolTipText(tooltip);
		}
		if (renderComponentUpdater != null) {
			c = renderComponentUpdater.update(c, record);
		}
		return c;
	}

	// ------------------------------------------------------------ widths

	/**
	 * Sets each column's preferred width from its header and the widest of its first rows; columns
	 * with a percent width get that share of the table's width.
	 */
	public void adjustColumnPreferredWidths() {
		if (!allowAutomaticWidthAdjusting) {
			return;
		}
		// The wider of table and parent is used; when both are still 0, percent columns fall
		// through to content sizing.
		int total = Math.max(getWidth(), getParent() != null ? getParent().getWidth() : 0);
		for (int col = 0; col < getColumnCount(); col++) {
			TableColumn column = getColumnModel().getColumn(col);
			if (column instanceof PersistentObjectTableColumn && ((PersistentObjectTableColumn) column).getPercentWidth() != null && total > 0) {
				// The width is total times the percent width, truncated, so 800 with 0.25 gives
				// 200.
				column.setPreferredWidth((int) (total * ((PersistentObjectTableColumn) column).getPercentWidth()));
				continue;
			}
			if (!(column instanceof PersistentObjectTableColumn)) {
				// Non-property columns are pinned at 16px minimum, maximum and preferred width, so
				// the user cannot resize them.
				fixWidth(column, 16);
				continue;
			}
			// The width is header width plus 10, raised to the widest of up to the first 50 cells
			// plus 6. A header of 60 and a widest cell of 120 give max(70, 126) = 126.
			int width = headerWidth(column);
			int rows = Math.min(getRowCount(), 50);
			for (int row = 0; row < rows; row++) {
				Component c = prepareRenderer(getCellRenderer(row, col), row, col);
				width = Math.max(width, c.getPreferredSize().width + 6);
			}
			column.setPreferredWidth(width);
		}
	}

	/**
	 * Sets only the widths of the columns that are no property columns (link and icon columns).
	 */
	public void adjustSpecialColumnPreferredWidths() {
		for (int col = 0; col < getColumnCount(); col++) {
			TableColumn column = getColumnModel().getColumn(col);
			if (!(column instanceof PersistentObjectTableColumn)) {
				fixWidth(column, 16);
			}
		}
	}

	private static void fixWidth(TableColumn column, int width) {
		column.setMinWidth(width);
		column.setMaxWidth(width);
		column.setPreferredWidth(width);
	}

	private int headerWidth(TableColumn column) {
		TableCellRenderer r = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getTableHeader().getDefaultRenderer();
		// Row -1 tells the renderer it is drawing a header.
		Component c = r.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, 0);
		return c.getPreferredSize().width + 10;
	}

	// ------------------------------------------------------------ summary row

	private void updateSummary() {
		// The cast holds because the summary model is always the AbstractTableModel built in
		// createSummaryTable.
		if (summaryTable != null) {
			((AbstractTableModel) summaryTable.getModel()).fireTableDataChanged();
		}
	}

	private Object summaryFor(int modelColumn) {
		PersistentObjectTableModel<PersistentObjectI> model = getPersistentObjectTableModel();
		if (model == null) {
			return null;
		}
		TableColumn column = model.getColumnModel().getColumnForModelIndex(modelColumn);
		if (!(column instanceof PersistentObjectTableColumn)) {
			return null;
		}
		PersistentObjectTableColumn pc = (PersistentObjectTableColumn) column;
		// A summary builder takes precedence over the summary type and receives a copy of the
		// model's list.
		if (pc.getSummaryBuilder() != null) {
			return pc.getSummaryBuilder().generateSummary(new ArrayList<>(model.getList()));
		}
		if (pc.getSummaryType() == PersistentObjectTableColumnSummaryType.COUNT) {
			// COUNT uses the model row count, so rows hidden by a filter are still counted.
			return model.getRowCount();
		}
		if (pc.getSummaryType() == PersistentObjectTableColumnSummaryType.SUM) {
			return sum(model, modelColumn);
		}
		return null;
	}

	/**
	 * Money values add up as Money and other numbers as BigDecimal; if any Money is present the
	 * numbers are dropped, and with no numeric values the result is null. For example, 1 and 2.5
	 * give 3.5.
	 */
	private static Object sum(PersistentObjectTableModel<PersistentObjectI> model, int modelColumn) {
		Money money = null;
		BigDecimal number = null;
		for (int row = 0; row < model.getRowCount(); row++) {
			Object value = model.getValueAt(row, modelColumn);
			if (value instanceof Money) {
				money = money == null ? (Money) value : money.add((Money) value);
			} else if (value instanceof Number) {
				// Going through toString keeps a double such as 0.1 from carrying its binary
				// expansion into the sum.
				BigDecimal v = new BigDecimal(value.toString());
				number = number == null ? v : number.add(v);
			}
		}
		return money != null ? money : number;
	}

	private JTable createSummaryTable() {
		// The model has one row with the main model's column count; JTable passes model column
		// indexes to getValueAt, so the summary is computed afresh each time a cell is painted.
		JTable summary = new JTable(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getRowCount() {
				return 1;
			}

			@Override
			public int getColumnCount() {
				return Table.this.getModel().getColumnCount();
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				return summaryFor(columnIndex);
			}
		}, getColumnModel()) {
			private static final long serialVersionUID = 1L;

			@Override
			public void doLayout() {
				// the main table alone sizes the shared columns
			}
		};
		// Kept false so that a structure change of the summary model cannot rebuild the shared
		// columns.
		summary.setAutoCreateColumnsFromModel(false);
		summary.setTableHeader(null);
		// A disabled summary table takes no selection or editing.
		summary.setEnabled(false);
		summary.setFont(getFont().deriveFont(java.awt.Font.BOLD));
		summary.setShowGrid(false);
		summary.setBackground(new Color(230, 230, 230));
		summary.setAutoResizeMode(getAutoResizeMode());
		return summary;
	}

	// ------------------------------------------------------------ display

	/**
	 * @return the component to add to a view: the table in its scroll pane, with the summary row
	 *         below when shown
	 */
	public JComponent getDisplayableComponent() {
		if (displayable == null) {
			scrollPane = new JScrollPane(this);
			displayable = new JPanel(new BorderLayout());
			displayable.setOpaque(false);
			displayable.add(scrollPane, BorderLayout.CENTER);
			// Builds the summary here too, in case presentSummary was set before the panel
			// existed.
			updateSummaryDisplay();
		}
		return displayable;
	}

	private void updateSummaryDisplay() {
		if (displayable == null) {
			return;
		}
		if (presentSummary && summaryTable == null) {
			summaryTable = createSummaryTable();
			displayable.add(summaryTable, BorderLayout.SOUTH);
		} else if (!presentSummary && summaryTable != null) {
			// The discarded table is also removed as a listener of the shared column model, so
			// that model no longer holds it.
			displayable.remove(summaryTable);
			summaryTable.getColumnModel().removeColumnModelListener(summaryTable);
			summaryTable = null;
		}
		displayable.revalidate();
	}

	public void setPresentSummary(boolean presentSummary) {
		// Before getDisplayableComponent is called, the value is only stored; updateSummaryDisplay
		// returns early.
		this.presentSummary = presentSummary;
		updateSummaryDisplay();
	}

	public void setAutoHeight(boolean autoHeight) {
		this.autoHeight = autoHeight;
	}

	public void setAllowAutomaticWidthAdjusting(boolean allowAutomaticWidthAdjusting) {
		this.allowAutomaticWidthAdjusting = allowAutomaticWidthAdjusting;
	}

	public void setDisplayLinks(boolean displayLinks) {
		this.displayLinks = displayLinks;
	}

	public void setDisplayValidationForRows(boolean displayValidationForRows) {
		this.displayValidationForRows = displayValidationForRows;
		repaint();
	}

	public void setCanDeselectRows(boolean canDeselectRows) {
		this.canDeselectRows = canDeselectRows;
	}

	public RenderComponentUpdater getRenderComponentUpdater() {
		return renderComponentUpdater;
	}

	public void setRenderComponentUpdater(RenderComponentUpdater renderComponentUpdater) {
		this.renderComponentUpdater = renderComponentUpdater;
		repaint();
	}

	/**
	 * Lets the selected records be dragged (as {@link PersistentObjectI} transfers) onto other
	 * views.
	 */
	public void setDragAllowed(boolean dragAllowed) {
		setDragEnabled(dragAllowed);
		if (dragAllowed) {
			setTransferHandler(new TransferHandler() {
				private static final long serialVersionUID = 1L;

				@Override
				public int getSourceActions(JComponent c) {
					return LINK | COPY;
				}

				@Override
				protected Transferable createTransferable(JComponent c) {
					// Only a single selection produces a transfer; with several rows, or none,
					// selected this returns null.
					return getRowSelected();
				}
			});
		}
	}

	/**
	 * @return the records of the selected rows
	 */
	public List<PersistentObjectI> getSelectedRecords() {
		List<PersistentObjectI> result = new ArrayList<>();
		// Entries are null when the model is not a persistent-object model.
		for (int row : getSelectedRows()) {
			result.add(getRow(row));
		}
		return result;
	}
}
