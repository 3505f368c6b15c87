/*
 * Validates and performs the adding of an other charge set up through the four setters. validate
 * checks every field and records one failure for each missing value, keyed by the OtherChargeField
 * name, so all the problems show at once. performAction builds an InvoiceLine with quantity one
 * and no discount in the action's context, attaches it to the model's invoice, recalculates what
 * is owing and registers the line against the payer.
 */
package ish.oncourse.qe.item.invoice.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.invoice.QEInvoiceDetailsController.OtherChargeField;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * Adds an other charge (a line with a name, price ex tax, income account and tax) to the invoice
 * of the sale, charged to the payer. The new line is the result value.
 */
public class ActionAddOtherCharge extends AbstractAction {

	public static final String NAME_REQUIRED_MESSAGE = "Please enter the name of the charge.";
	public static final String PRICE_REQUIRED_MESSAGE = "Please enter the price of the charge.";
	public static final String ACCOUNT_REQUIRED_MESSAGE = "Please select an account.";
	public static final String TAX_REQUIRED_MESSAGE = "Please select a tax.";

	private String name;
	private Money price;
	private Account account;
	private Tax tax;

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(Money price) {
		this.price = price;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setTax(Tax tax) {
		this.tax = tax;
	}

	@Override
	protected void performAction() {
		InvoiceLine otherCharge = getContext().newObject(InvoiceLine.class);
		// name must not be null here; title and description both get it trimmed, so "  Late fee "
		// becomes "Late fee".
		otherCharge.setTitle(name.trim());
		otherCharge.setDescription(name.trim());
		otherCharge.setQuantity(BigDecimal.ONE);
		otherCharge.setAccount(account);
		otherCharge.setTax(tax);
		// With quantity one and zero discount, the price each ex tax is the whole charge before
		// tax.
		otherCharge.setDiscountEachExTax(Money.ZERO);
		otherCharge.setPriceEachExTax(price);
		otherCharge.setInvoice(getModel().getInvoice());
		// Runs only after the price and the invoice are set on the new line.
		getModel().getInvoice().updateAmountOwing();

		getModel().addOtherCharge(getModel().getPayer(), otherCharge);

		ActionResult result = new ActionResult();
		result.setResultValue(otherCharge);
		setActionResult(result);
	}

	@Override
	protected boolean validate() {
		ActionResult result = new ActionResult();
		// Each check is separate, so a blank name and a missing tax give two failures in one
		// result.
		if (StringUtils.isBlank(name)) {
			result.addValidationFailure(QEValidationFailure.valueOf(OtherChargeField.name.name(), NAME_REQUIRED_MESSAGE, true));
		}
		if (price == null) {
			result.addValidationFailure(QEValidationFailure.valueOf(OtherChargeField.price.name(), PRICE_REQUIRED_MESSAGE, true));
		}
		if (account == null) {
			result.addValidationFailure(QEValidationFailure.valueOf(OtherChargeField.account.name(), ACCOUNT_REQUIRED_MESSAGE, true));
		}
		if (tax == null) {
			result.addValidationFailure(QEValidationFailure.valueOf(OtherChargeField.tax.name(), TAX_REQUIRED_MESSAGE, true));
		}
		// The failure result is set only when a check fails; a successful run gets its result from
		// performAction.
		if (!result.getValidationFailures().isEmpty()) {
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
			return false;
		}
		return true;
	}
}
