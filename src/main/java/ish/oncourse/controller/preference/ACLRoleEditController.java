/*
 * Builds the edit screen for an access role: one line per permission key code, grouped under
 * section headers. On init the controller first adds any missing access keys to the role. It then
 * creates an ACLRoleKeyLineController for each key code it lists, hides and relabels that line's
 * checkboxes, and adds the line's view to the role view. The controller keeps the key lines so it
 * can forward events to them by key code and rebind them when the role record is replaced.
 */
package ish.oncourse.controller.preference;

import ish.common.types.KeyCode;
import ish.event.CustomEvent;
import ish.oncourse.cayenne.ACLAccessKey;
import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.preference.ACLRoleEditView;
import ish.oncourse.view.preference.ACLRoleKeyLineView;
import ish.view.components.ProgressComponent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ACLRoleEditController extends EditController<ACLRole> {
	
	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * Key line controllers in the order they were added to the view; propagateEventToKeyLine and
	 * updateAccessKeys both walk this list.
	 */
	private List<ACLRoleKeyLineController> keyLines;
	
	public ACLRoleEditController(ViewController parent, CayenneContext context, ACLRole record, Boolean isModal) throws IllegalStateException, NullPointerException 
	{
		super(parent, context, record, isModal);
	}
	
	@Override
	public void init()  
	{
		setViewPanel(new ACLRoleEditView(this),"CONTROL_PANEL_EDIT");
		setSupportLinkPath("advancedSetup.html#advancedSetup-Access");
		
		super.init();		

		ACLAccessKey accessKey;

		// Rebuilt on each init, so lines from an earlier init are not carried over.
		keyLines = new LinkedList<>();

		//This code checks for all key codes in the role objects.  If any are missing they will be added here.
		String checkboxesToDisable[] = {"cb_create", "cb_delete", "cb_edit", "cb_print"};
		// Collects the key codes the role already holds, so that only the absent ones get a new
		// key below.
		Set<KeyCode> usedKeyCodes = new HashSet<>();
		for (ACLAccessKey ak: getACLRole().getAccessKeys())
		{ usedKeyCodes.add(ak.getKeycode()); }
		for (KeyCode k : KeyCode.values())
		{
			if (!usedKeyCodes.contains(k))
			{
				// The new key is created in this controller's context and attached to the role, so
				// it is saved along with the role. This runs before any line is built, so the
				// lookups in initialiseAccessKeyWithKeyCode can find a key for every listed code.
				accessKey = (ACLAccessKey) getContext().newObject(ACLAccessKey.class);
				accessKey.setKeycode(k);
				// A mask of 0 makes the added key start with no permissions set.
				accessKey.setMask(0);
				accessKey.setRole(getACLRole());
			}
		}

		//Beginning of adding key lines to the ACL role edit view.
		((ACLRoleEditView) getEditView()).addHeaderLine("People and companies");
		// Each call appends one line under the header added just before it, so the order of these
		// calls is the display order.
		initialiseAccessKeyWithKeyCode(KeyCode.CONTACT);
		initialiseAccessKeyWithKeyCode(KeyCode.SYSTEMUSER);

		((ACLRoleEditView) getEditView()).addHeaderLine("Course management");
		initialiseAccessKeyWithKeyCode(KeyCode.COURSE);
		initialiseAccessKeyWithKeyCode(KeyCode.VET_COURSE);
		initialiseAccessKeyWithKeyCode(KeyCode.CLASS);
		initialiseAccessKeyWithKeyCode(KeyCode.OUTCOMES);
		initialiseAccessKeyWithKeyCode(KeyCode.BUDGET);
		initialiseAccessKeyWithKeyCode(KeyCode.SESSION);
		initialiseAccessKeyWithKeyCode(KeyCode.WAITING_LIST);
		
		((ACLRoleEditView) getEditView()).addHeaderLine("VET management");
		initialiseAccessKeyWithKeyCode(KeyCode.NTIS_DATA);
		initialiseAccessKeyWithKeyCode(KeyCode.CERTIFICATE);
		// Passing all four names hides create, delete, edit and print, and relabels the remaining
		// view box as "Allow", giving a single on/off line.
		initialiseAccessKeyWithKeyCode(KeyCode.PRINT_CERTIFICATE_WITHOUT_VERIFIED_USI, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.PRINT_CERTIFICATE_WITHOUT_USI, checkboxesToDisable);
		
		((ACLRoleEditView) getEditView()).addHeaderLine("Resources");
		initialiseAccessKeyWithKeyCode(KeyCode.SITE);
		initialiseAccessKeyWithKeyCode(KeyCode.ROOM);
		
		((ACLRoleEditView) getEditView()).addHeaderLine("Financial");
		initialiseAccessKeyWithKeyCode(KeyCode.ENROLMENT);
		initialiseAccessKeyWithKeyCode(KeyCode.ENROLMENT_DISCOUNT, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.APPLICATION);
		initialiseAccessKeyWithKeyCode(KeyCode.DISCOUNT);
		initialiseAccessKeyWithKeyCode(KeyCode.TUTOR_ROLE);
		initialiseAccessKeyWithKeyCode(KeyCode.PAYSLIP);
		initialiseAccessKeyWithKeyCode(KeyCode.INVOICE);
		// The third argument keeps the placeholders of the hidden boxes, unlike the other
		// four-name calls, which remove them.
		initialiseAccessKeyWithKeyCode(KeyCode.INVOICE_CREDIT, checkboxesToDisable, true);
		// A single name hides only that box. Because the array has one entry, no relabelling
		// happens, and placeholders are removed.
		initialiseAccessKeyWithKeyCode(KeyCode.PAYMENT_IN, "cb_edit");
		initialiseAccessKeyWithKeyCode(KeyCode.PAYMENT_OUT, "cb_edit");
		initialiseAccessKeyWithKeyCode(KeyCode.PAYMENT_METHOD);
		initialiseAccessKeyWithKeyCode(KeyCode.ACCOUNT);
		initialiseAccessKeyWithKeyCode(KeyCode.TRANSACTION);
		initialiseAccessKeyWithKeyCode(KeyCode.FINANCIAL_PREFERENCES);
		initialiseAccessKeyWithKeyCode(KeyCode.BANKING, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.RECONCILIATION, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.CORPORATE_PASS);
		initialiseAccessKeyWithKeyCode(KeyCode.PAYMENT_PLAN, "cb_print");

		((ACLRoleEditView) getEditView()).addHeaderLine("Special Actions");
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_DUPLICATE, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_CLASS_CANCEL, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_EXPORT_XML, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_CERTIFICATE, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_DE_DUPE, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_CANCEL_TRANSFER_ENROLMENTS, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_AVETMISS_EXPORT, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_IMPORT, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_OVERRIDE_TUTOR_PAYRATE, checkboxesToDisable, true);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_EDIT_NOTES, checkboxesToDisable);

		((ACLRoleEditView) getEditView()).addHeaderLine("Messaging");
		// Three names hide three boxes; since the length is not 4, view and create keep their
		// labels.
		initialiseAccessKeyWithKeyCode(KeyCode.MESSAGE, "cb_edit", "cb_delete", "cb_print");
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_EMAIL_50, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_EMAIL_MASS, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_SMS_50, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_SMS_MASS, checkboxesToDisable);
		
		((ACLRoleEditView) getEditView()).addHeaderLine("Web and Content management");
		initialiseAccessKeyWithKeyCode(KeyCode.ATTACHMENT_INFO);
		initialiseAccessKeyWithKeyCode(KeyCode.TAG);

		((ACLRoleEditView) getEditView()).addHeaderLine("Products");
		initialiseAccessKeyWithKeyCode(KeyCode.PRODUCT);
		initialiseAccessKeyWithKeyCode(KeyCode.MEMBERSHIP);
		initialiseAccessKeyWithKeyCode(KeyCode.VOUCHER);
		initialiseAccessKeyWithKeyCode(KeyCode.SALE);
		
		((ACLRoleEditView) getEditView()).addHeaderLine("Other");
		initialiseAccessKeyWithKeyCode(KeyCode.REPORT);
		initialiseAccessKeyWithKeyCode(KeyCode.EMAIL_TEMPLATE);
		initialiseAccessKeyWithKeyCode(KeyCode.EXPORT_TEMPLATE);
		initialiseAccessKeyWithKeyCode(KeyCode.SCRIPT_TEMPLATE);
		initialiseAccessKeyWithKeyCode(KeyCode.CONTACT_RELATION_TYPE);
		initialiseAccessKeyWithKeyCode(KeyCode.GENERAL_PREFERENCES);
		initialiseAccessKeyWithKeyCode(KeyCode.CONCESSION_TYPE);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_CHANGE_ADMINISTRATION_CENTRE, checkboxesToDisable);
		initialiseAccessKeyWithKeyCode(KeyCode.SPECIAL_TWO_FACTOR_AUTHENTICATION, checkboxesToDisable);

	}

	private void initialiseAccessKeyWithKeyCode(KeyCode aKeyCode)
	{
		// A null array skips both hiding and placeholder removal, so the line shows every
		// checkbox.
		initialiseAccessKeyWithKeyCode(aKeyCode, null);	
	}
	
	private void initialiseAccessKeyWithKeyCode(KeyCode aKeyCode, String ... checkboxesToDisable)
	{
		initialiseAccessKeyWithKeyCode(aKeyCode, checkboxesToDisable, false);	
	}

	/**
	 * Looks up the role's key for the code, wraps it in a line controller, adjusts its checkboxes,
	 * then registers the line both in keyLines and in the view.
	 */
	private void initialiseAccessKeyWithKeyCode(KeyCode aKeyCode, String[] checkboxesToDisable, boolean leavePlaceholders)
	{
		ACLAccessKey accessKey = this.getACLRole().getAccessKeyForKeyCode(aKeyCode);
		ACLRoleKeyLineController keyLine = new ACLRoleKeyLineController(this, getContext(), accessKey, false);

		if (checkboxesToDisable != null)
		{
			for (String checkboxName : checkboxesToDisable) {
				keyLine.hideCheckbox(checkboxName);
			}

			// Relabelling runs only when exactly four names are given. For example, with
			// {cb_create, cb_delete, cb_edit, cb_print}, only cb_view is absent from the list, so
			// only it is renamed "Allow".
			if (checkboxesToDisable.length == 4) {
				List<String> l = Arrays.asList(checkboxesToDisable);
				if (!l.contains("cb_view"))
					keyLine.renameCheckBox("cb_view", "Allow");
				if (!l.contains("cb_edit"))
					keyLine.renameCheckBox("cb_edit", "Allow");
				if (!l.contains("cb_print"))
					keyLine.renameCheckBox("cb_print", "Allow");
				if (!l.contains("cb_delete"))
					keyLine.renameCheckBox("cb_delete", "Allow");
				if (!l.contains("cb_create"))
					keyLine.renameCheckBox("cb_create", "Allow");
			}
			// Placeholder removal applies only when a non-null list was passed and
			// leavePlaceholders is false.
			if (!leavePlaceholders)
				keyLine.removePlaceholders();
		}

		// Added after configuration, so the view receives a line whose checkboxes are already set
		// up.
		keyLines.add(keyLine);
		((ACLRoleEditView) getEditView()).addKeyLine((ACLRoleKeyLineView) keyLine.getEditView());
	}	

	// Forwards the event to every key line controller handling the given key code.
	public void propagateEventToKeyLine(KeyCode keycode, CustomEvent event)
	{
		for (ACLRoleKeyLineController c : keyLines)
		{
			// Matches on the key code of each line's current record, so after updateAccessKeys
			// rebinds the lines, events follow the new role's keys.
			if (keycode.equals(c.getRecord().getKeycode()))
			{
				c.fireEvent(event);
			}
		}
	}

	/**
	 * @return The name of the entity that is edited.
	 */
	@Override
	public String getEntityName() {
		return "Role";
	}

	/**
	 * @return The description of entity.
	 */
	@Override
	public String getRecordDescription() {
		// The role's name is used as the description of the record being edited.
		return getACLRole().getName();
	}

	private ACLRole getACLRole() {
		return (ACLRole) getRecord();
	}

	@Override
	public void setRecord(PersistentObjectI record)
	{
		super.setRecord(record);
		// Rebinding runs after the superclass has stored the new record, because updateAccessKeys
		// reads the role through getRecord. It also iterates keyLines, which init creates.
		updateAccessKeys();
	}

	private void updateAccessKeys()
	{
		for (ACLRoleKeyLineController it : keyLines)
		{
			// Finds the new role's key for the line's current key code. When there is none, the
			// line keeps its old record but is still refreshed.
			ACLAccessKey accessKey = this.getACLRole().getAccessKeyForKeyCode(it.getRecord().getKeycode());
			if (accessKey != null)
			{
				it.setRecord(accessKey, true);
			}
			it.refreshCustomComponents();
		}
		// This runs after all the lines are rebound. A record whose persistence state reads 4 is
		// marked COMMITTED.
		if (4 == getRecord().getPersistenceState())
		{
			getRecord().setPersistenceState(PersistenceState.COMMITTED);
		}

	}

	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress)
	{
		// Logs at warn level how many objects in the context are uncommitted, then leaves the
		// commit to the superclass unchanged.
		logger.warn("saving : {}", getContext().uncommittedObjects().size());

		return super.commitChanges(disposeFrameAfterCommit, progress);
	}
}
