/*
 * Holds the invoice lines a voucher is applied to, together with the amount to redeem, the
 * original value and redemption count, and whether the redeemed value can be edited.
 * QEFinancialController clears and refills the line set on each voucher refresh.
 */
package ish.oncourse.qe.main.model;

import ish.math.Money;
import ish.oncourse.cayenne.InvoiceLine;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VoucherRedemptionList 
{
	/**
	 * A set, so adding the same line twice keeps a single entry.
	 */
	private Set<InvoiceLine> invoiceLines = new HashSet<>();
	private Money originalValue;
	private Money toBeRedeemed;
	private boolean redeemedValueEditEnabled;
	private Integer originalRedemptionsCount;
	
	public void addInvoiceLine(InvoiceLine invoiceLine) {
		invoiceLines.add(invoiceLine);
	}

	public void removeInvoiceLine(InvoiceLine invoiceLine) {
		invoiceLines.remove(invoiceLine);
	}
	
	public void clearInvoiceLines() {
		invoiceLines.clear();
	}
	
	public void setAmountToBeRedeemed(Money amountToBeRedeemed) {
		this.toBeRedeemed = amountToBeRedeemed;
	}

	public Money getAmountToBeRedeemed() {
		return toBeRedeemed;
	}

	public void setOriginalValue(Money value) {
		this.originalValue = value;
	}

	public Money getOriginalValue() {
		return originalValue;
	}

	public void setOriginalRedemptionsCount(Integer count) {
		this.originalRedemptionsCount = count;
	}

	public Integer getOriginalRedemptionsCount() {
		return originalRedemptionsCount;
	}
	
	public Collection<InvoiceLine> getInvoiceLines() {
		// A read-only view that reflects later additions and removals, not a snapshot.
		return Collections.unmodifiableCollection(invoiceLines);
	}

	public boolean isRedeemedValueEditEnabled() {
		return redeemedValueEditEnabled;
	}
	
	public void setRedeemedValueEditEnabled(boolean redeemedValueEditEnabled) {
		this.redeemedValueEditEnabled = redeemedValueEditEnabled;
	}
}
