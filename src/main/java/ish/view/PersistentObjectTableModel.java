package ish.view;

import ish.event.CustomComponentListener;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.ListController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.cayenne.query.Query;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table model whose rows are persistent objects and whose columns are the
 * {@link PersistentObjectTableColumn}s of a column model: the cell of a row and column is the
 * row's value for the column's property key (a key path). Rows are sorted by the column model's
 * sort columns.
 * <p>
 * Built for a list controller, the model is also a search: run in its own thread, it performs the
 * controller's search query and hands the rows found to the controller's table model.
 */
public class PersistentObjectTableModel<T extends PersistentObjectI> extends AbstractTableModel implements Runnable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();

	/** true when the column model has a link column, whose cells are the row objects */
	public boolean displaysLink = false;

	private final PersistentObjectTableColumnModel columnModel;
	private final CustomComponentListener controller;
	private final CayenneContext context;
	private List<T> list = new ArrayList<>();

	private final EventListenerList searchListeners = new EventListenerList();
	private volatile boolean stopped = false;
	private int pause = 0;

	public PersistentObjectTableModel(PersistentObjectTableColumnModel columnModel) {
		this(null, columnModel, null);
	}

	public PersistentObjectTableModel(CustomComponentListener controller, PersistentObjectTableColumnModel columnModel) {
		this(controller, columnModel, null);
	}

	public PersistentObjectTableModel(CustomComponentListener controller, PersistentObjectTableColumnModel columnModel, CayenneContext context) {
		this.controller = controller;
		this.columnModel = columnModel;
		this.context = context;
	}

	public PersistentObjectTableColumnModel getColumnModel() {
		return columnModel;
	}

	public CustomComponentListener getController() {
		return controller;
	}

	public List<T> getList() {
		return list;
	}

	public T getRow(int row) {
		if (row < 0 || row >= list.size()) {
			return null;
		}
		return list.get(row);
	}

	public int indexOf(Object object) {
		return list.indexOf(object);
	}

	/**
	 * Shows the rows of the given list (a copy is kept); sorted by the sort columns when forceSort
	 * is set.
	 */
	public void updateWithList(List<T> newList, boolean forceSort) {
		List<T> rows = newList == null ? new ArrayList<>() : new ArrayList<>(newList);
		if (forceSort) {
			sort(rows);
		}
		this.list = rows;
		fireTableDataChanged();
	}

	/**
	 * Sorts the rows in place by the column model's sort columns, comparing the values of their
	 * key paths. Nulls come first in ascending order, strings compare ignoring case.
	 */
	public void sort(List<T> rows) {
		final List<PersistentObjectTableColumn> sortColumns = columnModel.getSortColumns();
		if (sortColumns.isEmpty()) {
			return;
		}
		Collections.sort(rows, new Comparator<T>() {
			@Override
			public int compare(T o1, T o2) {
				for (PersistentObjectTableColumn c : sortColumns) {
					int result = compareValues(valueFor(o1, c.getPropertyKey()), valueFor(o2, c.getPropertyKey()));
					if (result != 0) {
						return c.getSortAscending() ? result : -result;
					}
				}
				return 0;
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compareValues(Object v1, Object v2) {
		if (v1 == v2) {
			return 0;
		}
		if (v1 == null) {
			return -1;
		}
		if (v2 == null) {
			return 1;
		}
		if (v1 instanceof String && v2 instanceof String) {
			return ((String) v1).compareToIgnoreCase((String) v2);
		}
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
			return ((Comparable) v1).compareTo(v2);
		}
		return String.valueOf(v1).compareToIgnoreCase(String.valueOf(v2));
	}

	private static Object valueFor(PersistentObjectI row, String key) {
		if (row == null || key == null) {
			return null;
		}
		return row.getValueForKey(key);
	}

	@Override
	public int getRowCount() {
		return list.size();
	}

	@Override
	public int getColumnCount() {
		return columnModel.getModelColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		Object header = columnModel.getColumnForModelIndex(column).getHeaderValue();
		return header == null ? "" : header.toString();
	}

	/**
	 * @return the row's value for the column's key path, or the row itself for a column that is no
	 *         {@link PersistentObjectTableColumn} (a link column)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		T row = getRow(rowIndex);
		TableColumn column = columnModel.getColumnForModelIndex(columnIndex);
		if (column instanceof PersistentObjectTableColumn) {
			return valueFor(row, ((PersistentObjectTableColumn) column).getPropertyKey());
		}
		return row;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnModel.getColumnForModelIndex(columnIndex).getCellEditor() != null;
	}

	/**
	 * Sets the value on the row for the column's key, through the controller when there is one.
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		T row = getRow(rowIndex);
		TableColumn column = columnModel.getColumnForModelIndex(columnIndex);
		if (row != null && column instanceof PersistentObjectTableColumn) {
			String key = ((PersistentObjectTableColumn) column).getPropertyKey();
			if (controller != null) {
				controller.valueChanged(row, key, value);
			} else {
				row.setValueForKey(key, value);
			}
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	// ------------------------------------------------------------
	// threaded search
	// ------------------------------------------------------------

	public void addThreadedSearchListener(ThreadedSearchListener listener) {
		searchListeners.add(ThreadedSearchListener.class, listener);
	}

	public void removeThreadedSearchListener(ThreadedSearchListener listener) {
		searchListeners.remove(ThreadedSearchListener.class, listener);
	}

	/**
	 * @param pause milliseconds to wait before searching
	 */
	public void setPause(int pause) {
		this.pause = pause;
	}

	public void stopSearchExecution() {
		stopped = true;
	}

	public boolean isSearchStopped() {
		return stopped;
	}

	/**
	 * Performs the list controller's search query, then (on the event thread) shows the rows found
	 * in this model and in the controller's table model; run on the event thread, the rows are
	 * shown before it returns. Stopping before that ends the search with searchTerminated.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		if (!(controller instanceof ListController)) {
			return;
		}
		final ListController<T> listController = (ListController<T>) controller;
		fireSearchEvent(0);
		try {
			if (pause > 0) {
				Thread.sleep(pause);
			}
			if (stopped) {
				fireSearchEvent(2);
				return;
			}
			Query query = listController.getSearchQuery();
			CayenneContext searchContext = context != null ? context : listController.getContext();
			List<T> result = searchContext.performQuery(query);
			if (!columnModel.getSortColumns().isEmpty() && columnModel.getOrderings() == null) {
				// the sort keys are no database columns, so the rows are sorted here
				result = new ArrayList<>(result);
				sort(result);
			}
			final List<T> found = result;
			if (stopped) {
				fireSearchEvent(2);
				return;
			}
			onEventThread(new Runnable() {
				@Override
				public void run() {
					if (stopped) {
						notifySearchListeners(2);
						return;
					}
					list = new ArrayList<>(found);
					fireTableDataChanged();
					if (listController.getTableModel() != PersistentObjectTableModel.this) {
						listController.getTableModel().updateWithList(found, false);
					}
					listController.setFrameTitle(listController);
					notifySearchListeners(1);
				}
			});
		} catch (InterruptedException e) {
			fireSearchEvent(2);
		} catch (RuntimeException e) {
			logger.error("list search failed", e);
			fireSearchEvent(2);
		}
	}

	private void fireSearchEvent(final int kind) {
		onEventThread(new Runnable() {
			@Override
			public void run() {
				notifySearchListeners(kind);
			}
		});
	}

	/**
	 * Runs the task at once when called on the event thread (a search run there has its rows
	 * when run returns), otherwise later on the event thread.
	 */
	private static void onEventThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	/**
	 * @param kind 0 started, 1 completed, 2 terminated
	 */
	private void notifySearchListeners(int kind) {
		ThreadedSearchEvent event = new ThreadedSearchEvent(this);
		for (ThreadedSearchListener l : searchListeners.getListeners(ThreadedSearchListener.class)) {
			if (kind == 0) {
				l.searchStarted(event);
			} else if (kind == 1) {
				l.searchCompleted(event);
			} else {
				l.searchTerminated(event);
			}
		}
	}
}
