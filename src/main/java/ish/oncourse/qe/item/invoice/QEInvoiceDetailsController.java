package ish.oncourse.qe.item.invoice;

import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.invoice.actions.ActionAddOtherCharge;
import ish.oncourse.qe.item.invoice.actions.ActionChangeOtherChargeName;
import ish.oncourse.qe.item.invoice.actions.ActionChangeOtherChargePrice;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * <p>
 * Represents a controller of {@link QEInvoiceDetailsView}.<br/>
 * Controls the view which represents editable invoice details; data
 * manipulation is delegated to the main controller.
 * </p>
 * 
 */
public class QEInvoiceDetailsController extends AbstractActionController<QEInvoiceDetailsMediator> {
	private QEInvoiceValue value;

	/**
	 * Gets value of controlled view's data.
	 * 
	 * @return value of controlled view's data
	 */
	public QEInvoiceValue getValue() {
		return this.value;
	}

	/**
	 * Sets value of controlled view's data.
	 * 
	 * @param value
	 *            value of controlled view's data
	 */
	public void setValue(QEInvoiceValue value) {
		this.value = value;
	}

	/**
	 * <p>
	 * Gets invoice from the main controller's model.
	 * </p>
	 * 
	 * @return current invoice
	 */
	protected Invoice getInvoice() {
		return this.getMainController().getModel().getInvoice();
	}

	/**
	 * <p>
	 * Gets all invoices that are associated with current invoice and form a
	 * single payment plan, if such exists. Delegates to the main controller's
	 * model.
	 * </p>
	 * 
	 * @return invoices, associated with current invoice
	 */
	protected List<Invoice> getPaymentPlanInvoices() {
		return this.getMainController().getModel().getPaymentPlanInvoices();
	}

	/**
	 * <p>
	 * Performs the main controller's set payer action to set new payer of an
	 * invoice, then refreshes the view.
	 * </p>
	 * 
	 * @param payer
	 *            changed payer of an invoice
	 * @return action result
	 */
	public ActionResult changeInvoicePayer(Contact payer) {
		// The view is rebuilt from the model whatever the action returned.
		AbstractAction action = this.getMainController().createActionSetPayer(payer);
		ActionResult result = this.performAction(action);
		this.refreshView();
		return result;
	}

	/**
	 * <p>
	 * Changes customer reference at invoice object.
	 * </p>
	 * 
	 * @param invoice
	 *            for which customer reference should be changed
	 * @param customerReference
	 *            new value for customer reference
	 * @return action result
	 */
	public ActionResult changeCustomerReference(Invoice invoice, String customerReference) {
		// This is set straight on the entity with no action or validation, so every input,
		// including null, is accepted.
		invoice.setCustomerReference(customerReference);
		return new ActionResult();
	}
	/**
	 * <p>
	 * Changes invoice due date. Validates that due date should be later or same as invoice date.
	 * </p>
	 * 
	 * @param invoice for which due date should be changed
	 * @param dueDate new value for due date
	 * @return action result
	 */
	public ActionResult changeInvoiceDueDate(Invoice invoice, Date dueDate) {
		// The check is calendar-day based: a due date later on the same day, or earlier on that
		// same day, passes because DateUtils.isSameDay ignores the time. For example, invoice
		// 10:00 and due 09:00 on the same day is accepted. Neither date may be null, since
		// before() and isSameDay() would throw.
		if(invoice.getInvoiceDate().before(dueDate) || DateUtils.isSameDay(invoice.getInvoiceDate(), dueDate)) {
			invoice.setDateDue(dueDate);
			return new ActionResult();
		} else {
			ActionResult result = new ActionResult();
			result.setResult(ActionResult.Result.FAILURE);
			// The failure key is the enum constant's name, so renaming InvoiceFields.dueDate
			// changes the key. The invoice keeps its old due date on this path.
			result.addValidationFailure(QEValidationFailure.valueOf(InvoiceFields.dueDate.name(), "Invoice due date should be after invoice date or have the same date.", true));
			return result;
		}
	}
	/**
	 * <p>
	 * Changes invoice public notes.
	 * </p>
	 * 
	 * @param invoice for which public notes should be changed
	 * @param publicNotes new value for public notes
	 * @return action result
	 */
	public ActionResult changeInvoicePublicNotes(Invoice invoice, String publicNotes) {
		// This is called for every document event, so the invoice always holds the full current
		// text. No validation is done.
		invoice.setPublicNotes(publicNotes);
		return new ActionResult();
	}

	/**
	 * <p>
	 * Performs the main controller's remove other charge action and shows the
	 * invoice details again.
	 * 
	 * @param otherCharge
	 *            concrete entity representing given other charge line
	 * @return action result
	 */
	public ActionResult removeOtherCharge(InvoiceLine otherCharge) {
		// The details are shown again whatever the removal returned, and the caller always gets a
		// default result.
		this.performAction(this.getMainController().createActionRemoveOtherCharge(otherCharge));
		this.getMainController().showInvoiceDeatils();
		return new ActionResult();
	}

	/**
	 * <p>
	 * Performs {@link ActionAddOtherCharge}; on success shows the invoice
	 * details again.
	 * </p>
	 * 
	 * @param name
	 *            of the new other charge
	 * @param price
	 *            of the new other charge
	 * @param account
	 *            of the new other charge
	 * @param tax
	 *            of the new other charge
	 * @return action result
	 */
	public ActionResult addOtherCharge(String name, Money price, Account account, Tax tax) {
		ActionAddOtherCharge action = new ActionAddOtherCharge();
		action.setName(name);
		action.setPrice(price);
		action.setAccount(account);
		action.setTax(tax);
		ActionResult actionResult = performAction(action);

		// On failure the details are not re-shown, so the new-charge line keeps its input and can
		// show the failures.
		if (actionResult.isSuccessful()) {
			this.getMainController().showInvoiceDeatils();
		}

		return actionResult;
	}

	/**
	 * <p>
	 * Changes name of the entity via {@link ActionChangeOtherChargeName}.
	 * </p>
	 * 
	 * @param otherCharge
	 *            concrete entity of which name should be changed
	 * @param name
	 *            new name for given other charge
	 * @return action result
	 */
	public ActionResult changeOtherChargeName(InvoiceLine otherCharge, String name) {
		ActionChangeOtherChargeName action = new ActionChangeOtherChargeName();
		action.setOtherCharge(otherCharge);
		action.setName(name);
		return this.performAction(action);
	}

	/**
	 * <p>
	 * Changes price of the entity via {@link ActionChangeOtherChargePrice} and
	 * updates the totals on success.
	 * </p>
	 * 
	 * @param otherCharge
	 *            concrete entity of which price should be changed
	 * @param price
	 *            new price for given other charge
	 * @return action result
	 */
	public ActionResult changeOtherChargePrice(InvoiceLine otherCharge, Money price) {
		ActionChangeOtherChargePrice action = new ActionChangeOtherChargePrice();
		action.setOtherCharge(otherCharge);
		action.setPrice(price);
		ActionResult actionResult = this.performAction(action);

		if (actionResult.isSuccessful()) {
			// Totals are read back from the model's invoice only after the action succeeded, so
			// they include the new price.
			this.getValue().setTotalAmount(this.getMainController().getModel().getInvoice().getTotalIncTax());
			this.getValue().setTotalTax(this.getMainController().getModel().getInvoice().getTotalTax());
			// Total owing must be set after total amount, because it reads it. For example, 110.00
			// inc tax plus 40.00 previous owing gives 150.00.
			this.getValue().setTotalOwing(this.getValue().getTotalAmount().add(this.getValue().getPreviousOwing()));
		}

		return actionResult;
	}

	/**
	 * <p>
	 * Changes account of other charge entity.
	 * </p>
	 * 
	 * @param otherCharge
	 *            concrete entity of which account should be changed
	 * @param account
	 *            new account for given other charge
	 * @return action result
	 */
	public ActionResult changeOtherChargeAccount(InvoiceLine otherCharge, Account account) {
		// The account is set directly with no validation and always reports success.
		otherCharge.setAccount(account);
		return new ActionResult();
	}

	@Override
	public void refreshView() {
		QEInvoiceDetailsModelBuilder builder = new QEInvoiceDetailsModelBuilder();
		builder.setModel(this.getMainController().getModel());
		// The value is replaced before super.refreshView(), so anything run from there reads the
		// rebuilt data.
		this.setValue(builder.build());
		super.refreshView();
	}

	/**
	 * Constant names are used as validation-failure keys.
	 */
	public enum InvoiceFields {
		dueDate
	}
	public enum OtherChargeField {
		name, price, account, tax;
	}

	/**
	 * <p>
	 * Sets tax of given other charge object and updates the invoice totals.
	 * </p>
	 * 
	 * @param otherCharge
	 *            concrete entity of which tax should be changed
	 * @param tax
	 *            new tax for given other charge
	 * @return action result
	 */
	public ActionResult changeOtherChargeTax(final InvoiceLine otherCharge, final Tax tax) {
		// validate() always returns true, so any tax given, including null, reaches setTax.
		AbstractAction action = new AbstractAction() {
			@Override
			protected void performAction() {
				otherCharge.setTax(tax);
			}

			@Override
			protected boolean validate() {
				return true;
			}
		};
		this.performAction(action);
		// The tax is already set on the line when the totals are read here. Total owing is the new
		// total inc tax plus previous owing, as in changeOtherChargePrice.
		this.getValue().setTotalAmount(this.getMainController().getModel().getInvoice().getTotalIncTax());
		this.getValue().setTotalTax(this.getMainController().getModel().getInvoice().getTotalTax());
		this.getValue().setTotalOwing(this.getValue().getTotalAmount().add(this.getValue().getPreviousOwing()));
		return new ActionResult();
	}
}
