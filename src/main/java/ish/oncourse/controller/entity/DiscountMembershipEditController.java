/*
 * Edits one DiscountMembership, which joins a discount to a membership product, together with the
 * contact relation types it applies to. On init, a new record is attached to whichever parent
 * editor opened it. All ContactRelationType rows are then loaded and those already linked are
 * ticked. The ticks live as selection flags on the list stored under CONTACT_RELATIONS:
 * propertyChange toggles them, switching on apply-to-member-only clears them, and commitChanges
 * rebuilds the link records from them. Validation rejects a second link between the same discount
 * and membership product, checked from both sides.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.DiscountMembershipRelationType;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.DiscountMembershipEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DiscountMembershipEditController extends EditController<DiscountMembership> {
	private static Logger logger = LogManager.getLogger();

	public DiscountMembershipEditController(ViewController parent, CayenneContext context, DiscountMembership record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	public static final String TIMETABLE = "timetable";
	public static final String TAB_PANEL = "tabPanel";
	/**
	 * This is the key under which the relation-type list is stored with setValueForKey. It is also
	 * the property name used in access-rights and value-change events.
	 */
	public static final String CONTACT_RELATIONS = "contact_relations";

	@Override
	public void init() {
		keyCode = KeyCode.MEMBERSHIP;

		// Only a new record is bound to its parent's record. If the parent is neither a discount
		// editor nor a membership product editor, both sides stay unset.
		if (isNewRecord()) {
			if (getParentController() instanceof DiscountEditController) {
				getRecord().setDiscount(((DiscountEditController) getParentController()).getRecord());
			} else if (getParentController() instanceof MembershipProductEditController) {
				getRecord().setMembershipProduct(((MembershipProductEditController) getParentController()).getRecord());
			}
		}

		// All relation types are fetched into this editor's context, and ticks are kept as flags on
		// those objects, so resetRelationSelection clears them on commit and on cancel.
		List<ContactRelationType> relations = getContext().select(SelectQuery.query(ContactRelationType.class));
		List<DiscountMembershipRelationType> diRelationTypes = getRecord().getDiscountMembershipRelationTypes();

		// Every link is compared with every loaded type. For example, 5 types and 2 links give 10
		// hash comparisons.
		for (DiscountMembershipRelationType diRelation : diRelationTypes) {
			for (ContactRelationType relation : relations) {
				// The two objects are matched by hash() rather than by identity.
				if (relation.hash().equals(diRelation.getContactRelationType().hash())) {
					relation.setIsSelected(true);
				}
			}
		}

		// The list is stored before setViewPanel and super.init(). valueChanged, propertyChange,
		// commitChanges and resetRelationSelection all read this same list.
		setValueForKey(CONTACT_RELATIONS, relations);

		setViewPanel(new DiscountMembershipEditView(this), "CONTROL_PANEL_EDIT");
		super.init();

		// The side supplied by the parent gets level 4 and the other side gets level 0. The
		// numbers are passed to AccessRightsChangeEvent as they stand.
		if (getParentController() instanceof DiscountEditController) {
			fireEvent(new AccessRightsChangeEvent(this, DiscountMembership.MEMBERSHIP_PRODUCT.getName(), 4));
			fireEvent(new AccessRightsChangeEvent(this, DiscountMembership.DISCOUNT.getName(), 0));
		} else if (getParentController() instanceof MembershipProductEditController) {
			fireEvent(new AccessRightsChangeEvent(this, DiscountMembership.MEMBERSHIP_PRODUCT.getName(), 0));
			fireEvent(new AccessRightsChangeEvent(this, DiscountMembership.DISCOUNT.getName(), 4));
		}
		// Boolean.TRUE.equals treats a null flag as false, so the relation ticks get level 4
		// unless applyToMemberOnly is exactly TRUE, in which case they get level 1.
		fireEvent(new AccessRightsChangeEvent(this, CONTACT_RELATIONS, Boolean.TRUE.equals(getRecord().getApplyToMemberOnly()) ? 1 : 4));
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);
		if (DiscountMembership.APPLY_TO_MEMBER_ONLY.getName().equals(source.getPropertyKey())) {
			// Switching the flag on clears every tick in the stored list. Switching it off leaves
			// the ticks as they were.
			if (getRecord().getApplyToMemberOnly()) {
				List<ContactRelationType> list = (List<ContactRelationType>) getValueForKey(CONTACT_RELATIONS);
				for (ContactRelationType item : list) {
					item.setIsSelected(false);
				}
			}
			fireEvent(new AccessRightsChangeEvent(this, CONTACT_RELATIONS, getRecord().getApplyToMemberOnly() ? 1 : 4));
		}
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult result = super.performLocalValidation();

		// Scans the discount's other links. dm.equals(getRecord()) skips the record being edited,
		// and each other link to the same membership product adds one failure on
		// MEMBERSHIP_PRODUCT.
		if (getRecord().getDiscount() != null) {
			for (Iterator it = getRecord().getDiscount().getDiscountMemberships().iterator(); it.hasNext();) {
				DiscountMembership dm = (DiscountMembership) it.next();
				if (!dm.equals(getRecord()) && dm.getMembershipProduct() != null && getRecord().getMembershipProduct() != null) {
					if (dm.getMembershipProduct().equals(getRecord().getMembershipProduct())) {
						result.addFailure(ValidationFailure.validationFailure(this, DiscountMembership.MEMBERSHIP_PRODUCT.getName(),
								"Membership item can't be added twice. Please select other membership"));
					}
				}
			}
		}

		// This repeats the check from the membership product's side, so a single duplicate
		// produces failures on both fields.
		if (getRecord().getMembershipProduct() != null) {
			for (Iterator it = getRecord().getMembershipProduct().getDiscountMemberships().iterator(); it.hasNext();) {
				DiscountMembership dm = (DiscountMembership) it.next();
				if (!dm.equals(getRecord()) && dm.getDiscount() != null && getRecord().getDiscount() != null) {
					if (dm.getDiscount().equals(getRecord().getDiscount())) {
						result.addFailure(ValidationFailure.validationFailure(this, DiscountMembership.DISCOUNT.getName(),
								"Discount item can't be added twice. Please select other discount"));
					}
				}
			}
		}

		return result;
	}

	@Override
	public String getEntityName() {
		return "DiscountMembership";
	}

	@Override
	public String getRecordDescription() {
		return "";
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event's new value is the clicked ContactRelationType. Its is_selected flag is
		// flipped, listeners are told the list changed, and validation runs again. All other
		// events go to the superclass.
		if (evt.getPropertyName().equals("SELECT_RECORD_ACTION")) {
			ContactRelationType inv = (ContactRelationType) evt.getNewValue();
			inv.setValueForKey("is_selected", !(Boolean) inv.getValueForKey("is_selected"));
			fireEvent(new CustomValueChangeEvent(this, CONTACT_RELATIONS));
			processValidation();
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {

		// All existing links are deleted and then recreated from the ticks, rather than compared
		// one by one. The copy keeps the loop on a fixed list while the deletions may change the
		// relationship.
		ArrayList<DiscountMembershipRelationType> copy = new ArrayList<>(getRecord()
				.getDiscountMembershipRelationTypes());
		for (DiscountMembershipRelationType item : copy) {
			getContext().deleteObjects(item);
		}

		List<ContactRelationType> list = (List<ContactRelationType>) getValueForKey(CONTACT_RELATIONS);
		for (ContactRelationType item : list) {
			if (item.getIsSelected()) {
				DiscountMembershipRelationType newRelation = getContext().newObject(DiscountMembershipRelationType.class);
				newRelation.setContactRelationType(item);
				newRelation.setDiscountMembership(getRecord());
			}
		}

		// The flag becomes true only when the relationship list ends up empty. For example, two
		// ticked types give a size of 2, so the flag is false.
		getRecord().setApplyToMemberOnly(getRecord().getDiscountMembershipRelationTypes().size() == 0);

		// Flags are cleared before the superclass commit so the objects do not carry ticks
		// into later edits.
		resetRelationSelection();
		return super.commitChanges(disposeFrameAfterCommit, progress);
	}

	@Override
	public boolean cancelEditRecord(boolean showDialog) {
		// Clears the ticks and closes the editor without any prompt, whatever showDialog is, and
		// always reports true.
		resetRelationSelection();
		dispose();

		return true;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		// Escape triggers cancelEditRecord. Every event, Escape included, is still passed on to
		// the superclass afterwards.
		if (event instanceof KeyEvent) {
			KeyEvent kEvent = (KeyEvent) event;
			if (kEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
				cancelEditRecord(true);
			}
		}
		super.eventDispatched(event);
	}

	/**
	 * Sets every relation type in the stored list back to unselected. It is called on both commit
	 * and cancel.
	 */
	private void resetRelationSelection() {
		List<ContactRelationType> relationTypes = (List<ContactRelationType>) getValueForKey(CONTACT_RELATIONS);
		for (ContactRelationType relationType : relationTypes) {
			relationType.setIsSelected(false);
		}
	}
}
