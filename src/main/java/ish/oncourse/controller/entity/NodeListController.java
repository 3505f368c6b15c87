/*
 * Lists web pages, which are Tag records whose nodeType is WEBPAGE. The base query filter
 * restricts the list to those, and newRecord creates Tags of that node type in a fresh dedicated
 * context. The table shows name and page id. Find properties are one static instance shared by
 * every controller of this class, and quick search matches names by prefix.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.NodeType;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ViewController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NodeListController extends TaggableListController<Tag> {
	private static final Logger logger = LogManager.getLogger();
	/**
	 * Named like its type. It is built once in the static block below and returned as is by
	 * findProperties, so changes to it reach every caller.
	 */
	private static final FindProperties FindProperties = new FindProperties<>(Tag.class);
	
	static {
		FindProperties.add("name", "Name");
		FindProperties.add("createdOn");
		
		FindProperties.add("shortName", "Short name");
		FindProperties.add("id", "Page id");
		
	}


	public NodeListController() {
		super(Tag.class, true, true, true);
	}
	
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel out = new PersistentObjectTableColumnModel(
				getObjectClass());
				out.addColumn(new PersistentObjectTableColumn("name", "Name"));
				out.addColumn(new PersistentObjectTableColumn("id", "Page id"));
				return out;
	}
	
	/**
	 * Returns the static FindProperties object.
	 * 
	 * @return FindProperties
	 */
	public static FindProperties findProperties() {
		return FindProperties;
	}
	
	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}
	
	@Override
	public Expression getBaseQueryFilter() {
		
		// Restricts queries to WEBPAGE nodes, so other Tag node types are filtered out of this
		// list.
		return ExpressionFactory.matchExp("nodeType", NodeType.WEBPAGE);
	}
	
	@Override
	public String getEntityName() {
		return "Web page";
	}
	
	
	@Override
	public ViewController newRecord() {

		// Only one editor at a time: returns null without creating anything when a blocker
		// controller is set or an edit controller is already open. The open flag is set first and
		// the new editor becomes the blocker, so further calls return null until both are cleared.
		if ((getBlockerController() == null) && !isEditControllerOpen()) {
			setIsEditControllerOpen(true);

			// The new Tag lives in this new context, not in the list's own context.
			CayenneContext cc = ContextManager.getNewDedicatedContext();
			Tag node = (Tag) cc.newObject(Tag.class);
			// Set before the editor is created, so the record is a web page from the start.
			node.setNodeType(NodeType.WEBPAGE);
			ViewController contr = 
				ControllerFactory.createEditController(node,
						this, false, cc);
			controllerManager().addController(contr);
			setBlockerController(contr);
			return contr;
		}
		return null;
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.WEBPAGE);
	}

	@Override
	protected void initSearchTree() {
		this.addTaggableType(Tag.class, null);
	}
	

	@Override
	public void setQuickSearchText(String searchString) {
		setFindFilter(Tag.NAME.startsWithIgnoreCase(searchString));
	}

}
