/*
 * Backs one line of the ACL role editor, presenting a single access key's bitmask as five
 * checkboxes (view 1, create 2, edit 4, delete 8, print 16). The view reads and writes the
 * checkboxes through getValueForKey and setValueForKey, which translate between booleans and mask
 * bits on the record. Each write then enforces dependencies, both within the line and across
 * related key codes of the same role. Sibling lines are reached through the parent
 * ACLRoleEditController and told by CustomValueChangeEvent to reread their masks. init locks the
 * checkboxes whose rights are fixed by the key code.
 */
package ish.oncourse.controller.preference;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.ACLAccessKey;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.preference.ACLRoleKeyLineView;
import ish.view.ViewUtils;
import ish.view.components.CustomComponentInterface;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.PersistenceState;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One line of the ACL role editor, editing the access mask of a single ACLAccessKey.
 */
public class ACLRoleKeyLineController extends EditController<ACLAccessKey>
{
    private static Logger logger = LogManager.getLogger();

    /**
     * keys for properties
     */
    public static final String CHECKBOX_VIEW = "cb_view";
    /**
     * The same keys also name the checkboxes of other lines when events are propagated through the
     * parent controller.
     */
    public static final String CHECKBOX_EDIT = "cb_edit";
    public static final String CHECKBOX_CREATE = "cb_create";
    public static final String CHECKBOX_DELETE = "cb_delete";
    public static final String CHECKBOX_PRINT = "cb_print";

    /**
     * Constructor.
     * 
     * @param parent
     * @param context
     * @param record
     * @param isModal
     * @throws IllegalStateException
     * @throws NullPointerException
     */
    public ACLRoleKeyLineController(ViewController parent, CayenneContext context, ACLAccessKey record,
            boolean isModal) throws IllegalStateException, NullPointerException
    {
        super(parent, context, record, false);
    }

    /**
     * This method is used to hide a checkbox and its associated label.
     */
    public void hideCheckbox(String checkboxKey)
    {
        // Sends rights value 0 for the given checkbox key; the effect is left to the listeners
        // registered on the view in init.
        fireEvent(new AccessRightsChangeEvent(this, checkboxKey, 0));
    }

    /**
     * This method is used to modify the layout parameters.
     */
    public void removePlaceholders()
    {
        ((MigLayout) this.getEditView().getLayout()).setLayoutConstraints("wrap 6, hidemode 0");
        // Lays out the panel at once so the new constraints apply without waiting for a later
        // layout pass.
        this.getEditView().doLayout();
    }

    /**
     * This method is used to rename a checkbox label.
     */
    public void renameCheckBox(String checkboxKey, String label)
    {
        fireEvent(new CustomPropertyChangeEvent(this, checkboxKey, "label_changed", label));
    }

    /**
     * @see ViewController#init()
     */
    @Override
    public void init()
    {
        // The view is created and its custom listeners registered before any of the lock events
        // below are fired.
        setViewPanel(new ACLRoleKeyLineView(this), "CONTROL_PANEL_NONE");
        ViewUtils.registerCustomListeners(getEditView(), this);
        try
        {
            // A validation failure here is swallowed so that the locking and refresh below still
            // run.
            processValidation();
        }
        catch (Exception ignored)
        {

        }

        // Lock fields according to AccessKey
        setEnabled(CHECKBOX_VIEW, 1);
        // The rights values passed here are the same mask bits that getValueForKey tests for each
        // checkbox.
        setEnabled(CHECKBOX_EDIT, 4);
        setEnabled(CHECKBOX_CREATE, 2);
        setEnabled(CHECKBOX_DELETE, 8);
        setEnabled(CHECKBOX_PRINT, 16);

        // Runs after the lock events so the components are refreshed in their final state.
        refreshCustomComponents();

    }

    /**
     * Locks a checkbox only when its bit is set in the key code's always-allowed or never-allowed
     * mask. Otherwise no event is fired. For example, with an always-allowed mask of 3, view (1)
     * and create (2) get the lock event but edit (4) does not.
     */
    private void setEnabled(String name, int right)
    {
        if ((getRecord().getKeycode().getAlwaysAllowedMask() & right) > 0
                || (getRecord().getKeycode().getNeverAllowedMask() & right) > 0)
        {
            fireEvent(new AccessRightsChangeEvent(this, name, 1));
        }

    }

    /**
     * @see ViewController#getValueForKey(String)
     */
    @Override
    public Object getValueForKey(String key)
    {
        // mask bits: view 1, create 2, edit 4, delete 8, print 16
        switch (key)
        {
            // Each case tests one bit: for mask 5 (1 + 4), view and edit read true and create,
            // delete and print read false. Other keys go to the base controller.
            case CHECKBOX_VIEW:
                return (getRecord().getMask() & 1) > 0;
            case CHECKBOX_EDIT:
                return (getRecord().getMask() & 4) > 0;
            case CHECKBOX_CREATE:
                return (getRecord().getMask() & 2) > 0;
            case CHECKBOX_DELETE:
                return (getRecord().getMask() & 8) > 0;
            case CHECKBOX_PRINT:
                return (getRecord().getMask() & 16) > 0;
            default:
                return super.getValueForKey(key);
        }
    }

    /**
     * @see ViewController#setValueForKey(String, Object)
     */
    @Override
    public void setValueForKey(String key, Object value)
    {
        switch (key)
        {
            case CHECKBOX_VIEW:
                if (Boolean.TRUE.equals(value))
                {
                    getRecord().setMask(getRecord().getMask() | 1);
                }
                else
                {
                    // Turning view off sets the whole mask to 0, since every other right is
                    // dropped along with view. The four other checkboxes are then refreshed so
                    // they show false.
                    getRecord().setMask(0);
                    this.fireEvent(new CustomValueChangeEvent(this, CHECKBOX_EDIT));
                    this.fireEvent(new CustomValueChangeEvent(this, CHECKBOX_CREATE));
                    this.fireEvent(new CustomValueChangeEvent(this, CHECKBOX_DELETE));
                    this.fireEvent(new CustomValueChangeEvent(this, CHECKBOX_PRINT));
                }
                break;
            case CHECKBOX_EDIT:
                if (Boolean.TRUE.equals(value))
                {
                    // Granting edit also grants view if it is missing and refreshes the view
                    // checkbox; mask 0 becomes 4, then 5.
                    getRecord().setMask(getRecord().getMask() | 4);
                    if (getValueForKey(CHECKBOX_VIEW) == null || Boolean.FALSE.equals(getValueForKey(CHECKBOX_VIEW)))
                    {
                        getRecord().setMask(getRecord().getMask() | 1);
                        fireEvent(new CustomValueChangeEvent(this, CHECKBOX_VIEW));
                    }
                }
                else
                {
                    // Subtracting bit 4 relies on edit being set, as it is when its checkbox goes
                    // from checked to unchecked. Create depends on edit and is dropped too, so
                    // mask 7 becomes 3, then 1.
                    getRecord().setMask(getRecord().getMask() - 4);
                    if (getValueForKey(CHECKBOX_CREATE) != null && Boolean.TRUE.equals(getValueForKey(CHECKBOX_CREATE)))
                    {
                        getRecord().setMask(getRecord().getMask() - 2);
                        fireEvent(new CustomValueChangeEvent(this, CHECKBOX_CREATE));
                    }
                }
                break;
            case CHECKBOX_CREATE:
                if (Boolean.TRUE.equals(value))
                {
                    // Create needs both view and edit, so each missing one is added and its
                    // checkbox refreshed; mask 0 becomes 2, then 3, then 7.
                    getRecord().setMask(getRecord().getMask() | 2);
                    if (getValueForKey(CHECKBOX_VIEW) == null || Boolean.FALSE.equals(getValueForKey(CHECKBOX_VIEW)))
                    {
                        getRecord().setMask(getRecord().getMask() | 1);
                        fireEvent(new CustomValueChangeEvent(this, CHECKBOX_VIEW));
                    }
                    if (getValueForKey(CHECKBOX_EDIT) == null || Boolean.FALSE.equals(getValueForKey(CHECKBOX_EDIT)))
                    {
                        getRecord().setMask(getRecord().getMask() | 4);
                        fireEvent(new CustomValueChangeEvent(this, CHECKBOX_EDIT));
                    }
                }
                else
                {
                    // Only bit 2 is removed here; for payment plans, the rule at the end of this
                    // method may also remove delete.
                    getRecord().setMask(getRecord().getMask() - 2);
                }
                break;
            case CHECKBOX_DELETE:
                if (Boolean.TRUE.equals(value))
                {
                    // Delete and print are plain independent bits in this switch; payment plans
                    // add dependencies for delete further down.
                    getRecord().setMask(getRecord().getMask() | 8);
                }
                else
                {
                    getRecord().setMask(getRecord().getMask() - 8);
                }
                break;
            case CHECKBOX_PRINT:
                if (Boolean.TRUE.equals(value))
                {
                    getRecord().setMask(getRecord().getMask() | 16);
                }
                else
                {
                    getRecord().setMask(getRecord().getMask() - 16);
                }
                break;
            default:
                break;
        }

        /*
         * Viewing mass email also grants view on the 50-recipient email key
         */
        if (KeyCode.SPECIAL_EMAIL_MASS.equals(getRecord().getKeycode()) && getRecord().canView())
        {
            // The 50-recipient key is written only when it lacks view. It receives this record's
            // mask with bit 1 added, and its line is refreshed through the parent, which must be
            // an ACLRoleEditController for the cast to succeed.
            ACLAccessKey akey = getRecord().getRole().getAccessKeyForKeyCode(KeyCode.SPECIAL_EMAIL_50);
            if ((akey.getMask() & 1) != 1)
            {
                akey.setMask(getRecord().getMask() | 1);
                ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.SPECIAL_EMAIL_50,
                        new CustomValueChangeEvent(getParentController(), CHECKBOX_VIEW));
            }
        }

        /*
         * Same for SMS
         */
        if (KeyCode.SPECIAL_SMS_MASS.equals(getRecord().getKeycode()) && getRecord().canView())
        {
            // Mirrors the mass-email rule for the SMS keys, with the same check and the same
            // parent cast.
            ACLAccessKey akey = getRecord().getRole().getAccessKeyForKeyCode(KeyCode.SPECIAL_SMS_50);
            if ((akey.getMask() & 1) != 1)
            {
                akey.setMask(getRecord().getMask() | 1);
                ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.SPECIAL_SMS_50,
                        new CustomValueChangeEvent(getParentController(), CHECKBOX_VIEW));
            }
        }

        // This key is all-or-nothing: any write leaves it at 5 (view 1 + edit 4) when canView
        // holds and at 0 otherwise. For example, a viewed line at 17 after checking print is reset
        // to 5.
        if (KeyCode.SPECIAL_OVERRIDE_TUTOR_PAYRATE.equals(getRecord().getKeycode()))
        {
            if (getRecord().canView())
                // view and edit
                getRecord().setMask(5);
            else
                getRecord().setMask(0);
        }

        // Outcomes depend on other values
        if (KeyCode.OUTCOMES.equals(getRecord().getKeycode()) && getRecord().canEdit())
        {
            // Edit on outcomes pulls in view and edit on enrolment, and edit and create on
            // contact. Each sibling mask is rebuilt from this record's mask with one bit added, so
            // the second setMask on a sibling replaces the first, and each affected sibling
            // checkbox gets its own event.
            ACLAccessKey akey = getRecord().getRole().getAccessKeyForKeyCode(KeyCode.ENROLMENT);
            akey.setMask(getRecord().getMask() | 1);
            ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.ENROLMENT,
                    new CustomValueChangeEvent(getParentController(), CHECKBOX_VIEW));

            akey.setMask(getRecord().getMask() | 4);
            ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.ENROLMENT,
                    new CustomValueChangeEvent(getParentController(), CHECKBOX_EDIT));

            ACLAccessKey akey2 = getRecord().getRole().getAccessKeyForKeyCode(KeyCode.CONTACT);
            akey2.setMask(getRecord().getMask() | 4);
            ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.CONTACT,
                    new CustomValueChangeEvent(getParentController(), CHECKBOX_EDIT));

            akey2.setMask(getRecord().getMask() | 2);
            ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.CONTACT,
                    new CustomValueChangeEvent(getParentController(), CHECKBOX_CREATE));
        }

        // Enrolment key events depend on other values
        if (KeyCode.ENROLMENT.equals(getRecord().getKeycode()) && getRecord().canSomething())
        {
            // Any right on enrolment pulls in edit and create on contact. Contact first takes this
            // record's mask with bit 4, then bit 2 is added to its own mask, and both contact
            // checkboxes are refreshed.
            ACLAccessKey akey = getRecord().getRole().getAccessKeyForKeyCode(KeyCode.CONTACT);
            akey.setMask(getRecord().getMask() | 4);
            ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.CONTACT,
                    new CustomValueChangeEvent(getParentController(), CHECKBOX_EDIT));
            akey.setMask(akey.getMask() | 2);
            ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.CONTACT,
                    new CustomValueChangeEvent(getParentController(), CHECKBOX_CREATE));
        }

        // Contact key events depend on other values
        if (KeyCode.CONTACT.equals(getRecord().getKeycode()) && (!getRecord().canEdit() || !getRecord().canCreate()))
        {
            // Reverses the two rules above: contact without both edit and create clears enrolment
            // entirely and refreshes its view and edit checkboxes.
            ACLAccessKey akey = getRecord().getRole().getAccessKeyForKeyCode(KeyCode.ENROLMENT);
            akey.setMask(0);
            ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.ENROLMENT,
                    new CustomValueChangeEvent(getParentController(), CHECKBOX_VIEW));
            ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.ENROLMENT,
                    new CustomValueChangeEvent(getParentController(), CHECKBOX_EDIT));

            ACLAccessKey akey2 = getRecord().getRole().getAccessKeyForKeyCode(KeyCode.OUTCOMES);
            // 251 keeps every low bit except 4, so only the outcomes edit right is removed; mask 5
            // becomes 1 and mask 7 becomes 3.
            akey2.setMask(akey2.getMask() & 251);
            ((ACLRoleEditController) getParentController()).propagateEventToKeyLine(KeyCode.OUTCOMES,
                    new CustomValueChangeEvent(getParentController(), CHECKBOX_EDIT));
        }

        // mark the role as modified
        ((ACLRoleEditController) this.getParentController()).getRecord().setPersistenceState(PersistenceState.MODIFIED);

        /*
         * If no "edit" permission is granted to payment plans, then deleting payment plans is also not allowed.
         */
        if (KeyCode.PAYMENT_PLAN.equals(getRecord().getKeycode()))
            switch (key)
            {
                // Runs after the generic switch with the same key and value. Unchecking edit or
                // create also drops delete, and bit 8 is subtracted only while delete reads true.
                case ACLRoleKeyLineController.CHECKBOX_EDIT:
                    if (Boolean.FALSE.equals(value) &&
                            getValueForKey(ACLRoleKeyLineController.CHECKBOX_DELETE) != null
                            && Boolean.TRUE.equals(getValueForKey(ACLRoleKeyLineController.CHECKBOX_DELETE)))
                    {
                        getRecord().setMask(getRecord().getMask() - 8);
                        fireEvent(new CustomValueChangeEvent(this, ACLRoleKeyLineController.CHECKBOX_DELETE));
                    }
                    break;
                case ACLRoleKeyLineController.CHECKBOX_CREATE:
                    if (Boolean.FALSE.equals(value) &&
                            getValueForKey(ACLRoleKeyLineController.CHECKBOX_DELETE) != null
                            && Boolean.TRUE.equals(getValueForKey(ACLRoleKeyLineController.CHECKBOX_DELETE)))
                    {
                        getRecord().setMask(getRecord().getMask() - 8);
                        fireEvent(new CustomValueChangeEvent(this, ACLRoleKeyLineController.CHECKBOX_DELETE));
                    }
                    break;
                // Checking delete on a payment plan adds view, edit and create one at a time,
                // refreshing each checkbox; from mask 8 the result is 9, then 13, then 15.
                case ACLRoleKeyLineController.CHECKBOX_DELETE:
                    if (Boolean.TRUE.equals(value))
                    {
                        if (getValueForKey(ACLRoleKeyLineController.CHECKBOX_VIEW) == null
                                || Boolean.FALSE.equals(getValueForKey(ACLRoleKeyLineController.CHECKBOX_VIEW)))
                        {
                            getRecord().setMask(getRecord().getMask() | 1);
                            fireEvent(new CustomValueChangeEvent(this, ACLRoleKeyLineController.CHECKBOX_VIEW));
                        }
                        if (getValueForKey(ACLRoleKeyLineController.CHECKBOX_EDIT) == null
                                || Boolean.FALSE.equals(getValueForKey(ACLRoleKeyLineController.CHECKBOX_EDIT)))
                        {
                            getRecord().setMask(getRecord().getMask() | 4);
                            fireEvent(new CustomValueChangeEvent(this, ACLRoleKeyLineController.CHECKBOX_EDIT));
                        }
                        if (getValueForKey(ACLRoleKeyLineController.CHECKBOX_CREATE) == null
                                || Boolean.FALSE.equals(getValueForKey(ACLRoleKeyLineController.CHECKBOX_CREATE)))
                        {
                            getRecord().setMask(getRecord().getMask() | 2);
                            fireEvent(new CustomValueChangeEvent(this, ACLRoleKeyLineController.CHECKBOX_CREATE));
                        }
                    }
                    break;
            }
    }

    /**
     * @see ViewController#getEntityName()
     */
    @Override
    public String getEntityName()
    {
        return "ACLkey";
    }

    /**
     * @see ViewController#getRecordDescription()
     */
    @Override
    public String getRecordDescription()
    {
        return getRecord().getKeycode().getDisplayName();
    }

    /**
     * @see ViewController#getRecord()
     */
    @Override
    public ACLAccessKey getRecord()
    {
        return super.getRecord();
    }

    /**
     * Re-validates the parent controller (ACLRoleEditController) after a value change.
     */
    @Override
    public void valueChanged(CustomComponentInterface c, Object value)
    {
        // Validation reruns on the parent role editor, not just this line, since setValueForKey
        // can change sibling keys of the same role.
        super.valueChanged(c, value);
        getParentController().processValidation();
    }
}
