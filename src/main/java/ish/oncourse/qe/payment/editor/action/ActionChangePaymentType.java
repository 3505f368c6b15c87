package ish.oncourse.qe.payment.editor.action;

import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

/**
 * Sets how the payment is made (cash, cheque, card...). No method means no payment, so the amount
 * becomes zero when the balance is worked out again. Without the credit card processing licence
 * the payment editor shows its notice in place of card processing.
 */
public class ActionChangePaymentType extends AbstractAction {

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
		return true;
	}
}
