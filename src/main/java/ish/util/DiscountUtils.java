package ish.util;

import ish.common.types.DiscountType;
import ish.math.Money;
import ish.math.MoneyRounding;
import ish.oncourse.cayenne.DiscountInterface;
import ish.oncourse.cayenne.InvoiceLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Works out what discounts take off a price.
 */
public final class DiscountUtils {

	private DiscountUtils() {
	}

	/**
	 * The discount ex tax the discounts together give on one unit at the price: each discount's
	 * percentage of the price, dollar amount, or for a fee override what takes the price down to
	 * the override, kept within its minimum and maximum; all of them together never more than the
	 * price. When a discount has a rounding, the price inc tax after the discount is rounded by it
	 * and the discount is what remains of the price.
	 */
	public static Money discountValue(List<? extends DiscountInterface> discounts, Money priceExTax, BigDecimal taxRate) {
		Money price = priceExTax == null ? Money.ZERO : priceExTax;
		BigDecimal rate = taxRate == null ? BigDecimal.ZERO : taxRate;
		Money discount = Money.ZERO;
		MoneyRounding rounding = null;
		for (DiscountInterface d : discounts) {
			discount = discount.add(discountOf(d, price));
			if (rounding == null) {
				rounding = d.getRounding();
			}
		}
		if (discount.isGreaterThan(price)) {
			discount = price;
		}
		if (rounding != null && !discount.isZero()) {
			BigDecimal factor = BigDecimal.ONE.add(rate);
			Money priceIncTax = new Money(price.subtract(discount).toBigDecimal().multiply(factor)).round(rounding);
			discount = price.subtract(new Money(priceIncTax.toBigDecimal().divide(factor, 10, RoundingMode.HALF_UP)));
			if (discount.isLessThan(Money.ZERO)) {
				discount = Money.ZERO;
			} else if (discount.isGreaterThan(price)) {
				discount = price;
			}
		}
		return discount;
	}

	private static Money discountOf(DiscountInterface d, Money price) {
		Money discount;
		if (DiscountType.DOLLAR.equals(d.getDiscountType())) {
			discount = d.getDiscountDollar() == null ? Money.ZERO : d.getDiscountDollar();
		} else if (DiscountType.FEE_OVERRIDE.equals(d.getDiscountType())) {
			discount = d.getDiscountDollar() == null ? Money.ZERO : price.subtract(d.getDiscountDollar());
		} else {
			BigDecimal percent = d.getDiscountPercent() == null ? BigDecimal.ZERO : d.getDiscountPercent();
			discount = price.multiply(percent);
		}
		if (d.getDiscountMax() != null && !d.getDiscountMax().isZero() && discount.isGreaterThan(d.getDiscountMax())) {
			discount = d.getDiscountMax();
		}
		if (d.getDiscountMin() != null && discount.isLessThan(d.getDiscountMin())) {
			discount = d.getDiscountMin();
		}
		return discount.isLessThan(Money.ZERO) ? Money.ZERO : discount;
	}

	/**
	 * Sets the line's discount of each unit from the discounts. The tax adjustment of the fee
	 * (the difference between the fee inc tax and its calculated tax) stays on the tax only while
	 * nothing is discounted.
	 */
	public static void applyDiscounts(List<? extends DiscountInterface> discounts, InvoiceLine line, BigDecimal taxRate, Money taxAdjustment) {
		Money discount = discountValue(discounts, line.getPriceEachExTax(), taxRate);
		line.setDiscountEachExTax(discount);
		if (discount.isZero() && taxAdjustment != null && line.getTaxEach() != null) {
			line.setTaxEach(line.getTaxEach().add(taxAdjustment));
		}
	}
}
