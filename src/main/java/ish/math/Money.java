package ish.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount of money: a BigDecimal kept to whole cents. Every result of the arithmetic below is rounded half up to
 * cents. Money is immutable; equal amounts are equal whatever their scale.
 */
public class Money extends Number implements Comparable<Money> {

	private static final long serialVersionUID = 1L;

	/** Money is kept to this many decimal places. */
	private static final int SCALE = 2;
	private static final RoundingMode ROUNDING = RoundingMode.HALF_UP;

	public static final Money ZERO = new Money(BigDecimal.ZERO);

	private BigDecimal value;

	/**
	 * Zero; Hessian creates Money through this constructor before it sets the value it received.
	 */
	private Money() {
		this(BigDecimal.ZERO);
	}

	public Money(BigDecimal value) {
		this.value = value.setScale(SCALE, ROUNDING);
	}

	/**
	 * @param value a plain decimal number, e.g. "12.50"
	 * @throws NumberFormatException if the text is not a number
	 */
	public Money(String value) {
		this(new BigDecimal(value.trim()));
	}

	public Money add(Money other) {
		return new Money(value.add(other.value));
	}

	public Money subtract(Money other) {
		return new Money(value.subtract(other.value));
	}

	public Money multiply(BigDecimal factor) {
		return new Money(value.multiply(factor));
	}

	public Money multiply(long factor) {
		return new Money(value.multiply(BigDecimal.valueOf(factor)));
	}

	public Money multiply(double factor) {
		return new Money(value.multiply(BigDecimal.valueOf(factor)));
	}

	/**
	 * Divides and rounds half up to cents, e.g. 110.00 divided by 1.1 is 100.00.
	 */
	public Money divide(BigDecimal divisor) {
		return new Money(value.divide(divisor, SCALE, ROUNDING));
	}

	public Money negate() {
		return new Money(value.negate());
	}

	public Money abs() {
		return new Money(value.abs());
	}

	/**
	 * Rounds half up to a multiple of the rounding's step, e.g. 12.25 to the nearest 50 cents is 12.50.
	 */
	public Money round(MoneyRounding rounding) {
		if (rounding == null) {
			return this;
		}
		BigDecimal step = rounding.getStep();
		return new Money(value.divide(step, 0, ROUNDING).multiply(step));
	}

	public boolean isZero() {
		return value.signum() == 0;
	}

	public boolean isNegative() {
		return value.signum() < 0;
	}

	public boolean isGreaterThan(Money other) {
		return compareTo(other) > 0;
	}

	public boolean isLessThan(Money other) {
		return compareTo(other) < 0;
	}

	public BigDecimal toBigDecimal() {
		return value;
	}

	@Override
	public int compareTo(Money other) {
		return value.compareTo(other.value);
	}

	@Override
	public int intValue() {
		return value.intValue();
	}

	@Override
	public long longValue() {
		return value.longValue();
	}

	@Override
	public float floatValue() {
		return value.floatValue();
	}

	@Override
	public double doubleValue() {
		return value.doubleValue();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Money && compareTo((Money) obj) == 0;
	}

	@Override
	public int hashCode() {
		return value.stripTrailingZeros().hashCode();
	}

	/**
	 * @return the amount as a plain number with two decimals, e.g. "-12.50"
	 */
	@Override
	public String toString() {
		return value.toPlainString();
	}
}
