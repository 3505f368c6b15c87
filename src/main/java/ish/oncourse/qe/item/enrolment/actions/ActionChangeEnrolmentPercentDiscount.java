package ish.oncourse.qe.item.enrolment.actions;

import ish.math.Money;

import java.math.BigDecimal;

/**
 * Overrides the discount of an enrolment with a share of its fee (ex tax) typed by the user, as a
 * fraction (0.1 for 10%).
 */
public class ActionChangeEnrolmentPercentDiscount extends ActionChangeEnrolmentMoneyDiscount {

	private BigDecimal discountPercent;

	public void setDiscountPercent(BigDecimal discountPercent) {
		this.discountPercent = discountPercent;
	}

	@Override
	protected Money getDiscountAmount() {
		Money price = getEnrolment().getInvoiceLine().getPriceEachExTax() == null ? Money.ZERO
				: getEnrolment().getInvoiceLine().getPriceEachExTax();
		return price.multiply(discountPercent == null ? BigDecimal.ZERO : discountPercent);
	}
}
