/*
 * Checks what a voucher has left: money for a money voucher, or classes for a course voucher, set
 * by its product's course limit.
 */
package ish.oncourse.cayenne;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.math.Money;

import org.junit.jupiter.api.Test;

class VoucherTest {

	@Test
	void moneyVoucherHasItsRedemptionValueLeft() {
		Voucher voucher = new Voucher();
		voucher.setProduct(new VoucherProduct());
		voucher.setValueOnPurchase(new Money("100.00"));
		voucher.setRedemptionValue(new Money("70.00"));

		// A product with no course limit set makes a money voucher; what remains is the redemption
		// value, not the purchase value, and no classes.
		assertTrue(voucher.isMoneyVoucher());
		assertEquals(new Money("70.00"), voucher.getValueRemaining());
		assertEquals(0, voucher.getClassesRemaining());
	}

	@Test
	void courseVoucherHasItsUnredeemedEnrolmentsLeft() {
		VoucherProduct product = new VoucherProduct();
		product.setMaxCoursesRedemption(3);
		Voucher voucher = new Voucher();
		voucher.setProduct(product);
		voucher.setRedeemedCourseCount(2);

		assertFalse(voucher.isMoneyVoucher());
		// Three allowed less two redeemed leaves one, which the string shows as "1 class".
		assertEquals(1, voucher.getClassesRemaining());
		assertEquals("1 class", voucher.getValueRemainingString());

		voucher.setRedeemedCourseCount(5);
		// Redeeming more than the limit gives zero, never a negative count.
		assertEquals(0, voucher.getClassesRemaining());
	}
}
