/*
 * Edits one contact relationship type and locks its name fields depending on whether the record's
 * id is -1. The locks are reapplied whenever next or previous navigation changes the displayed
 * record.
 */
package ish.oncourse.controller.preference;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.preference.ContactRelationTypeEditView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContactRelationTypeEditController extends EditController<ContactRelationType> {
    private static final Logger logger = LogManager.getLogger();

    public ContactRelationTypeEditController(ViewController parent, CayenneContext context, ContactRelationType record, Boolean isModal) throws IllegalStateException, NullPointerException {
        super(parent, context, record, isModal);
        // The locks are applied once the base constructor has set the record, so they cover the
        // first record shown.
        disableUneditableRelation();
    }

    @Override
    public void init() {
        this.keyCode = KeyCode.CONTACT_RELATION_TYPE;
        setViewPanel(new ContactRelationTypeEditView(this), "CONTROL_PANEL_EDIT");
        setSupportLinkPath("advancedSetup.html#advancedSetup-Contact");
        super.init();
    }

    // the relation type with id -1 has read-only names
    private void disableUneditableRelation() {
        // Both name fields get rights value 1 for the record with id -1 and 4 for any other; getId
        // must be non-null for the equals call.
        int mask = getRecord().getId().equals(Long.valueOf(-1L))?1:4;
        fireEvent(new AccessRightsChangeEvent(this, ContactRelationType.FROM_CONTACT_NAME.getName(),mask));
        fireEvent(new AccessRightsChangeEvent(this, ContactRelationType.TO_CONTACT_NAME.getName(),mask));
        // Delegated access always gets 4, whatever the record.
        fireEvent(new AccessRightsChangeEvent(this, ContactRelationType.DELEGATED_ACCESS_TO_CONTACT.getName(),4));
    }

    @Override
    public void nextRecord() {
        super.nextRecord();
        // Navigation swaps the record, so the id check has to run again.
        disableUneditableRelation();
    }

    @Override
    public void previousRecord() {
        super.previousRecord();
        disableUneditableRelation();
    }

    @Override
    public String getEntityName() {
        return ContactRelationType.class.getSimpleName();
    }

    @Override
    public String getRecordDescription() {
        return "Contact relationship type";
    }
}
