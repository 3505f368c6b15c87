package ish.oncourse.qe.payment.editor.action;

import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

/**
 * Switches between a payment amount typed by the user and one worked out from what is owing. When
 * switching back, the balance refresh after the action recalculates the amount.
 */
public class ActionChangePaymentEditMode extends AbstractAction {

	@Override
	protected void performAction() {
		getModel().setPaymentEditEnabled(!getModel().isPaymentEditEnabled());
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		return true;
	}
}
