package ish.oncourse.qe.payment.promotion;

import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.core.AbstractActionController;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a promotion added to the sale and the enrolments it discounts.
 */
public class QEPromotionDetailsController extends AbstractActionController<QEPromotionDetailsMediator> {

	private Discount discount;

	public Discount getDiscount() {
		return discount;
	}

	public void setDiscount(Discount discount) {
		this.discount = discount;
	}

	/**
	 * The enrolments of the sale the promotion is applied to.
	 */
	public List<Enrolment> getDiscountedEnrolments() {
		List<Enrolment> result = new ArrayList<>();
		for (Enrolment enrolment : getMainController().getModel().getEnrolments()) {
			if (enrolment.getInvoiceLine() != null && enrolment.getInvoiceLine().getDiscounts().contains(discount)) {
				result.add(enrolment);
			}
		}
		return result;
	}
}
