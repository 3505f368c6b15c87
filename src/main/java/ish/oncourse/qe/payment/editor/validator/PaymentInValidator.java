package ish.oncourse.qe.payment.editor.validator;

import ish.common.types.PaymentType;
import ish.math.Money;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.payment.editor.QEPaymentEditorController.PaymentFields;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the payment of a sale: the amount may be neither negative nor more than is to be paid, a
 * payment of money needs a payment type, and the cheque details fit their fields.
 */
public class PaymentInValidator {

	public static final String NEGATIVE_AMOUNT_MESSAGE = "The payment amount cannot be negative.";
	public static final String AMOUNT_TOO_BIG_MESSAGE = "The payment amount cannot be greater than %s, the amount to be paid.";
	public static final String NO_PAYMENT_TYPE_MESSAGE = "Please select the payment type.";
	public static final String FIELD_TOO_LONG_MESSAGE = "The maximum width for this field is %d.";
	public static final int CHEQUE_FIELD_MAX_LENGTH = 100;

	private Money paymentAmount;
	private PaymentIn paymentIn;
	private Money maxPaymentAmount;

	public void setPaymentAmount(Money paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public void setPaymentIn(PaymentIn paymentIn) {
		this.paymentIn = paymentIn;
	}

	public void setMaxPaymentAmount(Money maxPaymentAmount) {
		this.maxPaymentAmount = maxPaymentAmount;
	}

	/**
	 * @param general true when the whole sale is checked: every failure is then keyed to the payment
	 *            line of the payment list; otherwise to the field of the payment editor
	 * @return the failures found, empty when the payment is valid
	 */
	public List<QEValidationFailure> validate(boolean general) {
		List<QEValidationFailure> failures = new ArrayList<>();
		Money amount = paymentAmount == null ? Money.ZERO : paymentAmount;

		if (amount.isLessThan(Money.ZERO)) {
			failures.add(failure(general, PaymentFields.amount, NEGATIVE_AMOUNT_MESSAGE));
		} else if (maxPaymentAmount != null && paymentIn != null && paymentIn.getPaymentMethod() != null
				&& amount.isGreaterThan(maxPaymentAmount)) {
			failures.add(failure(general, PaymentFields.amount, String.format(AMOUNT_TOO_BIG_MESSAGE, maxPaymentAmount)));
		}

		if (paymentIn != null) {
			if (amount.isGreaterThan(Money.ZERO) && paymentIn.getPaymentMethod() == null) {
				failures.add(failure(general, PaymentFields.type, NO_PAYMENT_TYPE_MESSAGE));
			}
			if (paymentIn.getPaymentMethod() != null && PaymentType.CHEQUE.equals(paymentIn.getPaymentMethod().getType())) {
				checkLength(failures, general, PaymentFields.bankName, paymentIn.getChequeBank());
				checkLength(failures, general, PaymentFields.branchName, paymentIn.getChequeBranch());
				checkLength(failures, general, PaymentFields.drawerName, paymentIn.getChequeDrawer());
			}
		}
		return failures;
	}

	private static void checkLength(List<QEValidationFailure> failures, boolean general, PaymentFields field, String value) {
		if (value != null && value.length() > CHEQUE_FIELD_MAX_LENGTH) {
			failures.add(failure(general, field, String.format(FIELD_TOO_LONG_MESSAGE, CHEQUE_FIELD_MAX_LENGTH)));
		}
	}

	private static QEValidationFailure failure(boolean general, PaymentFields field, String message) {
		Object key = general ? QEMainController.ValidationKey.payment.name() : field.name();
		return QEValidationFailure.valueOf(key, message, true);
	}
}
