package ish.view;

import ish.event.CustomComponentListener;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.cayenne.query.Ordering;

/**
 * Columns of a table of persistent objects. Each column added gets the next model index, so the
 * table model reads column n from the n-th column added. The model also keeps the sort state:
 * the columns that sort, by priority, each ascending or descending.
 */
public class PersistentObjectTableColumnModel extends DefaultTableColumnModel {
	private static final long serialVersionUID = 1L;

	private Class<? extends PersistentObjectI> entityClass;
	private CustomComponentListener controller;

	/** every column in the order added; index = model index */
	private final List<TableColumn> modelColumns = new ArrayList<>();

	public PersistentObjectTableColumnModel() {
		this((Class<? extends PersistentObjectI>) null);
	}

	public PersistentObjectTableColumnModel(Class<? extends PersistentObjectI> entityClass) {
		this(entityClass, null);
	}

	/**
	 * @param controller asked first for the renderer of a column added without one
	 */
	public PersistentObjectTableColumnModel(Class<? extends PersistentObjectI> entityClass, CustomComponentListener controller) {
		super();
		this.entityClass = entityClass;
		this.controller = controller;
	}

	/**
	 * A new model with the same entity class and columns (as new column objects) as the given one.
	 */
	public PersistentObjectTableColumnModel(PersistentObjectTableColumnModel model) {
		this(model.getEntityClass(), model.controller);
		for (TableColumn c : model.getTableColumns()) {
			if (c instanceof PersistentObjectTableColumn) {
				PersistentObjectTableColumn pc = (PersistentObjectTableColumn) c;
				PersistentObjectTableColumn copy = new PersistentObjectTableColumn(0, pc.getPreferredWidth(), pc.getCellRenderer(),
						pc.getCellEditor(), pc.getPropertyKey(), (String) pc.getHeaderValue(), pc.getTooltipAllowed(), pc.getSummaryType(),
						pc.getSummaryBuilder(), pc.getPercentWidth());
				copy.sortPriority = pc.sortPriority;
				copy.setSortAscending(pc.getSortAscending());
				addColumn(copy);
			}
		}
	}

	public Class<? extends PersistentObjectI> getEntityClass() {
		return entityClass;
	}

	@Override
	public void addColumn(TableColumn column) {
		column.setModelIndex(modelColumns.size());
		modelColumns.add(column);
		if (column instanceof PersistentObjectTableColumn && entityClass != null) {
			String key = ((PersistentObjectTableColumn) column).getPropertyKey();
			try {
				if (column.getCellRenderer() == null) {
					TableCellRenderer renderer = controller == null ? null : controller.getRendererForKey(entityClass, key);
					column.setCellRenderer(renderer != null ? renderer : getDefaultRendererForKey(entityClass, key));
				}
				if (column.getCellEditor() == null) {
					TableCellEditor editor = controller == null ? null : controller.getEditorForKey(entityClass, key);
					column.setCellEditor(editor != null ? editor : PersistentObject.getDefaultEditorForKey(entityClass, key));
				}
			} catch (RuntimeException e) {
				// a key the entity does not describe keeps the table's defaults
			}
		}
		super.addColumn(column);
	}

	@Override
	public void removeColumn(TableColumn column) {
		super.removeColumn(column);
		int index = modelColumns.indexOf(column);
		if (index >= 0) {
			modelColumns.remove(index);
			for (int i = index; i < modelColumns.size(); i++) {
				modelColumns.get(i).setModelIndex(i);
			}
		}
	}

	/**
	 * The renderer given to a column added without one. Override to choose renderers per key.
	 */
	public TableCellRenderer getDefaultRendererForKey(Class entityClass, String key) {
		return PersistentObject.getDefaultRendererForKey(entityClass, key);
	}

	/**
	 * @return the columns in display order
	 */
	public List<TableColumn> getTableColumns() {
		return new ArrayList<>(tableColumns);
	}

	/**
	 * @return the number of columns the table model has, shown or not
	 */
	public int getModelColumnCount() {
		return modelColumns.size();
	}

	public TableColumn getColumnForModelIndex(int modelIndex) {
		return modelColumns.get(modelIndex);
	}

	public PersistentObjectTableColumn getColumnForKey(String key) {
		for (TableColumn c : modelColumns) {
			if (c instanceof PersistentObjectTableColumn && key.equals(((PersistentObjectTableColumn) c).getPropertyKey())) {
				return (PersistentObjectTableColumn) c;
			}
		}
		return null;
	}

	/**
	 * @return the sorting columns, highest priority first
	 */
	public List<PersistentObjectTableColumn> getSortColumns() {
		List<PersistentObjectTableColumn> result = new ArrayList<>();
		for (TableColumn c : modelColumns) {
			if (c instanceof PersistentObjectTableColumn && ((PersistentObjectTableColumn) c).sortPriority != null) {
				result.add((PersistentObjectTableColumn) c);
			}
		}
		result.sort(Comparator.comparing(c -> c.sortPriority));
		return result;
	}

	/**
	 * Makes the column the first sort key. Sorting again by the first sort key reverses its
	 * direction; the previous keys follow it.
	 */
	public void sortBy(PersistentObjectTableColumn column) {
		List<PersistentObjectTableColumn> sorted = getSortColumns();
		if (!sorted.isEmpty() && sorted.get(0) == column) {
			column.setSortAscending(!column.getSortAscending());
		} else {
			sorted.remove(column);
			sorted.add(0, column);
			column.setSortAscending(true);
		}
		for (int i = 0; i < sorted.size(); i++) {
			sorted.get(i).sortPriority = i;
		}
	}

	/**
	 * Makes the column at the display index the first sort key, ascending.
	 * 
	 * @param only true to drop the other sort keys
	 */
	public void setSortColumn(int columnIndex, boolean only) {
		TableColumn column = getColumn(columnIndex);
		if (!(column instanceof PersistentObjectTableColumn)) {
			return;
		}
		if (only) {
			for (TableColumn c : modelColumns) {
				if (c instanceof PersistentObjectTableColumn) {
					((PersistentObjectTableColumn) c).sortPriority = null;
				}
			}
		}
		List<PersistentObjectTableColumn> sorted = getSortColumns();
		sorted.remove(column);
		sorted.add(0, (PersistentObjectTableColumn) column);
		((PersistentObjectTableColumn) column).setSortAscending(true);
		for (int i = 0; i < sorted.size(); i++) {
			sorted.get(i).sortPriority = i;
		}
	}

	/**
	 * @return Cayenne orderings for the sort columns, for queries of the entity class; null when
	 *         nothing sorts
	 */
	public List<Ordering> getOrderings() {
		List<Ordering> result = new ArrayList<>();
		for (PersistentObjectTableColumn c : getSortColumns()) {
			List<Ordering> orderings = entityClass == null ? null
					: PersistentObject.getOrderingsForKey(entityClass, c.getPropertyKey(), c.getSortAscending());
			if (orderings != null) {
				result.addAll(orderings);
			}
		}
		return result.isEmpty() ? null : result;
	}

	/**
	 * @return property key to width of each column, in display order
	 */
	public Map<String, Integer> getColumnOrder() {
		Map<String, Integer> result = new LinkedHashMap<>();
		for (TableColumn c : tableColumns) {
			if (c instanceof PersistentObjectTableColumn) {
				result.put(((PersistentObjectTableColumn) c).getPropertyKey(), c.getWidth());
			}
		}
		return result;
	}

	/**
	 * Puts the columns in the order of the map's keys with the widths it holds.
	 * 
	 * @throws IllegalArgumentException when the keys are not those of this model's columns
	 */
	public void setColumnOrder(Map<String, Integer> columnOrder) {
		Map<String, Integer> current = getColumnOrder();
		if (!current.keySet().equals(columnOrder.keySet())) {
			throw new IllegalArgumentException("Stored columns " + columnOrder.keySet() + " do not match " + current.keySet());
		}
		int target = 0;
		for (Map.Entry<String, Integer> entry : columnOrder.entrySet()) {
			PersistentObjectTableColumn column = getColumnForKey(entry.getKey());
			int from = tableColumns.indexOf(column);
			while (target < tableColumns.size() && !(tableColumns.get(target) instanceof PersistentObjectTableColumn)) {
				target++;
			}
			if (from != target) {
				moveColumn(from, target);
			}
			if (entry.getValue() != null && entry.getValue() > 0) {
				column.setPreferredWidth(entry.getValue());
				column.setWidth(entry.getValue());
			}
			target++;
		}
	}

	/**
	 * @return the columns in the order they were added
	 */
	public List<TableColumn> getModelColumns() {
		return Collections.unmodifiableList(modelColumns);
	}
}
