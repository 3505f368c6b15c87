/*
 * Represents a stored relation between two contacts with a relation type, set up for table
 * display. Two extra keys resolve to the relation itself, so dedicated renderers can draw the
 * contact and type columns from one cell value. A static lookup offers relation types as choices
 * keyed by their names. The overridden setters move any contact or type they are given into this
 * relation's own object context before storing it. nullifyRelationships clears both contact ends
 * through those setters.
 */
package ish.oncourse.cayenne;

import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._ContactRelation;
import ish.oncourse.view.cell.TableCellRendererContactRelationContact;
import ish.oncourse.view.cell.TableCellRendererContactRelationType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContactRelation extends _ContactRelation {

    private static final Logger logger = LogManager.getLogger();
    private static final long serialVersionUID = 1L;

    public static final String DIAPLAY_CONTACT_PROP = "contact_prop";
    public static final String RELATION_PROP = "relation_prop";

    /**
     * Per-instance working values marked transient, so Java serialization leaves them out; nothing
     * in this class reads them.
     */
    public transient Contact orginatingContact;
    public transient Boolean orginatingContactTo;

    public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

    /**
     * Builds choices only for "relationType"; any other key gets null. Each type is entered under
     * both of its names, so a type from "Parent" to "Child" yields Parent→type and Child→type. A
     * name shared by several types maps to the last one read but keeps the position of its first
     * insertion. The types are read from a fresh dedicated context on every call.
     */
    public static Map<String, ?> getChoicesForKey(String key) {
        if (key.equals("relationType")) {
            LinkedHashMap<String, ContactRelationType> result = new LinkedHashMap<>();
            List<ContactRelationType> list = ContextManager.getNewDedicatedContext().select(SelectQuery.query(ContactRelationType.class));
            //Both with To and From contact names as duplicate are allowed
            for (ContactRelationType type : list) {
                result.put(type.getToContactName(), type);
                result.put(type.getFromContactName(), type);
            }

            return result;
        }
        return null;
    }

    /**
     * Override to return the contact relationship when the contact_prop or relation_prop key is passed in
     */
    @Override
    public Object getValueForKey(String key) {
        // Returning the whole relation lets the renderers from getDefaultRendererForKey read both
        // contacts and the type from a single cell value.
        if (DIAPLAY_CONTACT_PROP.equals(key) || RELATION_PROP.equals(key)) {
            return this;
        } else {
            return super.getValueForKey(key);
        }
    }

    /**
     * A new renderer is created on each call; keys other than the two display keys get null.
     */
    public static TableCellRenderer getDefaultRendererForKey(String key) {
        if (DIAPLAY_CONTACT_PROP.equals(key)) {
            return new TableCellRendererContactRelationContact();
        }

        if (RELATION_PROP.equals(key)) {
            return new TableCellRendererContactRelationType();
        }

        return null;
    }

    public static TableCellEditor getDefaultEditorForKey(String key) {

        return PersistentObject.getDefaultEditorForKey(key);
    }

    @Override
    public void nullifyRelationships() {
        super.nullifyRelationships();

        // Clearing goes through the overridden setters; given null, they skip localObject and
        // store null directly.
        setFromContact(null);
        setToContact(null);
    }

    @Override
    public boolean canBeDeletedFromDatabase() {
        return true;
    }

    @Override
    public void setRelationType(ContactRelationType relationType) {
        // localObject returns the copy of the type registered in this relation's context, so the
        // relationship does not point into another context. A relation that has no context keeps
        // the instance it was given.
        if (relationType != null && getObjectContext() != null) {
            relationType = (ContactRelationType) getObjectContext().localObject(relationType);
        }
        super.setRelationType(relationType);
    }

    @Override
    public void setToContact(Contact toContact) {
        if (toContact != null && getObjectContext() != null) {
            toContact = (Contact) getObjectContext().localObject(toContact);
        }
        super.setToContact(toContact);
    }

    @Override
    public void setFromContact(Contact fromContact) {
        if (fromContact != null && getObjectContext() != null) {
            fromContact = (Contact) getObjectContext().localObject(fromContact);
        }
        super.setFromContact(fromContact);
    }

    @Override
    public String toString() {
        // Shows both ends, each with the type's name for its side, e.g. "Ann(Parent) --
        // Ben(Child)". Missing parts show placeholders such as "(no from)".
        String result = "";

        if (getFromContact() == null)
            result = result + "(no from)";
        else
            result = result + getFromContact().getName(false);

        if (getRelationType() == null)
            result = result + "(no type)";
        else
            result = result + "(" + getRelationType().getFromContactName() + ")";

        result = result + " -- ";

        if (getToContact() == null)
            result = result + "(no to)";
        else
            result = result + getToContact().getName(false);

        if (getRelationType() == null)
            result = result + "(no type)";
        else
            result = result + "(" + getRelationType().getToContactName() + ")";

        return result;
    }
}
