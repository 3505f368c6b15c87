/*
 * Checks that Money keeps amounts to whole cents: it rounds on construction and after arithmetic,
 * divides with half-up rounding, rounds to discount steps, and compares by amount whatever the
 * scale.
 */
package ish.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class MoneyTest {

	@Test
	void arithmeticKeepsWholeCents() {
		// 10.005 rounds half up to 10.01 when built, so adding 2.50 gives 12.51.
		Money a = new Money("10.005");
		assertEquals("10.01", a.toString());
		assertEquals(new Money("12.51"), a.add(new Money("2.50")));
		assertEquals(new Money("-0.49"), new Money("2.01").subtract(new Money("2.50")));
		// 10 × 0.333 = 3.33 exactly; 1000 × 0.2 gives 200.00 from a double factor.
		assertEquals(new Money("3.33"), new Money("10").multiply(new BigDecimal("0.333")));
		assertEquals(new Money("200.00"), new Money("1000").multiply(0.2));
	}

	@Test
	void divideRoundsHalfUpToCents() {
		assertEquals(new Money("100.00"), new Money("110.00").divide(new BigDecimal("1.1")));
		// 10.01 / 3 = 3.3366…, which rounds up to 3.34.
		assertEquals(new Money("3.34"), new Money("10.01").divide(new BigDecimal("3")));
	}

	@Test
	void roundsToTheDiscountStep() {
		assertEquals(new Money("12.25"), new Money("12.25").round(MoneyRounding.ROUNDING_NONE));
		// 12.25 lies halfway between steps and goes up: 12.30 at ten cents, 12.50 at fifty cents.
		assertEquals(new Money("12.30"), new Money("12.25").round(MoneyRounding.ROUNDING_10C));
		assertEquals(new Money("12.50"), new Money("12.25").round(MoneyRounding.ROUNDING_50C));
		// At one dollar, 12.49 rounds down to 12.00 and 12.50 rounds up to 13.00.
		assertEquals(new Money("12.00"), new Money("12.49").round(MoneyRounding.ROUNDING_1D));
		assertEquals(new Money("13.00"), new Money("12.50").round(MoneyRounding.ROUNDING_1D));
	}

	@Test
	void comparesByAmount() {
		// 5 with scale 0 equals 5.00, so equality ignores scale.
		assertEquals(new Money(new BigDecimal("5")), new Money("5.00"));
		assertTrue(new Money("0.00").isZero());
		assertTrue(new Money("-0.01").isNegative());
		assertTrue(new Money("1.01").isGreaterThan(new Money("1")));
		assertTrue(Money.ZERO.isLessThan(new Money("0.01")));
		assertEquals(new Money("4.20"), new Money("-4.2").abs());
		// For a negative amount, negate and abs give the same result.
		assertEquals(new Money("4.20"), new Money("-4.2").negate());
	}
}
