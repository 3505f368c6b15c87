package ish.oncourse.qe.main.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.ActionResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.commons.lang3.time.DateUtils;

/**
 * This action will set the payer on the invoice as well as updating the purchased vouchers.
 */
public class ActionSetPayer extends AbstractAction
{
	private Contact contact;

	public Contact getContact()
	{
		return contact;
	}

	public void setContact(Contact contact)
	{
		this.contact = contact;
	}
	
	/**
	 * Load unpaid invoices for new payer and add them to model
	 */
	private void loadUnabalancedInvoices()
	{
		Date today = new Date();
		// noMatchExp keeps every invoice whose owing is anything but zero, so credit (negative
		// owing) invoices are loaded too.
		Expression qualifier = ExpressionFactory.noMatchExp(Invoice.AMOUNT_OWING.getName(), Money.ZERO);
		List<Invoice> unabalancedInvoices = (List<Invoice>) qualifier.filterObjects(getContact().getInvoices());
		Invoice.INVOICES_DUE_ORDERING.orderList(unabalancedInvoices);
		for(Invoice invoice : unabalancedInvoices)
		{
			// Unsaved invoices can still be selected below, but they are never listed as previous
			// unbalanced invoices.
			if (!invoice.isNewRecord())
			{
				getModel().addPreviousUnabalancedInvoice(invoice);
			}
			if (invoice.getInvoiceDueDates().isEmpty())
			{
				// Dates are compared by day only, so an invoice due today counts as due.
				if (DateUtils.truncatedCompareTo(invoice.getDateDue(), today, Calendar.DATE) <= 0)
				{
					getModel().addSelectedInvoice(invoice, Collections.<InvoiceDueDate>emptyList());
				}
			}
			else
			{
				// Ascending order is required because ppSumm is a running total, and each due date
				// is tested against the payments made up to it.
				InvoiceDueDate.DUE_DATE.asc().orderList(invoice.getInvoiceDueDates());
				Money amountPaid = invoice.getAmountPaid();
				Money ppSumm = Money.ZERO;
				List<InvoiceDueDate> dueDatesInPast = new ArrayList<InvoiceDueDate>();
				for(InvoiceDueDate dueDate : invoice.getInvoiceDueDates())
				{
					ppSumm = ppSumm.add(dueDate.getAmount());
					// A due date is taken if it is due today or earlier, or if it is already
					// covered by the amount paid. Example: instalments of 100, 100 and 100 with
					// 150 paid; the first is covered (100 <= 150) and the second (200 > 150) is
					// taken only if it is already due.
					if ((DateUtils.truncatedCompareTo(dueDate.getDueDate(), today, Calendar.DATE) <= 0) || (amountPaid.compareTo(ppSumm) >= 0))
					{
						dueDatesInPast.add(dueDate);
					}
				}
				if (!dueDatesInPast.isEmpty())
				{
					getModel().addSelectedInvoice(invoice, dueDatesInPast);
				}
			}
		}
		// The current invoice is always selected with all of its due dates, whatever their dates.
		getModel().addSelectedInvoice(getModel().getInvoice(), getModel().getInvoice().getInvoiceDueDates());
	}

	/**
	 * This will handle the case where we change the contact after purchasing a voucher on a transaction.
	 * We should change the redeemable by and move the purchased vouchers from the old payer to the new one.
	 * 
	 */
	private void updatePurchasedVouchers()
	{
		// This must run before setPayer in performAction, which replaces the old payer.
		Contact oldPayer = getModel().getPayer();
		if (oldPayer != null)
		{
			for (VoucherProduct voucherProduct : getModel().getVoucherProducts())
			{
				List<Voucher> vouchers = getModel().getPurchasedVoucherBy(oldPayer, voucherProduct);
				for (Voucher voucher : vouchers)
				{
					/*
					 * Reassign the redeemable by voucher relationship to the new payer for purchased vouchers.
					 */
					if (voucher.getRedeemableBy() != null)
					{
						// Only vouchers tied to a redeemer are re-tied; open vouchers just move to
						// the new payer.
						voucher.setRedeemableBy(getContact());
					}
					getModel().addVoucher(getContact(), voucher);
					getModel().removeVoucher(oldPayer, voucher);

				}
			}
		}
	}
	
	/**
	 * Removes vouchers that are not redeemable by the new payer
	 */
	private void removeNotRedeemableVouchers()
	{
		for(Voucher voucher : getModel().getVouchers())
		{
			// A voucher with no redeemable-by is kept for any payer.
			if ((voucher.getRedeemableBy() != null) && (!voucher.getRedeemableBy().equalsIgnoreContext(getContact())))
			{
				getModel().removeVoucher(voucher);
			}
		}
	}
	
	/**
	 * Update payer for all payment plan invoices or remove the payment plan invoices when there is no payer
	 */
	private void updatePayerForPaymentPlanInvoices()
	{
		if (contact == null)
		{
			for (Invoice invoice : getModel().getPaymentPlanInvoices())
			{
				getModel().removePaymentPlanInvoice(invoice);
				getContext().deleteObjects(invoice);
			}
		}
		else
		{
			for (Invoice invoice : getModel().getPaymentPlanInvoices())
			{
				invoice.setContact(contact);
				invoice.setBillToAddress(contact.getAddress());
				invoice.updateAmountOwing();
			}
		}
	}


	@Override
	protected void performAction()
	{
		// Selections are cleared first so repeated payer changes do not add up; with no contact
		// they stay empty.
		getModel().removeAllSelectedInvoices();
		getModel().removeAllPreviousUnabalancedInvoices();
		updatePayerForPaymentPlanInvoices();
		if (getContact() != null)
		{
			loadUnabalancedInvoices();
			updatePurchasedVouchers();
			removeNotRedeemableVouchers();
			getModel().getInvoice().setBillToAddress(getContact().getAddress());
		}
		getModel().getInvoice().setContact(getContact());
		if (getContact() == null)
		{
			// Without a payer the current invoice is left owing nothing.
			getModel().getInvoice().setAmountOwing(Money.ZERO);
		}
		getModel().getPaymentIn().setPayer(getContact());
		getModel().setPayer(getContact());
		// This runs after the payer is set, so the owing total is worked out for the new payer.
		getMainController().getFinancialController().updatePreviousOwingAmount();
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate()
	{
		return true;
	}

}
