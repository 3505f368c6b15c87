package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.NodeSpecialType;
import ish.common.types.NodeType;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The list controller which shows all the tag groups to the user. Only vocabulary tags are listed, excluding
 * mailing lists.
 */
public class TagGroupListController extends ListController<Tag> {

	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * Built once in the static block and shared by every instance.
	 */
	private static final Expression BaseQueryFilter;
	private static final FindProperties FindProperties;
	
	static {
		FindProperties = new FindProperties<>(Tag.class);

		// Add the 'Find by' attributes
		FindProperties.add("name", "Name");
		FindProperties.add("createdOn");
		FindProperties.add("shortName", "Short name");

		// Only vocabulary tags of node type TAG are listed. The explicit null match is needed
		// because a not-equal test in SQL never matches rows whose specialType is NULL.
		Expression baseQualifier = ExpressionFactory.matchExp("isVocabulary", 1);
		baseQualifier = baseQualifier.andExp(ExpressionFactory.matchExp("nodeType", NodeType.TAG.getDatabaseValue()));
		baseQualifier = baseQualifier.andExp(ExpressionFactory.noMatchExp("specialType", NodeSpecialType.MAILING_LISTS.getDatabaseValue()).orExp(ExpressionFactory.matchExp("specialType", null)));
		BaseQueryFilter = baseQualifier;
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

		model.addColumn(new PersistentObjectTableColumn("name", "Name"));
		model.addColumn(new PersistentObjectTableColumn("shortName", "Short name"));

		return model;
	}

	/**
	 * Main constructor.
	 * 
	 * @param cc 		CayenneContext
	 * @param sf 		SavedFind
	 */
	public TagGroupListController(CayenneContext cc, SavedFind sf) {
		super(Tag.class, cc, true,true,true, sf);
	}
	
	/**
	 * Parameterless constructor.
	 */
	public TagGroupListController() {
		super(Tag.class,true,true,true);
	}

	/**
	 * A static version of the find property array for the Tag entity
	 */
	public static FindProperties findProperties() {
		// Returns the shared static instance, so any change made through it affects every caller.
		return FindProperties;
	}

	/**
	 * Get the find properties for all tag records
	 * 
	 * @return the find properties
	 */
	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}
	
	/**
	 * @see ish.oncourse.controller.ListController#getBaseQueryFilter()
	 */
	@Override
	public Expression getBaseQueryFilter() {
		return BaseQueryFilter;
	}

	@Override
	public String getEntityName() {
		return "Tag group";
	}
	
	/**
	 * Add required object values to the new tag record so that the tag will be added to the tree of 
	 * groups of tags and will be correctly entered into the database.
	 */
	@Override
	public ViewController newRecord() {
		// Only one edit controller at a time; returns null while another editor or blocker is
		// open.
		if (getBlockerController() != null || isEditControllerOpen()) {
			return null;
		}
		logger.debug("newRecord fired");
		setIsEditControllerOpen(true);
		// The new tag lives in its own context until it is saved.
		CayenneContext cc = ContextManager.getNewDedicatedContext();
		Tag node = cc.newObject(Tag.class);
		// These values satisfy the base filter, so the saved tag appears in this list.
		node.setIsWebVisible(true);
		node.setNodeType(NodeType.TAG);
		node.setIsVocabulary(Boolean.TRUE);
		ViewController contr = ControllerFactory.createEditController(node, this, false, cc);

		controllerManager().addController(contr);
		setBlockerController(contr);
		return contr;
	}

    @Override
    protected void initActions() {
        super.initActions(KeyCode.TAG);
    }
    
	@Override
	public void setQuickSearchText(String searchString) {
		setFindFilter(Tag.NAME.startsWithIgnoreCase(searchString));
	}
	
	/**
	 * Delete the tag with confirmation from the user - as it could cause deletion of other tags through delete rules.
	 */
	@Override
	public boolean deleteRecord(PersistentObjectI po) {
		Tag termToDelete = (Tag)po;
		
		// A null record returns false without prompting.
		if (termToDelete != null) {
			String confirmation = null;
			// A confirmation is built only when there are child tags; otherwise null is passed.
			// Example for 3 children and 1 tagged record: "Deleting this tag will automatically
			// delete 3 children tags. 1 record will be untagged. This cannot be undone."
			if (termToDelete.getAllChildren().size() != 0) {
				confirmation = "Deleting this tag will automatically delete " + 
					termToDelete.getAllChildren().size() + " children tags. ";

				int taggedRelationEntitiesAmount = termToDelete.getTaggedRelationEntitiesAmount();
				if ( taggedRelationEntitiesAmount > 0 ) {
					confirmation += taggedRelationEntitiesAmount + " record" + 
							( taggedRelationEntitiesAmount == 1 ? "" : "s" ) + " will be untagged. ";
				}

				confirmation += "This cannot be undone.";
			}
			
			return super.deleteRecord(po, confirmation);
		} else {
			return false;
		}
	}
}
