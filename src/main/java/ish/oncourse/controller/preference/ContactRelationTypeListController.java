/*
 * Lists contact relationship types in a two-column table of forward and reverse names. Find and
 * quick search both work only on those two name properties.
 */
package ish.oncourse.controller.preference;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.entity.TaggableListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContactRelationTypeListController extends TaggableListController<ContactRelationType> {
    private static final Logger logger = LogManager.getLogger();

    public ContactRelationTypeListController(CayenneContext context, SavedFind sf) {
        super(ContactRelationType.class, context, true, true, true, sf);
    }

    public ContactRelationTypeListController() {
        super(ContactRelationType.class);
    }

    @Override
    protected PersistentObjectTableColumnModel createTableColumnModel() {
        PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
        model.addColumn(new PersistentObjectTableColumn(ContactRelationType.FROM_CONTACT_NAME.getName(), "Relationship name"));
        model.addColumn(new PersistentObjectTableColumn(ContactRelationType.TO_CONTACT_NAME.getName(), "Subordinate (reverse) relationship name"));
        return model;
    }

    /**
     * Static, so the find fields are available without a controller instance; getFindProperties
     * builds a new instance on each call.
     */
    public static FindProperties findProperties() {
        FindProperties p = new FindProperties(ContactRelationType.class);
        p.add(ContactRelationType.FROM_CONTACT_NAME.getName());
        p.add(ContactRelationType.TO_CONTACT_NAME.getName());
        return p;
    }

    /**
     * @see ish.view.ToolBarSupport#getFindProperties()
     */
    @Override
    public FindProperties getFindProperties() {
        return findProperties();
    }

    /**
     * @see ListController#initActions()
     */
    @Override
    protected void initActions() {
        // Actions are set up under the GENERAL_PREFERENCES key code.
        super.initActions(KeyCode.GENERAL_PREFERENCES);
    }

    @Override
    public void setQuickSearchText(String searchString) {
        // Matches records whose forward or reverse name starts with the text, ignoring case. For
        // example, "par" finds a type named "Parent" and one whose reverse name is "Partner".
        setFindFilter(ContactRelationType.FROM_CONTACT_NAME.startsWithIgnoreCase(searchString).orExp(ContactRelationType.TO_CONTACT_NAME.startsWithIgnoreCase(searchString)));
    }
}
