package ish.oncourse.cayenne;

import ish.math.Money;
import ish.oncourse.cayenne.glue._InvoiceLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This is subclass of the _InvoiceLine generated class {@link _InvoiceLine}.
 */
public class InvoiceLine extends _InvoiceLine {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	/**
	 * Sort order given to the line of an enrolment, so it comes first on the invoice.
	 */
	public static final Integer SORT_ORDER_ENROLMENT = 0;

	public static final String TOTAL_PRICE_PROPERTY = "total_price";

	public static final String TOTAL_PRICE_EX_TAX_PROPERTY = "total_price_ex_tax";

	public static final String FULL_TITLE_PROPERTY = "full_title_prop";

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getQuantity() == null) {
			setQuantity(BigDecimal.ONE);
		}
		if (getDiscountEachExTax() == null) {
			setDiscountEachExTax(Money.ZERO);
		}
		if (getTaxEach() == null) {
			setTaxEach(Money.ZERO);
		}
	}

	/**
	 * Changing the price recalculates the tax of each unit.
	 */
	@Override
	public void setPriceEachExTax(Money priceEachExTax) {
		super.setPriceEachExTax(priceEachExTax);
		recalculateTaxEach();
	}

	/**
	 * Changing the discount recalculates the tax of each unit.
	 */
	@Override
	public void setDiscountEachExTax(Money discountEachExTax) {
		super.setDiscountEachExTax(discountEachExTax);
		recalculateTaxEach();
	}

	/**
	 * Changing the tax recalculates the tax of each unit.
	 */
	@Override
	public void setTax(Tax tax) {
		super.setTax(tax);
		recalculateTaxEach();
	}

	public Tax getTax_2() {
		return getTax();
	}

	public Invoice getInvoice_2() {
		return getInvoice();
	}

	/**
	 * @return the tax rate of the line, zero without a tax
	 */
	public BigDecimal getTaxRate() {
		return getTax() == null || getTax().getRate() == null ? BigDecimal.ZERO : getTax().getRate();
	}

	/**
	 * Sets the tax of each unit to the tax rate applied to the discounted price. Leaves it alone
	 * while there is no price yet.
	 */
	public void recalculateTaxEach() {
		if (getPriceEachExTax() == null) {
			return;
		}
		super.setTaxEach(multiply(getDiscountedPriceEachExTax(), getTaxRate()));
	}

	/**
	 * @return the price of one unit ex tax less its discount
	 */
	public Money getDiscountedPriceEachExTax() {
		Money price = getPriceEachExTax() == null ? Money.ZERO : getPriceEachExTax();
		Money discount = getDiscountEachExTax() == null ? Money.ZERO : getDiscountEachExTax();
		return price.subtract(discount);
	}

	/**
	 * @return the price of one unit inc tax, before discount
	 */
	public Money getPriceEachIncTax() {
		Money price = getPriceEachExTax() == null ? Money.ZERO : getPriceEachExTax();
		return price.add(multiply(price, getTaxRate()));
	}

	private BigDecimal quantity() {
		return getQuantity() == null ? BigDecimal.ZERO : getQuantity();
	}

	/**
	 * @return the discounted price of all units, ex tax
	 */
	public Money getPriceTotalExTax() {
		return multiply(getDiscountedPriceEachExTax(), quantity());
	}

	/**
	 * @return the tax of all units
	 */
	public Money getTotalTax() {
		Money taxEach = getTaxEach() == null ? Money.ZERO : getTaxEach();
		return multiply(taxEach, quantity());
	}

	/**
	 * @return the discounted price of all units, inc tax
	 */
	public Money getDiscountedPriceTotalIncTax() {
		return getPriceTotalExTax().add(getTotalTax());
	}

	/**
	 * @return what the customer pays for this line: the discounted total inc tax
	 */
	public Money getFinalPriceToPayIncTax() {
		return getDiscountedPriceTotalIncTax();
	}

	/**
	 * @return the discounts applied to this line
	 */
	public List<Discount> getDiscounts() {
		List<Discount> result = new ArrayList<>();
		for (InvoiceLineDiscount lineDiscount : getInvoiceLineDiscounts()) {
			if (lineDiscount.getDiscount() != null) {
				result.add(lineDiscount.getDiscount());
			}
		}
		return result;
	}

	/**
	 * @return every discount linked to this line, applied or only tried
	 */
	public List<Discount> getDiscountsAttempted() {
		return getDiscounts();
	}

	/**
	 * Links the discount to this line, once.
	 */
	public void addToDiscounts(Discount discount) {
		if (discount == null || getDiscounts().contains(discount)) {
			return;
		}
		InvoiceLineDiscount lineDiscount = getObjectContext().newObject(InvoiceLineDiscount.class);
		lineDiscount.setInvoiceLine(this);
		lineDiscount.setDiscount(discount);
	}

	/**
	 * Unlinks the discount from this line and deletes the link.
	 */
	public void removeFromDiscounts(Discount discount) {
		for (InvoiceLineDiscount lineDiscount : new ArrayList<>(getInvoiceLineDiscounts())) {
			if (discount != null && discount.equals(lineDiscount.getDiscount())) {
				lineDiscount.setInvoiceLine(null);
				getObjectContext().deleteObjects(lineDiscount);
			}
		}
	}

	/**
	 * @return the discount of one unit with its tax
	 */
	public Money getDiscountEachIncTax() {
		Money discount = getDiscountEachExTax() == null ? Money.ZERO : getDiscountEachExTax();
		return discount.add(multiply(discount, getTaxRate()));
	}

	/**
	 * Sets the discount of one unit from an amount inc tax, taking the tax out at the line's rate.
	 */
	public void setDiscountEachIncTax(Money discountEachIncTax) {
		setDiscountEachExTax(new Money(discountEachIncTax.toBigDecimal().divide(BigDecimal.ONE.add(getTaxRate()), 10, RoundingMode.HALF_UP)));
	}

	/**
	 * A line paid into a prepaid fees account holds its whole discounted price ex tax there until
	 * it is earned.
	 */
	public void recalculatePrepaidFeesRemaining() {
		if (getPrepaidFeesAccount() != null) {
			setPrepaidFeesRemaining(getPriceTotalExTax());
		} else {
			setPrepaidFeesRemaining(Money.ZERO);
		}
	}

	/**
	 * @return the title of the line after the number of its invoice, e.g. "#123 Catering"
	 */
	public String getFullTitle() {
		String title = getTitle() == null ? "" : getTitle();
		if (getInvoice() == null || getInvoice().getInvoiceNumber() == null) {
			return title;
		}
		return "#" + getInvoice().getInvoiceNumber() + " " + title;
	}

	@Override
	public Object getValueForKey(String key) {
		if (TOTAL_PRICE_PROPERTY.equals(key)) {
			return getDiscountedPriceTotalIncTax();
		}
		if (TOTAL_PRICE_EX_TAX_PROPERTY.equals(key)) {
			return getPriceTotalExTax();
		}
		if (FULL_TITLE_PROPERTY.equals(key)) {
			return getFullTitle();
		}
		return super.getValueForKey(key);
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (TOTAL_PRICE_PROPERTY.equals(key) || TOTAL_PRICE_EX_TAX_PROPERTY.equals(key)) {
			return Money.class;
		}
		if (FULL_TITLE_PROPERTY.equals(key)) {
			return String.class;
		}
		return _InvoiceLine.getDataTypeForKey(key);
	}

	static Money multiply(Money money, BigDecimal factor) {
		return new Money(money.toBigDecimal().multiply(factor));
	}
}
