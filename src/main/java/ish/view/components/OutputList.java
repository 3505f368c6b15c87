/*
 * Presents records of type T as a list screen: a search field, a progress icon and cog, new and
 * delete buttons across the top, with a split pane below holding a search tree on the left and a
 * table on the right. The table's model comes from the ListController, which also gets the table's
 * sort-order and selection changes, popup requests, clicks and record loads. A double-click or
 * Enter runs the edit action, whose default strategy calls loadAttempt to open the single selected
 * row. Selection helpers turn table row indexes into records through the table model. While the
 * tree root has no children, the split reports its divider at 0.
 */
package ish.view.components;

import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.actions.OpenEditViewAction;
import ish.oncourse.actions.PermissibleAction;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.ListController;
import ish.oncourse.searchtree.view.SearchTreeNodeCellRenderer;
import ish.util.SwingUtil;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.clairvoyance.ListViewSearchField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class OutputList<T extends PersistentObjectI> extends ViewPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	protected JSplitPane split;
	private Label progress = new Label();

	private PermissibleAction editAction;
	private Button bCog;
	private Button bDelete;
	private Button bNew;
	protected JScrollPane nodePane;
	private Table table;
	private ListViewSearchField<? extends PersistentObjectI> txtSearch;
	private SearchTreeComponent<T> nodeTree;

	/**
	 * initComponents must come first, because it creates the table that the following lines
	 * configure.
	 */
	public OutputList(ListController<T> controller) {
		super(controller);		
		setSize(600,400);
		initComponents();
		table.setModel(getController().getTableModel());
		this.addPropertyChangeListener(this.getViewController());
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The controller receives property changes named sortOrderChanged and selectionChanged
		// from the table.
		table.addPropertyChangeListener("sortOrderChanged", getController());
		table.addPropertyChangeListener("selectionChanged", getController());
		table.setFont(StyleManager.ListCellFont);
		
		
		// The "escapeAction" entry disposes the controller when it is invoked.
		getActionMap().put("escapeAction", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				getController().dispose();
			}
		});
		setBorder(new EmptyBorder(5, 5, 5, 5));
	}
	
	/**
	 * Returns null when the tree root has no children, so no divider position is reported for an
	 * empty tree.
	 */
	public Integer getSplitDividerLocationForPreference()
	{
		if(nodeTree.getModel().getChildCount(nodeTree.getModel().getRoot()) == 0)
			return null;
		
		return split.getDividerLocation();
	}
	
	public void setSplitDividerLocation(int value)
	{
		split.setDividerLocation(value);
	}

	@SuppressWarnings("unchecked")
	private ListController<T> getController() {
		return (ListController<T>) this.getViewController();
	}

	public void setProgressVisible(boolean visible) {
		progress.setVisible(visible);
	}
	
	public void adjustColumns() {
		table.adjustColumnPreferredWidths();
	}
	
	protected void initTree(){
		nodeTree = new SearchTreeComponent<T>();
		nodeTree.setRootVisible(false);
		nodeTree.setCellRenderer(new SearchTreeNodeCellRenderer());
		
		nodePane = new JScrollPane(nodeTree);
		nodePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The tree listens for resize events on its own scroll pane.
		nodePane.addComponentListener(nodeTree);
		// A zero minimum width lets the divider collapse the tree completely.
		nodePane.setMinimumSize(new Dimension(0, -1));
	}
	
	public void updateTree() {		
		nodeTree.repaint();
	}

	protected void initTable(){
	
		table = new Table();
		table.setDragAllowed(true);
		editAction = new OpenEditViewAction();
		// The default edit action opens the selected row through loadAttempt; an action passed to
		// setEditAction keeps whatever strategy it carries.
		editAction.setActionStrategy(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				loadAttempt();
			}

		});		
		
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// When the edit action or this panel is disabled, clicks do nothing, including the
				// selection reports.
				if (getEditAction().isEnabled() && OutputList.this.isEnabled()) {
					// A popup is passed on only when more than one row is selected; a popup
					// trigger on one row falls through to the single-click branch unless it is a
					// double-click.
					if (SwingUtil.isMouseEventAPopupTrigger(evt)
							&& highlightedRecordsCount() > 1) {
						getController().handlePopupRequest(evt,
								highlightedRecords());
					} else if (evt.getClickCount() == 2) {
						getEditAction().actionPerformed(null);
					} else {
						// single click
						getController().recordClicked(table.getSelectedRow(),
								table.getSelectedColumn());
						getController().recordSelectionChanged(
								highlightedRecords());
					}
				}
			}
		});
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// is enter pressed and do we respond to it.
				if (OutputList.this.isEnabled() && table.isEnabled()
						&& e.getKeyCode() == KeyEvent.VK_ENTER) {
					getEditAction().actionPerformed(null);
				}

			}
		});
		
	}
	
	protected void initButtons(){

		bNew = new Button();
		bNew.setActionKey(KeyEvent.VK_N);
		bNew.setBorderPainted(false);
		bNew.setContentAreaFilled(false);
		bNew.setDisabledIcon(ish.oncourse.IconStore.ADD_ICON_DISABLED);
		bNew.setIcon(ish.oncourse.IconStore.ADD_ICON);
		bNew.setLabelText("");
		bNew.setPressedIcon(ish.oncourse.IconStore.ADD_ICON_PRESSED);
		bNew.setPropertyKey("action_new");
		bDelete = new Button();
		bDelete.setBorderPainted(false);
		bDelete.setContentAreaFilled(false);
		bDelete.setDisabledIcon(ish.oncourse.IconStore.REMOVE_ICON_DISABLED);
		bDelete.setIcon(ish.oncourse.IconStore.REMOVE_ICON);
		bDelete.setLabelText("");
		bDelete.setPressedIcon(ish.oncourse.IconStore.REMOVE_ICON_PRESSED);
		bDelete.setPropertyKey("action_delete");
		bCog = new Button();
		bCog.setBorderPainted(false);
		bCog.setContentAreaFilled(false);
		bCog.setIcon(ish.oncourse.IconStore.COG_WHEEL);
		bCog.setPressedIcon(ish.oncourse.IconStore.COG_WHEEL_OVER);
		bCog.setRolloverIcon(ish.oncourse.IconStore.COG_WHEEL_OVER);
		bCog.setLabelText("");
		bCog.setPropertyKey("action_cog");

	}
	
	protected void setupMainSplitComponents(){
		split.setLeftComponent(nodePane);
		split.setRightComponent(table.getDisplayableComponent());
	}

	protected void initComponents() {
		setFocusable(false);
		setMinimumSize(new Dimension(600, 400));
		// Replaces the label made by the field initializer; it stays hidden until
		// setProgressVisible(true).
		progress = new Label();
		progress.setText(null);
		progress.setIcon(ish.oncourse.IconStore.ICON_PROGRESS);
		progress.setVisible(false);
		
		// The tree, table and buttons must exist before the split and the layout below use them.
		initTree();
		initTable();
		initButtons();
				
		// While the tree has no nodes under its root, the divider is reported at 0, whatever the
		// split's own stored position.
		split = new JSplitPaneWithZeroDivider() {
			@Override
			public int getDividerLocation() {
				
				if(nodeTree.getModel().getChildCount(nodeTree.getModel().getRoot()) == 0)
					return 0;
				else
					return super.getDividerLocation();
				
			}
		};
		split.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		split.setContinuousLayout(true);
		split.setBorder(null);
		split.setOneTouchExpandable(true);
		
		setupMainSplitComponents();
		txtSearch = new ListViewSearchField<T>();
		txtSearch.setMinimumSize(new Dimension(240, 22));

		// Five columns: the search field at least 240 px wide and filling, then 23 px for the
		// progress icon, a push gap, and three 23 px buttons 2 px apart; the second row grows and
		// the split spans all five.
		setLayout(new MigLayout("wrap 5","0[240::, fill][23]push[23]2[23]2[23]0","0[][grow, fill]0") );
				
		add(txtSearch);
		add(progress);
		add(bCog);
		add(bNew);
		add(bDelete);
		add(split,"span 5, growx");
		
	}

	protected void updateAttempt() {
		this.getController().updateList();
	}
	
	public JTable getRecordScreenTable(){
		return table;
	}

	/**
	 * Loads only when the table is enabled, exactly one row is selected and the edit action is
	 * enabled; any exception from loading is logged and not rethrown.
	 */
	protected void loadAttempt() {

		if (table.isEnabled() && table.getSelectedRows().length == 1
				&& getEditAction().isEnabled()) {

			try {
				getController().loadRecord(getRow(table.getSelectedRow()),
						table.getSelectedRow());
			} catch (Exception e) {
				logger.error("loading of an object from OutputList failed");
				logger.catching(e);
			}
		}
	}
	
	/**
	 * So this method should be called only for single selected rows, but in case if the user selected multiple rows , then it might cause some side effect
	 *  in this case NULL will be returned because we do not know how to process the case
	 *
	 */
	public T getRowSelected()
	{
		// Returns null both for no selection and for more than one selected row.
		if(table.getSelectedRowCount() != 1)
			return null;

		return getRow(table.getSelectedRow());
	}

	/**
	 * Passes the index straight to the table model's getRow.
	 */
	public T getRow(int index) {
		return (T)((PersistentObjectTableModel<T>) table.getModel())
				.getRow(index);
	}

	public List<T> highlightedRecords() {
		int[] tblSortRowSelected = table.getSelectedRows();
		if (table.getSelectedRowCount() == 0) {
			return new ArrayList<>();
		} else if (table.getSelectedRowCount() == table.getRowCount()) {
			return ((PersistentObjectTableModel<T>) table.getModel())
					.getList();
		} else {
			List<T> results = new ArrayList<>(
					tblSortRowSelected.length);
			for (int aTblSortRowSelected : tblSortRowSelected) {
				results.add(getRow(aTblSortRowSelected));
			}
			return results;
		}

	}

	public int highlightedRecordsCount() {
		return table.getSelectedRowCount();
	}

	public int[] getHighlightedIndexes() {
		return table.getSelectedRows();
	}

	public void setHighlightedIndexes(int[] selected) {
		// careful index does not exceed number of rows. ok to ignore obsolete indexes
		for (int aSelected : selected)
			if (aSelected < table.getRowCount())
				table.getSelectionModel().addSelectionInterval(aSelected,
						aSelected);

		// Scrolls to the first index given, so the array must hold at least one entry.
		final Rectangle rect = table.getCellRect(selected[0], 0, true);
		table.scrollRectToVisible(rect);

	}

	public void clearHighlightedIndexes() {
		table.getSelectionModel().clearSelection();
	}

	public void setEditAction(PermissibleAction action) {
		this.editAction = action;
	}

	public PermissibleAction getEditAction() {
		return editAction;
	}

	public void setSearchAction(PermissibleAction action) {
		// The search action is stored on the search field, and getSearchAction casts it back from
		// there.
		txtSearch.setAction(action);
	}

	public PermissibleAction getSearchAction() {
		return (PermissibleAction) txtSearch.getAction();
	}

	public ListViewSearchField<? extends PersistentObjectI> getTxtSearch() {
		return this.txtSearch;
	}

	public Component getProgressInicator() {
		return progress;
	}

	public void adjustSpecialColumns() {
		this.table.adjustSpecialColumnPreferredWidths();
	}

	public void setAddEnabled(boolean enabled) {
		this.bNew.setEnabled(enabled);
	}

	public void setDeleteEnabled(boolean enabled) {
		this.bDelete.setEnabled(enabled);
	}
	
	public SearchTreeComponent<T> getSearchTree()
	{
		return nodeTree;
	}
}
