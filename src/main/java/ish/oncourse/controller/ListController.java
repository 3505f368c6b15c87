package ish.oncourse.controller;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.EntityEvent;
import ish.common.types.KeyCode;
import ish.common.types.MessageType;
import ish.event.AccessRightsChangeEvent;
import ish.event.AuthorizationQueue;
import ish.event.CustomPropertyChangeEvent;
import ish.messaging.MessageParameter;
import ish.messaging.MessageSendingResult;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.CreateAction;
import ish.oncourse.actions.DeleteAction;
import ish.oncourse.actions.ExportAction;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.actions.MassTagAction;
import ish.oncourse.actions.PermissibleAction;
import ish.oncourse.actions.PrintAction;
import ish.oncourse.actions.SearchAction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.EmailTemplate;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Script;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.entity.CogItem;
import ish.oncourse.controller.find.FindController;
import ish.oncourse.controller.find.ManageSavedFindController;
import ish.oncourse.controller.find.SaveFindController;
import ish.oncourse.searchtree.SearchTreeModel;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.oncourse.view.frame.CommonFrame;
import ish.scripting.EntityScriptExecuteRequest;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.ThreadedSearchEvent;
import ish.view.ThreadedSearchListener;
import ish.view.components.OutputList;
import ish.view.components.PopupMenu;
import ish.view.components.ProgressComponent;
import ish.view.components.clairvoyance.ListViewSearchField;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.cayenne.DeleteDenyException;
import org.apache.cayenne.FaultFailureException;
import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.NamedQuery;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.PrefetchTreeNode;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * T is the persistent type shown in the rows. Subclasses must provide createTableColumnModel,
 * setQuickSearchText, getFindProperties and initActions(). The other hooks have working defaults.
 */
public abstract class ListController<T extends PersistentObjectI> extends ViewController implements
		ThreadedSearchListener {

	// logging
	protected final static Logger logger = LogManager.getLogger();

	// action identifiers
	public static final String TABLE_MODEL = "table_model";
	/**
	 * Action command strings. actionPerformed compares against them, and they also name the target
	 * of AccessRightsChangeEvent and CustomPropertyChangeEvent. actionPerformed returns at once
	 * for NEW and FIND.
	 */
	public static final String ACTION_NEW = "action_new";
	public static final String ACTION_FIND = "action_find";
	public static final String ACTION_FIND_ALL = "action_find_all";

	@Deprecated
	public static final String ACTION_SEARCH = "action_search";

	public static final String ACTION_PRINT = "action_print";
	public static final String ACTION_EXPORT = "action_export";
	public static final String ACTION_DELETE = "action_delete";

	@Deprecated
	public static final String ACTION_LOAD = "action_load";
	@Deprecated
	public static final String ACTION_SELECT = "action_select";
	/**
	 * Command that opens the cog popup. The button is disabled when there are no cog items and no
	 * related-items menu.
	 */
	public static final String ACTION_COG = "action_cog";
	/**
	 * Default page size, returned by getPageSize and set on every search query, so Cayenne
	 * resolves full objects one page of this many rows at a time. It is public and not final, so
	 * changing it affects every list.
	 */
	public static int FETCH_PAGE_SIZE = 40;

	/**
	 * Sidebar divider position that init uses when the preferences hold no stored position for
	 * this list.
	 */
	private static int DEFAULT_WIDTH_OF_SIDEBAR = 200;

	private Class<T> persistentClass;

	/**
	 * Both names are computed on first use and cached. The plural is derived from the singular.
	 */
	private String singularEntityName = null;
	private String pluralEntityName = null;

	/**
	 * Row of the record being edited. loadRecord sets it, and nextRecord/previousRecord move it.
	 * It indexes the list that selectedRecords returns at the time of the call.
	 */
	private int editedRowIndex;

	/**
	 * Find expression. setFindFilter ANDs it with mainFilter whenever one exists, and
	 * addQueryFilter joins further terms onto whatever it already holds.
	 */
	private Expression findFilter;
	/**
	 * Fixed selection set through setMainFilter. While it is set, the frame title reads "in custom
	 * selection" instead of showing the total count.
	 */
	private Expression mainFilter;

	private PersistentObjectTableColumnModel tableColumnModel;
	/**
	 * selectedRecords reads tableModel. newModel is the model built for the latest updateList run
	 * and is asked to stop when a newer search starts.
	 */
	private PersistentObjectTableModel<T> tableModel;
	protected PersistentObjectTableModel<T> newModel;

	private FindController<T> findController;
	protected PrintController printController;
	private ExportController exportController;

	/**
	 * The delete flag is narrowed further in initActions(KeyCode) by the current user's right, so
	 * passing true to the constructor does not alone enable deleting.
	 */
	private boolean canCreate = true;
	private boolean canEdit = true;
	private boolean canDelete = false;

	/**
	 * Cleared while the find, print or export screen is being shown. loadRecord and
	 * actionPerformed ignore input while it is false.
	 */
	private boolean canAcceptMouseClicks = true;

	/**
	 * A null value means not yet queried. hasReports and hasExportTemplates run their count query
	 * once per controller and reuse the answer after that.
	 */
	private Boolean hasReports = null;
	private Boolean hasExportTemplates = null;

	/**
	 * Guard against opening two edit controllers, for example from a quick double click.
	 * loadRecord and newRecord set it, and childControllerDisposed clears it.
	 */
	private boolean isEditControllerOpen = false;

	/**
	 * Column widths are adjusted once, after the first search ends. If no saved column order was
	 * applied, every column is adjusted; otherwise only the special columns are.
	 */
	private boolean widthsSetFromPreference = false;
	private boolean widthsAdjusted = false;

	/**
	 * Stored by initActions(KeyCode). getKeyCode returns it, and the mass-tag actions receive it.
	 * It stays null until initActions(KeyCode) runs.
	 */
	private KeyCode keyCode;

	/**
	 * Holds the core filters first, then one custom node per combined saved find. getTreeFilter
	 * reads its expression and dispose reads its top-level nodes.
	 */
	private SearchTreeModel searchTreeModel = new SearchTreeModel();

	/**
	 * Insertion-ordered, so core filters show in the order addCustomSearchNode was called. Adding
	 * the same node twice keeps its first position but takes the later selected flag.
	 */
	private Map<SearchTreeNode, Boolean> coreFiltersMap = new LinkedHashMap<SearchTreeNode, Boolean>();

	/**
	 * Constructor global options for creating, editing, and deleting listed items.
	 */
	public ListController(final Class<T> persistentClass, boolean enableCreate /* new */,
			boolean enableEdit /* Edit */, boolean enableDelete /* Delete */) {

		// Uses the shared context with no saved find.
		this(persistentClass, ContextManager.getSharedContext(), enableCreate, enableEdit,
				enableDelete, null);
	}

	/**
	 * Convenience constructor, creating and editing are on, deleting is off.
	 */
	public ListController(final Class<T> persistentClass, SavedFind sf) {
		this(persistentClass, ContextManager.getSharedContext(), true, true, false, sf);
	}

	/**
	 * Convenience constructor, creating and editing are on, deleting is off, uses the shared
	 * source context.
	 */
	public ListController(final Class<T> persistentClass) {
		this(persistentClass, ContextManager.getSharedContext(), true, true, false, null);
	}

	/**
	 * Convenience constructor, creating and editing are on, deleting is off.
	 */
	public ListController(final Class<T> persistentClass, CayenneContext context) {
		this(persistentClass, context, true, true, false, null);
	}

	/**
	 * Constructor for normal list loading.
	 */
	public ListController(final Class<T> persistentClass, CayenneContext context, boolean enableCreate, boolean enableEdit,
						  boolean enableDelete, SavedFind savedFind) {
		super(null, false, context);

		// Profiling is attached only when trace logging is on and a context exists. It is
		// terminated and logged at the end of the constructor under the same conditions.
		if (logger.isTraceEnabled()){
			if (context != null) {
				context.attachCayenneContextProfiler("Creating list controller: " + this.getClass());
			}else{
				logger.trace("Cannot profile creation of {} as the context hasn't been initialised", this.getClass());
			}
		}
		this.persistentClass = persistentClass;
		this.canCreate = enableCreate;
		this.canEdit = enableEdit;
		this.canDelete = enableDelete;

		// These run inside the constructor, so any override executes before the subclass's own
		// field initialisers and constructor body. Anything an override reads must already exist.
		this.preInit();
		this.init();

		// Subscribes this controller to every key event in the application through the toolkit,
		// not only to events of its own frame.
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);

		if (!this.isCanCreate()) {
			// Sends 1 for the New action when creation is off, which is the same value the code's
			// own comments use to disable print and export.
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_NEW, 1));
		}

		// Delete starts with value 1. listSelectionChanged changes it once exactly one record is
		// highlighted and deleting is allowed.
		this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_DELETE, 1));

		// The cog button gets value 0 when there is nothing to show. getCogMenuItems runs a script
		// query, so this check goes to the database.
		if (this.getCogMenuItems().size() == 0 && getRelatedItemsMenu() == null) {
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_COG, 0));
		}

		// print and export are enabled only when reports or export templates exist
		if (this.hasReports()) {
			// The first call to hasReports runs the count query and caches the result for later
			// calls.
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_PRINT, 4));
		} else {
			// disable print
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_PRINT, 1));
		}

		if (this.hasExportTemplates()) {
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_EXPORT, 4));
		} else {
			// disable export
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_EXPORT, 1));
		}

		// The saved find is applied before the initial update, so the first load already uses its
		// expression.
		if (savedFind != null) {
			getFindController().setSavedFind(savedFind);
			getFindController().updateExpression();
		}

		// Subclasses can override initialListUpdate to skip or postpone the first load.
		this.initialListUpdate();

		if (logger.isTraceEnabled() && context != null) {
			String profile = context.terminateCayenneContextProfiler(logger.getLevel());
			logger.trace(profile);
		}
	}

	protected final void setCanAcceptMouseClicks(boolean canAcceptMouseClicks) {
		this.canAcceptMouseClicks = canAcceptMouseClicks;
	}

	/**
	 * Override this method if you do not want the list to be updated at the point of being loaded.
	 * 
	 */
	protected void initialListUpdate() {
		this.updateList();
	}

	protected void preInit() {
		// initialise context here if required
	}

	/**
	 * List's init doesn't need any knowledge of the underlying objects that the list is to apply to. This
	 * method should only load the defaults of the controller.
	 * 
	 */
	@Override
	public void init() {
		// A view is created only if none exists yet, for example when preInit has not already set
		// one.
		if (this.getEditView() == null) {
			this.setViewPanel(new OutputList(this), "CONTROL_PANEL_NONE");
		}

		// Keyed by getPreferenceIdentifier, for example "Course Class.list". A missing value falls
		// back to DEFAULT_WIDTH_OF_SIDEBAR.
		Integer splitPos = PreferenceController.getController().getListViewDividerPosition(
				getPreferenceIdentifier());
		this.getEditView()
				.setSplitDividerLocation(splitPos == null ? DEFAULT_WIDTH_OF_SIDEBAR : splitPos);
		// The superclass init runs only after the view panel and divider are in place.
		super.init();

		// The tree is filled first. Collapsing is then queued, because it walks the nodes that
		// initSearchTree has just added.
		this.initSearchTree();
		this.initSearchTreeCollapsing();

		this.initActions();
	}

	/**
	 * initialises the search tree according to subclass instructions
	 */
	protected void initSearchTree() {
		// initCoreFilters fills coreFiltersMap through addCustomSearchNode. Each entry is then
		// added to the model, and its selected flag is set from the map value.
		this.initCoreFilters();

		if (coreFiltersMap.size() > 0) {
			for (Map.Entry<SearchTreeNode, Boolean> entry : coreFiltersMap.entrySet()) {
				SearchTreeNode filter = entry.getKey();
				searchTreeModel.addCoreFilter(filter);
				filter.setSelected(entry.getValue());
			}
		}

		// Each saved find becomes a custom node labelled with its name and carrying its expression
		// for this object class. Private finds come first, as ordered by getCombinedSavedFinds.
		List<SavedFind> combinedSavedFinds = this.getCombinedSavedFinds();
		if (combinedSavedFinds.size() > 0) {
			for (SavedFind savedFind : combinedSavedFinds) {
				SearchTreeNode customFilter = new SearchTreeNode(savedFind.getName(), savedFind
						.getExpression(getObjectClass()));
				searchTreeModel.addCustomFilter(customFilter);
			}
		}
	}

	protected void initSearchTreeCollapsing() {
		// Queued on the event thread, so it runs after the constructor has returned and the view's
		// tree exists.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) searchTreeModel
						.getRoot();
				@SuppressWarnings("unchecked")
				Enumeration<TreeNode> e = parent.children();
				TreeNode n;
				while (e.hasMoreElements()) {
					n = e.nextElement();
					// The preference key is the Cayenne entity name, a dot, and the label in lower
					// case with spaces turned to underscores. For example, entity "CourseClass"
					// and label "My Classes" give "CourseClass.my_classes", the same key that
					// dispose writes.
					String filterIdentifier = getNameOfEntity() + "."
							+ ((SearchTreeNode) n).getDisplayLabel().replaceAll(" ", "_").toLowerCase();
					boolean collapse = PreferenceController.getController().getFilterCollapsingState(
							filterIdentifier);

					if (collapse) {
						// Only direct children of the root are checked, and a stored true
						// collapses that branch.
						TreePath path = new TreePath(searchTreeModel.getRoot()).pathByAddingChild(n);

						getEditView().getSearchTree().collapsePath(path);
					}
				}

				getEditView().getSearchTree().repaint();
			}
		});
	}

	public SearchTreeModel getSearchTreeModel() {
		return searchTreeModel;
	}

	/**
	 * Called once, lazily, by getTableColumnModel. The result is then reused for every table model
	 * and query.
	 */
	protected abstract PersistentObjectTableColumnModel createTableColumnModel();

	/**
	 * Override this and call 'addCustomSearchNode' to add custom nodes to the tree view.
	 */
	protected void initCoreFilters() {

	}

	/**
	 * to be called in initCoreFilters() method to specify nodes to be added at the top of the treeview
	 * 
	 * @param node
	 *            - the node to add
	 * @param initiallySelected
	 *            - selected on first display?
	 */
	protected void addCustomSearchNode(SearchTreeNode node, boolean initiallySelected) {
		// Meant to be called from initCoreFilters, which runs before the entries are copied into
		// the tree.
		coreFiltersMap.put(node, initiallySelected);
	}

	public Expression getBaseQueryFilter() {
		// A null return adds no restriction. When an override returns an expression, it is ANDed
		// into every search query, into allRecords and into the count in allRecordsCount.
		return null;
	}

	/**
	 * @return Returns the find filter.
	 */
	public final Expression getFindFilter() {
		return this.findFilter;
	}

	/**
	 * @param exp
	 *            The find expression to set.
	 */
	public final void setFindFilter(Expression exp) {
		// if there is no main filter, can set find filter to the given expression
		// otherwise, join the two together
		if (mainFilter != null) {
			// With mainFilter a: exp b gives "a AND b" and a null exp gives "a". Without a main
			// filter, the given exp, null included, is stored as is.
			if (exp != null) {
				findFilter = mainFilter.andExp(exp);
			} else {
				findFilter = mainFilter;
			}
		} else {
			findFilter = exp;
		}
	}

	/**
	 * get the expression generated from the search tree.
	 */
	public final Expression getTreeFilter() {
		// The expression built from the selected nodes of the search tree. getSearchQuery ANDs it
		// with the find filter.
		return searchTreeModel.getExpression();
	}

	public final void resetTreeFilter() {
		searchTreeModel.resetTree();
	}

	public void addQueryFilter(int kind, Expression exp) {
		logger.debug("Adding expression: {}", exp);
		// kind is handed to Cayenne's joinExp as the join type. mainFilter is not added again
		// here; it is already included only if findFilter was last set through setFindFilter or
		// setMainFilter.
		if (this.getFindFilter() != null) {
			findFilter = this.getFindFilter().joinExp(kind, exp);
		} else {
			findFilter = exp;
		}
	}

	public abstract void setQuickSearchText(String text);

	public boolean canDeleteHighlightedRecords() {
		// Requires exactly one highlighted record, so two highlighted rows give false even when
		// deleting is allowed.
		return this.highlightedRecordsCount() == 1 && this.canDelete;
	}

	protected final String defaultCacheKeyForEntity() {
		return PersistentObject.defaultCacheKeyForEntity(getObjectClass());
	}

	protected String[] getPrefetches() {
		// Null means no prefetching. In getSearchQuery each returned path becomes a disjoint
		// prefetch.
		return null;
	}

	/**
	 * @param delay
	 *            in ms
	 */
	public final void updateList(final int delay) {
		// use invokeLater to drop awt thread and to make sure that the
		// operation is invoked after any modality
		// dialog is shown (eg, openning filter screen)
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The earlier model is asked to stop before newModel is replaced, since nothing
				// here refers to it afterwards.
				if (newModel != null) {
					newModel.stopSearchExecution();
				}
				initNewTableModel();
				// delay is in milliseconds, as the method's doc says, and is handed to the model
				// as its pause.
				newModel.setPause(delay);
				newModel.addThreadedSearchListener(thisController());
				// Each call starts a new thread named "list", with the model as its Runnable.
				Thread searchThread = new Thread(newModel, "list");
				searchThread.start();
			}
		});

	}

	public final void updateList() {
		// Runs with no pause.
		updateList(0);
	}

	@SuppressWarnings("unchecked")
	public SelectQuery getSearchQuery() {
		logger.entry();

		SelectQuery<?> query = SelectQuery.query(getObjectClass());
		if (getPrefetches() != null) {
			for (String prefetch : getPrefetches()) {
				query.addPrefetch(prefetch).setSemantics(PrefetchTreeNode.DISJOINT_PREFETCH_SEMANTICS);
			}
		}

		Expression qualifier = null;

		// Combined as find AND tree AND base, skipping any that are null. For example, a null
		// find, tree t and base b give "t AND b". If all three are null, no qualifier is set and
		// the query selects every row.
		qualifier = getFindFilter();
		Expression treeQualifier = getTreeFilter();
		if (treeQualifier != null) {
			qualifier = qualifier == null ? treeQualifier : qualifier.andExp(treeQualifier);
		}

		Expression baseFilter = getBaseQueryFilter();
		if (baseFilter != null) {
			qualifier = qualifier == null ? baseFilter : qualifier.andExp(baseFilter);
		}

		if (qualifier != null) {
			query.setQualifier(qualifier);
		}

		// Sorting comes from the column model's current sort state, which is why a
		// sortOrderChanged event just reruns updateList.
		List<Ordering> orderings = getTableColumnModel().getOrderings();
		if (orderings != null) {
			query.addOrderings(orderings);
		}
		// The query is paginated with getPageSize(), 40 rows by default.
		query.setPageSize(getPageSize());
		
		logger.debug("search query to run: {}, expression {}, orderings {}", query, qualifier, orderings);
		
		// add any altered alias path splits
		if (findController != null)
			findController.addAliasPathSplits(query);
		if (searchTreeModel != null)
			searchTreeModel.addAliasPathSplits(query);

		return query;
	}

	protected String getNameOfDbEntity() {

		// Turns the Cayenne entity name into the table name used by the count query by replacing
		// text: every "Tag" becomes "Node" and every "Attachment" becomes "Binary". For example,
		// "TagRequirement" becomes "NodeRequirement".
		String name = getNameOfEntity();
		name = name.replace("Tag", "Node");
		name = name.replace("Attachment", "Binary");

		return name;
	}

	public String getNameOfEntity() {
		// Cayenne's ObjEntity name, for example "CourseClass". getEntityName gives the spaced form
		// "Course Class".
		return getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
	}

	/**
	 * only need to return false if we are not selecting from the entity base table for a query
	 * 
	 * @return true to use count query
	 */
	protected boolean canUseEntityCountQuery() {
		// Returning false makes allRecordsCount use a paginated select instead of the
		// "EntityCount" named query.
		return true;
	}

	/**
	 * @return count of all records in the database for this entity (without using any existing qualifiers)
	 */
	public int allRecordsCount() {
		// speeding up EntitycountQuery
		if (canUseEntityCountQuery()) {

			// Parameters for the "EntityCount" named query: the table name and an optional WHERE
			// clause. The count is read back from column "C" of the first row.
			Map<String, String> map = new HashMap<String, String>();
			map.put("entityName", this.getNameOfDbEntity());
			logger.debug("dbEntity:{}", this.getNameOfDbEntity());
			String whereString = "";
			// The base filter is added as a WHERE clause for every class except Contact and
			// Enrolment, whose counts therefore take in all rows.
			if (getBaseQueryFilter() != null && getObjectClass() != Contact.class
					&& getObjectClass() != Enrolment.class) {
				whereString = "(" + getBaseQueryFilter().toString() + ")";
			}

			if (whereString.length() > 0) {
				// Rewrites Cayenne's text into SQL. "!= null" must be replaced first, or the next
				// step would turn it into "!is null". Example: "(x != null and y != 3)" becomes
				// "(x is not null and y <> 3)".
				whereString = whereString.replaceAll("!= null", "is not null");
				whereString = whereString.replaceAll("= null", "is null");
				whereString = whereString.replaceAll("!=", "<>");
				map.put("whereClause", "WHERE " + whereString);
			} else
				map.put("whereClause", "");
			logger.debug("where : {}", map);

			NamedQuery query = new NamedQuery("EntityCount", map);

			try {
				// Any failure, including an empty result, shows a modal message and makes the
				// count 0.
				Map<String, Number> row = (Map<String, Number>) getContext().performQuery(query).get(0);
				return row.get("C").intValue();
			}
			catch (Exception ex) {
				getFrame().createModalDialog("An error occured while fetching records.");
				return 0;
			}
		} else {
			// order of problems: 1 OutOfMemoryError too much records 2 app slowness when there is
			// many records
			SelectQuery<?> sq = SelectQuery.query(getObjectClass(), getBaseQueryFilter());
			// With a page size of 1 Cayenne returns a paginated list that knows its length from
			// the fetched ids, so size() counts rows while resolving only one object per page.
			sq.setPageSize(1);
			return getContext().select(sq).size();
		}

	}

	/**
	 * @return List<T> of all records for this entity in the database (without using any existing qualifiers).
	 */
	@SuppressWarnings("unchecked")
	public final List<T> allRecords() {
		// Not paginated, so every row that passes the base filter is loaded. A null result is
		// turned into an empty list.
		SelectQuery<T> qual = SelectQuery.query(getObjectClass());
		if (getBaseQueryFilter() != null) {
			qual.andQualifier(getBaseQueryFilter());
		}

		List<T> list = getContext().select(qual);
		if (list != null) {
			return list;
		}
		return Collections.emptyList();
	}

	/**
	 * @return The list of selected records
	 */
	@SuppressWarnings("unchecked")
	public final List<T> selectedRecords() {
		// These are all rows loaded in the current table model, not the highlighted ones;
		// highlightedRecords returns those.
		return this.getTableModel().getList() != null ? this.getTableModel().getList() : Collections
				.emptyList();

	}

	/**
	 * @return the number of rows in the list
	 */
	public final int selectedRecordsCount() {
		return this.getTableModel().getRowCount();
	}

	public final List<T> highlightedRecords() {
		// Returns an empty list when no view exists yet.
		return getListView() != null ? getListView().highlightedRecords()
				: Collections.emptyList();
	}

	/**
	 * @return the number of highlighted records
	 */
	public final int highlightedRecordsCount() {
		return getListView().highlightedRecordsCount();
	}

	/**
	 * all view controllers should create themselves with reference to the class of object that they are to
	 * manage.
	 */
	public final Class<T> getObjectClass() {
		return persistentClass;
	}

	/**
	 * any view controller based around a list of objects may need to set the frame title to indicate that it
	 * is currently finding records, or if it has been filtered.
	 * 
	 */
	@Override
	public void setFrameTitle(ViewController setter) {
		if (this.getFrame() != null) {
			// While the find screen is displayed the title reads, for example, "Finding Courses".
			// When a ListController asks for the update it becomes "Courses (40 shown of 1200)",
			// or "Courses (40 in custom selection)" when a main filter is set. The total comes
			// from allRecordsCount, so each such update runs a count query.
			if (findController != null && findController.getIsDisplayed()) {
				// override the update title if it's dialog appearing, close it and we know the result
				this.getFrame().setTitle("Finding " + this.getPluralEntityName());
			} else if (setter instanceof ListController) {
				// only do this if the triggered event comes from its own
				this.getFrame().setTitle(
						this.getPluralEntityName()
						+ " ("
						+ this.selectedRecords().size()
						+ (mainFilter != null ? " in custom selection" : " shown of "
								+ this.allRecordsCount()) + ")");
			}
		}

	}

	@Override
	public final String getPreferenceIdentifier() {
		// this the preferences key for the list view look and feel
		return this.getEntityName() + ".list";
	}

	public final OutputList<T> getListView() {
		// Same object as getEditView, typed as the list panel.
		return this.getEditView();
	}

	@Override
	public final void childControllerDisposed(ViewController childController, boolean update) {
		// Clearing the blocker and the flag lets loadRecord or newRecord open the next editor.
		// With update set, every open list of this type is refreshed, and the frame hidden in
		// childControllerInitialised is shown again.
		this.setBlockerController(null);
		this.setIsEditControllerOpen(false);
		if (update) {
			updateLists();
		}
		this.getFrame().setVisible(true);
		super.childControllerDisposed(childController, update);
	}

	@Override
	public void childControllerInitialised(ViewController childController, boolean visible) {
		// The list frame stays hidden for as long as the child edit controller is open.
		getFrame().setVisible(false);
		super.childControllerInitialised(childController, visible);
	}

	public void loadRecord(PersistentObjectI record, int index) {
		// Clicks are dropped while the find, print or export screen is showing.
		if (canAcceptMouseClicks) {

			// check if the underlying record has been removed
			if (record.getPersistenceState() == PersistenceState.DELETED) {
				getFrame().createModalDialog("The record you tried to edit has been deleted.");
				this.updateLists();

				return;
			}

			// At most one editor at a time. The flag is set before the factory call, so a second
			// click that arrives while the editor is being built is refused.
			if (this.getBlockerController() == null && !isEditControllerOpen()) {
				this.setIsEditControllerOpen(true);
				// Remembered so that nextRecord and previousRecord can step from this row.
				this.editedRowIndex = index;
				// prevent opening multiple chained editController for same
				// record
				EditController<T> ec = null;
				try {
					ec = (EditController<T>) ControllerFactory.createEditController(record, thisController(),
							openEditControllerInSheet());

					controllerManager().addController(ec);
					this.setBlockerController(ec);
				}
				catch (FaultFailureException exc) {
					if (ec != null) {
						ec.dispose();
					}

					setIsEditControllerOpen(false);

					if (getBlockerController() != null) {
						setBlockerController(null);
					}

					getFrame().createModalDialog("The record you tried to edit has been deleted.");
					this.updateLists();
				}
			}
		}
	}

	/*
	 * In most cases, child edit controllers should open over self without effecting the ListController. The
	 * exception is in elements such as Record, where select of object is handled by the ListController
	 */
	public boolean openEditControllerInSheet() {
		// loadRecord passes this value to ControllerFactory. newRecord always passes false.
		return false;
	}

	/**
	 * get a reference to FindController before executing any actions on createSearchQualifier
	 * 
	 * @return FindController
	 */
	public FindController<T> getFindController() {
		// Created on first use and passed to addChild each time it is returned. The constructor
		// and actionPerformed reach the find controller only through this method.
		if (findController == null) {
			findController = new FindController<T>(this);
		}
		this.addChild(findController);
		return findController;
	}

	/**
	 * Add a find criteria
	 */
	public void findRecord(boolean advanced) {
		if (advanced) {
			// The find screen is shown only once. The quick search text is cleared first, and
			// clicks are refused until showFindScreen returns.
			if (!getFindController().getIsDisplayed()) {
				canAcceptMouseClicks = false;
				this.setQuickSearchText(null);
				getFindController().showFindScreen();

				canAcceptMouseClicks = true;
			}
		} else {
			String searchText = getEditView().getTxtSearch().getText();
			logger.debug("Current search text = {}", searchText);
			// A null text skips the update, but an empty string still sets the quick search and
			// reloads.
			if (searchText != null) {
				this.setQuickSearchText(searchText);
				updateList();
			}
		}
	}

	public ViewController newRecord() {
		// Uses the same guard as loadRecord and returns null when an editor is already open. The
		// factory receives the class rather than a record, and the editor never opens in a sheet.
		if (this.getBlockerController() == null && !isEditControllerOpen()) {
			this.setIsEditControllerOpen(true);
			ViewController contr = ControllerFactory.createEditController(this.getObjectClass(), this,
					false);
			controllerManager().addController(contr);
			setBlockerController(contr);
			return contr;
		}
		return null;
	}

	public final boolean isLastRecordInCurrentList() {
		// With 5 rows, index 4 is last. With 0 rows the target is -1, which no index set by
		// loadRecord can equal.
		return selectedRecords() != null && editedRowIndex == selectedRecords().size() - 1;
	}

	public final boolean isFirstRecordInCurrentList() {
		return editedRowIndex == 0;
	}

	/**
	 * Moves one row forward and returns that record, for example index 2 to 3. On the last row it
	 * returns null and the index stays as it was.
	 */
	public final T nextRecord() {
		if (selectedRecords() == null) {
			return null;
		}

		if (isLastRecordInCurrentList()) {
			return null;
		} else {
			editedRowIndex++;
			return selectedRecords().get(editedRowIndex);
		}
	}

	/**
	 * Moves one row back. At index 0 it returns null without changing the index.
	 */
	public final T previousRecord() {
		if (selectedRecords() == null) {
			return null;
		}

		if (isFirstRecordInCurrentList()) {
			return null;
		} else {
			editedRowIndex--;
			return selectedRecords().get(editedRowIndex);
		}
	}

	/**
	 * creates the table column model
	 */
	public final PersistentObjectTableColumnModel getTableColumnModel() {
		// Built once. Any saved column order is applied, and widthsSetFromPreference becomes true
		// only if that works.
		if (tableColumnModel == null) {
			tableColumnModel = this.createTableColumnModel();

			Map<String, Integer> columnOrder = PreferenceController.getController()
					.getListViewColumns(getPreferenceIdentifier());
			try {
				if (columnOrder != null) {
					tableColumnModel.setColumnOrder(columnOrder);
					widthsSetFromPreference = true;
				}
			}
			catch (IllegalArgumentException e) {
				// handle updates to columns set up in preferences
				PreferenceController.getController().setListViewColumns(getPreferenceIdentifier(),
						tableColumnModel.getColumnOrder());
			}
		}
		return tableColumnModel;
	}

	/**
	 * Saves the divider position, column order and filter collapsing state to the preferences before
	 * disposing.
	 */
	@Override
	public synchronized boolean dispose() {

		// When the connection is lost, nothing is written to preferences and only the superclass
		// dispose runs.
		if (!this.controllerManager().isConnectionLost()) {
			if (hasFrame()) {
				if (this.saveFramePosition()) {
					// Written only when the frame exists and saveFramePosition agrees. A null
					// location leaves the stored divider value as it is.
					Integer dividerLocation = this.getEditView().getSplitDividerLocationForPreference();

					if (dividerLocation != null) {
						PreferenceController.getController().setListViewDividerPosition(
								getPreferenceIdentifier(), dividerLocation);
					}

					PreferenceController.getController().setListViewColumns(getPreferenceIdentifier(),
							tableColumnModel.getColumnOrder());
				}
			}

			// For each top-level tree node, whether it is collapsed is stored under the same key
			// that initSearchTreeCollapsing reads at the next start.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) searchTreeModel.getRoot();
			TreePath parentPath = new TreePath(parent);

			@SuppressWarnings("unchecked")
			Enumeration<TreeNode> e = parent.children();
			TreeNode n;
			while (e.hasMoreElements()) {
				n = e.nextElement();

				TreePath path = parentPath.pathByAddingChild(n);

				String filterIdentifier = getNameOfEntity()
						+ "."
						+ ((SearchTreeNode) n).getDisplayLabel().replaceAll(" ", "_").toLowerCase();
				boolean filterState = getEditView().getSearchTree()
						.isCollapsed(path);

				PreferenceController.getController().setFilterCollapsingState(filterIdentifier,
						filterState);
			}
		}

		return super.dispose();
	}

	public abstract FindProperties getFindProperties();

	public void print() {
		// Runs only when reports exist and the dialog is not already open. Clicks are refused
		// while showPrintScreen runs and accepted again after it returns.
		if (this.hasReports() && !getPrintController().getIsDisplayed()) {
			canAcceptMouseClicks = false;
			getPrintController().showPrintScreen();
			canAcceptMouseClicks = true;
		}
	}

	/**
	 * Good practice that all view controllers enable a mechanism for the entity to be converted to output
	 * through XSLT. Force any new thoughts on entity exporting here.
	 * 
	 */
	public void exportXslt() {
		// Same pattern as print: runs only when export templates exist and the screen is not
		// already open, with clicks refused while it shows.
		if (this.hasExportTemplates() && !getExportController().getIsDisplayed()) {
			canAcceptMouseClicks = false;
			getExportController().showExportScreen();
			canAcceptMouseClicks = true;
		}
	}

	public String getEntityName() {

		// Uses the class's simple name and starts a new word at each capital letter, lowercasing
		// the rest. For example, "ish.oncourse.cayenne.CourseClass" gives "Course Class", and a
		// run of capitals such as "ABC" gives "A B C".
		if (singularEntityName == null) {
			String name = persistentClass.getName();
			int index = name.lastIndexOf(".");
			name = index < 0 ? name : name.substring(index + 1);
			StringBuilder buff = new StringBuilder();

			int count = name.length();
			for (int i = 0; i < count; i++) {
				char ch = name.charAt(i);
				if (i == 0 || Character.isUpperCase(ch)) {
					if (i != 0) {
						buff.append(" ");
					}

					buff.append(Character.toUpperCase(ch));
				} else {
					buff.append(Character.toLowerCase(ch));
				}
			}

			singularEntityName = buff.toString();
		}

		return singularEntityName;
	}

	public String getPluralEntityName() {

		// A final "y" becomes "ies", a final "s" gets "es", and anything else gets "s". Examples:
		// "Company" gives "Companies", "Course Class" gives "Course Classes", and "Contact" gives
		// "Contacts".
		if (pluralEntityName == null) {
			StringBuffer name = new StringBuffer(this.getEntityName());

			if (name.toString().endsWith("y")) {
				name.replace(name.length() - 1, name.length(), "ies");
			} else if (name.toString().endsWith("s")) {
				name.append("es");
			} else {
				name.append("s");
			}

			pluralEntityName = name.toString();
		}

		return pluralEntityName;
	}

	/**
	 * Handles the list actions such as find all, saved finds and the cog menu.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Ignored while a find, print or export screen is being shown.
		if (!canAcceptMouseClicks) {
			return;
		}

		// Foxtrot's Worker.post runs the job off the event thread and returns when it ends, while
		// the event thread keeps dispatching in the meantime.
		Worker.post(new Job() {
			public Object run() {
				// These two commands need no work in this handler.
				if ((e.getActionCommand().equals(ListController.ACTION_NEW))
						|| (e.getActionCommand().equals(ListController.ACTION_FIND))) {
					return null;
				}

				// Find all clears the find screen lines and the find filter. setFindFilter(null)
				// still leaves mainFilter in place when one is set, so a custom selection
				// survives.
				if (e.getActionCommand().equals(ListController.ACTION_FIND_ALL)) {

					// clear all findView lines
					if (getFindController() != null) {
						getFindController().removeAllSearchLines();
					}

					setFindFilter(null);
					updateList(); // this will use the base filter
					return null;
				}

				if ("manage_find".equals(e.getActionCommand())) {
					new ManageSavedFindController(thisController());
					return null;
				}

				if ("save_find".equals(e.getActionCommand())) {
					new SaveFindController(thisController(), getFindController()
							.createExpressionForSavedFind());
					return null;
				}

				// The command carries the saved find id after the prefix, for example
				// "savedFind:12" gives "12". If restoring fails, the error is logged and the list
				// is not reloaded.
				if (e.getActionCommand().startsWith("savedFind:")) {
					try {
						String sfId = e.getActionCommand().replaceFirst("savedFind:",
								"");
						SavedFind sf = getFindController().getSavedFind(sfId);
						getFindController().setSavedFind(sf);
						getFindController().updateExpression();
						updateList();
					}
					catch (Exception ex) {
						logger.error("The saved find cannot be restored", ex);
					}
					return null;
				}

				if (e.getActionCommand().equals(ListController.ACTION_PRINT)) {
					return null;
				}

				if (e.getActionCommand().equals(ListController.ACTION_DELETE)) {
					return null;
				}

				// Builds the cog popup below the pressed button. The related-items menu goes
				// first, and each null entry becomes a separator.
				if (e.getActionCommand().equals(ListController.ACTION_COG)) {

					final JComponent source = (JComponent) e.getSource();
					PopupMenu advancedPopupMenu = new PopupMenu(ListController.this.getFrame());

					List<JMenuItem> cogItems = getCogMenuItems();

					if (getRelatedItemsMenu() != null) {
						// In this class getCogMenuItems builds a new list on each call, so
						// inserting here does not carry over to later popups.
						cogItems.add(0, getRelatedItemsMenu());
					}

					for (JMenuItem cogItem : cogItems) {
						if (cogItem == null) {
							advancedPopupMenu.addSeparator();
						} else {
							setFontForItem(cogItem);
							advancedPopupMenu.add(cogItem);
						}
					}
					advancedPopupMenu.show(source, 0, source.getHeight());
				}
				return null;
			}

			// Sets the popup font on every item, going down through submenus at any depth.
			public void setFontForItem(JMenuItem item) {
				if (item instanceof JMenu) {
					for (int i = 0; i < ((JMenu) item).getItemCount(); i++) {
						setFontForItem(((JMenu) item).getItem(i));
					}
				}
				item.setFont(StyleManager.PopupMenuFont);
			}
		});

	}

	// ========================================================
	// from PropertyChangeListener
	// ========================================================

	/**
	 * PropertyChangeListener - overridden/implemented method
	 * 
	 * @param propertyChangeEvent
	 */
	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		// A sort change reloads the list, since the orderings are read from the column model at
		// query time. A selection change re-checks the delete action.
		if (propertyChangeEvent.getPropertyName().equals("sortOrderChanged")) {
			this.updateList();
		} else if (propertyChangeEvent.getPropertyName().equals("selectionChanged")) {
			this.listSelectionChanged();
		} else if (propertyChangeEvent.getPropertyName().equals("node_right_clicked")) {
			PopupMenu popup = new PopupMenu(this.getFrame());
			// right clicking a tag
			SearchTreeNode n = (SearchTreeNode) propertyChangeEvent.getNewValue();
			MouseEvent e = (MouseEvent) propertyChangeEvent.getOldValue();
			Tag node = (Tag) n.getUserObject();
			boolean isApplyToClass = isApplyToClass(node);

			// Tag and untag items appear only when some rows are highlighted and the tag's tree
			// applies to this list's classes. Their labels show the count, for example "Add this
			// tag to 3 highlighted records".
			if (this.highlightedRecordsCount() > 0 && isApplyToClass) {
				MassTagAction<T> tagAction = new MassTagAction<T>("Add this tag to "
						+ this.highlightedRecordsCount() + " highlighted records", getKeyCode(), node,
						highlightedRecords(), true, this);
				MassTagAction<T> untagAction = new MassTagAction<T>("Remove this tag from "
						+ this.highlightedRecordsCount() + " highlighted records", getKeyCode(), node,
						highlightedRecords(), false, this);

				JMenuItem tagMenuItem = new JMenuItem(tagAction);
				JMenuItem untagMenuItem = new JMenuItem(untagAction);

				tagMenuItem.setFont(StyleManager.LabelFont);
				untagMenuItem.setFont(StyleManager.LabelFont);

				popup.add(tagMenuItem);
				popup.add(untagMenuItem);
			}
			// Without those items the popup stays empty and is not shown.
			if (popup.getSubElements().length > 0) {
				popup.show((Component) e.getSource(), (int) e.getPoint().getX(), (int) e.getPoint().getY());
			}
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	public ListController<T> thisController() {
		// Narrows the superclass result to this generic type, so it can be passed as the search
		// listener and to the edit controllers.
		return (ListController<T>) super.thisController();
	}

	@Override
	@SuppressWarnings("unchecked")
	public OutputList<T> getEditView() {
		return (OutputList<T>) super.getEditView();
	}

	public void listSelectionChanged() {
		// Sends 4 when exactly one record is highlighted and deleting is allowed, and 1 otherwise.
		if (this.canDeleteHighlightedRecords()) {
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_DELETE, 4));
		} else {
			// disable deleting unless exactly one deletable record is highlighted
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_DELETE, 1));
		}
	}

	@Override
	public void refreshCustomComponents() {
		super.refreshCustomComponents();
		// Unlike the constructor, this sends a value for both outcomes of New and Cog, so the
		// actions can be turned back on. It then re-checks the delete state.
		if (!this.isCanCreate()) {
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_NEW, 1));
		} else {
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_NEW, 4));
		}

		if (this.getCogMenuItems().size() == 0 && getRelatedItemsMenu() == null) {
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_COG, 0));
		} else {
			this.fireEvent(new AccessRightsChangeEvent(this, ListController.ACTION_COG, 4));
		}

		this.listSelectionChanged();
	}

	/**
	 * Returns the export templates that the object class can use, by default just the location where the
	 * export template is registered filtering on export templates. Provides a way to specify additional types
	 * of entities that the class could potentially use.
	 * 
	 * @return the entity.
	 */
	public List<String> getExportTemplateEntities() {
		// Defaults to this class's own Cayenne entity name as the only element.
		// getExportTemplateQualifier ORs over each entry.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		if (entityName != null)
			return Collections.singletonList(entityName);

		return Collections.emptyList();
	}

	/**
	 * Returns the reports entities the report subsystem will filter on. By default returns an empty list.
	 * 
	 * @return the entity.
	 */
	public List<String> getReportableEntities() {
		// The empty default list is what the reports qualifier and count in hasReports are built
		// from.
		return Collections.emptyList();
	}

	@Override
	public ExportTemplate[] getExportTemplateList() {
		// Only templates that have a script are listed. If there is no qualifier, an empty array
		// is returned.
		List<ExportTemplate> results = new ArrayList<ExportTemplate>();
		Expression qualifier;
		if ((qualifier = this.getExportTemplateQualifier()) != null) {
			SelectQuery<ExportTemplate> query = SelectQuery.query(ExportTemplate.class, qualifier
					.andExp(ExportTemplate.SCRIPT.isNotNull()));
			results = getContext().select(query);
		}
		return results.toArray(new ExportTemplate[results.size()]);
	}

	@Override
	public Report[] getReportList() {
		// Sorted by entity and then by name. If there is no qualifier, an empty array is returned.
		List<Report> results = new ArrayList<Report>();
		Expression qualifier;
		if ((qualifier = this.getReportsQualifier()) != null) {
			SelectQuery<Report> aQuery = SelectQuery.query(Report.class, qualifier);

			List<Ordering> orderings = new ArrayList<Ordering>();
			orderings.add(Report.ENTITY.asc());
			orderings.add(Report.NAME.asc());
			aQuery.addOrderings(orderings);

			results = getContext().select(aQuery);
		}
		return results.toArray(new Report[results.size()]);
	}

	public Expression getExportTemplateQualifier() {
		Expression result = null;

		// For example, ["Course", "CourseClass"] gives "entity = Course OR entity = CourseClass".
		// An empty list gives null, which makes hasExportTemplates false and getExportTemplateList
		// empty.
		for (String expTemplateEntity : this.getExportTemplateEntities()) {
			Expression qualifier = ExportTemplate.ENTITY.eq(expTemplateEntity);
			result = (result == null) ? qualifier : result.orExp(qualifier);
		}

		return result;
	}

	public Expression getReportsQualifier() {
		return Report.availableFormsExpression(this.getReportableEntities());
	}

	public boolean hasExportTemplates() {

		if (hasExportTemplates == null) {
			// Set to false first, so a missing qualifier or a failed query leaves the cached
			// answer as false.
			hasExportTemplates = Boolean.FALSE;

			Expression qualifier;
			if ((qualifier = this.getExportTemplateQualifier()) != null) {
				String entityName = getContext().getEntityResolver().lookupObjEntity(ExportTemplate.class).getName();

				Map<String, String> params = new HashMap<String, String>();
				params.put("entityName", entityName);

				// The qualifier text is used as the SQL WHERE clause after its double quotes
				// become single quotes, so "entity = \"Course\"" becomes "entity = 'Course'". The
				// same "EntityCount" query as in allRecordsCount counts the matching templates
				// from column "C".
				String qualString = qualifier.toString().replaceAll("\"", "'");
				logger.debug("export template qualifier:{}", qualString);
				params.put("whereClause", "WHERE " + qualString);
				NamedQuery namedQuery = new NamedQuery("EntityCount", params);

				try {
					Map<String, Number> row = (Map<String, Number>) getContext().performQuery(namedQuery)
							.get(0);
					Number result = row.get("C");
					logger.debug("Export template for {}: {}", persistentClass, result);

					if (result.intValue() > 0) {
						hasExportTemplates = Boolean.TRUE;
					}
				}
				catch (Exception e) {
					logger.debug("failed to get export template count for entity:{}", persistentClass, e);
				}
			}
			logger.debug("No export templates found for:{}", persistentClass);
		}

		return hasExportTemplates;
	}

	public boolean hasReports() {

		if (hasReports == null) {
			// Same caching and counting as hasExportTemplates, applied to the report table with
			// the reports qualifier.
			hasReports = Boolean.FALSE;

			Expression qualifier;
			if ((qualifier = this.getReportsQualifier()) != null) {
				String entityName = getContext().getEntityResolver().lookupObjEntity(Report.class).getName();

				Map<String, String> params = new HashMap<String, String>();
				params.put("entityName", entityName);

				String qualString = qualifier.toString().replaceAll("\"", "'");
				logger.debug("reports qualifier:{}", qualString);
				params.put("whereClause", "WHERE " + qualString);
				NamedQuery namedQuery = new NamedQuery("EntityCount", params);

				try {
					Map<String, Number> row = (Map<String, Number>) getContext().performQuery(namedQuery)
							.get(0);
					Number result = row.get("C");
					logger.debug("Reports for {}: {}", persistentClass, result);

					if (result.intValue() > 0) {
						hasReports = Boolean.TRUE;
					}

				}
				catch (Exception e) {
					logger.debug("failed to get reports count for entity:{}", persistentClass, e);
				}
			}
			logger.debug("No reports found for:{}", persistentClass);
		}

		return hasReports;
	}

	public List<JMenuItem> getCogMenuItems() {
		// By default only the script menu, which is rebuilt and queried each time this is called.
		List<JMenuItem> result = new ArrayList<JMenuItem>();
		result.add(getScriptMenu());
		return result;
	}

	public PrintController getPrintController() {
		// Created on first use and then reused.
		if (this.printController == null) {
			printController = new PrintController(this);
			logger.debug("printController created");
		}
		return printController;
	}

	public void refreshPrintController() {
		// A new controller is built only if one already exists. An open dialog is disposed first,
		// so the new one lists the current reports.
		if (this.printController != null) {
			// if it is displayed, close it first
			if (this.printController.getIsDisplayed()) {
				this.printController.dispose();
			}

			// refresh the dialog with up-to-date reports
			printController = new PrintController(this);
			logger.debug("printController refreshed");
		}
		logger.debug("printController is null, no refresh performed");
	}

	public ExportController getExportController() {
		// Created on first use and then reused.
		if (this.exportController == null) {
			exportController = new ExportController(this);
			logger.debug("ExportController created");
		}
		return exportController;
	}

	public boolean isCanCreate() {
		return canCreate;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	/**
	 * A handler to allow subclasses to provide a meaningful message instead of DeleteDenyException error
	 * saying that there was a record with an immutatble relationship.
	 */
	public void handleDeleteDenyException(ValidationResult result, PersistentObject record,
			String nameOfRelationship) {
		// Records the failure under the key "this_object". deleteRecord then shows its message as
		// the first failure.
		result.addFailure(ValidationFailure.validationFailure(record, "this_object",
				"Immutable relationships (" + nameOfRelationship
						+ ") have been formed from this record."));
	}

	public boolean deleteRecord(PersistentObjectI poi) {
		return deleteRecord(poi, null);
	}

	public boolean deleteRecord(PersistentObjectI poi, String message) {

		logger.debug("attemping to delete {}", poi);
		// The record is copied into a new dedicated context, so both the delete and any rollback
		// stay there and leave the shared context untouched.
		PersistentObject record = (PersistentObject) ContextManager.getNewDedicatedContext().localObject(
				poi);

		if (record == null) {
			return false;
		}

		if (record.getObjectContext() == null) {
			return false;
		}

		ValidationResult result = new ValidationResult();
		ObjectContext cc = record.getObjectContext();

		// Records that can never be deleted fail at once. Otherwise validation runs, and the
		// delete is registered in the dedicated context only if validation found no failure.
		// Nothing is committed until the user confirms.
		if (record.canBeDeletedFromDatabase()) {
			try {
				// collects validation failures; a denied delete rule throws DeleteDenyException
				record.validateForDelete(result);

				if (!result.hasFailures()) {
					cc.deleteObjects(record);
				}
			}
			catch (DeleteDenyException e) {
				logger.debug("Delete deny.", e);
				// A relationship that denies deletion is turned into a validation failure by the
				// overridable handler.
				handleDeleteDenyException(result, record, e.getRelationship());
			}

			logger.debug("delete failures:{}", result.hasFailures());
		} else {
			result.addFailure(ValidationFailure.validationFailure(record, "this_object",
					"The record can never be deleted."));
		}

		// Only the first failure's text is shown. The pending delete is then rolled back.
		if (result.hasFailures()) {
			logger.debug("Validation error: will rollback delete record.");
			getFrame().createModalDialog(
					"You cannot delete this record.<br>"
							+ ((org.apache.cayenne.validation.ValidationFailure) result.getFailures().get(0))
									.getError());
			cc.rollbackChanges();
			return false;
		}

		if (message == null) {
			message = "You are about to delete a record. This cannot be undone.";
		}

		// The dialog shows "Delete" and "Cancel". The code commits on choice 1 and rolls back on
		// choice 2, and any other value is logged and returns false.
		int choice = getFrame().createModalDialog(message, 2,
				new String[] { "Delete", "Cancel" });

		if (choice == 2) {
			logger.debug("Rollback delete record.");
			cc.rollbackChanges();
			return false;
		}
		if (choice == 1) {
			// prepareForDelete can still veto after the user confirms. In that case the delete is
			// rolled back instead of committed.
			if (prepareForDelete(record)) {
				logger.debug("Perform delete record.");
				cc.commitChanges();
				// After the commit, every open list of this type is reloaded and the action states
				// are re-sent.
				this.updateLists();
				this.refreshCustomComponents();
				return true;
			} else {
				cc.rollbackChanges();
				return false;
			}
		}

		logger.error("Either the confirm delete dialog failed to show or returned unknown choice:{}",
				choice);
		return false;
	}

	/**
	 * Perform any work that needs to be done prior to actually deleting the record. Return false to avoid
	 * the deletion; default it to true.
	 * 
	 * @param record
	 * @return boolean
	 */
	protected boolean prepareForDelete(PersistentObject record) {
		// The default allows every confirmed delete.
		return true;
	}

	protected void updateLists() {
		// several list controllers of the same type may be open at once, refresh all of them
		List<? extends ListController> list = controllerManager().getListControllersOfType(getClass());
		for (ListController<T> controller : list) {
			controller.updateList();
		}
	}

	/**
	 * Called with the records chosen in the list. It does nothing by default.
	 */
	public void recordSelectionChanged(List<T> records) {
		// Override this method to create actions that occur when a list record is selected.
	}

	public void recordClicked(int row, int column) {
		// Override this method to create actions that occur when a list record is clicked.
	}

	protected void initActions(KeyCode aKeyCode) {

		// getKeyCode returns this value, and the mass-tag actions read it from there.
		this.keyCode = aKeyCode;

		OutputList<T> viewPanel = this.getEditView();

		// Each action receives the key code and a mask, and its strategy calls back into this
		// controller.
		PermissibleAction newAction = new CreateAction("New " + this.getEntityName(), (aKeyCode));
		newAction.setMask(2);
		newAction.setActionStrategy(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				newRecord();
			}
		});

		// The action is published to listeners as an "action_changed" property change on the New
		// command.
		fireEvent(new CustomPropertyChangeEvent(this, ListController.ACTION_NEW,
				"action_changed", newAction));

		PermissibleAction deleteAction = new DeleteAction("Delete", (aKeyCode));
		deleteAction.setMask(8);
		deleteAction.setActionStrategy(new IActionStrategy() {
			@Override
			public void execute(EventObject ee) {
				// Deletes the row currently selected in the view, using the confirmation flow of
				// deleteRecord.
				deleteRecord(getEditView().getRowSelected());
			}
		});

		// canDelete stays true only if the constructor allowed it and the current user has the
		// right for this key code with mask 8, the same mask as the delete action.
		canDelete = canDelete
				&& LoginController.getCurrentUser().can(aKeyCode, 8);
		fireEvent(new CustomPropertyChangeEvent(this, ListController.ACTION_DELETE,
				"action_changed", deleteAction));

		PermissibleAction printAction = new PrintAction("Print", (aKeyCode));
		printAction.setMask(16);
		printAction.setActionStrategy(new IActionStrategy() {
			@Override
			public void execute(EventObject ee) {
				print();
			}
		});
		// Bound to P with the frame's menu modifier.
		printAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P,
				CommonFrame.MENU_MASK));

		PermissibleAction exportAction = null;
		// The export action exists only when export templates exist. A null action is left out of
		// the Import/Export menu.
		if (hasExportTemplates()) {
			logger.debug("adding export menu for {}", getPluralEntityName());
			exportAction = new ExportAction("Export " + this.getPluralEntityName(), (aKeyCode));
			exportAction.setMask(1);
			exportAction.setActionStrategy(new IActionStrategy() {
				@Override
				public void execute(EventObject e) {
					exportXslt();
				}
			});
		}

		PermissibleAction searchAction = new SearchAction("Find", (aKeyCode));
		searchAction.setMask(1);
		searchAction.setActionStrategy(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				// Find runs as a quick search when triggered from the search field or the tree.
				// From a menu or the accelerator it opens the advanced find screen.
				findRecord(!(e.getSource() instanceof ListViewSearchField || e.getSource() instanceof JTree));
			}
		});
		searchAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F,
				CommonFrame.MENU_MASK));

		viewPanel.setSearchAction(searchAction);

		// The view's own edit action takes this entity's name, key code and mask.
		PermissibleAction editAction = viewPanel.getEditAction();
		editAction.setName("Edit " + this.getEntityName());
		editAction.setKeyCode((aKeyCode));
		editAction.setMask(1);

		// add the search, print and export actions to the frame menus
		if (this.getFrame() instanceof CommonFrame) {
			((CommonFrame) this.getFrame()).getEditMenu().add(new JSeparator());
			((CommonFrame) this.getFrame()).getEditMenu().add(new JMenuItem(searchAction));

			((CommonFrame) this.getFrame()).getFileMenu().add(new JSeparator());
			((CommonFrame) this.getFrame()).getFileMenu().add(new JMenuItem(printAction));

			((CommonFrame) this.getFrame()).getImportExportMenu().add(new JSeparator());
			// A separator is added to the Import/Export menu even when no export item follows it.
			if (exportAction != null) {
				((CommonFrame) this.getFrame()).getImportExportMenu().add(new JMenuItem(exportAction));
			}
		}

		AuthorizationQueue.authorize(LoginController.getCurrentUser());
	}

	protected abstract void initActions();

	public void setTableModel(PersistentObjectTableModel<T> tableModel) {
		this.tableModel = tableModel;
	}

	public PersistentObjectTableModel<T> getTableModel() {
		// Built once on the column model and reused. updateList does not replace it.
		if (tableModel == null) {
			tableModel = new PersistentObjectTableModel<T>(this, this.getTableColumnModel());
		}
		return tableModel;
	}

	public List<SavedFind> getCombinedSavedFinds() {
		List<SavedFind> privateSavedFinds = this.getPrivateSavedFinds();
		List<SavedFind> savedFinds = this.getSavedFinds();

		// A null list from either source counts as empty.
		if (privateSavedFinds == null) {
			privateSavedFinds = new ArrayList<SavedFind>();
		}
		if (savedFinds == null) {
			savedFinds = new ArrayList<SavedFind>();
		}

		Set<String> labels = new HashSet<String>(privateSavedFinds.size());
		List<SavedFind> results = new ArrayList<SavedFind>((savedFinds.size() + privateSavedFinds.size()));
		// Private finds come first. A shared find whose name is already taken is dropped, so a
		// private "Active" hides a shared "Active". The merged list is then sorted by modifiedOn,
		// newest first.
		for (SavedFind aFind : privateSavedFinds) {
			results.add(aFind);
			labels.add(aFind.getName());
		}
		for (SavedFind aFind : savedFinds) {
			if (!labels.contains(aFind.getName())) {
				results.add(aFind);
				labels.add(aFind.getName());
			}
		}
		Ordering ordering = new Ordering("modifiedOn", SortOrder.DESCENDING);
		ordering.orderList(results);
		return results;
	}

	/**
	 * Get the shared saved finds for the entity associated with the class.
	 * 
	 * @return a list of saved finds.
	 */
	@SuppressWarnings("unchecked")
	public List<SavedFind> getSavedFinds() {

		Ordering ordering = SavedFind.MODIFIED_ON.desc();
		// Matched against the spaced name from getEntityName, for example "Course Class", not
		// against the Cayenne entity name.
		Expression expr = SavedFind.TABLE_NAME.eq(getEntityName());

		SelectQuery<SavedFind> query = SelectQuery.query(SavedFind.class, expr
				.andExp(SavedFind.SYSTEM_USER.dot(SystemUser.ID).eq(
						LoginController.getCurrentUser().getId())));
		query.addOrdering(ordering);
		query.setCacheGroups(new String[] { new SavedFind().defaultCacheKeyForEntity() });

		// find shared filters as well
		query = SelectQuery.query(SavedFind.class, expr.andExp(SavedFind.SYSTEM_USER.isNull()));
		query.addOrdering(ordering);

		// The list is limited to saved finds with no owning user, newest first.
		return getContext().select(query);
	}

	/**
	 * Returns the privately created saved finds for the logged in user and the entity associated with the
	 * class.
	 * 
	 * @return a list of saved finds.
	 */
	public List<SavedFind> getPrivateSavedFinds() {
		Ordering ordering = SavedFind.MODIFIED_ON.desc();
		Expression expr = SavedFind.TABLE_NAME.eq(getEntityName());
		// The current user's finds are filtered in memory to this entity. Cayenne's filterObjects
		// returns a new list, which is then sorted newest first.
		List<SavedFind> privateSavedFinds = LoginController.getCurrentUser().getSavedFinds();
		privateSavedFinds = expr.filterObjects(privateSavedFinds);
		ordering.orderList(privateSavedFinds);
		return privateSavedFinds;
	}

	/**
	 * Subclasses may want to override this to run different reports than the default report based on the
	 * entity write chosen. Used for parametising reports.
	 * 
	 * @param pController
	 *            The print controller controlling this ListController.
	 * @return the report title or null if the name set in the report will be used.
	 */
	public String getReportTitleForReport(PrintController pController) {
		// A null return keeps the title set in the report.
		return null;
	}

	@Override
	public KeyCode getKeyCode() {
		// Null until initActions(KeyCode) has run.
		return keyCode;
	}

	protected void setIsEditControllerOpen(boolean isEditControllerOpen) {
		this.isEditControllerOpen = isEditControllerOpen;
	}

	/**
	 * Return true meaning that the editController is open. Used to prevent situations where two edit
	 * controllers are opened because the user 'click' the list too fast.
	 * 
	 * @return boolean
	 */
	protected boolean isEditControllerOpen() {
		return isEditControllerOpen;
	}


	@Override
	public void searchStarted(ThreadedSearchEvent event) {
		// Shows the progress indicator while a search runs.
		this.getEditView().getProgressInicator().setVisible(true);
	}

	@Override
	public void searchCompleted(ThreadedSearchEvent event) {
		this.getEditView().getProgressInicator().setVisible(false);

		// Widths are adjusted only after the first completed search. widthsAdjusted keeps later
		// searches from changing widths again.
		if (widthsSetFromPreference == false && widthsAdjusted == false) {
			this.getEditView().adjustColumns();
			widthsAdjusted = true;
		}

		if (widthsSetFromPreference == true && widthsAdjusted == false) {
			this.getEditView().adjustSpecialColumns();
			widthsAdjusted = true;
		}
	}

	@Override
	public void searchTerminated(ThreadedSearchEvent event) {
		// Hides the indicator. If no saved order exists and widths are not yet adjusted, all
		// columns are adjusted once.
		this.getEditView().getProgressInicator().setVisible(false);
		if (widthsSetFromPreference == false && widthsAdjusted == false) {
			this.getEditView().adjustColumns();
			widthsAdjusted = true;
		}
	}

	public int getPageSize() {
		// Subclasses can override this to page their search queries differently.
		return ListController.FETCH_PAGE_SIZE;
	}

	protected void initNewTableModel() {
		// A fresh model for each search, sharing the single column model.
		newModel = new PersistentObjectTableModel<T>(this.thisController(),
				this.getTableColumnModel());
	}

	/**
	 * Override to specify which object the tag nodes should apply to
	 */
	@Deprecated
	public List<TaggableClasses> getTagObjectEntityIdentifiers() {
		// The default of null makes isApplyToClass false, so no tag menu is offered on right
		// click.
		return null;
	}

	protected boolean isApplyToClass(Tag node) {
		boolean isApplyToClass = false;
		// True if any requirement on the tag's root has an entity identifier equal to any of this
		// list's taggable classes. With no classes the result is false.
		List<TagRequirement> tagRequirements = node.getRoot().getTagRequirements();
		if (this.getTagObjectEntityIdentifiers() != null) {
			for (TagRequirement tagRequir : tagRequirements) {
				for (TaggableClasses classesNext : this.getTagObjectEntityIdentifiers()) {
					if (tagRequir.getEntityIdentifier().equals(classesNext)) {
						isApplyToClass = true;
					}
				}
			}
		}
		return isApplyToClass;
	}

	@Override
	public Rectangle getPreferredFrameRectangle() {
		Rectangle r = super.getPreferredFrameRectangle();
		if (r != null) {
			return r;
		}

		// Used when the superclass has no stored rectangle: 900 by 600 at (10, 10).
		return new Rectangle(10, 10, 900, 600);
	}

	public JMenu getRelatedItemsMenu() {
		// When this is null and there are no cog items, the cog button is disabled.
		return null;
	}

	/**
	 * Builds a menu with one item per email template of this entity, sending the template to the
	 * highlighted records.
	 */
	public JMenu getSendEmailFromTemplateMenu() {
		// The label follows the highlighted count: 1 gives "Send 1 email from template" and 3
		// gives "Send 3 emails from template". Templates are matched by Cayenne entity name and
		// sorted by name, ignoring case.
		JMenu menu = new JMenu(String.format("Send %d email%s from template", highlightedRecordsCount(),
				highlightedRecordsCount() == 1 ? "" : "s"));
		SelectQuery templateQuery = SelectQuery.query(EmailTemplate.class, EmailTemplate.ENTITY
				.eq(getNameOfEntity()));
		templateQuery.addOrdering(EmailTemplate.NAME.ascInsensitive());
		final List<EmailTemplate> templates = getContext().performQuery(templateQuery);
		// The highlighted records are captured when the menu is built, so a click acts on those
		// rows even if the highlighting has changed since.
		final List<T> selectedRecords = highlightedRecords();
		for (final EmailTemplate template : templates) {
			CogItem cogItem = new CogItem(new IActionStrategy() {
				@Override
				public void execute(EventObject event) {
					final ProgressComponent progressBar = ProgressComponent.createProgressOverlay(
							getFrame(), false);
					Worker.post(new Job() {
						@Override
						public Object run() {
							if (!PreferenceController.getController().hasEmailBeenConfigured()) {
								getFrame().createModalDialog(
										"Error sending emails: email preferences have not been specified.");
								return null;
							}

							progressBar.setProgress(0, "Creating confirmations");
							try {
								List<Contact> notEmailed = sendMessageFromTemplate(
										template.getName(), selectedRecords);
								// A null result means no record had a recipient. An empty list
								// means everything was sent, and any other list means some
								// messages were not sent.
								if (notEmailed == null) {
									getFrame().createModalDialog(
											"No emails were sent: none of the highlighted records has a recipient.");
								} else if (notEmailed.isEmpty()) {
									getFrame().createModalDialog("Emails have been sent.");
								} else {
									getFrame().createModalDialog("There were errors while sending emails.");
								}
							}
							catch (Exception e) {
								getFrame().createModalDialog(
										String.format("Error during the sending emails: %s", e.getMessage()));
							}
							finally {
								progressBar.dispose();
							}
							return null;
						}
					});
				}
			}, KeyCode.SPECIAL_EMAIL_50);
			// Items are disabled when no records were highlighted, and the whole menu is disabled
			// when there are no templates.
			cogItem.setEnabled(selectedRecords.size() > 0);
			cogItem.setText(template.getName());
			menu.add(cogItem);
		}
		menu.setEnabled(!templates.isEmpty());
		return menu;
	}

	public List<Contact> sendMessageFromTemplate(String templateName, List<T> records) {
		MessageParameter messageParameter = new MessageParameter();
		messageParameter.setMessageTemplateName(templateName);
		messageParameter.setEntity(getNameOfEntity());
		messageParameter.setMessageType(MessageType.EMAIL);
		messageParameter.setUserId(LoginController.getCurrentUser().getId());

		// Recipients are keyed by contact id, so a contact behind several records appears once in
		// the map, while each record is still paired with its recipient.
		Map<Long, Contact> recipients = new HashMap<Long, Contact>();
		for (T record : records) {
			Contact recipient = getMessageRecipient(record);
			if (recipient != null) {
				recipients.put(recipient.getId(), recipient);
				messageParameter.add((Long) ((PersistentObject) record).getRecordId(), recipient.getId());
			}
		}

		// Nothing is sent and null is returned when no record had a recipient. With the default
		// getMessageRecipient this is always the case.
		if (!messageParameter.getRecordRecipientMap().isEmpty()) {
			MessageSendingResult result = ContextManager.getServerSecureProxy().sendMessage(
					messageParameter);
			if (result.isEverythingSent()) {
				return Collections.emptyList();
			}
			List<Contact> notEmailed = new ArrayList<Contact>();
			// The values of the unsent map are recipient ids, looked up back to the contacts
			// collected above.
			for (Long recipientId : result.getUnsentMessagesMap().values()) {
				notEmailed.add(recipients.get(recipientId));
			}
			return notEmailed;
		}

		return null;
	}

	public Contact getMessageRecipient(T record) {
		// Subclasses return the contact to email for a record. A null return skips that record.
		return null;
	}

	public List<Long> highlightedRecordsIds() {
		List<Long> recordsIds = new ArrayList<Long>();

		for (T record : highlightedRecords()) {
			// Takes the primary key value stored under "id" in each object id's snapshot.
			recordsIds.add((Long) record.getObjectId().getIdSnapshot().get("id"));
		}

		return recordsIds;
	}

	public String getFindRelatedLabel() {
		// For example, 3 highlighted contacts give "Find related to 3 selected contacts". With one
		// record no "s" is added.
		return String.format("Find related to %s selected %s%s", highlightedRecordsCount(),
				getEntityName().toLowerCase(), highlightedRecordsCount() > 1 ? "s" : "");
	}

	/**
	 * Main filter is applied at the find controller level. Whereas the base query filter, as the name
	 * implies, is applied at the query level every time.
	 * 
	 */
	public Expression getMainFilter() {
		return mainFilter;
	}

	public void setMainFilter(Expression mainFilter) {
		// findFilter is overwritten with the main filter, so any earlier find expression is
		// dropped. A later setFindFilter ANDs new criteria onto it.
		findFilter = mainFilter;
		this.mainFilter = mainFilter;
	}

	public JMenu getScriptMenu() {
		JMenu menu = new JMenu(String.format("Execute script for %d record%s", highlightedRecordsCount(),
				highlightedRecordsCount() == 1 ? "" : "s"));

		// Scripts are matched by the class's simple name and limited to UPDATE or CREATE_OR_UPDATE
		// event types, sorted by name ignoring case.
		final Expression entityScripts = Script.ENTITY_CLASS.eq(getObjectClass().getSimpleName()).andExp(
				Script.ENTITY_EVENT_TYPE.in(EntityEvent.UPDATE, EntityEvent.CREATE_OR_UPDATE));
		SelectQuery<Script> scriptQuery = SelectQuery.query(Script.class, entityScripts);
		scriptQuery.addOrdering(Script.NAME.ascInsensitive());
		final List<Script> scripts = getContext().performQuery(scriptQuery);
		for (final Script script : scripts) {
			CogItem item = new CogItem(new IActionStrategy() {
				@Override
				public void execute(EventObject event) {
					final ProgressComponent progressBar = ProgressComponent.createProgressOverlay(
							getFrame(), false);
					Worker.post(new Job() {
						@Override
						public Object run() {
							progressBar.setProgress(0, "Executing script...");

							try {
								// Unlike the email menu, the highlighted records are read at click
								// time. Any exception is logged and shown in a dialog, and the
								// progress overlay is always disposed.
								executeScriptForRecords(script, highlightedRecords());
								getFrame().createModalDialog("Script execution has finished.");
							}
							catch (Exception e) {
								logger.catching(e);
								getFrame().createModalDialog("Error executing script: " + e.getMessage());
							}
							finally {
								progressBar.dispose();
							}
							return null;
						}
					});
				}
			}, null);
			// Whether each item is enabled depends on the highlighting at the time the menu is
			// built.
			item.setEnabled(highlightedRecords().size() > 0);
			item.setText(script.getName());
			menu.add(item);
		}
		return menu;
	}

	private void executeScriptForRecords(Script script, List<T> records) {
		// Sends the script id, the class's simple name and the primary keys under "id" to the
		// server in one batch request.
		List<Long> recordIds = new ArrayList<Long>();
		for (Persistent record : records) {
			recordIds.add((Long) record.getObjectId().getIdSnapshot().get("id"));
		}
		EntityScriptExecuteRequest request = new EntityScriptExecuteRequest();
		request.setScriptId(script.getId());
		request.setEntityName(getObjectClass().getSimpleName());
		request.setEntityRecordIds(recordIds);
		ContextManager.getServerSecureProxy().batchExecuteEntityScript(request);
	}

}
