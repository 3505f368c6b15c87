/*
 * Lets a user contra a credit note, the edited Invoice whose negated amount owing is the credit
 * available, against the same contact's owing invoices by building one PaymentIn in the edit
 * context. init creates that payment and publishes the contact and owing invoices to the view.
 * Each selection event then allocates or deallocates an invoice through InvoiceUtil, re-sums the
 * payment lines into the payment amount and refreshes the amount left. On commit the credit note
 * itself receives the negated total, and validation rejects a payment with no lines or unbalanced
 * lines.
 */
package ish.oncourse.controller.financial;

import ish.common.types.KeyCode;
import ish.common.types.PaymentStatus;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentLineInterface;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.InvoiceListController;
import ish.oncourse.controller.entity.PaymentInListController;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.oncourse.view.financial.ContraInvoiceView;
import ish.util.InvoiceUtil;
import ish.util.MoneyFormatter;
import ish.util.PaymentMethodUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.ProgressComponent;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.PersistenceState;

/**
 * Controller for handling contra invoices.
 *
 */
public class ContraInvoiceViewController extends EditController<Invoice> {

	/**
	 * Keys shared with the view through setValueForKey, getValueForKey and CustomValueChangeEvent.
	 */
	public static final String OWING_INVOICES = "owing_invoices";
	public static final String AMOUNT_LEFT_PROPERTY = "amount_left";
	public static final String CREDIT_AMOUNT_MESSAGE = "credit_amount_message";

	/**
	 * Created once in init and changed by every allocation; updatePaymentAmount keeps its amount
	 * equal to the sum of its lines.
	 */
	private PaymentIn payment;
	/**
	 * Handed to every InvoiceUtil allocate and deallocate call together with the payment.
	 */
	private List<PaymentLineInterface> paymentInLines = new ArrayList<PaymentLineInterface>();

	public ContraInvoiceViewController(ViewController parent, CayenneContext context, Invoice record, boolean isModal) {
		super(parent, context, record, isModal);

	}

	/**
	 * @see ish.oncourse.controller.EditController#init()
	 */
	@Override
	public void init() {
		keyCode = KeyCode.INVOICE;
		// Created in the same context as the edited record, so it is committed or rolled back with
		// it.
		payment = (PaymentIn) getContext().newObject(PaymentIn.class);
		//the payment method could be contra or credit note type.
		SetPaymentMethod.valueOf(PaymentMethodUtil.getCONTRAPaymentMethods(getContext(), PaymentMethod.class), payment).set();
		payment.setStatus(PaymentStatus.SUCCESS);
		// The payer is the credit note's contact, the same contact whose owing invoices are
		// offered.
		payment.setPayer(getRecord().getContact());
		
		//add root view panel
		ContraInvoiceView view = new ContraInvoiceView(this);
		setViewPanel(view, "CONTROL_PANEL_EDIT");

		// add the contact value
		setValueForKey("contact", getRecord().getContact());
		setValueForKey(OWING_INVOICES, getRecord().getContact().getOwingInvoices());

		super.init();

		// Runs after the view panel is set and the base init is done, so the view gets the initial
		// values.
		updateView();

	}

	/** Fires property change events, so the different views are invoked with the new values */
	private void updateView() {
		fireEvent(new CustomValueChangeEvent(this, "contact"));
		fireEvent(new AccessRightsChangeEvent(this, "contact", 1));
		fireEvent(new CustomValueChangeEvent(this, OWING_INVOICES));
		fireEvent(new CustomValueChangeEvent(this, AMOUNT_LEFT_PROPERTY));
	}

	/**
	 * Formatters for this view. Money formatter for the amount and the amount left.
	 * 
	 * @see ish.oncourse.controller.EditController#getFormatterForKey(java.lang.String)
	 */
	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		// Both money keys use the money formatter; every other key falls back to the base
		// formatter.
		if ("amount".equals(key)) {
			return MoneyFormatter.getInstance();
		}
		if (AMOUNT_LEFT_PROPERTY.equals(key)) {
			return MoneyFormatter.getInstance();
		}
		return super.getFormatterForKey(key);
	}

	/**
	 * Gets the value for the given key.
	 * 
	 * @see ish.oncourse.controller.ViewController#getValueForKey(java.lang.String)
	 * @param key key
	 * @return the value for the key
	 */
	@Override
	public Object getValueForKey(String key) {
		switch (key) {
		case OWING_INVOICES:
			return getRecord().getContact().getOwingInvoices();
		case AMOUNT_LEFT_PROPERTY:
			// A credit note owing -100.00 with payment lines totalling 30.00 leaves 100.00 - 30.00
			// = 70.00 to allocate.
			return getRecord().getAmountOwing().negate().subtract(getPayment().getAmount());
		case CREDIT_AMOUNT_MESSAGE:
			// The credit total is shown as a positive figure by negating the negative amount
			// owing.
			return "Please choose one or more invoices to contra against the credit note for a total value of "
					+ getRecord().getAmountOwing().negate();
		default:
			return super.getValueForKey(key);
		}
	}

	/**
	 * @see ish.oncourse.controller.EditController#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if ("SELECT_RECORD_ACTION".equals(evt.getPropertyName())) {
			Invoice inv = (Invoice) evt.getNewValue();
			Money toBePaid = (Money) inv.getValueForKey("invoice_to_be_paid_property");
			Money amountLeft = (Money) getValueForKey(AMOUNT_LEFT_PROPERTY);

			// If the invoice has nothing to be paid and no credit is left, a dialog is shown and
			// no state changes. An unpaid invoice is allocated the whole amount left. An
			// unselected invoice with a positive to-be-paid amount is allocated that amount. Any
			// other case, such as clicking an already selected invoice, deallocates it.
			if (toBePaid.isZero() && amountLeft.isZero()) {
				getFrame().createModalDialog("There is no more money to allocate, unselect some other invoice first");
				return;
			} else if (toBePaid.isZero() && amountLeft.isGreaterThan(Money.ZERO)) {
				InvoiceUtil.invoiceAllocate(inv, amountLeft, getPayment(), paymentInLines);
			} else if (!inv.getIsSelected() && toBePaid.isGreaterThan(Money.ZERO) && amountLeft.isGreaterThan(Money.ZERO)) {
				InvoiceUtil.invoiceAllocate(inv, toBePaid, getPayment(), paymentInLines);
			} else {
				InvoiceUtil.invoiceDeallocate(inv, getPayment(), paymentInLines);
			}

			// Order matters here: the invoice's owing is refreshed first, then the payment amount
			// is re-summed from its lines, and only then is the amount left recomputed. This way
			// the left value includes this allocation.
			inv.updateAmountOwing();

			updatePaymentAmount();
			setValueForKey(AMOUNT_LEFT_PROPERTY, getRecord().getAmountOwing().negate().subtract(getPayment().getAmount()));

			fireEvent(new CustomValueChangeEvent(this, OWING_INVOICES));
			fireEvent(new CustomValueChangeEvent(this, AMOUNT_LEFT_PROPERTY));
			// Re-validates after each change so the empty or unbalanced payment errors follow the
			// selection.
			processValidation();

		} else {
			super.propertyChange(evt);
		}
	}

	/**
	 * @see ish.oncourse.controller.EditController#getEntityName()
	 */
	@Override
	public String getEntityName() {
		return "Contra Invoice";
	}

	/**
	 * @see ish.oncourse.controller.EditController#getRecordDescription()
	 */
	@Override
	public String getRecordDescription() {
		return "";
	}

	/**
	 * @return the payment
	 */
	private PaymentIn getPayment() {
		return payment;
	}

	/**
	 * Update the amount of payment which is total of payment lines.
	 */
	private void updatePaymentAmount() {
		// Sums every line the payment returns, including lines marked deleted. An empty payment
		// gives zero.
		Money sum = Money.ZERO;
		for (PaymentInLine pil : getPayment().getPaymentInLines()) {
			sum = sum.add(pil.getAmount());
		}

		getPayment().setAmount(sum);
	}

	/**
	 * If paymentAmount doesn't equal to -amount, then pop up window to say there is an error.
	 * 
	 * @see ish.oncourse.controller.EditController#commitChanges(boolean,
	 *      ish.view.components.ProgressComponent)
	 */
	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {

		// Allocates the negated payment total to the credit note itself, then re-sums the lines.
		// For example, lines of 40.00 and 30.00 plus -70.00 on the credit note net to zero.
		InvoiceUtil.invoiceAllocate(getRecord(), getPayment().getAmount().negate(), getPayment(), paymentInLines);
		updatePaymentAmount();
		// A non-zero net shows an error and returns false before the base commit, so nothing is
		// saved.
		if (!getPayment().getAmount().isZero()) {
			getFrame().createModalDialog("Error during contra operation: invoces are not matching.");
			return false;
		}

		boolean success = super.commitChanges(disposeFrameAfterCommit, progress);

		// After a successful save, every open invoice and payment list is refreshed so it shows
		// the new lines.
		if (success) {
			List<ListController<? extends PersistentObject>> controllers = new Vector<ListController<? extends PersistentObject>>();
			controllers.addAll(controllerManager().getListControllersOfType(InvoiceListController.class));
			controllers.addAll(controllerManager().getListControllersOfType(PaymentInListController.class));
			for (ListController<? extends PersistentObject> lc : controllers) {
				lc.updateList();
			}
		}

		return success;
	}


	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult validationResult = super.performLocalValidation();

		//PaymentIn record should have at least one paymentInLine object to link it with Invoices
		if (getPayment().getPaymentInLines() == null || getPayment().getPaymentInLines().size() == 0) {
			// A contra needs at least one line linking the payment to an invoice.
			validationResult.addFailure(ValidationFailure.validationFailure(this, "paymentInLines", "There are no invoices selected."));
		}

		// make sure that the payment total matches the amount allocated against it
		Money paymentInLinesSum = Money.ZERO;
		for (PaymentInLine pinline : getPayment().getPaymentInLines()) {
			// Lines marked for deletion are left out, so only lines that will remain are counted.
			if (pinline.getPersistenceState() != PersistenceState.DELETED) {
				paymentInLinesSum = paymentInLinesSum.add(pinline.getAmount());
			}
		}

		// The sum of the lines minus the payment amount must be zero. For example, lines of 40.00
		// and 30.00 with an amount of 70.00 pass. A stale amount of 60.00 leaves 10.00 and flags
		// both the lines and the amount field.
		Money total = paymentInLinesSum.add(getPayment().getAmount().negate());
		if (total.compareTo(Money.ZERO) != 0) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, "paymentInLines",
					"The payment total does not match the allocated amount."));
			validationResult.addFailure(ValidationFailure.validationFailure(this, "amount",
					"The payment total does not match the allocated amount."));
		}

		return validationResult;
	}

}
