package ish.math;

import ish.common.util.DisplayableExtendedEnumeration;

import java.math.BigDecimal;

/**
 * How a discounted price is rounded: not at all, or half up to a multiple of 10 cents, 50 cents or a dollar.
 */
public enum MoneyRounding implements DisplayableExtendedEnumeration<Integer> {
	ROUNDING_NONE(0, "No rounding", "0.01"),
	ROUNDING_10C(1, "Nearest 10 cents", "0.10"),
	ROUNDING_50C(2, "Nearest 50 cents", "0.50"),
	ROUNDING_1D(3, "Nearest dollar", "1.00");

	private final int value;
	private final String displayName;
	private final BigDecimal step;

	MoneyRounding(int value, String displayName, String step) {
		this.value = value;
		this.displayName = displayName;
		this.step = new BigDecimal(step);
	}

	@Override
	public Integer getDatabaseValue() {
		return value;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the amount every rounded value is a multiple of
	 */
	public BigDecimal getStep() {
		return step;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
