/*
 * Controller for the payment list panel. It passes navigation requests to the main controller and
 * runs voucher and promotion actions. It also exposes payment, voucher and discount figures from
 * the shared model for the view to read. The remove actions run through this controller's own
 * `performAction` and then refresh the view, while the promotion search runs through the main
 * controller.
 */
package ish.oncourse.qe.payments.list;

import ish.math.Money;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.payments.list.actions.ActionRemovePromotion;
import ish.oncourse.qe.payments.list.actions.ActionRemoveVoucher;
import ish.oncourse.qe.payments.list.actions.ActionSearchPromotion;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QEPaymentListController extends AbstractActionController<QEPaymentListMediator> {

	public void showPaymentsDetails() {
		getMainController().showPaymentsDetails();
	}

	/**
	 * The payment argument is not used; the main controller opens its own payment editor.
	 */
	public void showPaymentEditor(PaymentIn paymentIn) {
		getMainController().showPaymentEditor();
	}

	public void showVoucherDetails(Voucher voucher) {
		getMainController().showVoucherDetails(voucher);
	}

	public void showPromotionDetails(Discount promotion) {
		getMainController().showPromotionDetails(promotion);
	}

	public void removeVoucher(Voucher voucher) {
		ActionRemoveVoucher action = new ActionRemoveVoucher();
		action.setVoucher(voucher);
		performAction(action);
		// The view refreshes after the action whatever its result.
		refreshView();
	}

	/**
	 * The search field's validation is cleared after every search. Its text is cleared only when
	 * the search succeeds, so the code the user typed stays in place after a failure.
	 */
	public void addPromotionCode(String code) {
		ActionResult actionResult = searchDiscountVoucher(code);
		getMediator().getView().getSearchField().clearValidation();
		if (actionResult.isSuccessful()) {
			getMediator().getView().getSearchField().setValue(null);
		}
	}

	private ActionResult searchDiscountVoucher(String searchString) {
		ActionSearchPromotion action = new ActionSearchPromotion();
		action.setSearchString(searchString);
		ActionResult result = getMainController().performAction(action);
		// A failed search does not refresh the view; the failure is shown through the promotion
		// search controller instead.
		if (result.isSuccessful()) {
			refreshView();
		} else {
			getMainController().getPromotionSearchController().showValidation(result);
		}
		return result;
	}

	public Money getPaymentsAmount() {
		return getMainController().getModel().getPaymentIn().getAmount();
	}

	public Money getPreviousOwingAmount() {
		return getMainController().getModel().getPreviousOwingAmount();
	}

	public Money getBalanceOwingAmount() {
		return getMainController().getModel().getBalanceOutstandingAmount();
	}

	public PaymentIn getPaymentIn() {
		return getMainController().getModel().getPaymentIn();
	}

	public List<PaymentIn> getVoucherPayments() {
		// A read-only view, so callers cannot change the model's voucher payment list through it.
		return Collections.unmodifiableList(getMainController().getModel().getVoucherPayments());
	}

	public Collection<Voucher> getVouchers() {
		return getMainController().getModel().getVouchers();
	}

	public Money getVoucherPaymentAmount(Voucher voucher) {
		// The amount to be redeemed for this voucher, taken from the model's redemption list for
		// it.
		return getMainController().getModel().getVoucherRedemptionList(voucher).getAmountToBeRedeemed();
	}

	public List<Discount> getDiscounts() {
		return Collections.unmodifiableList(getMainController().getModel().getDiscounts());
	}

	public void removeDiscount(Discount discount) {
		ActionRemovePromotion action = new ActionRemovePromotion();
		action.setDiscount(discount);
		performAction(action);
		refreshView();
	}

	public void showPromotionSearch() {
		getMainController().showPromotionSearch();
	}

	public void displayValidation(List<QEValidationFailure> failures) {
		getMediator().clearValidationFailures();
		getMediator().displayValidationFailures(failures);
	}

	public enum Field {
		search
	}
}
