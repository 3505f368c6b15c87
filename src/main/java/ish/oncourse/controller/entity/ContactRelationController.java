/*
 * Edits a relationship between the parent controller's contact and a second contact, through two
 * keys that are not plain record properties: CONTACT2 for the other contact and
 * RELATION_TYPE_PROXY for a relation type carrying its direction. Choosing a contact switches the
 * record to that pair's existing relation or to a new one. Choosing a type sets the record's type
 * and which contact sits at each end. Reading the type key rebuilds its value from the record, and
 * validation requires both keys.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.qe.contact.details.ContactDetailsMediator;
import ish.oncourse.util.ContactUtil;
import ish.oncourse.view.contact.ContactRelationView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for edit Relationship
 * <p>
 * By design can be used only in another contact edit controller namely as parent
 * controller.
 *
 */

public class ContactRelationController extends EditController<ContactRelation> {
    private static final Logger logger = LogManager.getLogger();

    /**
     * Constant to map key<->value pair in choices map behind GUI drop down component
     */
    public static final String CONTACT1_LABEL = "contact1_label";
    public static final String CONTACT2 = "contact2";
    public static final String RELATION_TYPE_PROXY = "relationship_type_proxy";

    /**
     * Keys are role names, values are type hashes. A type whose two names are equal gives one
     * unprefixed entry; any other type gives "to:"+hash under its to-name and "from:"+hash under
     * its from-name. A repeated name overwrites the earlier value but keeps its position.
     */
    public static Map<String, String> getContactRelationChoices() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        List<ContactRelationType> list = ContactRelationType.getRelationshipTypes();
        for (ContactRelationType type : list) {
            if (type.getFromContactName().equals(type.getToContactName())) {
                result.put(type.getFromContactName(), type.hash());
            } else {
                result.put(type.getToContactName(), "to:" + type.hash());
                result.put(type.getFromContactName(), "from:" + type.hash());
            }
        }
        return result;
    }

    /**
     * Inverse of the choices: the bare hash for a symmetric type if toContact is at either end,
     * "from:"+hash if it is the from contact, "to:"+hash if it is the to contact, otherwise null.
     */
    public static String formatRelation(ContactRelation relation, Contact toContact) {	// to contact is not fact of relation, it is context
        if (relation.getRelationType().getFromContactName().equals(relation.getRelationType().getToContactName())) {
            if (toContact.equalsIgnoreContext(relation.getFromContact()) || toContact.equalsIgnoreContext(relation.getToContact())) {
                return relation.getRelationType().hash();
            } else {
                return null;
            }
        } else {
            if (toContact.equalsIgnoreContext(relation.getFromContact())) {
                return String.format("from:%s", relation.getRelationType().hash());
            }
            if (toContact.equalsIgnoreContext(relation.getToContact())) {
                return String.format("to:%s", relation.getRelationType().hash());
            }
        }
        return null;
    }

    public ContactRelationController(ViewController parent, CayenneContext context, ContactRelation record,
            Boolean isModal) throws IllegalStateException,
            NullPointerException {
        // True is always passed as the modal flag, whatever isModal holds.
        super(parent, context, record, true);
    }

    /**
     * The method extracts contact entity from parent controller, the controller
     * that has created this controller.
     *
     * @return - contact.
     */
    private Contact getParentContact() {
        // Only the two known parent types supply a contact; any other parent, or none, gives null.
        if (getParentController() != null) {
            if (getParentController() instanceof ContactEditController) {
                return ((ContactEditController) getParentController()).getContact();
            } else if (getParentController() instanceof ContactDetailsMediator) {
                return ((ContactDetailsMediator) getParentController()).getContact();
            }
        }
        return null;
    }

    @Override
    protected void init() {
        // append parent contact name after label contact1.
        if (getParentContact() != null) {
            if (getParentContact().getIsCompany()) {
                setValueForKey(CONTACT1_LABEL, getParentContact().getLastName());
            } else {
                setValueForKey(CONTACT1_LABEL, getParentContact().getFirstName() + " " + getParentContact().getLastName());
            }
        }
        setViewPanel(new ContactRelationView(this), "CONTROL_PANEL_EDIT");
        super.init();
        // Fired after super.init(): value 0 for the next/previous property controls, then a change
        // on both keys.
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY",  0));
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY",  0));
        fireEvent(new CustomValueChangeEvent(this, CONTACT2));
        fireEvent(new CustomValueChangeEvent(this, RELATION_TYPE_PROXY));
    }


    /**
     * Return content for related contact & relation type.
     */
    @Override
    public Map<String, ?> getChoicesForKey(String key) {
        if (RELATION_TYPE_PROXY.equals(key)) {
            return getContactRelationChoices();
        } else {
            return super.getChoicesForKey(key);
        }
    }

    @Override
    public void setValueForKey(String key, Object value) {
        // Picking a contact replaces the record itself, not only a field.
        if (CONTACT2.equals(key)) {
            Contact relatedContact = (Contact) value;

            ContactRelation relation = ContactUtil.getRelation(getParentContact(), relatedContact);

            /* the old one thrash from hell all stuff connected with thid nasty property contact2*/
            ContactRelation oldRelation = getRecord();	// old
            // Only an unsaved record is deleted from the context; a saved relation stays as it
            // was.
            if (oldRelation	.isNewRecord()) {
                getContext().deleteObjects(oldRelation);
            }

            if (relation != null) {
                ContactRelation localRelation = (ContactRelation) getContext().localObject(relation);
                setRecord(localRelation);
            } else {
                ContactRelation newRelation = (ContactRelation) getContext().newObject(ContactRelation.class);
                setRecord(newRelation);
            }
            /* forced set contact2 !!! and call super classable method must be last call for property contact2. */
            super.setValueForKey(CONTACT2, relatedContact);	// very ugly final solution
            fireEvent(new CustomValueChangeEvent(this, CONTACT2));
            fireEvent(new CustomValueChangeEvent(this, RELATION_TYPE_PROXY));
        } else if (RELATION_TYPE_PROXY.equals(key) && value != null) {
            String val = (String) value;
            // Drops everything up to the first colon, e.g. "to:abc" gives "abc". An unprefixed
            // value has no colon, so indexOf returns -1 and the whole string is kept.
            String typeHash = val.substring(val.indexOf(":") + 1);
            Iterator iterator = ContactRelationType.getRelationshipTypes().iterator();
            ContactRelationType type = null;
            while (iterator.hasNext()) {
                type = (ContactRelationType) iterator.next();
                if (type.hash().equals(typeHash)) {
                    getRecord().setRelationType(type);
                    // "to:" puts the parent at the from end and the chosen contact at the to end.
                    // "from:" and unprefixed values do the reverse.
                    if (val.startsWith("to:")) {
                        getRecord().setFromContact(getParentContact());
                        getRecord().setToContact((Contact) getValueForKey(CONTACT2));
                    } else {
                        getRecord().setToContact(getParentContact());
                        getRecord().setFromContact((Contact) getValueForKey(CONTACT2));
                    }

                    // Stops at the first matching hash; if nothing matches, the record is left
                    // unchanged.
                    return;
                }
            }
        } else {
            super.setValueForKey(key, value);
        }
    }

    @Override
    public Object getValueForKey(String key) {
        // Recomputed from the record while both a contact and a type are set, so a contact at
        // neither end gives null. Otherwise the base value is returned.
        if (RELATION_TYPE_PROXY.equals(key)) {
            Contact relatedContact = (Contact) super.getValueForKey(CONTACT2);
            if (relatedContact != null && getRecord().getRelationType() != null) {
                return formatRelation(getRecord(), relatedContact);
            }
        }
        return super.getValueForKey(key);
    }

    @Override
    public ValidationResult performLocalValidation() {
        // Each missing key adds its own failure, so both messages can appear together.
        ValidationResult vr = super.performLocalValidation();
        if (getValueForKey(CONTACT2) == null) {
            vr.addFailure(ValidationFailure.validationFailure(this, CONTACT2, "Please select a contact"));
        }
        if (getValueForKey(RELATION_TYPE_PROXY) == null) {
            vr.addFailure(ValidationFailure.validationFailure(this, RELATION_TYPE_PROXY, "Please select a contact relation"));
        }
        return vr;
    }


    @Override
    public String getEntityName() {
        return "Contact relation";
    }

    @Override
    public String getRecordDescription() {
        return "";
    }

    class ContatRelationProxy {
        String fromName;
        String toName;
    }
}
