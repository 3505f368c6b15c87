package ish.oncourse.qe.payment.editor.action;

import ish.common.types.PaymentType;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.payment.editor.QEPaymentEditorController.PaymentFields;

/**
 * Sets how the payment is made (cash, cheque, card...). No method means no payment, so the amount
 * becomes zero when the balance is worked out again. Credit card payments need the credit card
 * processing licence.
 */
public class ActionChangePaymentType extends AbstractAction {

	public static final String CC_PROCESSING_NOT_ALLOWED_MESSAGE = "Your license does not allow you to process credit cards.";

	private PaymentMethod paymentMethod;

	public void setPaymentMethod(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	@Override
	protected void performAction() {
		SetPaymentMethod.valueOf(paymentMethod, getModel().getPaymentIn()).set();
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		if (paymentMethod != null && PaymentType.CREDIT_CARD.equals(paymentMethod.getType())
				&& !getMainController().getPreferenceController().getLicenseCCProcessing()) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(PaymentFields.type.name(), CC_PROCESSING_NOT_ALLOWED_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
			return false;
		}
		return true;
	}
}
