/*
 * Turns edits from the payment editor into model changes by wrapping each one in an AbstractAction
 * and running it through the inherited performAction. Amount changes are rejected when negative,
 * cheque text changes always pass, and payment type and payer changes use actions supplied by or
 * run on the main controller. The class also answers view queries about edit permission, the
 * card-processing licence, contacts and the payer by reading the main controller's model and
 * preferences. Whole-payment checks are built here with a PaymentInValidator.
 */
package ish.oncourse.qe.payment.editor;

import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.payment.editor.action.ActionChangePaymentEditMode;
import ish.oncourse.qe.payment.editor.action.ActionChangePaymentType;
import ish.oncourse.qe.payment.editor.validator.PaymentInValidator;

import java.util.List;

public class QEPaymentEditorController extends AbstractActionController<QEPaymentEditorMediator> {

	/**
	 * These names are the keys of validation failures; the mediator registers view components
	 * under the same names, so each failure appears on its matching field.
	 */
	public enum PaymentFields {
		bankName, branchName, drawerName, amount, type;
	}

	/**
	 * Set through setPaymentIn and read by performPaymentValidation, whereas the change actions
	 * write through getModel().getPaymentIn().
	 */
	private PaymentIn paymentIn;

	public ActionResult changePaymentAmount(final Money money) {
		AbstractAction action = new AbstractAction() {

			@Override
			protected void performAction() {
				getModel().getPaymentIn().setAmount(money);
			}

			@Override
			protected boolean validate() {
				ActionResult result = new ActionResult();

				// The check fails only when zero is greater than the amount, so zero is accepted:
				// -5 fails, while 0 and 10 pass.
				if (Money.ZERO.isGreaterThan(money)) {
					result.addValidationFailure(QEValidationFailure.valueOf(PaymentFields.amount.name(),
							"The payment amount cannot be negative.", true));
					result.setResult(ActionResult.Result.FAILURE);
				}
				this.setActionResult(result);
				return this.isValid();
			}
		};
		// Amount and cheque edits set refreshBalance to false on their actions, so these actions
		// do not ask for a balance refresh.
		action.setRefreshBalance(false);
		return performAction(action);
	}

	/**
	 * The payment is checked against the given amount, and the main financial controller's payment
	 * amount is set as the validator's maximum.
	 */
	protected List<QEValidationFailure> performPaymentValidation(Money amount) {
		PaymentInValidator validator = new PaymentInValidator();
		validator.setPaymentAmount(amount);
		validator.setPaymentIn(getPaymentIn());
		validator.setMaxPaymentAmount(getMainController().getFinancialController().getPaymentAmount());
		return validator.validate(false);
	}

	public void changeChequeBank(final String bankName) {
		AbstractAction action = new AbstractAction() {

			@Override
			protected void performAction() {
				getModel().getPaymentIn().setChequeBank(bankName);

			}

			@Override
			protected boolean validate() {
				return true;
			}
		};
		action.setRefreshBalance(false);

		performAction(action);
	}

	public void changeChequeBranch(final String branchName) {
		AbstractAction action = new AbstractAction() {

			@Override
			protected void performAction() {
				getModel().getPaymentIn().setChequeBranch(branchName);

			}

			@Override
			protected boolean validate() {
				return true;
			}
		};
		action.setRefreshBalance(false);

		performAction(action);
	}

	public void changeChequeDrawer(final String drawerName) {
		AbstractAction action = new AbstractAction() {

			@Override
			protected void performAction() {
				getModel().getPaymentIn().setChequeDrawer(drawerName);
			}

			@Override
			protected boolean validate() {
				return true;
			}
		};
		action.setRefreshBalance(false);

		performAction(action);
	}

	/**
	 * Unlike the other changes, this action runs on the main controller rather than through this
	 * controller's performAction, and its result is returned.
	 */
	public ActionResult changePaymentType(PaymentMethod method) {
		ActionChangePaymentType action = new ActionChangePaymentType();
		action.setPaymentMethod(method);
		return getMainController().performAction(action);
	}

	/**
	 * The main controller builds the set-payer action, but the action runs through this
	 * controller.
	 */
	public ActionResult changeInvoicePayer(Contact payer) {
		return performAction(getMainController().createActionSetPayer(payer));
	}

	/**
	 * The edit-mode action's result is discarded; the mediator reloads the values into the view
	 * itself after calling this.
	 */
	public void changePaymentEditMode() {
		ActionChangePaymentEditMode action = new ActionChangePaymentEditMode();
		performAction(action);
	}

	public PaymentIn getPaymentIn() {
		return this.paymentIn;
	}

	public void setPaymentIn(PaymentIn paymentIn) {
		this.paymentIn = paymentIn;
	}

	public boolean isPaymentEditEnabled() {
		return getMainController().getModel().isPaymentEditEnabled();
	}
	
	public boolean isCCProcessingEnabled() {
		return getMainController().getPreferenceController().getLicenseCCProcessing();
	}

	public List<Contact> getContacts() {
		return getMainController().getModel().getContacts();
	}
	
	public Contact getPayer() {
		return getMainController().getModel().getPayer();
	}
}
