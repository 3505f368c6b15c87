/*
 * Lists Site records in a taggable table with name, suburb, postcode and admin columns, and
 * supplies the find, quick-search, tag, report and prefetch settings that the list base class
 * reads. findProperties is static so the find fields can be built without an instance, and
 * getFindProperties builds a fresh set on each call. The related-items menu leads from the
 * highlighted sites to their current classes, rooms and documents.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.find.SiteRelationFactoryBuilder;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SiteListController extends TaggableListController<Site> {
	private static final Logger logger = LogManager.getLogger();

    private FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);

	public SiteListController(CayenneContext cc, SavedFind sf) {
		super(Site.class, cc, true, true, true, sf);
	}

	/**
	 * Parameterless constructor.
	 */
	public SiteListController() {
		super(Site.class, true, true, true);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

		model.addColumn(new PersistentObjectTableColumn(Site.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(Site.SUBURB.getName(), "Suburb"));
		model.addColumn(new PersistentObjectTableColumn(Site.POSTCODE.getName(), "Postcode"));
		// Boolean column showing whether each site is an administration centre.
		model.addColumn(new PersistentObjectTableColumn(Site.IS_ADMINISTRATION_CENTRE.getName(), "Admin"));

		return model;
	}

	/**
	 * A static version of the find property array for the site entity
	 */
	public static FindProperties findProperties() {
		FindProperties p = null;
		p = new FindProperties<>(Site.class);

		// Add the fixed filter attributes
		p.add(Site.COUNTRY.dot(Country.NAME).getName());
		p.add(Site.CREATED_ON.getName());
		p.add(Site.DRIVING_DIRECTIONS.getName());
		p.add(Site.MODIFIED_ON.getName());
		p.add(Site.NAME.getName());
		p.add(Site.POSTCODE.getName());
		p.add(Site.PUBLIC_TRANSPORT_DIRECTIONS.getName());
		p.add(Site.SPECIAL_INSTRUCTIONS.getName());
		p.add(Site.STATE.getName());
		p.add(Site.STREET.getName());
		p.add(Site.SUBURB.getName());
        p.add(Site.IS_ADMINISTRATION_CENTRE.getName());

		// Tag filters use fixed keys instead of Site attributes; the second one is labelled to
		// include records tagged with child tags.
		p.add("tag_find_prop", "Tagged with");
		p.add("any_tag_find_prop", "Tagged with (including children)");

		// The note search is restricted by a qualifier to note relations whose entity identifier
		// equals Site.class.getSimpleName(), which is "Site".
		p.add(Site.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName(), "Notes",
                Site.NOTE_RELATIONS.dot(NoteRelation.ENTITY_IDENTIFIER).eq(Site.class.getSimpleName()));

		return p;
	}

	/**
	 * Get the find properties for all site records
	 * 
	 * @return the find properties
	 */
	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	@SuppressWarnings("all")
	@Override
	public List<String> getReportableEntities() {
		// Reports can run on sites or on sessions; both names are looked up through the context's
		// entity resolver, so they match the mapped entity names.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		String session = getContext().getEntityResolver().lookupObjEntity(Session.class).getName();
		return Arrays.asList(entityName, session);
	}
	
	@Override
	protected void initActions() {
		super.initActions(KeyCode.SITE);
	}

	@Override
	protected void initSearchTree() {
		addTaggableType(Site.class, null);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Quick search matches sites whose name starts with the typed text, ignoring case.
		setFindFilter(Site.NAME.startsWithIgnoreCase(searchString));
	}
	
	@Override
	public List<TaggableClasses> getTagObjectEntityIdentifiers() {
		ArrayList<TaggableClasses> result = new ArrayList<TaggableClasses>();
		result.add(TaggableClasses.SITE);
		return result;
	}
	
	/**
	 * Prefetch the related Rooms and Sessions
	 */
	@Override
	protected String[] getPrefetches() {
		// Two paths, rooms and then rooms.sessions, so both are fetched with the list query
		// instead of row by row.
		return new String[] { Site.ROOMS.getName(), Site.ROOMS.dot(Room.SESSIONS).getName() };
	}

    /**
     * Builds a new menu on each call, disabled when no rows are highlighted. Each of the three
     * items is a cog item that opens the target list controller with the expression the factory
     * gives for that related type, and is titled from that type.
     */
    @Override
    public JMenu getRelatedItemsMenu() {

        FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
        RelatedRecordsExpressionFactory<SiteRelationFactoryBuilder.RelatedRecordsType> factory =
                new SiteRelationFactoryBuilder().build(this, relatedRecordsHandler);
        JMenu menu = new JMenu(getFindRelatedLabel());
        menu.setEnabled(highlightedRecordsCount() > 0);

        CogItem cogItem =  relatedRecordsHandler.createCogItem(ClassListController.class, factory.get(
                SiteRelationFactoryBuilder.RelatedRecordsType.CURRENT_CLASSES));
        cogItem.setText(SiteRelationFactoryBuilder.RelatedRecordsType.CURRENT_CLASSES.getTitle());
        menu.add(cogItem);

        cogItem =  relatedRecordsHandler.createCogItem(RoomListController.class, factory.get(
                SiteRelationFactoryBuilder.RelatedRecordsType.ROOMS));
        cogItem.setText(SiteRelationFactoryBuilder.RelatedRecordsType.ROOMS.getTitle());
        menu.add(cogItem);

        cogItem =  relatedRecordsHandler.createCogItem(AttachmentInfoListController.class, factory.get(
                SiteRelationFactoryBuilder.RelatedRecordsType.DOCUMENTS));
        cogItem.setText(SiteRelationFactoryBuilder.RelatedRecordsType.DOCUMENTS.getTitle());
        menu.add(cogItem);

        return menu;
    }

}
