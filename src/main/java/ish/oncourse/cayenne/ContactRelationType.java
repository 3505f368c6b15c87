/*
 * Holds the pair of role names, from-side and to-side, that makes up a contact relation type. It
 * also holds an in-memory selection flag, exposed through the key-value accessors alongside a
 * derived display name. The static helpers fetch all types from a given context or the shared one,
 * and validation requires both names before saving.
 */
package ish.oncourse.cayenne;

import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.glue._ContactRelationType;
import ish.validation.ValidationFailure;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationResult;

public class ContactRelationType extends _ContactRelationType {

    private static final long serialVersionUID = 1L;
    public transient Boolean toContact;

   public static final String IS_SELECTED = "is_selected";
   public static final String CONTACT_RELATION_NAME = "contact_relation_name";

    /**
     * Kept in a transient field rather than an entity attribute, so it is dropped on serialization
     * and starts false on each instance.
     */
    private transient boolean isSelected = false;

    public final static Set<String> allPropertyKeys;

    static {
        // Only IS_SELECTED is added to the mapped keys; CONTACT_RELATION_NAME is answered by
        // getValueForKey but is not listed.
        Set<String> propkeys = new LinkedHashSet<>(_PropertyKeys);
        propkeys.add(IS_SELECTED);
        allPropertyKeys = Collections.unmodifiableSet(propkeys);
    }


    public String hash(){
        // Order matters: a type from "Parent" to "Child" gives "Parent-Child", while the reverse
        // type gives "Child-Parent".
        return getFromContactName() + "-" + getToContactName();
    }
    public static List<ContactRelationType> getRelationshipTypes() {

        return getRelationshipTypes(ContextManager.getSharedContext());
    }


    public static List<ContactRelationType> getRelationshipTypes(CayenneContext cc) {
        return cc.select(SelectQuery.query(ContactRelationType.class));
    }

    public static Class<?> getDataTypeForKey(String key) {
        switch (key) {
            case IS_SELECTED:
                return Boolean.class;
            case CONTACT_RELATION_NAME:
                return String.class;
            default:
                return _ContactRelationType.getDataTypeForKey(key);
        }
    }

    @Override
    public Object getValueForKey(String key) {
        if (IS_SELECTED.equals(key)) {
            return getIsSelected();
        } else if (CONTACT_RELATION_NAME.equals(key)) {
            // A symmetric type shows one name, e.g. "Sibling"; otherwise a type from "Parent" to
            // "Child" shows "Parent - Child". The to-side name is expected to be non-null here.
            if(getToContactName().equals(getFromContactName())) {
                return getToContactName();
            }

            return String.format("%s - %s", getFromContactName(), getToContactName());
        } else {
            return super.getValueForKey(key);
        }
    }

    @Override
    public void setValueForKey(String key, Object value) {

        if (IS_SELECTED.equals(key)) {
            setIsSelected(((Boolean) value));
        } else {
            super.setValueForKey(key, value);
        }
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        // The value is unboxed, so callers, setValueForKey included, must pass a non-null Boolean.
        this.isSelected = isSelected.booleanValue();
    }

    @Override
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);

        // Only null or zero-length names fail; a name made only of spaces passes.
        if (this.getToContactName() == null || this.getToContactName().length() == 0) {

            result.addFailure(ValidationFailure.validationFailure(this, TO_CONTACT_NAME.getName(), "Please specify the name"));

        }
        if (this.getFromContactName() == null || this.getFromContactName().length() == 0) {

            result.addFailure(ValidationFailure.validationFailure(this, FROM_CONTACT_NAME.getName(), "Please specify the name"));
        }
    }

    @Override
    public void onEntityCreation() {
        super.onEntityCreation();
        // Leaves any existing value in place and fills in false only when none was set.
        if (getDelegatedAccessToContact() == null) {
            setDelegatedAccessToContact(false);
        }
    }
}
