package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceLineDiscount;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.MembershipEditView;
import ish.view.components.CustomComponentInterface;

import java.beans.PropertyChangeEvent;

import org.apache.cayenne.query.ObjectSelect;

/**
 * Controller for displaying an editable Membership record.
 * 
 * When the expiry date changes a CustomValueChangeEvent is sent so that the
 * "start_day" value is refreshed.
 *
 */
public class MembershipEditController extends EditController<Membership> {

	/**
	 * Key read by getValueForKey for the list of invoice lines discounted through this
	 * membership's product.
	 */
	public static final String MEMBERSHIP_INVOICES_PROPERTY = "membership_invoices";

	/**
	 * Constructs an EditController for a Membership.
	 * 
	 * @param parent
	 *            the parent view controller used in initiating a blocker in the
	 *            parent
	 * @param context
	 *            the cayenneContext
	 * @param record
	 *            the Membership to be edited
	 * @param isModal
	 *            a flag indicating if the view is to be used as a modal dialog
	 * @throws IllegalStateException
	 * @throws NullPointerException
	 */
	public MembershipEditController(ViewController parent,
			CayenneContext context, Membership record, boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	/**
	 * @see EditController#init()
	 */
	@Override
	public void init() {

		keyCode = KeyCode.MEMBERSHIP;
		setViewPanel(new MembershipEditView(this), "CONTROL_PANEL_EDIT");

		// The base init runs after the view panel is set, and the access-rights events below are
		// fired after it, so they come later than anything the base init sends.
		super.init();

		// All six fields get the same level, including the derived "start_day" key and the price
		// reached through the invoice line.
		fireEvent(new AccessRightsChangeEvent(this, Membership.PRODUCT.getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, Membership.CONTACT.getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, Membership.CREATED_ON.getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, "start_day", 1));
		fireEvent(new AccessRightsChangeEvent(this, Membership.INVOICE_LINE.dot("price").getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, Membership.STATUS.getName(), 1));
	}

	/**
	 * @see EditController#getEntityName()
	 */
	public String getEntityName() {
		// Runtime class name, so a subclass of Membership reports its own name.
		return getRecord().getClass().getSimpleName();
	}

	public String getRecordDescription() {
		// Throws NullPointerException if the membership has no product.
		return getRecord().getProduct().getName();
	}

	/**
	 * The following key is supported in addition to the record's own keys:
	 * <ul>
	 * <li>membership_invoices - the invoice lines of the member's enrolments
	 * discounted through this membership product
	 * </ul>
	 * 
	 * @see EditController#getValueForKey(String)
	 */
	public Object getValueForKey(String key) {

		if (MEMBERSHIP_INVOICES_PROPERTY.equals(key)) {
			// Matches invoice lines with a discount that links, through DiscountMembership, to
			// this membership's product, and whose enrolment's student is this member's contact.
			// The product must be a MembershipProduct or the cast fails. A new query runs on every
			// call.
			return ObjectSelect.query(InvoiceLine.class)
				.where(InvoiceLine.INVOICE_LINE_DISCOUNTS.dot(InvoiceLineDiscount.DISCOUNT).dot(Discount.DISCOUNT_MEMBERSHIPS)
						.dot(DiscountMembership.MEMBERSHIP_PRODUCT).eq((MembershipProduct) getRecord().getProduct()))
				.and(InvoiceLine.ENROLMENT.dot(Enrolment.STUDENT).dot(Student.CONTACT).eq(getRecord().getContact_2()))
				.select(getContext());
		}

		return super.getValueForKey(key);
	}

	/**
	 * The following actions are supported:
	 * <ul>
	 * <li>load_invoice create EditController for Invoice
	 * </ul>
	 * 
	 * @see EditController#propertyChange(PropertyChangeEvent)
	 */
    public void propertyChange(PropertyChangeEvent event) {
    	
        if ("load_invoice".equals(event.getPropertyName())) {

        	// The event's new value must be an InvoiceLine, and the factory result must be an
        	// InvoiceEditController, or the casts fail. The invoice editor is opened with no
        	// parent controller.
        	InvoiceEditController invoiceEditController = (InvoiceEditController) ControllerFactory.createEditController(
        				((InvoiceLine)event.getNewValue()).getInvoice_2(), null, false);
        	
        	controllerManager().addController(invoiceEditController);

        } else {
            super.propertyChange(event);
        }

    }

	public void valueChanged(final CustomComponentInterface source, final Object value) {
		super.valueChanged(source, value);
		
		/**
		 * Update in turn dependant fields
		 */
		if (Membership.EXPIRY_DATE.getName().equals(source.getPropertyKey()) ){
			// "start_day" depends on the expiry date. It is refreshed only after
			// super.valueChanged has stored the new expiry.
			fireEvent(new CustomValueChangeEvent(this, "start_day"));
		}
	}
}
