/*
 * Shows rooms in a taggable list with name, site name and seated capacity columns, and loads each
 * room's site and sessions along with it. Searches work by name prefix, by the static find
 * properties, and through tag nodes in the search tree. The static find properties let other code
 * build the same search fields without an instance. Creating a room first counts sites and refuses
 * when there are none. The related-records menu goes from the highlighted rooms to current classes
 * or attached documents.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.find.RoomRelationFactoryBuilder;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

import org.apache.cayenne.query.NamedQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for a list of rooms, extends TaggableListController.
 */

public class RoomListController extends TaggableListController<Room>
{

    private static final Logger logger = LogManager.getLogger();

	public RoomListController(CayenneContext context, SavedFind sf)
	{
		super(Room.class,context, true, true, true, sf);
	}
    
    public RoomListController()
	{
		super(Room.class, true, true, true);
	}

	/**
	 * @see ish.oncourse.controller.ListController#getPrefetches()
	 */
	@Override
	protected String[] getPrefetches()
	{
		// Prefetching the site relation lets the Site column, which reads site.name, fill without
		// fetching the site per row, and sessions come with the same query.
		return new String[]{Room.SITE.getName(), Room.SESSIONS.getName()};
	}

	/**
	 * @see ish.oncourse.controller.ListController#createTableColumnModel
	 */
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel()
	{
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		
		model.addColumn(new PersistentObjectTableColumn(Room.NAME.getName(), "Name"));
        model.addColumn(new PersistentObjectTableColumn(Room.SITE.dot(Site.NAME).getName(), "Site"));
		model.addColumn(new PersistentObjectTableColumn(Room.SEATED_CAPACITY.getName(), "Seats"));
		return model;
	}
    
	/**
	 * Static so the room search fields can be built without a controller; each call builds a new
	 * FindProperties, and getFindProperties simply returns it.
	 */
	public static FindProperties findProperties()
	{
		FindProperties p = null;		
		
		p = new FindProperties(Room.class);
		p.add(Room.CREATED_ON.getName());
		p.add(Room.DIRECTIONS.getName());
		p.add(Room.FACILITIES.getName());
        p.add(Room.MODIFIED_ON.getName());
		p.add(Room.NAME.getName());
		p.add(Room.SEATED_CAPACITY.getName(), "Seats");
        p.add(Room.SITE.dot(Site.NAME).getName());
        p.add("tag_find_prop", "Tagged with");
        p.add("any_tag_find_prop", "Tagged with (including children)");
		// The Notes search walks from noteRelations to the note text, and the extra qualifier
		// keeps only relations whose entity identifier equals "Room", the simple class name, so
		// notes attached to other kinds of record are not matched.
		p.add(Room.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName(), "Notes", Room.NOTE_RELATIONS.dot(NoteRelation.ENTITY_IDENTIFIER).eq(Room.class.getSimpleName()));
		return p;
	}
	
	/**
	 * @see ish.oncourse.controller.ListController#getFindProperties()
	 */
	@Override
	public FindProperties getFindProperties()
	{
		return findProperties();
	}

	/**
	 * Override super's newRecord method to check to make sure there is a site available. If not, give a
	 * message asking the user to add a site first.
	 * @see ish.oncourse.controller.ListController#newRecord()
	 */
	@Override
	public ViewController newRecord()
	{
	    //check to see if there is at least one site. If not, give a warning.
	    String entity = getContext().getEntityResolver().lookupObjEntity(Site.class).getName();
	    // The named query "EntityCount" gets the Site entity name and an empty where clause, so it
	    // counts every site; the count is read from column "C" of the first result row.
	    HashMap<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("entityName", entity);
        queryMap.put("whereClause", "");
	    NamedQuery query = new NamedQuery("EntityCount",queryMap);
	    Map<String, Number> row = (Map<String, Number>) getContext().performQuery(query).get(0);
	    int siteCount = row.get("C").intValue();
		
		// With zero sites the user gets a dialog in place of an editor, and null is returned as
		// the ViewController, so callers must handle null.
		if (siteCount == 0)	{
			getFrame().createModalDialog("There are no sites available. Please add a site from the sites menu.");
			return null;
		}
		return super.newRecord();
	}
	
	/*
	 * @see ish.oncourse.controller.PersistentObjectController#getReportableEntities()
	 */
	@Override
	public List<String> getReportableEntities() {
		// Reports can run over rooms and over sessions; both entity names come from the entity
		// resolver instead of fixed strings.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		String session = getContext().getEntityResolver().lookupObjEntity(Session.class).getName();
		
        return Arrays.asList(entityName, session);
    }

	@Override
	protected void initActions()
	{
		super.initActions(KeyCode.ROOM);
	}
    
    @Override
    protected void initSearchTree() {
        //Remember: entity name (here 'Room.class') is used as an identifier of node, 
        //but node is determined by corresponding property ('null' - from the very beginning).
        addTaggableType(Room.class, null);
    }

    @Override
    public void setQuickSearchText(String searchString) {
        // Matches rooms whose name begins with the typed text, ignoring case: "lab" finds "Lab 2"
        // but not "Chem lab".
        setFindFilter(Room.NAME.startsWithIgnoreCase(searchString));
    }
	
	/**
	 * Rooms offer only the ROOM tag type, in a new list built on each call.
	 */
	@Override
    public List<TaggableClasses> getTagObjectEntityIdentifiers()
    {
        List<TaggableClasses> result = new ArrayList<TaggableClasses>();

        result
                .add(TaggableClasses.ROOM);
        return result;
    }

    @Override
    public JMenu getRelatedItemsMenu() {
        
        FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
        RelatedRecordsExpressionFactory<RoomRelationFactoryBuilder.RelatedRecordsType> factory=new RoomRelationFactoryBuilder().build(this, relatedRecordsHandler);
        JMenu menu = new JMenu(getFindRelatedLabel());               
        
        // The menu is still built when nothing is highlighted, but it is disabled so neither item
        // can run.
        menu.setEnabled(highlightedRecordsCount() > 0);
        
        // Each item pairs a target list controller with an expression from a factory built on this
        // controller; this one opens the class list with the CURRENT_CLASSES expression, and its
        // label comes from the same enum constant.
        CogItem cogItem = relatedRecordsHandler.createCogItem(ClassListController.class,  factory.get(RoomRelationFactoryBuilder.RelatedRecordsType.CURRENT_CLASSES));
        cogItem.setText(RoomRelationFactoryBuilder.RelatedRecordsType.CURRENT_CLASSES.getTitle());
        menu.add(cogItem);
        
        // The second item opens the attachment list with the DOCUMENTS expression, labelled from
        // that constant's title.
        cogItem = relatedRecordsHandler.createCogItem(AttachmentInfoListController.class,  factory.get(RoomRelationFactoryBuilder.RelatedRecordsType.DOCUMENTS));
        cogItem.setText(RoomRelationFactoryBuilder.RelatedRecordsType.DOCUMENTS.getTitle());
        menu.add(cogItem);
        
        return menu;
    }

	
	
}
