/*
 * Adds three unstored properties to the generated product entity: a price with tax, a count of
 * items sold and a status code built from the on-sale and web-visible flags. Key-value access
 * sends the three extra keys to the matching getters and setters, and the static type and choice
 * lookups describe them to the user interface. A new product starts on sale and visible online,
 * which reads as status 2.
 */
package ish.oncourse.cayenne;

import ish.math.Money;
import ish.oncourse.cayenne.glue._Product;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * This is subclass of the _Product generated class {@link _Product}.
 */
public class Product extends _Product {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	public static final String PRICE_WITH_TAX = "price_with_tax";
	public static final String NUMBER_SOLD = "number_sold";
	public static final String STATUS_PROP = "status_prop";

	/**
	 * Status codes are derived from isOnSale and isWebVisible, not stored. They are read and
	 * written through STATUS_PROP.
	 */
	public static final Integer STATUS_DISABLED = 0;
	public static final Integer STATUS_ENABLED = 1;
	public static final Integer STATUS_ENABLED_AND_WEB = 2;

	public static final Map<String, Integer> productStatuses;

	static {
		// A LinkedHashMap keeps insertion order, so the choices are listed from Disabled up to
		// visible online.
		Map<String, Integer> statuses = new LinkedHashMap<>();
		statuses.put("Disabled", STATUS_DISABLED);
		statuses.put("Enabled", STATUS_ENABLED);
		statuses.put("Enabled and visible online", STATUS_ENABLED_AND_WEB);
		productStatuses = Collections.unmodifiableMap(statuses);
	}

	public static Map<String, ?> getChoicesForKey(String key) {
		if (STATUS_PROP.equals(key)) {
			return productStatuses;
		}
		// Any other key has no fixed list of choices.
		return null;
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (PRICE_WITH_TAX.equals(key)) {
			return Money.class;
		} else if (NUMBER_SOLD.equals(key) || STATUS_PROP.equals(key)) {
			return Integer.class;
		}
		return _Product.getDataTypeForKey(key);
	}

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getCreatedOn() == null) {
			setCreatedOn(new Date());
		}
		if (getIsOnSale() == null) {
			setIsOnSale(Boolean.TRUE);
		}
		if (getIsWebVisible() == null) {
			setIsWebVisible(Boolean.TRUE);
		}
	}

	/**
	 * The rate is zero when there is no tax or the tax has no rate, so prices then pass through
	 * unchanged.
	 */
	private BigDecimal taxRate() {
		return getTax_2() == null || getTax_2().getRate() == null ? BigDecimal.ZERO : getTax_2().getRate();
	}

	/**
	 * @return the price with the tax at the product's rate and its tax adjustment
	 */
	public Money getPriceIncTax() {
		Money exTax = getPriceExTax() == null ? Money.ZERO : getPriceExTax();
		Money adjustment = getTaxAdjustment() == null ? Money.ZERO : getTaxAdjustment();
		// Example: a price of 100, a rate of 0.1 and an adjustment of 0.05 give 100 + 10 + 0.05 =
		// 110.05.
		return exTax.add(exTax.multiply(taxRate())).add(adjustment);
	}

	/**
	 * Sets the price ex tax from a price with tax, taking out the tax adjustment and then the tax at the product's rate.
	 */
	public void setPriceIncTax(Money incTax) {
		Money adjustment = getTaxAdjustment() == null ? Money.ZERO : getTaxAdjustment();
		// This reverses the method above, so 110.05 - 0.05 = 110, then 110 / 1.1 = 100. A null
		// price clears the price ex tax.
		setPriceExTax(incTax == null ? null : incTax.subtract(adjustment).divide(BigDecimal.ONE.add(taxRate())));
	}

	public Integer getStatus() {
		// A null or false isOnSale gives disabled, whatever the web flag says.
		if (!Boolean.TRUE.equals(getIsOnSale())) {
			return STATUS_DISABLED;
		}
		return Boolean.TRUE.equals(getIsWebVisible()) ? STATUS_ENABLED_AND_WEB : STATUS_ENABLED;
	}

	public void setStatus(Integer status) {
		// A status outside the three codes, including null, leaves both flags unchanged.
		if (STATUS_DISABLED.equals(status)) {
			setIsOnSale(false);
			setIsWebVisible(false);
		} else if (STATUS_ENABLED.equals(status)) {
			setIsOnSale(true);
			setIsWebVisible(false);
		} else if (STATUS_ENABLED_AND_WEB.equals(status)) {
			setIsOnSale(true);
			setIsWebVisible(true);
		}
	}

	@Override
	public Object getValueForKey(String key) {
		if (PRICE_WITH_TAX.equals(key)) {
			return getPriceIncTax();
		} else if (NUMBER_SOLD.equals(key)) {
			// Counts every linked product item, whatever its status.
			return getProductItems().size();
		} else if (STATUS_PROP.equals(key)) {
			return getStatus();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (PRICE_WITH_TAX.equals(key)) {
			setPriceIncTax((Money) value);
		} else if (STATUS_PROP.equals(key)) {
			setStatus((Integer) value);
		} else {
			super.setValueForKey(key, value);
		}
	}

}
