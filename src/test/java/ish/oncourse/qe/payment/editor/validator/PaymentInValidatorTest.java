/*
 * Checks PaymentInValidator on PaymentIn objects that are never stored. validate() is given the
 * payment, an amount, a maximum and a flag. The asserted keys show the effect of each case: an
 * amount over the maximum with the flag false is keyed to the amount field. A negative amount with
 * the flag true is keyed to the general payment key. Money with no payment method is keyed to the
 * type field.
 */
package ish.oncourse.qe.payment.editor.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.PaymentType;
import ish.math.Money;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.payment.editor.QEPaymentEditorController.PaymentFields;

import java.util.List;

import org.junit.jupiter.api.Test;

class PaymentInValidatorTest {

	private static PaymentIn cashPayment() {
		PaymentMethod cash = new PaymentMethod();
		cash.setType(PaymentType.CASH);
		PaymentIn payment = new PaymentIn();
		payment.setPaymentMethod(cash);
		return payment;
	}

	/**
	 * Amounts are Money strings, and general goes straight through to validate.
	 */
	private static List<QEValidationFailure> validate(PaymentIn payment, String amount, String max, boolean general) {
		PaymentInValidator validator = new PaymentInValidator();
		validator.setPaymentIn(payment);
		validator.setPaymentAmount(new Money(amount));
		validator.setMaxPaymentAmount(new Money(max));
		return validator.validate(general);
	}

	@Test
	void cashPaymentOfWhatIsOwingIsValid() {
		// An amount equal to the maximum, 150.00 against 150.00, passes with no failures.
		assertTrue(validate(cashPayment(), "150.00", "150.00", true).isEmpty());
	}

	@Test
	void paymentOverWhatIsOwingOrNegativeFailsOnTheAmount() {
		// One cent over the 150.00 maximum gives exactly one failure.
		List<QEValidationFailure> tooMuch = validate(cashPayment(), "150.01", "150.00", false);
		assertEquals(1, tooMuch.size());
		assertEquals(PaymentFields.amount.name(), tooMuch.get(0).getKey());

		List<QEValidationFailure> negative = validate(cashPayment(), "-1.00", "150.00", true);
		assertEquals(1, negative.size());
		assertEquals(QEMainController.ValidationKey.payment.name(), negative.get(0).getKey());
	}

	@Test
	void moneyWithoutPaymentTypeFails() {
		List<QEValidationFailure> failures = validate(new PaymentIn(), "10.00", "0.00", false);
		assertEquals(1, failures.size());
		assertEquals(PaymentFields.type.name(), failures.get(0).getKey());
	}
}
