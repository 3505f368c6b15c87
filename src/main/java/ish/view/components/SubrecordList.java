/*
 * Shows a list of persistent records as a table under a count label with add and remove buttons,
 * and turns user gestures into property change events whose names are configurable action strings.
 * On loadData the list from the bound property is filtered by an optional Cayenne Expression,
 * pushed into the PersistentObjectTableModel, and the label, buttons and highlighted row are
 * refreshed. Clicks, Enter, arrow keys and the buttons resolve a record and fire the load, select,
 * add or remove action after checking the current user's rights for the keycode. dispatchEvent
 * takes control messages for this property key that change action names, the filter and the column
 * set. setObjectClass and the link setters must run before setTableModel, and setTableModel before
 * setCustomComponentListener.
 */
package ish.view.components;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomComponentListener;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.AngelApp;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.view.cell.TableCellRendererContactRelationLink;
import ish.oncourse.view.cell.TableCellRendererLink;
import ish.util.SwingUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationWarning;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.exp.Expression;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * T is the row type. The class listens to its own table for sort and selection property changes,
 * and is the drop target for persistent objects dragged onto the table.
 */
public class SubrecordList<T extends PersistentObjectI> extends CustomComponent implements PropertyChangeListener,
		DropTargetListener {

	private static final long serialVersionUID = 1L;

    private static final Logger logger = LogManager.getLogger();

	/**
	 * Ids that dispatchEvent accepts to replace the add, remove and load action names; the event
	 * value must be null or a String, and other values are ignored.
	 */
	public static final String ADD_RECORD_ACTION_PROP = "ADD_RECORD_ACTION_PROP";
	public static final String REMOVE_RECORD_ACTION_PROP = "REMOVE_RECORD_ACTION_PROP";
	public static final String LOAD_RECORD_ACTION_PROP = "LOAD_RECORD_ACTION_PROP";

	/**
	 * Default event names fired by the add button, the remove button, single clicks or arrow keys,
	 * and double clicks or Enter.
	 */
	public static final String ADD_RECORD_ACTION = "ADD_RECORD_ACTION";
	public static final String REMOVE_RECORDS_ACTION = "REMOVE_RECORDS_ACTION";
	public static final String SELECT_RECORD_ACTION = "SELECT_RECORD_ACTION";
	public static final String LOAD_RECORD_ACTION = "LOAD_RECORD_ACTION";
	public static final String VALUE_SELECTED = "valueSelected";

	/**
	 * Ids dispatchEvent handles to change the table's columns or the filter expression.
	 */
	public static final String ADD_COLUMN_ACTION = "add_column";
	public static final String REMOVE_COLUMN_ACTION = "remove_column";
	public static final String SHOW_COLUMN_ACTION = "show_column";
	public static final String HIDE_COLUMN_ACTION = "hide_column";
	public static final String EXPRESSION_CHANGED = "expressionChanged";

	/**
	 * View row of the record last chosen by click or key; nextRecord and previousRecord step it
	 * through the model's list.
	 */
	private int editedRowIndex;
	private boolean displayCount = true;
	private String baseLabelText;
	private PersistentObjectTableModel<T> tableModel;
	private Class<? extends T> objectClass;
	private boolean displayLink;
	private String whenLinkClickedTraverseVia;

	private String addButtonAction = ADD_RECORD_ACTION;
	private String removeButtonAction = REMOVE_RECORDS_ACTION;

	private String selectRecordAction = SELECT_RECORD_ACTION;
	private String loadRecordAction = LOAD_RECORD_ACTION;

	/**
	 * When true each cell holds a record, and the record comes from the selected cell instead of
	 * the selected row.
	 */
	private boolean columnSelectionAllowed = false;
	private boolean representingManyToManyRelation = false;
	private boolean removeButtonDeletesFromDb = true;
	private boolean showAddRemoveButtonsOnModal = false;
	private boolean addingAllowed = true;
	private boolean removingAllowed = true;

	private DropTarget dropTarget;
	private boolean dropAllowed = false;
	private boolean dragAllowed = false;

	/**
	 * Optional filter applied in memory to the current value before it is shown and counted; it
	 * does not change the bound property.
	 */
	private Expression expression;

	/**
	 * Passed with a level to the current user's can check; levels 1, 2 and 8 guard loading, adding
	 * and removing.
	 */
	private KeyCode keycode;

	private boolean autoHeight = false;
	private boolean allowAutomaticWidthAdjusting = true;
	private boolean presentSummary = false;
	
	private boolean hideWhenEmpty = false; 

	/**
	 * Width a column had before HIDE_COLUMN_ACTION shrank it to zero, so SHOW_COLUMN_ACTION can
	 * restore it. It is keyed by the column object, so a removed and re-added column has no saved
	 * width.
	 */
	private Map<TableColumn, Integer> columnWidthsMap = new HashMap<TableColumn, Integer>(); // used to hide/show columns

	private JButton bAdd;
	private JButton bRemove;
	private Table table;

	// Maps of column identifiers to actions for this column
	private Map<Object, String> mapColumnLoadAction = new HashMap<Object, String>();
	private Map<Object, String> mapColumnSelectAction = new HashMap<Object, String>();

	public SubrecordList() {
		// Defaults to one record per row, multi-row selection and no keycode.
		this(false, true, null);
	}

	public SubrecordList(KeyCode keycode) {
		this(false, true, keycode);
	}

	public SubrecordList(boolean columnSelectionAllowed, boolean multipleSelectionAllowed, KeyCode keycode) {
		this.keycode = keycode;
		initComponents();
		// These steps run only when the application is deployed; otherwise the component keeps
		// just what initComponents built.
		if (AngelApp.APPLICATION_DEPLOYED) {
			dropTarget = new DropTarget(table, this);
			logger.debug("added drop target {}", dropTarget);
			// propertyChange routes these two table events: sort reloads the list, and selection
			// refreshes the buttons.
			table.addPropertyChangeListener("sortOrderChanged", this);
			table.addPropertyChangeListener("selectionChanged", this);

			if (multipleSelectionAllowed)
				table.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			else
				table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
			setColumnSelectionAllowed(columnSelectionAllowed);
			updatePlusMinusButtons();
			table.setFont(StyleManager.SublistCellFont);
			// Rows are drawn 2 pixels shorter than the table's default height.
			table.setRowHeight(table.getRowHeight() - 2);
		}
	}

	/**
	 * Builds the label and the two buttons on the top row and the table spanning all three columns
	 * below, then wires mouse and key handling.
	 */
	private void initComponents() {

		bAdd = new JButton();
		bRemove = new JButton();
		table = new Table();
		// Fields still hold their defaults here because the constructor has not set them yet; the
		// public setters forward later values to the table.
		table.setAutoHeight(autoHeight);
		
		table.setAllowAutomaticWidthAdjusting(allowAutomaticWidthAdjusting);
		table.setDisplayLinks(true);
		
		table.setPresentSummary(presentSummary);

		// Three layout columns: the label is pushed left and the buttons sit 2 pixels apart. The
		// table row fills and grows, and the outer gaps come from StyleManager.sublistInsets.
		setLayout(new MigLayout("wrap 3, hidemode 2", StyleManager.sublistInsets.left + "[]push[]2[]" + StyleManager.sublistInsets.right, StyleManager.sublistInsets.top + "[]2[fill,grow]"
				+ StyleManager.sublistInsets.bottom));

		add(getLabel(), "bottom");
		add(bAdd);
		add(bRemove);
		add(table.getDisplayableComponent(), "span 3, grow");
		// Placeholder model until setTableModel installs the real one; getTableModel keeps
		// throwing until then.
		table.setModel(new DefaultTableModel(new Object[][] { { "loading...", "" } }, new String[] { "" }));

		table.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				tableMouseClicked(evt);
			}
		});
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter fires the load action under the same conditions as canLoadRecord, but it
				// always uses the general action and never the per-column one.
				if (isEnabled() && table.isEnabled()) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						editedRowIndex = table.getSelectedRow();
						PersistentObjectI aRecord;
						if (columnSelectionAllowed)
							aRecord = (PersistentObjectI) getTableModel().getValueAt(editedRowIndex, table.getSelectedColumn());
						else
							aRecord = (PersistentObjectI) getTableModel().getRow(editedRowIndex);
						if (getLoadRecordAction() != null && !getLoadRecordAction().isEmpty()
								&& LoginController.getCurrentUser().can(keycode, 1)) {
							firePropertyChange(getLoadRecordAction(), "", aRecord);
						}
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (isEnabled() && table.isEnabled()) {
					// Handled on release, so the arrow key has already moved the selection and the
					// newly selected record is fired with the select action.
					if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
						editedRowIndex = table.getSelectedRow();
						PersistentObjectI aRecord;
						if (columnSelectionAllowed)
							aRecord = (PersistentObjectI) getTableModel().getValueAt(editedRowIndex, table.getSelectedColumn());
						else
							aRecord = (PersistentObjectI) getTableModel().getRow(editedRowIndex);
						if (getSelectRecordAction() != null && !getSelectRecordAction().isEmpty()
								&& LoginController.getCurrentUser().can(keycode, 1)) {
							firePropertyChange(getSelectRecordAction(), "", aRecord);
						}
					}
				}
			}

		});

		bAdd.setIcon(IconStore.ADD_ICON); // NOI18N
		bAdd.setBorder(null);
		bAdd.setBorderPainted(false);
		bAdd.setContentAreaFilled(false);
		bAdd.setDefaultCapable(false);
		bAdd.setDisabledIcon(IconStore.ADD_ICON_DISABLED); // NOI18N
		bAdd.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bAdd.setName("ADD_BUTTON");
		bAdd.setPressedIcon(IconStore.ADD_ICON_PRESSED); // NOI18N
		bAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bAddActionPerformed(evt);
			}
		});
		bAdd.setBorder(new EmptyBorder(0, 0, 0, 0));

		bRemove.setIcon(IconStore.REMOVE_ICON); // NOI18N
		bRemove.setBorder(null);
		bRemove.setDefaultCapable(false);
		bRemove.setDisabledIcon(IconStore.REMOVE_ICON_DISABLED); // NOI18N
		// Starts disabled; updatePlusMinusButtons enables it only when exactly one row is
		// selected.
		bRemove.setEnabled(false);
		bRemove.setName("REMOVE_BUTTON");
		bRemove.setPressedIcon(IconStore.REMOVE_ICON_PRESSED);
		bRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bRemoveActionPerformed(evt);
			}
		});
		bRemove.setBorderPainted(false);
		bRemove.setContentAreaFilled(false);
		bRemove.setBorder(new EmptyBorder(0, 0, 0, 0));

		// Placeholder text, replaced by setLabelText or updateLabel.
		getLabel().setText("jLabel1");
		getLabel().setVerticalAlignment(SwingConstants.BOTTOM);

	}

	public void setPresentSummary(boolean presentSummary) {
		this.presentSummary = presentSummary;
		table.setPresentSummary(presentSummary);
	}
	
	public void setAllowAutomaticWidthAdjusting(boolean allowAutomaticWidthAdjusting) {
		this.allowAutomaticWidthAdjusting = allowAutomaticWidthAdjusting;
		table.setAllowAutomaticWidthAdjusting(allowAutomaticWidthAdjusting);
	}

	public void setAutoHeight(boolean autoHeight) {
		this.autoHeight = autoHeight;
		table.setAutoHeight(autoHeight);
	}
	
	/**
	 * Takes effect at the next updateList.
	 */
	public void setHideWhenEmpty(boolean hideWhenEmpty) {
		this.hideWhenEmpty = hideWhenEmpty;
	}

	private boolean canLoadRecord() {
		return getLoadRecordAction() != null && !getLoadRecordAction().isEmpty()
				&& LoginController.getCurrentUser().can(keycode, 1);
	}

	/**
	 * Logs the full state whenever the component is disabled, then requires the component and the
	 * table to be enabled and rights level 2.
	 */
	private boolean canCreateRecord() {
		if (!isEnabled()) {
			logger.warn(
					"getCustomComponentListener = {}, isEnabled = {}, table.isEnabled() = {}, can create = {} => {}",
					getCustomComponentListener(),
					isEnabled(),
					table.isEnabled(),
					LoginController.getCurrentUser().can(keycode, 2),
					isEnabled() && table.isEnabled()
					&& LoginController.getCurrentUser().can(keycode, 2));
		}	
		
		return isEnabled() && table.isEnabled() && LoginController.getCurrentUser().can(keycode, 2);
	}

	/**
	 * Requires rights level 8 in addition to both enabled flags.
	 */
	private boolean canDeleteRecord() {
		return isEnabled() && table.isEnabled() && LoginController.getCurrentUser().can(keycode, 8);
	}

	/**
	 * A popup trigger with several rows selected goes to the listener with all of them. With
	 * exactly one row selected a click fires the load or select action; with none selected nothing
	 * is fired.
	 */
	protected void tableMouseClicked(MouseEvent evt) {
		if (isEnabled() && table.isEnabled()) {
			updatePlusMinusButtons();
			if (evt.getSource() instanceof JTable) {
				// A popup trigger on a single selected row is not a popup here; it falls through
				// and fires the select action.
				if (SwingUtil.isMouseEventAPopupTrigger(evt) && table.getSelectedRows().length > 1)
					getCustomComponentListener().handlePopupRequest(evt, getDataForRowsSelected());
				else if (table.getSelectedRows().length == 1) {
					editedRowIndex = table.getSelectedRow();
					PersistentObjectI aRecord;
					if (columnSelectionAllowed)
						aRecord = (PersistentObjectI) getTableModel().getValueAt(editedRowIndex, table.getSelectedColumn());
					else
						aRecord = (PersistentObjectI) getTableModel().getRow(editedRowIndex);
					// Example: a double click when the user fails the load check fires the select
					// action instead, as long as that action is not blank.
					if (evt.getClickCount() == 2 && canLoadRecord()) {
						String action = getLoadActionBySelectedColumn();
						logger.debug("loading record => {}", action);
						firePropertyChange(action, "", aRecord);
					} else if (StringUtils.trimToNull(getSelectRecordAction()) != null) {
						String action = getSelectActionBySelectedColumn();
						logger.debug("selecting record => {}", action);
						firePropertyChange(action, "", aRecord);
					}
				}
			}
		}
	}

	/**
	 * Uses the identifier of the selected view column. Example: after
	 * registerColumnLoadAction("tutor", "openTutor"), a double click in the column with identifier
	 * "tutor" fires "openTutor", and any other column fires loadRecordAction.
	 */
	private String getLoadActionBySelectedColumn() {
		Object columnIdentifier = getColumnIdentifier();
		String action = columnIdentifier != null ? mapColumnLoadAction.get(columnIdentifier) : null;
		return action != null ? action : getLoadRecordAction();
	}

	private String getSelectActionBySelectedColumn() {
		Object columnIdentifier = getColumnIdentifier();
		String action = columnIdentifier != null ? mapColumnSelectAction.get(columnIdentifier) : null;
		return action != null ? action : getSelectRecordAction();
	}

	/**
	 * Assumes a column is selected; the index comes straight from getSelectedColumn.
	 */
	private Object getColumnIdentifier() {
		int selectColumn = table.getSelectedColumn();
		return table.getColumnModel().getColumn(selectColumn).getIdentifier();
	}

	/**
	 * The old value is a fixed string so it never equals the new value; a PropertyChangeSupport
	 * does not fire when old and new values are equal and non-null.
	 */
	private void bRemoveActionPerformed(ActionEvent evt) {
		if (canDeleteRecord())
			firePropertyChange(getRemoveButtonAction(), "dummy1", getRowSelected());
	}

	/**
	 * "dummy1" and "dummy2" differ, so the add event is always delivered to listeners.
	 */
	private void bAddActionPerformed(ActionEvent evt) {
		if (canCreateRecord())
			firePropertyChange(getAddButtonAction(), "dummy1", "dummy2");
	}

	/**
	 * Returns null, logging it, when nothing is selected; otherwise the view index goes straight
	 * to the model.
	 */
	public T getRowSelected() {
		int tblSortRowSelected = table.getSelectedRow();
		if (tblSortRowSelected < 0) {
			logger.info("No row selected");
			return null;
		} else {
			return getRow(tblSortRowSelected);
		}
	}

	/**
	 * @param index row index
	 * @return row with given index
	 */
	public T getRow(int index) {
		// Reads through the table's current model, so it needs setTableModel to have installed a
		// PersistentObjectTableModel; the placeholder model fails the cast.
		return (T) ((PersistentObjectTableModel) table.getModel()).getRow(index);
	}

	/**
	 * Returns null, not an empty list, when nothing is selected; the records come in the order of
	 * getSelectedRows.
	 */
	public List<T> getDataForRowsSelected() {
		int tblSortRowSelected[] = table.getSelectedRows();
		if (tblSortRowSelected.length <= 0) {
			return null;
		} else {
			List<T> obj = new ArrayList();
			for (int aTblSortRowSelected : tblSortRowSelected) {
				obj.add(getRow(aTblSortRowSelected));
			}
			return obj;
		}
	}

	/**
	 * Rebuilds the table from the bound value each time, so it also serves to reapply sorting and
	 * filtering.
	 */
	public void updateList() {
		invalidate();
		List<T> list = (List<T>) getCurrentValue();
		if (expression != null)
			list = expression.filterObjects(list);
		// Hiding returns early, so the model, label and buttons keep their old contents until the
		// list is non-empty again.
		if(hideWhenEmpty && (list == null || list.isEmpty())) {
			setVisible(false);
			return;
		} else {
			setVisible(true);
		}
		PersistentObjectI o = table.getRowSelected(); // record has a callback which may change the selection
		getTableModel().updateWithList(list, true); // This update will clear selection
		// Restores the highlight by object, not by index, so the same record stays selected after
		// sorting or filtering moves it.
		table.highlightRowWithObject(o);
		updateLabel();
		updatePlusMinusButtons();
		logger.debug("({}) updateList repaint {}", getPropertyKey(), getSize());
		validate();
		repaint();
		// Sizes the scroll viewport to the table's preferred size so the visible area matches the
		// rows.
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
	}

	/**
	 * Counts the filtered list. Example: three matching items and base text "Enrolments" give "3
	 * enrolments"; with no base text the label reads "3 records". When displayCount is false the
	 * label keeps the text set by setLabelText.
	 */
	protected void updateLabel() {
		if (displayCount) {
			StringBuffer buff = new StringBuffer();
			List<T> list = (List<T>) getCurrentValue();
			if (expression != null)
				list = expression.filterObjects(list);
			int currentSize = list == null ? 0 : list.size();
			buff.append(currentSize);
			buff.append(" ");
			if (baseLabelText != null && !baseLabelText.isEmpty())
				buff.append(baseLabelText.toLowerCase());
			else
				buff.append("records");
			getLabel().setText(buff.toString());
			logger.debug("({}) updateList repaint {}", getPropertyKey(), currentSize);
		}
	}

	/**
	 * Throws with the property key in the message, so a missing setTableModel call shows up at the
	 * first use.
	 */
	public PersistentObjectTableModel<T> getTableModel() {
		if (tableModel == null) {
			throw new IllegalStateException("Table model cannot be null at this stage. (" + getPropertyKey() + ")");
		} else {
			return tableModel;
		}
	}

	public void setDisplayLink(boolean displayLink) {
		this.displayLink = displayLink;
	}

	/**
	 * Also turns on link display; both must be set before setTableModel, which is where the link
	 * column gets added.
	 */
	public void setWhenLinkClickedTraverseVia(String whenLinkClickedTraverseVia) {
		this.whenLinkClickedTraverseVia = whenLinkClickedTraverseVia;
		setDisplayLink(true);
	}

	/**
	 * With links on, a narrow column (model index 0, width 10) is appended: a ContactRelation
	 * renderer for that class, a generic link renderer for classes that have an edit controller,
	 * and no column otherwise. A null model is stored, but the table keeps its previous model.
	 */
	public void setTableModel(PersistentObjectTableModel<T> tableModel) {
		// Using ContactRelation for special rendering 
		if (displayLink) {
			if (objectClass == ContactRelation.class) {
				tableModel.getColumnModel().addColumn(new TableColumn(0, 10, new TableCellRendererContactRelationLink(), null));
				tableModel.displaysLink = true;
			} else if (ControllerFactory.EDIT_CONTROLLERS.get(objectClass) != null) {
				tableModel.getColumnModel().addColumn(new TableColumn(0, 10, new TableCellRendererLink(whenLinkClickedTraverseVia), null));
				tableModel.displaysLink = true;
			}
		}
		this.tableModel = tableModel;
		if (this.tableModel != null) {
			table.setModel(this.tableModel);
		}
	}

	public PersistentObjectTableColumnModel getTableColumnModel() {
		return getTableModel().getColumnModel();
	}

	/**
	 * Recomputes addingAllowed and removingAllowed from the action names and the rights levels,
	 * overwriting any earlier setAddButtonEnabled or setRemoveButtonEnabled calls.
	 */
	@Override
	public void setCustomComponentListener(CustomComponentListener controller) {
		super.setCustomComponentListener(controller);
		// fails early when no table model has been set
		getTableModel();
		addingAllowed = !StringUtils.isEmpty(addButtonAction) && LoginController.getCurrentUser().can(keycode, 2);
		removingAllowed = !StringUtils.isEmpty(removeButtonAction) && LoginController.getCurrentUser().can(keycode, 8);
		updatePlusMinusButtons();
	}

	/**
	 * Only events for this component's property key are handled here. Each known id returns
	 * without reaching super; unknown ids and events for other keys go to super.
	 */
	@Override
	public void dispatchEvent(CustomPropertyChangeEvent e) {
		if (e.getPropertyKey().equals(getPropertyKey())) {
			if (VALUE_SELECTED.equals(e.getId())) {
				if (e.getValue() instanceof PersistentObjectI) {
					PersistentObjectI o = (PersistentObjectI) e.getValue();
					table.highlightRowWithObject(o);
				}
				return;
			}
			if (ADD_RECORD_ACTION_PROP.equals(e.getId())) {
				// A null value clears the action name. addingAllowed is not recomputed here, so
				// whether the button shows still depends on the last setCustomComponentListener
				// call.
				if (e.getValue() == null || (e.getValue() instanceof String)) {
					setAddButtonAction((String) e.getValue());
				}
				return;
			}
			if (REMOVE_RECORD_ACTION_PROP.equals(e.getId())) {
				if (e.getValue() == null || (e.getValue() instanceof String)) {
					setRemoveButtonAction((String) e.getValue());
				}
				return;
			}
			if (LOAD_RECORD_ACTION_PROP.equals(e.getId())) {
				if (e.getValue() == null || (e.getValue() instanceof String)) {
					setLoadRecordAction((String) e.getValue());
				}
				return;
			}
			if (EXPRESSION_CHANGED.equals(e.getId())) {
				// Values of other types leave the filter unchanged, but the list is still
				// reloaded.
				if (e.getValue() == null) {
					expression = null;
				} else if (e.getValue() instanceof Expression) {
					expression = (Expression) e.getValue();
				}
				updateList();
				// Needed because updateList returns before updating the label when it hides an
				// empty list.
				updateLabel();
				return;
			}
			if (ADD_COLUMN_ACTION.equals(e.getId())) {
				// The value must be a String array: the first element is the column identifier and
				// the second is the second constructor argument. Identifiers already present are
				// skipped.
				String fields[] = (String[]) e.getValue();
				boolean alreadyExists = false;
				for (TableColumn tc : getTableColumnModel().getTableColumns()) {
					if (tc.getIdentifier() != null && tc.getIdentifier().equals(fields[0]))
						alreadyExists = true;
				}
				if (!alreadyExists) {
					getTableColumnModel().addColumn(new PersistentObjectTableColumn(fields[0], fields[1]));
					table.adjustColumnPreferredWidths();
				}
				return;
			}
			if (REMOVE_COLUMN_ACTION.equals(e.getId())) {
				// If several columns share the identifier, the last one found is removed.
				String name = (String) e.getValue();
				TableColumn toRemove = null;
				for (TableColumn tc : getTableColumnModel().getTableColumns()) {
					if (tc.getIdentifier() != null && tc.getIdentifier().equals(name))
						toRemove = tc;
				}
				if (toRemove != null) {
					getTableColumnModel().removeColumn(toRemove);
				}
				return;
			}
			// the following two cases hide and show columns without deleting them
			if (SHOW_COLUMN_ACTION.equals(e.getId())) {
				// Takes a String array and uses only its first element, while HIDE_COLUMN_ACTION
				// takes a plain String. A column that was never hidden has no saved width and is
				// only revalidated.
				String fields[] = (String[]) e.getValue();
				for (TableColumn tc : getTableColumnModel().getTableColumns()) {
					if (tc.getIdentifier() != null && tc.getIdentifier().equals(fields[0])) {
						if (columnWidthsMap.containsKey(tc)) {
							int width = columnWidthsMap.get(tc);
							tc.setMinWidth(width);
							tc.setMaxWidth(width);
							tc.setPreferredWidth(width);
						}
						revalidate();
					}
				}
				return;
			}
			if (HIDE_COLUMN_ACTION.equals(e.getId())) {
				String name = (String) e.getValue();
				for (TableColumn tc : getTableColumnModel().getTableColumns()) {
					if (tc.getIdentifier() != null && tc.getIdentifier().equals(name)) {
						// Saves the width only while the column is visible, so hiding it twice
						// keeps the real width. Example: a 120-pixel column is saved as 120; a
						// second hide sees max 0 and saves nothing; show then fixes min, max and
						// preferred at 120.
						if (tc.getMaxWidth() > 0) {
							columnWidthsMap.put(tc, tc.getWidth());
						}
						tc.setMinWidth(0);
						tc.setMaxWidth(0);
						tc.setPreferredWidth(0);
						revalidate();
					}
				}
				return;
			}
		}
		super.dispatchEvent(e);
	}

	@Override
    public List<T> getCurrentValue() {
		return (List<T>) super.getCurrentValue();
	}

	@Override
	protected boolean loadData() {
		// The list is reloaded only when the parent load succeeds, but the label and the parent
		// repaint are refreshed in either case.
		boolean returnValue = super.loadData();
		if (returnValue) {
			updateList();
			// calling adjustColumnPreferredWidths in the enqueue allows the invalidate, validate and repaint to have happened
			// before adjusting the column sizes
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					table.adjustColumnPreferredWidths();
				}
			});
		}
		updateLabel();
		if (getParent() != null)
			getParent().repaint();
		return returnValue;
	}

	/**
	 * Compares against the model's list, which holds the filtered and sorted rows that are on
	 * display.
	 */
	public boolean isLastRecordInCurrentList() {
		return editedRowIndex == getRecordList().size() - 1;
	}

	public boolean isFirstRecordInCurrentList() {
		return editedRowIndex == 0;
	}

	/**
	 * Advances the index before the lookup; callers should check isLastRecordInCurrentList first,
	 * since reading past the end of the list throws.
	 */
	public PersistentObjectI nextRecord() {
		return (PersistentObjectI) getRecordList().get(++editedRowIndex);
	}

	/**
	 * Callers should check isFirstRecordInCurrentList first; the index is moved down before the
	 * read.
	 */
	public PersistentObjectI previousRecord() {
		return (PersistentObjectI) getRecordList().get(--editedRowIndex);
	}

	/**
	 * Returns a new empty list when no model is set, so changing the result has no effect on the
	 * table.
	 */
	public List<T> getRecordList() {
		if (tableModel == null) {
			return new ArrayList();
		}
		return (List<T>) tableModel.getList();
	}

	/**
	 * Events with a null or different property key are dropped entirely and are not passed to
	 * super.
	 */
	@Override
	public void dispatchEvent(AccessRightsChangeEvent e) {
		if (e.getPropertyKey() != null && e.getPropertyKey().equals(getPropertyKey())) {
			super.dispatchEvent(e);
			updatePlusMinusButtons();
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (isSortOrderChanged(event))
			updateList();
		else if (isTableSelectionChanged(event))
			updatePlusMinusButtons();
	}

	protected final boolean isSortOrderChanged(PropertyChangeEvent event) {
		return "sortOrderChanged".equals(event.getPropertyName());
	}

	protected final boolean isTableSelectionChanged(PropertyChangeEvent event) {
		return "selectionChanged".equals(event.getPropertyName());
	}

	protected final int getSelectedRow() {
		return table.getSelectedRow();
	}

	public final void clearSelection() {
		table.clearSelection();
		updatePlusMinusButtons();
	}

	protected final int getSelectedRowCount() {
		return table.getSelectedRowCount();
	}

	public Class<? extends T> getObjectClass() {
		return objectClass;
	}

	public String getLabelText() {
		return getLabel().getText();
	}

	@Override
	public void setLabelText(String labelText) {
		// keeps the base text so that updateLabel can prepend the record count
		baseLabelText = labelText;
		getLabel().setText(baseLabelText);
	}

	public String getToolTip() {
		return getLabel().getToolTipText();
	}

	public void setToolTip(String toolTip) {
		getLabel().setToolTipText(toolTip);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Button visibility depends on the enabled state, so the buttons are refreshed on every
		// change.
		updatePlusMinusButtons();
	}

	public void setObjectClass(Class<? extends T> objectClass) {
		this.objectClass = objectClass;
	}

	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	private void setColumnSelectionAllowed(boolean columnSelectionAllowed) {
		this.columnSelectionAllowed = columnSelectionAllowed;
		table.setColumnSelectionAllowed(columnSelectionAllowed);
	}

	public boolean isRepresentingManyToManyRelation() {
		return representingManyToManyRelation;
	}

	public void setRepresentingManyToManyRelation(boolean representingManyToManyRelation) {
		this.representingManyToManyRelation = representingManyToManyRelation;
	}

	public String getAddButtonAction() {
		return addButtonAction;
	}

	public void setAddButtonAction(String addButtonAction) {
		this.addButtonAction = addButtonAction;
		updatePlusMinusButtons();
	}

	public String getRemoveButtonAction() {
		return removeButtonAction;
	}

	public void setRemoveButtonAction(String removeButtonAction) {
		this.removeButtonAction = removeButtonAction;
		updatePlusMinusButtons();
	}

	protected final JButton getRemoveButton() {
		return bRemove;
	}

	/**
	 * Buttons show only when allowed and enabled, and are hidden while the listener is modal
	 * unless showAddRemoveButtonsOnModal is set. Example: with two rows selected the minus button
	 * is visible but disabled.
	 */
	public final void updatePlusMinusButtons() {

		boolean showPlusButton = addingAllowed && getEnabled();
		boolean showMinusButton = removingAllowed && getEnabled();

		if (getCustomComponentListener() != null && !showAddRemoveButtonsOnModal) {
			showPlusButton = showPlusButton && !getCustomComponentListener().isModal();
			showMinusButton = showMinusButton && !getCustomComponentListener().isModal();
		}

		boolean enabledMinusButton = table.getSelectedRows().length == 1 && removingAllowed;

		bAdd.setVisible(showPlusButton);
		bAdd.setEnabled(showPlusButton);

		bRemove.setVisible(showMinusButton);
		bRemove.setEnabled(showMinusButton && enabledMinusButton);

	}

	public String getLoadRecordAction() {
		return loadRecordAction;
	}

	public void setLoadRecordAction(String loadRecordAction) {
		this.loadRecordAction = loadRecordAction;
	}

	public String getSelectRecordAction() {
		return selectRecordAction;
	}

	public void setSelectRecordAction(String selectRecordAction) {
		this.selectRecordAction = selectRecordAction;
	}
	
	// When something is dragged over this component
	public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
	}

	/**
	 * Dragging needs no feedback here; only drop does any work.
	 */
	public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
	}

	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
	}

	public void dragExit(DropTargetEvent dropTargetEvent) {
	}

	/**
	 * Accepts only an object whose class equals objectClass exactly, and only when drops are
	 * allowed and the listener is an EditController. The object is moved into the editor's
	 * context, added to the edited record under this property key, and validated. Any exception
	 * rejects the drop and reports it as failed.
	 */
	public void drop(DropTargetDropEvent dropEvent) {
		boolean success = true;
		try {
			PersistentObjectI dropObject = (PersistentObjectI) dropEvent.getTransferable().getTransferData(PersistentObjectI.DATA_FLAVOUR);
			logger.debug("drop object is: {} {}", isDropAllowed(), getCustomComponentListener());
			if (isDropAllowed() && getCustomComponentListener() instanceof EditController) {
				if (!dropObject.getClass().equals(getObjectClass()))
					throw new RuntimeException("Invalid drop object");
				EditController<?> editListener = (EditController<?>) getCustomComponentListener();
				CayenneContext context = editListener.getContext();
				// The dragged object may belong to a different context, so a local copy in the
				// editor's context is what gets added to the record.
				PersistentObjectI local = (PersistentObjectI) context.localObject(dropObject);
				logger.debug("dropped and about to add: {}", local);
				dropEvent.acceptDrop(DnDConstants.ACTION_LINK);
				editListener.getRecord().addValueForKey(getPropertyKey(), local);
				editListener.fireEvent(new CustomValueChangeEvent(editListener, getPropertyKey()));
				this.setBorder(null);
				editListener.processValidation();
			}
		} catch (Exception e) {
			logger.debug("Error during drop", e);
			success = false;
			dropEvent.rejectDrop();
		} finally {
			dropEvent.dropComplete(success);
		}
	}

	public boolean isDisplayCount() {
		return displayCount;
	}

	public void setDisplayCount(boolean displayCount) {
		this.displayCount = displayCount;
	}

	public boolean isDropAllowed() {
		return dropAllowed;
	}

	public void setDropAllowed(boolean dropAllowed) {
		this.dropAllowed = dropAllowed;
	}

	public boolean isDragAllowed() {
		return dragAllowed;
	}

	public void setDragAllowed(boolean dragAllowed) {
		this.dragAllowed = dragAllowed;
		table.setDragEnabled(dragAllowed);
	}

	public boolean getRemoveButtonDeletesFromDb() {
		return removeButtonDeletesFromDb;
	}

	public void setRemoveButtonDeletesFromDb(boolean removeButtonDeletesFromDb) {
		this.removeButtonDeletesFromDb = removeButtonDeletesFromDb;
	}

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}
	

	/**
	 * A disabled component or a missing or blank description clears the marking. A
	 * ValidationWarning colours the label blue, any other failure colours it red, and both flag
	 * the rows.
	 */
	public void setValidation(ValidationFailure aValidation) {
		if (!getEnabled() || aValidation == null || aValidation.getDescription() == null || aValidation.getDescription().trim().isEmpty()) {
			if (getLabel() != null) {
				getLabel().setValidation(null);
				getLabel().setForeground(Color.DARK_GRAY);
			}
			table.setDisplayValidationForRows(false);
		} else if (aValidation instanceof ValidationWarning) {
			if (getLabel() != null) {
				getLabel().setValidation(aValidation);
				getLabel().setForeground(Color.BLUE.darker());
			}
			table.setDisplayValidationForRows(true);
		} else {
			if (getLabel() != null) {
				getLabel().setValidation(aValidation);
				getLabel().setForeground(Color.RED.darker());
			}
			table.setDisplayValidationForRows(true);
		}
	}

	public void setCanDeselectRows(boolean canDeselectRows) {
		table.setCanDeselectRows(canDeselectRows);
	}

	/**
	 * Does nothing on an empty table; otherwise it clears the whole row range.
	 */
	public void deselectAllRecords() {
		if (table.getRowCount() > 0)
			table.removeRowSelectionInterval(0, table.getRowCount() - 1);
	}

	/**
	 * Only sets the flag; the buttons change at the next updatePlusMinusButtons call, and
	 * setCustomComponentListener overwrites the flag.
	 */
	public void setAddButtonEnabled(boolean enabled) {
		addingAllowed = enabled;
	}

	public void setRemoveButtonEnabled(boolean enabled) {
		removingAllowed = enabled;
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().addListSelectionListener(listener);
	}

	public void setShowAddRemoveButtonsOnModal(boolean showAddRemoveButtonsOnModal) {
		this.showAddRemoveButtonsOnModal = showAddRemoveButtonsOnModal;
	}

	public void setTableReorderingAllowed(boolean reorderingAllowed) {
		table.getTableHeader().setReorderingAllowed(reorderingAllowed);
	}

	public void setTableResizingAllowed(boolean resizingAllowed) {
		table.getTableHeader().setResizingAllowed(resizingAllowed);
	}

	public void setRenderComponentUpdater(RenderComponentUpdater renderComponentUpdater) {
		table.setRenderComponentUpdater(renderComponentUpdater);
	}

	public RenderComponentUpdater getRenderComponentUpdater() {
		return table.getRenderComponentUpdater();
	}

	/**
	 * The key is matched against the identifier of the selected column when a double click chooses
	 * the load action.
	 */
	public void registerColumnLoadAction(String columnPropertyKey, String action) {
		mapColumnLoadAction.put(columnPropertyKey, action);
	}

	/**
	 * Used in the same way for single-click select actions; columns with no entry fall back to
	 * selectRecordAction.
	 */
	public void registerColumnSelectdAction(String columnPropertyKey, String action) {
		mapColumnSelectAction.put(columnPropertyKey, action);
	}

	public void setRowHeight(int height) {
		table.setRowHeight(height);
	}

}
