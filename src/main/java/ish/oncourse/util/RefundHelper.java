package ish.oncourse.util;

import ish.common.types.ConfirmationStatus;
import ish.common.types.PaymentSource;
import ish.common.types.PaymentStatus;
import ish.common.types.ProductStatus;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceInterface;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceNoteRelation;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.controller.LoginController;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.util.InvoiceUtil;
import ish.util.PaymentMethodUtil;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Refunds of invoiced items that are not enrolments (see Enrolment for those): a credit note
 * with the negated line and any cancellation fee, allocated against the original invoice by a
 * contra payment of zero; and new invoices that reverse an existing one.
 */
public final class RefundHelper {

	private RefundHelper() {
	}

	/**
	 * Refunds an invoice line that belongs to no enrolment (enrolments are refunded with their
	 * enrolment); lines of credit notes are not refunded again.
	 *
	 * @param cancellationFee charged on the credit note when above zero, with the tax and to the
	 *            account given
	 * @param description what the refunded line was, for the credit note's description
	 */
	public static void refundInvoiceLine(InvoiceLine invoiceLine, Money cancellationFee, Tax tax, Account account, ValidationResult result,
			String description) {
		if (invoiceLine.getEnrolment() != null || !Money.ZERO.isLessThan(invoiceLine.getFinalPriceToPayIncTax())) {
			return;
		}
		refund(invoiceLine, cancellationFee, tax, account, result, description);
	}

	/**
	 * Cancels the voucher and refunds the invoice line it was sold on.
	 */
	public static void refundVoucher(Voucher voucher, Money cancellationFee, Tax tax, Account account, ValidationResult result) {
		if (voucher.getInvoiceLine() == null) {
			result.addFailure(ValidationFailure.validationFailure(voucher, "status", "The voucher is not related to any invoice."));
			return;
		}
		voucher.setStatus(ProductStatus.CANCELLED);
		refund(voucher.getInvoiceLine(), cancellationFee, tax, account, result, "Voucher");
		voucher.validateForSave(result);
	}

	/**
	 * @return a new invoice, in the context of the one given, to the same contact and accounts,
	 *         with each line of the given invoice reversed; nothing is allocated or committed
	 */
	public static Invoice duplicateInvoice(Invoice invoiceToRefund) {
		ObjectContext context = invoiceToRefund.getObjectContext();
		Invoice invoice = newInvoiceLike(invoiceToRefund, "Reversal of invoice " + invoiceToRefund.getInvoiceNumber());
		invoice.setConfirmationStatus(ConfirmationStatus.NOT_SENT);
		for (InvoiceLine line : invoiceToRefund.getInvoiceLines()) {
			InvoiceLine reversed = context.newObject(InvoiceLine.class);
			reversed.setInvoice(invoice);
			reversed.setAccount(line.getAccount());
			reversed.setPrepaidFeesAccount(line.getPrepaidFeesAccount());
			reversed.setCourseClass(line.getCourseClass());
			reversed.setDescription(line.getDescription());
			reversed.setTitle(line.getTitle());
			reversed.setUnit(line.getUnit());
			reversed.setSortOrder(line.getSortOrder());
			reversed.setQuantity(line.getQuantity());
			reversed.setTax(line.getTax_2());
			reversed.setPriceEachExTax(line.getPriceEachExTax().negate());
			reversed.setDiscountEachExTax(line.getDiscountEachExTax().negate());
			reversed.setTaxEach(line.getTaxEach().negate());
		}
		InvoiceUtil.updateAmountOwing(invoice);
		return invoice;
	}

	private static Invoice newInvoiceLike(Invoice original, String description) {
		Invoice invoice = original.getObjectContext().newObject(Invoice.class);
		invoice.setBillToAddress(original.getBillToAddress());
		invoice.setShippingAddress(original.getShippingAddress());
		invoice.setDescription(description);
		NoteUtil.copyNotes(original, invoice, InvoiceNoteRelation.class);
		invoice.setPublicNotes(original.getPublicNotes());
		invoice.setInvoiceDate(new Date());
		invoice.setDateDue(new Date());
		invoice.setDebtorsAccount(original.getDebtorsAccount());
		invoice.setContact(original.getContact_2());
		invoice.setCreatedByUser(LoginController.getCurrentUser() != null
				? original.getObjectContext().localObject(LoginController.getCurrentUser()) : null);
		return invoice;
	}

	/**
	 * The credit note for one line, allocated against the original invoice and the contact's
	 * other owing invoices by a contra payment of zero.
	 */
	private static void refund(InvoiceLine lineToRefund, Money cancellationFee, Tax tax, Account account, ValidationResult result,
			String description) {
		ObjectContext context = lineToRefund.getObjectContext();
		Invoice invoiceToRefund = lineToRefund.getInvoice_2();
		Invoice refundInvoice = newInvoiceLike(invoiceToRefund, "Refund for " + description + " : " + lineToRefund.getDescription());
		refundInvoice.setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);

		InvoiceLine refundLine = context.newObject(InvoiceLine.class);
		refundLine.setAccount(lineToRefund.getAccount());
		refundLine.setPrepaidFeesAccount(lineToRefund.getPrepaidFeesAccount());
		refundLine.setDescription("Refund for " + description + " : " + lineToRefund.getDescription());
		refundLine.setInvoice(refundInvoice);
		refundLine.setCourseClass(lineToRefund.getCourseClass());
		refundLine.setSortOrder(lineToRefund.getSortOrder());
		refundLine.setTitle(lineToRefund.getTitle());
		refundLine.setUnit(lineToRefund.getUnit());
		refundLine.setQuantity(lineToRefund.getQuantity());
		refundLine.setTax(lineToRefund.getTax_2());
		refundLine.setPriceEachExTax(lineToRefund.getPriceEachExTax().negate());
		refundLine.setDiscountEachExTax(lineToRefund.getDiscountEachExTax().negate());
		refundLine.setTaxEach(lineToRefund.getTaxEach().negate());

		if (cancellationFee != null && Money.ZERO.isLessThan(cancellationFee)) {
			if (tax == null) {
				result.addFailure(ValidationFailure.validationFailure(refundInvoice, "tax", "A cancellation fee needs a tax."));
				return;
			}
			InvoiceLine feeLine = context.newObject(InvoiceLine.class);
			feeLine.setAccount(account != null ? context.localObject(account) : null);
			feeLine.setPrepaidFeesAccount(lineToRefund.getPrepaidFeesAccount());
			feeLine.setDescription("Cancellation fee for " + description + " : " + lineToRefund.getDescription());
			feeLine.setInvoice(refundInvoice);
			feeLine.setSortOrder(lineToRefund.getSortOrder());
			feeLine.setTitle("Cancellation fee");
			feeLine.setUnit("");
			feeLine.setQuantity(BigDecimal.ONE);
			feeLine.setTax(context.localObject(tax));
			feeLine.setPriceEachExTax(cancellationFee);
			feeLine.setDiscountEachExTax(Money.ZERO);
		}

		InvoiceUtil.updateAmountOwing(invoiceToRefund);
		InvoiceUtil.updateAmountOwing(refundInvoice);

		PaymentIn contraPayment = context.newObject(PaymentIn.class);
		contraPayment.setPayer(invoiceToRefund.getContact_2());
		SetPaymentMethod.valueOf(PaymentMethodUtil.getCONTRAPaymentMethods(context, PaymentMethod.class), contraPayment).set();
		contraPayment.setSource(PaymentSource.SOURCE_ONCOURSE);
		contraPayment.setStatus(PaymentStatus.SUCCESS);
		contraPayment.setAmount(Money.ZERO);

		List<InvoiceInterface> invoices = new ArrayList<>(invoiceToRefund.getContact_2().getOwingInvoices());
		invoices.remove(invoiceToRefund);
		invoices.add(0, invoiceToRefund);
		if (!invoices.contains(refundInvoice)) {
			invoices.add(refundInvoice);
		}
		InvoiceUtil.allocateMoneyToInvoices(Money.ZERO, invoices, contraPayment, new ArrayList<>());

		refundInvoice.validateForSave(result);
		refundLine.validateForSave(result);
	}
}
